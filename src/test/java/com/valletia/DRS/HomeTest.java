/*
 * Checks that Home shows the saved user's district and hospital and hides the counter when no
 * reports are kept. It also checks that logout clears the stored user and returns to login, so
 * that the next splash also goes to login.
 */
package com.valletia.DRS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valletia.DRS.activities.ActivityLogin;
import com.valletia.DRS.activities.ActivityMain;
import com.valletia.DRS.activities.ActivitySplash;
import com.valletia.DRS.fragments.FragmentHome;
import com.valletia.DRS.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheUserAndLogoutReturnsToLogin() throws Exception {
        // The server is started for the test environment, although this test sends no request
        // itself.
        TestSupport.server();
        ActivityMain main = TestSupport.loggedInMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);
        assertEquals("DRS", ((TextView) main.findViewById(R.id.tvPageTitle)).getText().toString());
        assertEquals("Lahore", ((TextView) main.findViewById(R.id.tvDistrict)).getText().toString());
        assertEquals("Services Hospital", ((TextView) main.findViewById(R.id.tvHospital)).getText().toString());
        // The counter stays hidden while no records are kept on the device.
        assertEquals(View.GONE, main.findViewById(R.id.tvCount).getVisibility());

        main.findViewById(R.id.btnLogout).performClick();
        assertEquals(ActivityLogin.class.getName(), TestSupport.nextScreen(main));
        assertTrue(main.isFinishing());
        assertEquals("", Utils.getUserName(RuntimeEnvironment.getApplication()));
        // With the stored username now empty, a fresh splash sends the user to login rather than
        // to Home.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityLogin.class.getName(), TestSupport.nextScreen(splash));
    }
}
