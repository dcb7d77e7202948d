/*
 * Reports a click on a photo row to the adapter's itemClickListener with the row's position. The
 * position is read at click time, so it stays right after rows move.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final PhotoAdapter.PhotoViewHolder holder;

    ItemClickListener(PhotoAdapter adapter, PhotoAdapter.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.itemClickListener.onItemClick(holder.getAdapterPosition(), view);
    }
}
