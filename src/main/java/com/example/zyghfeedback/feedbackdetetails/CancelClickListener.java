/*
 * Dismisses the dialog it was built with and does nothing else, so cancelling leaves the screen as
 * it was.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FeedbackDetails activity;
    final Dialog dialog;

    CancelClickListener(FeedbackDetails activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
