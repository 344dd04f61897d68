package com.valletia.DRS;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import drsserver.DrsServer;

/** What the tests share: the server replacement and waiting for the app's replies. */
public final class TestSupport {

    private static DrsServer server;

    /** The server replacement from stubs/, started once for all the tests at Globals' address. */
    public static synchronized DrsServer server() throws IOException {
        if (server == null) {
            server = new DrsServer(Paths.get("stubs"), DrsServer.PORT);
        }
        return server;
    }

    /** Runs the main thread's work, giving the network thread time, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
