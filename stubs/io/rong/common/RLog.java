// Stand-in for Rong IM's logger (outside SDK not served here): hands on to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
