/*
 * Lazily created singleton over the "feedback" preferences file, the same file in which DeviceInfo
 * stores the user id. The application context is used, so the first caller's activity isn't held.
 */
package com.example.zyghfeedback.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The feedback module's settings, kept in its own preferences file.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background and returns at once, so a write failure isn't reported to
        // the caller.
        preferences.edit().putBoolean(key, value).apply();
    }
}
