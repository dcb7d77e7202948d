/*
 * Receives the feedback count from the fetch started by `FeedBackStarter`.
 */
package com.caltetra.bridge;

import android.util.Log;

import com.example.zyghfeedback.sdk.FeedbackConfig;

class FeedBackInfoListener implements FeedbackConfig.InfoListener {

    final FeedBackStarter starter;

    FeedBackInfoListener(FeedBackStarter feedbackstarter){
       starter = feedbackstarter;
    }

    public void onInfoCount(String count)
    {
        Log.e("log_ddz", "意见反馈信息数： " + count);
        // A null count becomes "0" before it is passed to `FeedBackCountTask` on the GL thread.
        if(count==null){
            count="0";
        }

        Log.e("log_ddz", "意见反馈信息数2： " + count);
        Bridge.activity.runOnGLThread(new FeedBackCountTask(this,count));
    }
}
