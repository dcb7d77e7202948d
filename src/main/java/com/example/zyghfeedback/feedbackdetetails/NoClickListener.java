/*
 * Passes the no button's view to the adapter's itemClickListener.onViewClick. In
 * AdapterItemClickListener that hides the button's parent and restores the input bar.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

//问题未解决
class NoClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;

    NoClickListener(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onViewClick(v);
    }
}
