// Stand-in for Umeng share (outside SDK not served here): sign-in through WeChat, QQ and Weibo. No platform
// is reached, so a sign-in (doOauthVerify, getPlatformInfo) answers cancelled unless a test has set the
// platform's answer with setAuthAnswer; deleteOauth always completes. isInstall asks the package manager
// for the platform's app. Answers arrive on the main thread, as they do after the platform's screen returns.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, Map<String, String>> sAuthAnswers =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * For tests: the user data a sign-in on this platform answers with (e.g. openid, name, gender,
     * profile_image_url); null makes it answer cancelled again.
     */
    public static synchronized void setAuthAnswer(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            sAuthAnswers.remove(platform);
        } else {
            sAuthAnswers.put(platform, new HashMap<String, String>(data));
        }
    }

    private static synchronized Map<String, String> authAnswer(SHARE_MEDIA platform) {
        Map<String, String> data = sAuthAnswers.get(platform);
        return data == null ? null : new HashMap<String, String>(data);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerSignIn(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerSignIn(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** No platform screen is opened here, so there is no result to take back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answerSignIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data = authAnswer(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
