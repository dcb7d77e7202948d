/*
 * Runnable that `Bridge.getFeedBack` posts to the UI thread. It starts the feedback-count fetch
 * with a new `FeedBackInfoListener`.
 */
package com.caltetra.bridge;

import com.example.zyghfeedback.sdk.FeedbackConfig;

final class FeedBackStarter implements Runnable{

    FeedBackStarter(){}
    public void run()
    {
        FeedbackConfig.getInstance().fetchInfo(Bridge.activity, new FeedBackInfoListener(this));
    }

}
