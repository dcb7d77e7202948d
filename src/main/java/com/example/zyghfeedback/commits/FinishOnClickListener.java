/*
 * When the dialog's button is pressed, closes the activity held by the ResultHandler. The index of
 * the pressed button is ignored.
 */
package com.example.zyghfeedback.commits;

import android.content.DialogInterface;

//提交成功后关闭反馈界面
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ResultHandler handler;

    FinishOnClickListener(ResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.activity.finish();
    }
}
