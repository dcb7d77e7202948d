// Stand-in for Umeng's analytics agent (an outside analytics service): logs and keeps each event
// that it was given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** Each event as "name" or "name attributes", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static PageMode pageMode;

    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "onEvent " + eventId);
        events.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.d("MobclickAgent", "onEventObject " + eventId + " " + attributes);
        events.add(eventId + " " + attributes);
    }
}
