/*
 * Builds the feedback JSON from device info, the SDK config and the text captured by the activity,
 * then posts it with OkHttp on the calling worker thread. Either outcome calls the FeedbackConfig
 * callback from that thread and sends message 2 or 3 to the activity's handler, which closes the
 * loading dialog; IO and response-parsing errors take the failure path.
 */
package com.example.zyghfeedback.commits;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.zyghfeedback.util.DeviceInfo;
import com.example.zyghfeedback.sdk.FeedbackConfig;
import com.example.zyghfeedback.util.PreferenceHelper;

class FeedbackSubmitter implements Runnable {
    final CommitsActivity activity;
    final String imagePaths;

    FeedbackSubmitter(CommitsActivity activity, String imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    private void handleSubmitResponse(String response) {
        try {
            PreferenceHelper prefs = PreferenceHelper.getInstance(this.activity);
            // org.json coerces a numeric code to a string, so both 0 and "0" count as success.
            if ("0".equals(new JSONObject(response).getString("code"))) {
                FeedbackConfig.getInstance().getCallback().onSuccess();
                this.activity.handler.sendEmptyMessage(2);
                // Written only after a success; a failure leaves the stored flag as it was.
                prefs.putBoolean(this.activity.isFirstStart, false);
            } else {
                FeedbackConfig.getInstance().getCallback().onFailure();
                this.activity.handler.sendEmptyMessage(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FeedbackConfig.getInstance().getCallback().onFailure();
            this.activity.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void run() {
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject json = new JSONObject();
            try {
                json.put("zyno", FeedbackConfig.getInstance().getZyno());
                json.put("userId", DeviceInfo.getUserId(this.activity));
                json.put("model", DeviceInfo.getModel());
                json.put("osVersion", DeviceInfo.getOsVersion());
                json.put("language", DeviceInfo.getLanguage());
                json.put("network", this.activity.networkTypeName(DeviceInfo.getNetworkType(this.activity)));
                json.put("appVersion", DeviceInfo.getAppVersion(this.activity));
                json.put("content", this.activity.contents);
                json.put("contactInformation", this.activity.phoneNumber);
                json.put("des", FeedbackConfig.getInstance().getDescription());
                // The key is omitted for "" or null, which is what a submit without photos sends.
                if (!TextUtils.isEmpty(this.imagePaths)) {
                    json.put("imgs", this.imagePaths);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(mediaType, String.valueOf(json));
            Request request =
                    new Request.Builder().url("http://feedback.example/GameServer/app/v2/feedback").post(body).build();
            // Blocking call; the body is parsed whatever the HTTP status, so an error page without
            // valid JSON ends in the JSONException failure path.
            Response response = client.newCall(request).execute();
            handleSubmitResponse(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            FeedbackConfig.getInstance().getCallback().onFailure();
            this.activity.handler.sendEmptyMessage(3);
        }
    }
}
