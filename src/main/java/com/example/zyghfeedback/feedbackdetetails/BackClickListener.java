/*
 * Finishes the thread screen when the view it is set on is clicked.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FeedbackDetails activity;

    BackClickListener(FeedbackDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
