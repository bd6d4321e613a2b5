package com.welsario;

import android.os.Looper;

import com.welsario.stub.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per test JVM on a free loopback port and points the app's
 * Constant.WEB_SERVER setting ("wxy.server") at it; waits for the app's HTTP callbacks.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            keepTrafficOnThisMachine();
            server = BackendServer.start(0);
            System.setProperty("wxy.server", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Some first-commit screens show sample pictures from outside hosts. Tests reach nothing outside
     * this machine: any other host goes to a closed local port, so no request or name lookup leaves it.
     */
    private static void keepTrafficOnThisMachine() {
        final java.net.ProxySelector direct = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("localhost") || host.startsWith("127.")) {
                    return direct.select(uri);
                }
                return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        java.net.InetSocketAddress.createUnresolved("localhost", 9)));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
            }
        });
    }

    /**
     * Runs the tasks that are due on the main looper. A task that keeps re-posting itself at once (the
     * home banner Gallery's fling, until its Scroller's time is up) would hold a plain idle() forever:
     * then time goes on a frame at a time until it is done.
     */
    public static void idle() {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < 1000; frame++) {
            for (int i = 0; i < 500 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            if (main.isIdle()) {
                return;
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
        }
    }

    /** The stand-in's data lock: while a test holds it, requests wait and no answer comes back. */
    public static Object answerLock() throws Exception {
        java.lang.reflect.Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server());
    }

    /** Runs the main looper until the condition holds (xUtils posts HTTP results to it). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
