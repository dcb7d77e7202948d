package com.caltetra.bridge;

import android.util.Log;

import com.example.zyghfeedback.sdk.FeedbackConfig;

class FeedBackInfoListener implements FeedbackConfig.InfoListener {

    final FeedBackStarter starter;

    FeedBackInfoListener(FeedBackStarter feedbackstarter){
       starter = feedbackstarter;
    }

    /**
     * A null count is reported as "0". The count is then handed to the GL thread, where the script
     * engine runs.
     */
    public void onInfoCount(String s1)
    {
        Log.e("log_ddz", (new StringBuilder()).append("意见反馈信息数： ").append(s1).toString());
        if(s1==null){
            s1="0";
        }

        Log.e("log_ddz", (new StringBuilder()).append("意见反馈信息数2： ").append(s1).toString());
        FeedBackCountTask finishload = new FeedBackCountTask(this,s1);
        Bridge.activity.runOnGLThread(finishload);
    }
}
