/*
 * Holds one message of a feedback thread as the adapter displays it. All fields except the solve
 * state and the prompt visibility are fixed at construction. Those two change as the user answers
 * the solve prompt. fromJson builds an item from one entry of the server's message list, or from
 * the reply to a sent message.
 */
package com.example.zyghfeedback.feedbackdetetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a feedback thread: the title ("3"), a reply ("1") or the user's own message. For
 * content type "1" the text is the image's location.
 */
public class FeedbackItem {
    private final String text;
    private final String contentType;
    private final String solveFlag;
    private final String type;
    private final String id;
    private final long time;
    /**
     * Image locations shown by the image click listeners. fromJson always leaves them null.
     */
    private final String img1, img2, img3;
    private final String fileLocation;
    /**
     * Set to 1 when the user confirms the issue is solved. fromJson takes it from the server and
     * uses 0 when the key is absent.
     */
    private int solveState;
    /**
     * Whether the yes/no prompt may still show. It is cleared on every row once the user answers
     * no.
     */
    private boolean solveVisible;

    public FeedbackItem(String text, String contentType, String solveFlag, String type, String id, long time,
                        String img1, String img2, String img3, String fileLocation, int solveState, boolean solveVisible) {
        this.text = text;
        this.contentType = contentType;
        this.solveFlag = solveFlag;
        this.type = type;
        this.id = id;
        this.time = time;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.fileLocation = fileLocation;
        this.solveState = solveState;
        this.solveVisible = solveVisible;
    }

    /**
     * A message as the server lists it; a yes/no prompt in it starts visible.
     */
    static FeedbackItem fromJson(JSONObject json) throws JSONException {
        // getString and getLong throw JSONException when text, contentType, solveFlag, type, id or
        // time is missing. In LoadDataTask that drops the whole page. fileLocation and solveState
        // are optional.
        return new FeedbackItem(json.getString("text"), json.getString("contentType"), json.getString("solveFlag"),
                json.getString("type"), json.getString("id"), json.getLong("time"), null, null, null,
                json.optString("fileLocation", null), json.optInt("solveState"), true);
    }

    public String getText() {
        return text;
    }

    public String getContentType() {
        return contentType;
    }

    public String getSolveFlag() {
        return solveFlag;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public int getSolveState() {
        return solveState;
    }

    public void setSolveState(int solveState) {
        this.solveState = solveState;
    }

    public boolean isSolveVisible() {
        return solveVisible;
    }

    public void setSolveVisible(boolean solveVisible) {
        this.solveVisible = solveVisible;
    }
}
