// Stand-in for Rong IMKit (outside SDK not served here): the kit's hold on the application context. Like the SDK,
// it announces itself to the app's receivers: io.rong.intent.action.SDK_INIT and UI_READY on init, and
// SDK_CONNECTED once a user is signed in to IM (see RongIM.connect).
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
            sInstance.announce("io.rong.intent.action.SDK_INIT");
            sInstance.announce("io.rong.intent.action.UI_READY");
            if (io.rong.imlib.RongIMClient.getInstance().getCurrentUserId() != null) {
                sInstance.announce("io.rong.intent.action.SDK_CONNECTED");
            }
        }
    }

    /** Broadcasts an SDK state action to this app's receivers. */
    void announce(String action) {
        mContext.sendBroadcast(new android.content.Intent(action).setPackage(mContext.getPackageName()));
    }

    public Context getContext() {
        return mContext;
    }
}
