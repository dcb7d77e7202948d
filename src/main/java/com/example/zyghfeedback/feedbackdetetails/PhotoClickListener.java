/*
 * Opens the activity's photo chooser when the view it is set on is clicked.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final FeedbackDetails activity;

    PhotoClickListener(FeedbackDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPhotoChooser();
    }
}
