/*
 * Fetches one page of messages with a blocking request, so it must run off the main thread. It
 * parses every entry into a FeedbackItem and hands the finished page to the main thread. The
 * paging values are read from the activity when the task runs, so pageNo must be set before the
 * task starts.
 */
package com.example.zyghfeedback.feedbackdetetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads page pageNo of the thread's messages, adds them to the screen's items on the main thread
 * and asks the handler to refresh the list (100).
 */
class LoadDataTask implements Runnable {
    final FeedbackDetails activity;

    LoadDataTask(FeedbackDetails activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Query parameters are serialNumber, pageNo and pageSize. For example, pageNo 2 with
            // pageSize 10 asks the server for its second page of ten.
            HttpUrl url = HttpUrl.get("http://feedback.example/GameServer/app/v2/feedback/messages").newBuilder()
                    .addQueryParameter("serialNumber", activity.serialNumber)
                    .addQueryParameter("pageNo", String.valueOf(activity.pageNo))
                    .addQueryParameter("pageSize", String.valueOf(activity.pageSize))
                    .build();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
            // Entries are parsed into a local list first, so a bad entry drops the whole page and
            // leaves items untouched.
            final List<FeedbackItem> page = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                page.add(FeedbackItem.fromJson(data.getJSONObject(i)));
            }
            // The list is only changed on the main thread, where the adapter reads it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.items.addAll(page);
                }
            });
            activity.handler.sendEmptyMessage(100);
        } catch (IOException | JSONException e) {
            // On any failure nothing is added and no refresh is requested.
            e.printStackTrace();
        }
    }
}
