/*
 * Posts one message with a blocking request, so it must run off the main thread, then parses the
 * server's stored copy from the reply's data field. The item is appended on the main thread.
 * Message 2 is sent in finally, so the loading dialog closes whether the send worked or failed.
 */
package com.example.zyghfeedback.feedbackdetetails;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one message to the thread: the text, or with a file location an image. The stored
 * message is added to the list (100) and the loading dialog closed (2).
 */
class SendFeedbackTask implements Runnable {
    final FeedbackDetails activity;
    final String text;
    final String fileLocation;

    SendFeedbackTask(FeedbackDetails activity, String text, String fileLocation) {
        this.activity = activity;
        this.text = text;
        this.fileLocation = fileLocation;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("serialNumber", activity.serialNumber);
            json.put("content", text);
            // JSONObject.put removes the key when the value is null, so a text message carries no
            // fileLocation key at all.
            json.put("fileLocation", fileLocation);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json));
            Request request = new Request.Builder().url("http://feedback.example/GameServer/app/v2/feedback/message")
                    .post(body).build();
            Response response = new OkHttpClient().newCall(request).execute();
            // The item is built from the server's reply, not from the sent text, so its time and
            // id are the server's.
            final FeedbackItem item = FeedbackItem.fromJson(new JSONObject(response.body().string()).getJSONObject("data"));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.items.add(item);
                }
            });
            activity.handler.sendEmptyMessage(100);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
