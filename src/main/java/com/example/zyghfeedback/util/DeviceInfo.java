/*
 * Static helpers that gather device details. Only getUserId keeps state: it stores its id in the
 * "feedback" preferences file that PreferenceHelper also uses.
 */
package com.example.zyghfeedback.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

/**
 * What a feedback tells about the device it came from.
 */
public class DeviceInfo {

    /**
     * An id made on first use and kept for this install.
     */
    public static synchronized String getUserId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        // The method is synchronized, so two first calls can't each create a different id. apply
        // writes in the background, but the stored value is visible to later reads at once.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * -1 no network, 1 WIFI, 2 a mobile network through a WAP gateway, 3 another mobile network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Extra info is lowercased with the root locale so the match doesn't depend on the device
        // language. For example, "XWAP" becomes "xwap" and returns 2, while null returns 3.
        String extra = info.getExtraInfo();
        return extra != null && extra.toLowerCase(Locale.ROOT).contains("wap") ? 2 : 3;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package can't be found.
            return "";
        }
    }
}
