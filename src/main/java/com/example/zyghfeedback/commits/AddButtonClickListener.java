/*
 * Forwards a click on the adapter's add button to the adapter's addListener, which decides what
 * adding a photo does.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

class AddButtonClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;

    AddButtonClickListener(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.addListener.onAddClick();
    }
}
