/*
 * Handles the gallery choice in the photo dialog. Below Android 6.0 there are no runtime
 * permissions, so the gallery opens at once. Otherwise it opens only when storage write permission
 * is already held.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

//申请存储权限后打开相册
class CameraClickListener implements View.OnClickListener {
    final FeedbackDetails activity;
    final Dialog dialog;

    CameraClickListener(FeedbackDetails activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activity.openGallery();
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The gallery is not opened on this path. The answer arrives in the activity's
            // permission callback under request code 1.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            activity.openGallery();
        }
        // The dialog closes on every path, including while the permission prompt is showing.
        dialog.dismiss();
    }
}
