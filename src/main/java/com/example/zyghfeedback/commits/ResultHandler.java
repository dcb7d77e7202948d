/*
 * Handles worker results on the looper it was created on. Message 100 refreshes the photo grid.
 * Message 2 closes the loading dialog and shows a success alert whose OK button uses
 * FinishOnClickListener. Message 3 only closes the loading dialog.
 */
package com.example.zyghfeedback.commits;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.example.zyghfeedback.util.DialogHelper;

class ResultHandler extends Handler {
    final CommitsActivity activity;
     ResultHandler(CommitsActivity activity) {
         super();
         this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            activity.adapter.notifyDataSetChanged();
        } else if (msg.what == 2) {
            DialogHelper.closeDialog(activity.dialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提交成功");
            builder.setNegativeButton("OK", new FinishOnClickListener(this));
            builder.create().show();
        } else if (msg.what == 3) {
            DialogHelper.closeDialog(activity.dialog);
        }
        super.handleMessage(msg);
    }
}
