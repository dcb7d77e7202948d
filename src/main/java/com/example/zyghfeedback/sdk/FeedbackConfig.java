/*
 * Process-wide singleton that holds the values passed to startFeedback, which the submit screen
 * reads back through the getters. init only sets the app key. startFeedback overwrites it along
 * with the other settings, so the last call wins. fetchInfo reads zyno when its thread runs, not
 * when it is called.
 */
package com.example.zyghfeedback.sdk;

import android.app.Activity;
import android.content.Intent;

import com.example.zyghfeedback.commits.CommitsActivity;
import com.example.zyghfeedback.util.DeviceInfo;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Entry point of the feedback module: keeps the app key and the settings of the last
 * startFeedback, opens the submit screen and asks the server how many replies wait.
 */
public class FeedbackConfig {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static FeedbackConfig instance;
    private String zyno;
    private String headUrl;
    private String description;
    private Callback callback;

    private FeedbackConfig() {
    }

    public static synchronized FeedbackConfig getInstance() {
        if (instance == null) {
            instance = new FeedbackConfig();
        }
        return instance;
    }

    public void init(String appKey) {
        this.zyno = appKey;
    }

    /**
     * Opens the submit screen. The callback hears whether the submitted feedback was stored.
     */
    public void startFeedback(Activity activity, String appKey, String headUrl, String description, Callback callback) {
        this.zyno = appKey;
        this.headUrl = headUrl;
        this.description = description;
        this.callback = callback;
        // The fields are set before the screen starts, so the screen reads this call's values.
        activity.startActivity(new Intent(activity, CommitsActivity.class));
    }

    /**
     * Asks the server, on a new thread, how many replies wait for this user. A failed request
     * reports null.
     */
    public void fetchInfo(final Activity activity, final InfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the request, the body parsing or the count lookup fails.
                String count = null;
                try {
                    HttpUrl url = HttpUrl.get("http://feedback.example/GameServer/app/v2/feedback/count").newBuilder()
                            .addQueryParameter("zyno", zyno)
                            .addQueryParameter("userId", DeviceInfo.getUserId(activity))
                            .build();
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    count = new JSONObject(response.body().string()).getString("count");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is called on the worker thread, not the main thread, so any UI or
                // GL work must be posted by the listener.
                listener.onInfoCount(count);
            }
        }).start();
    }

    public Callback getCallback() {
        return callback;
    }

    public String getZyno() {
        return zyno;
    }

    public String getDescription() {
        return description;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public interface InfoListener {
        void onInfoCount(String count);
    }
}
