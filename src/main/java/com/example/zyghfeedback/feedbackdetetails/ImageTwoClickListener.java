/*
 * Opens the second of an item's three image locations full size through the adapter's
 * showLargeImage. The item is fixed when the listener is built.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class ImageTwoClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final FeedbackItem item;

    ImageTwoClickListener(FeedbackAdapter adapter, FeedbackItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.showLargeImage(item.getImg2());
    }
}
