// Stand-in for Umeng's analytics set-up (an outside analytics service): logs and keeps what it was
// given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** appkey, channel, deviceType and pushSecret of the last init; null before any. */
    public static String[] initialized;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + appkey + " " + channel);
        initialized = new String[]{appkey, channel, String.valueOf(deviceType), pushSecret};
    }
}
