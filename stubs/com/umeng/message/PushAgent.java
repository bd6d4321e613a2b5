// Stand-in for Umeng push (outside SDK not served here: the served 6.0.1 lacks the old enable()/disable()/
// isEnabled()/isRegistered()). Records what it is given. register() gives this install a device token of its
// own (kept in SharedPreferences, as the SDK keeps its token), enable/disable switch a stored flag; callbacks
// arrive on the main thread. No push server is reached.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent sInstance;

    private final SharedPreferences mPrefs;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<String> mRecorded = new ArrayList<String>();

    private PushAgent(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** The calls received so far, oldest first. */
    public synchronized List<String> getRecorded() {
        return new ArrayList<String>(mRecorded);
    }

    private synchronized void record(String call) {
        mRecorded.add(call);
    }

    public void onAppStart() {
        record("onAppStart");
    }

    /** The device token, or "" before register() has succeeded. */
    public String getRegistrationId() {
        return mPrefs.getString(KEY_TOKEN, "");
    }

    public boolean isRegistered() {
        return getRegistrationId().length() > 0;
    }

    public boolean isEnabled() {
        return mPrefs.getBoolean(KEY_ENABLED, false);
    }

    public void register(final IUmengRegisterCallback callback) {
        record("register");
        if (!isRegistered()) {
            mPrefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final String token = getRegistrationId();
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    public void enable(final IUmengCallback callback) {
        record("enable");
        mPrefs.edit().putBoolean(KEY_ENABLED, true).apply();
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void disable(final IUmengCallback callback) {
        record("disable");
        mPrefs.edit().putBoolean(KEY_ENABLED, false).apply();
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /** The older form: registers when needed, then enables. */
    public void enable() {
        if (!isRegistered()) {
            register(null);
        }
        enable(null);
    }

    public void disable() {
        disable(null);
    }
}
