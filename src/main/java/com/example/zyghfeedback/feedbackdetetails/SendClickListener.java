/*
 * Reads the input field and skips empty text. The field is cleared before sending, so a second tap
 * doesn't resend the same text. No file location is passed, which makes this a text message.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.text.TextUtils;
import android.view.View;

//发送输入的文字，空内容不发送
class SendClickListener implements View.OnClickListener {
    final FeedbackDetails activity;

    SendClickListener(FeedbackDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        activity.inputEdit.setText("");
        activity.sendFeedback(text, null);
    }
}
