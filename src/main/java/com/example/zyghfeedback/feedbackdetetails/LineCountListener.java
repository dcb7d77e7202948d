/*
 * Shows a title row's more icon only when its description wraps past three lines, the same limit
 * ExpandClickListener uses when it collapses the text. It runs on every global layout pass of the
 * text view's tree.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedbackAdapter adapter;
    final RecyclerView.ViewHolder holder;

    LineCountListener(FeedbackAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        // The holder must be an ImageItemHolder. For example, a description that lays out in 5
        // lines shows the icon, and one that lays out in 3 hides it.
        if (((FeedbackAdapter.ImageItemHolder) holder).textView.getLineCount()>3) {
            ((FeedbackAdapter.ImageItemHolder) holder).moreView.setVisibility(View.VISIBLE);
        } else {
            ((FeedbackAdapter.ImageItemHolder) holder).moreView.setVisibility(View.GONE);
        }
    }
}
