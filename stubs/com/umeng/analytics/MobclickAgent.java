// Stand-in for Umeng analytics (outside SDK not served here: the served 6.1.4 lacks updateOnlineConfig):
// records every call it is given, in order, instead of sending it to the analytics service.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> sRecorded = new ArrayList<String>();

    private static synchronized void record(String call) {
        sRecorded.add(call);
    }

    /** The calls received so far, oldest first, e.g. "onEvent click_creation". */
    public static synchronized List<String> getRecorded() {
        return new ArrayList<String>(sRecorded);
    }

    public static void updateOnlineConfig(Context context) {
        record("updateOnlineConfig");
    }

    public static void openActivityDurationTrack(boolean enable) {
        record("openActivityDurationTrack " + enable);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        record("onEventValue " + eventId + " " + attributes + " " + value);
    }
}
