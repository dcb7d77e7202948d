/*
 * Feedback SDK callback that calls the activity's `callToJs` on success and on failure alike, so
 * the caller is told either way.
 */
package com.caltetra.bridge;

import com.example.zyghfeedback.sdk.FeedbackConfig;

final class FeedBackCallback implements FeedbackConfig.Callback {
    FeedBackCallback(){
    }

    @Override
    public void onSuccess() {
        Bridge.activity.callToJs();
    }

    @Override
    public void onFailure() {
        Bridge.activity.callToJs();
    }
}
