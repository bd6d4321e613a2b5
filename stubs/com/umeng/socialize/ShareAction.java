// Stand-in for Umeng share (outside SDK not served here): collects what is shared and, on share(), keeps it
// in a list a test can read and reports the outcome set with setShareAnswer (cancelled until one is set)
// to the callback on the main thread. No platform is reached.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private static boolean sShareSucceeds = false;
    private static final List<ShareAction> sShared = new ArrayList<ShareAction>();

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private Object mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /** For tests: true makes the next shares report success, false cancelled. */
    public static synchronized void setShareAnswer(boolean succeeds) {
        sShareSucceeds = succeeds;
    }

    /** The shares made so far, oldest first. */
    public static synchronized List<ShareAction> getShared() {
        return new ArrayList<ShareAction>(sShared);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        mMedia = music;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        mMedia = video;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public Object getMedia() {
        return mMedia;
    }

    public void share() {
        final boolean succeeds;
        synchronized (ShareAction.class) {
            sShared.add(this);
            succeeds = sShareSucceeds;
        }
        final UMShareListener callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (succeeds) {
                    callback.onResult(mPlatform);
                } else {
                    callback.onCancel(mPlatform);
                }
            }
        });
    }
}
