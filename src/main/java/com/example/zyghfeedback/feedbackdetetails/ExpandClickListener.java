/*
 * Toggles a title row's description between full text and a three-line clamp when its more icon is
 * tapped. The state is the adapter's single expanded flag, so every title row reads and flips the
 * same value.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.R;

class ExpandClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ExpandClickListener(FeedbackAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The holder must be an ImageItemHolder. With the flag true, a tap clears it, shows the
        // more icon and lifts the line limit. Otherwise the tap sets the flag, shows more_open and
        // cuts the text to three lines ending in an ellipsis.
        if (adapter.expanded) {
            adapter.expanded = false;
            ((FeedbackAdapter.ImageItemHolder) holder).moreView.setImageResource(R.mipmap.more);
            ((FeedbackAdapter.ImageItemHolder) holder).textView.setEllipsize(null);
            ((FeedbackAdapter.ImageItemHolder) holder).textView.setMaxLines(Integer.MAX_VALUE);
            ((FeedbackAdapter.ImageItemHolder) holder).textView.setSingleLine(false);
        } else {
            adapter.expanded = true;
            ((FeedbackAdapter.ImageItemHolder) holder).moreView.setImageResource(R.mipmap.more_open);
            ((FeedbackAdapter.ImageItemHolder) holder).textView.setEllipsize(TextUtils.TruncateAt.END);
            ((FeedbackAdapter.ImageItemHolder) holder).textView.setMaxLines(3);
        }
    }
}
