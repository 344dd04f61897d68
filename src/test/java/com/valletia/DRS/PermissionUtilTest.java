/*
 * Walks one permission through PermissionUtil's four outcomes in order. The first check asks;
 * repeat checks then report disabled or previously denied, depending on the last argument;
 * granting the permission finally reports granted.
 */
package com.valletia.DRS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.valletia.DRS.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void asksOnceThenReportsDisabledOrPreviouslyDeniedUntilGranted() {
        Application context = RuntimeEnvironment.getApplication();
        // Each listener callback appends a word here, so the order of calls can be checked in one
        // string.
        final StringBuilder calls = new StringBuilder();
        PermissionUtil.PermissionAskListener listener = new PermissionUtil.PermissionAskListener() {
            public void onPermissionAsk() {
                calls.append("ask ");
            }

            public void onPermissionPreviouslyDenied() {
                calls.append("denied ");
            }

            public void onPermissionDisabled() {
                calls.append("disabled ");
            }

            public void onPermissionGranted() {
                calls.append("granted");
            }
        };
        String permission = Manifest.permission.READ_PHONE_STATE;
        // On the first check nothing has been recorded for this permission yet, so the listener is
        // told to ask.
        PermissionUtil.checkPermission(context, permission, listener, false);
        // After that first ask, a check with false reports the permission as disabled.
        PermissionUtil.checkPermission(context, permission, listener, false);
        // The same state checked with true reports it as previously denied instead.
        PermissionUtil.checkPermission(context, permission, listener, true);
        shadowOf(context).grantPermissions(permission);
        // Once the permission is held, the check reports granted.
        PermissionUtil.checkPermission(context, permission, listener, true);
        assertEquals("ask disabled denied granted", calls.toString());
    }
}
