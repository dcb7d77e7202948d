/*
 * Uploads every picked photo in one multipart POST on a worker thread. If the response parses, the
 * returned path goes to submitFeedback, which starts a second thread for the feedback post. IO or
 * parse failures call the failure callback and send message 3 so the loading dialog closes.
 */
package com.example.zyghfeedback.commits;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.zyghfeedback.sdk.FeedbackConfig;
import com.example.zyghfeedback.util.Photo;

class ImageUploader implements Runnable {
    final CommitsActivity activity;
    final List<Photo> photos;
    ImageUploader(CommitsActivity activity, List<Photo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    private void handleUploadResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // This string is passed unchanged as the imgs value of the feedback request.
            String url = json.getString("path");
            this.activity.submitFeedback(url);
        } catch (JSONException e) {
            e.printStackTrace();
            FeedbackConfig.getInstance().getCallback().onFailure();
            this.activity.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void run() {
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < this.photos.size(); i++) {
                Photo photo = this.photos.get(i);
                // Each bitmap is re-encoded as JPEG into its own temp file; createTempFile adds a
                // unique suffix to the "head" prefix, so names do not clash.
                File file = this.activity.saveBitmapToTempFile(photo.getBitmap(), "head");
                RequestBody partBody = RequestBody.create(MediaType.parse("image/*"), file);
                // All parts share the field name zyFile, so the server receives them as one
                // repeated form field.
                builder.addFormDataPart("zyFile", file.getName(), partBody);
            }
            RequestBody body = builder.build();
            Request request =
                    new Request.Builder().url("http://feedback.example/GameServer/v1/upload/feedback").post(body).build();
            Response response = client.newCall(request).execute();
            handleUploadResponse(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            FeedbackConfig.getInstance().getCallback().onFailure();
            this.activity.handler.sendEmptyMessage(3);
        }
    }
}
