/*
 * Runs the list updates and dialog closing that the background tasks ask for, on the thread that
 * created the handler.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.os.Handler;
import android.os.Message;

import com.example.zyghfeedback.util.DialogHelper;

class MessageHandler extends Handler {
    final FeedbackDetails activity;

    MessageHandler(FeedbackDetails activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 100 means the items changed: redraw everything and scroll to the last row. 2 closes the
        // loading dialog. Any other code does nothing here.
        if (msg.what==100) {
            activity.adapter.notifyDataSetChanged();
            activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
        } else if (msg.what==2) {
            DialogHelper.closeDialog(activity.loadingDialog);
        }
        super.handleMessage(msg);
    }
}
