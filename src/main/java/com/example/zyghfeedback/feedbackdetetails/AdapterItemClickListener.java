/*
 * Handles the two answers to the solve prompt in a feedback thread. The no answer only changes
 * views. The yes answer first updates the row locally, then tells the server on a new thread and
 * asks the activity's handler for a list refresh with message 100.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class AdapterItemClickListener implements FeedbackAdapter.ItemClickListener {
    final FeedbackDetails activity;

    AdapterItemClickListener(FeedbackDetails activity) {
        this.activity = activity;
    }

    /**
     * "No" on the solve prompt: the prompt goes away and the input bar comes back, so the user can
     * go on writing.
     */
    @Override
    public void onViewClick(View view) {
        // Every row's prompt flag is cleared, not only the clicked one, so no row shows the prompt
        // again when it is rebound.
        for (FeedbackItem item : activity.items) {
            item.setSolveVisible(false);
        }
        ((View) view.getParent()).setVisibility(View.GONE);
        FeedbackDetails.inputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * "Yes" on the solve prompt: the server marks the thread solved, and the row is shown solved.
     */
    @Override
    public void onSolveItemClick(FeedbackAdapter.SolveItemHolder holder) {
        // The row is marked solved before the request, so the list shows it solved even when the
        // request fails.
        activity.items.get(holder.getAdapterPosition()).setSolveState(1);
        holder.solveLayout.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("serialNumber", activity.serialNumber);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json));
                    new OkHttpClient().newCall(new Request.Builder()
                            .url("http://feedback.example/GameServer/app/v2/feedback/solve").post(body).build()).execute().close();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // Sent after the try block, so the list refresh is requested whether or not the
                // request succeeded.
                activity.handler.sendEmptyMessage(100);
            }
        }).start();
    }
}
