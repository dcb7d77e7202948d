/*
 * Wraps one Bitmap, stored as given and returned as is.
 */
package com.example.zyghfeedback.util;

import android.graphics.Bitmap;

/**
 * A picked photo waiting to be uploaded with the feedback.
 */
public class Photo {
    private final Bitmap bitmap;

    public Photo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
