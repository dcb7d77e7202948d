/*
 * Uploads the picked image file as a multipart form field named zyFile and reads the stored path
 * from the reply. It then posts that path as an image message with empty text by running
 * SendFeedbackTask on this same thread.
 */
package com.example.zyghfeedback.feedbackdetetails;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the picked photo as the submit screen does, then sends its location as an image
 * message.
 */
class UploadHeadTask implements Runnable {
    final FeedbackDetails activity;
    final File file;

    UploadHeadTask(FeedbackDetails activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("zyFile", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Request request = new Request.Builder().url("http://feedback.example/GameServer/v1/upload/feedback")
                    .post(body).build();
            Response response = new OkHttpClient().newCall(request).execute();
            String path = new JSONObject(response.body().string()).getString("path");
            // run is called directly, not on a new thread, so the send always follows the upload.
            // SendFeedbackTask's finally block then closes the loading dialog.
            new SendFeedbackTask(activity, "", path).run();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Only failures before the send close the dialog here, because a send that has started
            // closes it itself.
            activity.handler.sendEmptyMessage(2);
        }
    }
}
