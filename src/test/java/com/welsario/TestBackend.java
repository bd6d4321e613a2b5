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
            server = BackendServer.start(0);
            System.setProperty("wxy.server", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (xUtils posts HTTP results to it). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
