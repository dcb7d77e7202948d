/*
 * Removes the clicked photo from the adapter's list. The position is read at click time, so rows
 * shifted by earlier removals still remove the right item; clicks on a row with NO_POSITION are
 * ignored.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DeleteClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final PhotoAdapter.PhotoViewHolder holder;
    DeleteClickListener(PhotoAdapter adapter, PhotoAdapter.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.photos.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, adapter.photos.size());
        }
    }
}
