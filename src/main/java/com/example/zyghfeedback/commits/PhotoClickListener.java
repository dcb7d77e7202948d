/*
 * Handles a tap on a photo cell: if the activity holds photos, it opens the bottom picker sheet
 * and removes the tapped photo from the shared list. It then tells the adapter about the removed
 * row and the rows shifted after it.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

class PhotoClickListener implements PhotoAdapter.OnItemClickListener {
    final CommitsActivity activity;
        PhotoClickListener(CommitsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(int position, View view) {
        if (activity.photos.size() > 0) {
            activity.showPhotoPicker();
            activity.photos.remove(position);
            activity.adapter.notifyItemRemoved(position);
            activity.adapter.notifyItemRangeChanged(position, activity.photos.size());
        }
    }
}
