// Stand-in for Umeng's crash log (an outside service): logs and keeps each custom log.
package com.umeng.umcrash;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMCrash {
    /** Each custom log as "type: text", oldest first. */
    public static final List<String> customLogs = new CopyOnWriteArrayList<>();

    public static void generateCustomLog(String log, String type) {
        Log.d("UMCrash", type + ": " + log);
        customLogs.add(type + ": " + log);
    }
}
