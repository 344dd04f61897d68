package com.valletia.DRS;

import static com.valletia.DRS.TestSupport.awaitAlert;
import static com.valletia.DRS.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.valletia.DRS.activities.ActivityLogin;
import com.valletia.DRS.activities.ActivityMain;
import com.valletia.DRS.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Exercises the login screen against the test server. Good credentials are saved to preferences
 * and open the main screen. Empty fields, a wrong password, a raw server reply or no network all
 * leave the user on login with errors or alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context reads the same preferences file the activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityLogin login;
    private EditText username;
    private EditText password;

    @Before
    public void openLogin() throws Exception {
        TestSupport.server();
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        username = (EditText) login.findViewById(R.id.etLoginUserName);
        password = (EditText) login.findViewById(R.id.etLoginPassword);
    }

    /**
     * Both fields are set before the click, so each call fully replaces the previous attempt's
     * input.
     */
    private void logIn(String name, String secret) {
        username.setText(name);
        password.setText(secret);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void goodCredentialsSaveTheUserAndOpenMain() throws Exception {
        logIn("worker", "secret");
        assertEquals(ActivityMain.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
        assertEquals("worker", Utils.getUserName(context));
        assertEquals("secret", Utils.getUserPassword(context));
        assertEquals(7, Utils.getUserId(context));
        assertEquals("Lahore", Utils.getDistrict(context));
        assertEquals("Services Hospital", Utils.getHospital(context));
        // No log line written during login may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("secret"));
        }
    }

    @Test
    public void emptyFieldsWrongPasswordAndOfflineStayOnLogin() throws Exception {
        // Empty fields are caught on the screen with field errors and no alert, before any request
        // is made.
        logIn("", "");
        assertEquals("Please enter username", username.getError().toString());
        assertEquals("Please enter password", password.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        logIn("worker", "wrong");
        awaitAlert("Invalid username or password");
        // A raw reply with code 0, fed straight to the activity, is shown as it is.
        login.onPostExecution("<html>Bad Gateway</html>", 0);
        awaitAlert("<html>Bad Gateway</html>");

        TestSupport.goOffline();
        // Even correct credentials fail offline, and nothing is saved.
        logIn("worker", "secret");
        awaitAlert("No internet connection available");
        assertFalse(login.isFinishing());
        assertEquals("", Utils.getUserName(context));
    }
}
