/*
 * Holds one lazily created OkHttpClient behind a synchronized singleton and uses it to download a
 * URL into a directory on OkHttp's background threads. Whatever the outcome, the ResultCallback
 * runs through a Handler bound to the main Looper, so onResponse receives the saved file's
 * absolute path and onError receives the request and exception on the UI thread. The file name is
 * taken from the last path segment of the URL with the query cut off.
 */
package com.welsario.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp3封装，回调在主线程执行
 */
public class OkHttpClientManager {

    /**
     * Created on first getInstance call; the synchronized method keeps two threads from building
     * separate clients.
     */
    private static OkHttpClientManager sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    /**
     * Connections time out after 15 s and reads after 30 s; the write timeout is left at OkHttp's
     * default.
     */
    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Handler on the main Looper through which every callback is posted, whichever thread
        // finished the work.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientManager();
        }
        return sInstance;
    }

    /**
     * 异步下载文件到指定目录，文件名取url最后一段，成功时回调文件的绝对路径
     */
    public static void downloadAsynSaveToDir(String url, String destDir, ResultCallback<String> callback) {
        getInstance().downloadAsyn(url, destDir, callback);
    }

    private void downloadAsyn(final String url, final String destDir, final ResultCallback<String> callback) {
        final Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL;
        // that is reported through onError with a null request and no network call is made.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            sendFailedCallback(null, e, callback);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status or a missing body becomes an IOException so it takes the
                    // same onError path as network and disk failures.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    File dir = new File(destDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // A file with the same name in destDir is overwritten.
                    File file = new File(dir, getFileName(url));
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    sendSuccessCallback(file.getAbsolutePath(), callback);
                } catch (IOException e) {
                    sendFailedCallback(request, e, callback);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closing the response releases its connection; it runs whether copying
                    // succeeded or not.
                    response.close();
                }
            }
        });
    }

    /**
     * Example: a path ending in /a/photo.jpg followed by ?x=1 is cut at the first '?', then after
     * the last '/', giving photo.jpg. A URL ending in '/' leaves an empty name, replaced by the
     * current millisecond time.
     */
    private static String getFileName(String url) {
        String path = StringUtils.getSubStringLeft(url, "?", false);
        int separatorIndex = path.lastIndexOf('/');
        String name = separatorIndex < 0 ? path : path.substring(separatorIndex + 1);
        return StringUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }

    /**
     * A null callback skips posting; the Runnable captures the request and exception for delivery
     * on the main thread.
     */
    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * Posts the result to the main thread, so onResponse never runs on OkHttp's worker thread.
     */
    private <T> void sendSuccessCallback(final T result, final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    /**
     * Both methods run on the main thread; for a malformed URL onError gets a null request.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
