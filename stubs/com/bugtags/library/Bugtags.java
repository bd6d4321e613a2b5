// Stand-in for Bugtags (outside SDK not served here): records the calls and the feedback it is given
// (with the user data set before it) instead of sending them to the Bugtags service.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bugtags {

    private static final List<String> sRecorded = new ArrayList<String>();
    private static final Map<String, String> sUserData = new LinkedHashMap<String, String>();

    /** The calls received so far, oldest first; a feedback entry carries the user data set at that time. */
    public static synchronized List<String> getRecorded() {
        return new ArrayList<String>(sRecorded);
    }

    public static synchronized void onResume(Activity activity) {
        sRecorded.add("onResume " + activity.getClass().getName());
    }

    public static synchronized void onPause(Activity activity) {
        sRecorded.add("onPause " + activity.getClass().getName());
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        // Touches are only traced by the real SDK for its screenshots; nothing to keep here.
    }

    public static synchronized void setUserData(String key, String value) {
        sUserData.put(key, value);
    }

    public static synchronized void sendFeedback(String content) {
        sRecorded.add("sendFeedback " + content + " " + sUserData);
    }
}
