/*
 * Launches the app through its launcher intent and polls, by wall clock and looper time, until it
 * starts another screen, shows an alert, or 20 s pass, then prints the outcome. Intents that name
 * no screen are printed and skipped.
 */
package com.valletia.DRS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valletia.DRS.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app as the phone's launcher does, under Robolectric, against the running server
 * replacement (see README), and prints which screen it reached after the splash.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest names the activity a phone would open first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked because Class.forName cannot be typed to Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        // The splash waits for the server's reply, then 3 s on the app's clock
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        // The loop ends on whichever comes first: a started screen, any alert, or the deadline.
        while (next == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            // The real sleep gives the server's reply time to arrive, while idleFor moves the
            // app's clock 50 ms so the splash's 3 s delay passes in about 60 loops.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
            // An intent with only an action, and no component, is printed and then cleared so
            // polling continues.
            if (next != null && next.getComponent() == null) {
                System.out.println("Asked for " + next.getAction());
                next = null;
            }
        }
        if (next != null) {
            // The stored district count shows whether the splash saved the server's districts
            // before moving on.
            System.out.println("Reached " + next.getComponent().getShortClassName() + " after the splash; districts stored: "
                    + new DatabaseManager(context).getDistrictsData().size());
        } else if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Stayed on " + launcher.getSimpleName() + " with the alert: "
                    + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        } else {
            System.out.println("Stayed on " + launcher.getSimpleName());
        }
    }
}
