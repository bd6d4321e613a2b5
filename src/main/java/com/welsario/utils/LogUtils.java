/*
 * Forwards debug, error and verbose messages to android.util.Log under one fixed tag, only while
 * the public, runtime-mutable DEBUG flag is true; String.valueOf turns a null message into the
 * text "null".
 */
package com.welsario.utils;

import android.util.Log;

/**
 * 日志工具，DEBUG为true时输出日志（同时决定测试模式请求头等调试行为）
 */
public class LogUtils {

    public static boolean DEBUG = false;

    private static final String TAG = "wxy";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
