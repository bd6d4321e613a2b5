// Stand-in for Rong IMKit (outside SDK not served here): the kit's hold on the application context.
package io.rong.imkit;

import android.content.Context;

public class RongContext {

    private static RongContext sInstance;

    private final Context mContext;

    private RongContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** null until init has run. */
    public static synchronized RongContext getInstance() {
        return sInstance;
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongContext(context);
        }
    }

    public Context getContext() {
        return mContext;
    }
}
