/*
 * Forwards a tap on a reply row's yes button to the host's ItemClickListener, together with that
 * row's holder.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SolveClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final RecyclerView.ViewHolder holder;

    SolveClickListener(FeedbackAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This assumes itemClickListener is set, which holds because the adapter attaches this
        // listener only when one was present at bind time.
        adapter.itemClickListener.onSolveItemClick(((FeedbackAdapter.SolveItemHolder) holder));
    }
}
