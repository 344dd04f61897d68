/*
 * Covers the splash screen's routing. On start it stores the districts from the server once and
 * opens login, or opens main when a user is saved. It shows server or network failures as alerts,
 * and offline it goes on only when districts are already stored on the device.
 */
package com.valletia.DRS;

import static com.valletia.DRS.TestSupport.awaitAlert;
import static com.valletia.DRS.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valletia.DRS.activities.ActivityLogin;
import com.valletia.DRS.activities.ActivityMain;
import com.valletia.DRS.activities.ActivitySplash;
import com.valletia.DRS.database.DatabaseManager;
import com.valletia.DRS.objects.DistrictSubObject;
import com.valletia.DRS.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The database on the application context is the one the splash writes to.
     */
    private final DatabaseManager database = new DatabaseManager(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    private ActivitySplash start() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    @Test
    public void startStoresTheServersDistrictsOnceAndOpensLogin() throws Exception {
        assertEquals(ActivityLogin.class.getName(), nextScreen(start()));
        List<DistrictSubObject> districts = database.getDistrictsData();
        assertEquals(4, districts.size());
        assertEquals("Lahore", districts.get(0).getName());
        assertEquals("Shalimar", districts.get(0).getTown().get(1));

        // A second start must not store the districts again; the count stays at 4.
        nextScreen(start());
        assertEquals(4, database.getDistrictsData().size());
    }

    @Test
    public void savedUserOpensMain() throws Exception {
        // With a user saved, the splash skips login.
        Utils.saveUserInfo(RuntimeEnvironment.getApplication(), "worker", "secret", 7, "Lahore", "Services Hospital");
        assertEquals(ActivityMain.class.getName(), nextScreen(start()));
    }

    @Test
    public void markupOrNoReplyShowsAnAlertWhoseOkClosesTheApp() throws Exception {
        ActivitySplash splash = start();
        // A null result is shown as no connection, and a plain or markup reply is shown as it is;
        // the test checks that pressing OK on the last alert finishes the splash.
        splash.onPostExecution(null, 101);
        awaitAlert("No internet connection available");
        splash.onPostExecution("Service unavailable", 101);
        awaitAlert("Service unavailable");
        splash.onPostExecution("<html>Service unavailable</html>", 101);
        TestSupport.pressOk(awaitAlert("<html>Service unavailable</html>"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineGoesOnOnlyWithStoredDistricts() throws Exception {
        TestSupport.goOffline();
        ActivitySplash splash = start();
        // Five seconds of looper time covers the splash's wait. Exactly one intent was started and
        // it names no component, so no screen was opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
        assertNull(shadowOf(splash).getNextStartedActivity());
        awaitAlert("No internet connection available");

        // One stored district is enough for an offline start to go on to login.
        DistrictSubObject district = new DistrictSubObject();
        district.setId(9);
        district.setName("Quetta");
        database.insertDistrictData(district);
        assertEquals(ActivityLogin.class.getName(), nextScreen(start()));
    }
}
