/*
 * Holds process-wide static call state that the onInit, onUiReady and onConnected callbacks
 * update, and that RongCallKit reads through isReady before it starts a call.
 */
package com.welsario.im.lib;

import android.content.Context;

import com.welsario.utils.LogUtils;

/**
 * 融云音视频通话的状态：由 RongCallReceiver 转来的 SDK 广播更新（SDK初始化、界面就绪、连接成功）
 */
public class RongCallService {
    private static Context sContext;
    private static boolean sUiReady = false;
    private static boolean sConnected = false;

    public static void onInit(Context context) {
        LogUtils.d("RongCallService onInit");
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by this static field.
        sContext = context.getApplicationContext();
    }

    public static void onUiReady() {
        LogUtils.d("RongCallService onUiReady");
        sUiReady = true;
    }

    public static void onConnected() {
        LogUtils.d("RongCallService onConnected");
        sConnected = true;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * SDK 已初始化、界面就绪并且已连接，才能发起通话
     */
    public static boolean isReady() {
        return sContext != null && sUiReady && sConnected;
    }
}
