package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class SolvePhotoClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final FeedbackItem item;

    SolvePhotoClickListener(FeedbackAdapter adapter, FeedbackItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.showLargeImage(item.getText());
    }
}
