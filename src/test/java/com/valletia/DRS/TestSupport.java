package com.valletia.DRS;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valletia.DRS.activities.ActivityMain;
import com.valletia.DRS.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import drsserver.DrsServer;

/** What the tests share: the server replacement, waiting for the app, and its screens and dialogs. */
public final class TestSupport {

    private static DrsServer server;

    /** The server replacement from stubs/, started once for all the tests at Globals' address. */
    public static synchronized DrsServer server() throws IOException {
        if (server == null) {
            server = new DrsServer(Paths.get("stubs"), DrsServer.PORT);
        }
        return server;
    }

    /** Runs the main thread's work, 100 ms of the app's clock at a time, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The class name of the next screen the activity opens; permission requests are passed over. */
    public static String nextScreen(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            next[0] = intent != null && intent.getComponent() != null ? intent : null;
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }

    /** Waits for an alert with this message. */
    public static AlertDialog awaitAlert(final String message) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ActivityMain loggedInMain() {
        Utils.saveUserInfo(RuntimeEnvironment.getApplication(), "worker", "secret", 7, "Lahore", "Services Hospital");
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
