/*
 * Drives the disease list end to end against the test server. A logged-in main screen opens the
 * form, fills the required fields, ticks diseases and saves. The tests check which diseases reach
 * the server, how reports are kept on the device when offline, which alerts block a save, and
 * where the back button leads.
 */
package com.valletia.DRS;

import static com.valletia.DRS.TestSupport.awaitAlert;
import static com.valletia.DRS.TestSupport.pressOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valletia.DRS.activities.ActivityMain;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.database.DatabaseManager;
import com.valletia.DRS.fragments.FragmentDiseases;
import com.valletia.DRS.fragments.FragmentForm;
import com.valletia.DRS.fragments.FragmentHome;
import com.valletia.DRS.objects.UnSentRecordsObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import drsserver.DrsServer;

@RunWith(RobolectricTestRunner.class)
public class DiseasesTest {

    private DrsServer server;
    private ActivityMain main;

    /**
     * A fresh server and a fresh logged-in main screen before each test keep report counts and
     * stored records from leaking between tests.
     */
    @Before
    public void openMain() throws Exception {
        server = TestSupport.server();
        main = TestSupport.loggedInMain();
    }

    /**
     * A fixed GPS fix; its latitude of 31.5 is what the sent report must carry as "plat".
     */
    private static Location fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(74.3);
        return location;
    }

    /** From Home, fills the form's required fields and opens the disease list. */
    private RecyclerView openDiseaseList() {
        // On Home this button opens the form; save() clicks the same id on the disease list to
        // save the record.
        main.findViewById(R.id.btnSaveRecord).performClick();
        // Running the main looper carries out the pending fragment transaction so the form's views
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.etPatientName)).setText("Ali Raza");
        ((EditText) main.findViewById(R.id.etAge)).setText("30");
        main.findViewById(R.id.btnAddDisease).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) main.findViewById(R.id.rvDisease);
    }

    private static View row(RecyclerView list, int position) {
        // The looper is run first so the RecyclerView has bound its rows; an unbound position
        // would give a null holder.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void save() {
        main.findViewById(R.id.btnSaveRecord).performClick();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void reportIsSentWithTheCheckedDiseasesAndOkReturnsHome() throws Exception {
        main.onLocationChanged(fix());
        RecyclerView list = openDiseaseList();
        // Rows 1 and 3 are ticked once each, while row 4 is tapped twice, which unticks it again;
        // so only Measles and Pertussis are expected in the report.
        row(list, 1).performClick();
        row(list, 3).performClick();
        row(list, 4).performClick();
        row(list, 4).performClick();
        assertEquals(R.drawable.check, shadowOf(row(list, 1).findViewById(R.id.ivDisease).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.uncheck, shadowOf(row(list, 4).findViewById(R.id.ivDisease).getBackground()).getCreatedFromResId());

        // The new report's index is the number of reports the server held before the save.
        int before = server.getReports().size();
        save();
        pressOk(awaitAlert("Record has been saved successfully"));
        JsonObject report = server.getReports().get(before);
        assertEquals("[\"Measles\",\"Pertussis\"]", report.get("diseases").toString());
        // 7 is the id of the user that TestSupport logs in.
        assertEquals(7, report.get("user_id").getAsInt());
        assertEquals("Ali Raza", report.getAsJsonObject("visit").get("pname").getAsString());
        assertEquals("31.5", report.getAsJsonObject("visit").get("plat").getAsString());
        assertTrue(shown() instanceof FragmentHome);
        // Back from Home finishes the activity instead of popping a screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineReportsAreKeptAndCountedOnHome() throws Exception {
        main.onLocationChanged(fix());
        TestSupport.goOffline();
        // Each offline save adds one kept record, so the Home counter reads 1 after the first pass
        // and 2 after the second.
        for (int saved = 1; saved <= 2; saved++) {
            row(openDiseaseList(), 0).performClick();
            save();
            pressOk(awaitAlert("No internet connection. The record has been saved on the device"));
            assertTrue(shown() instanceof FragmentHome);
            TextView count = (TextView) main.findViewById(R.id.tvCount);
            assertEquals(View.VISIBLE, count.getVisibility());
            assertEquals(String.valueOf(saved), count.getText().toString());
        }
        List<UnSentRecordsObject> records = new DatabaseManager(main).getUnSentRecords();
        // The second kept record got id 2, and it carries the report endpoint and the JSON of the
        // ticked disease in row 0.
        assertEquals(2, records.get(1).getId());
        assertEquals(Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.DISEASE_REPORTING_SYSTEM, records.get(1).getUrl());
        assertTrue(records.get(1).getJsonObject().contains("Acute Flaccid Paralysis"));
    }

    @Test
    public void saveNeedsADiseaseAndAFixWhoseLookupStartsOncePermitted() throws Exception {
        main.onLocationChanged((Location) null);
        RecyclerView list = openDiseaseList();
        ((FragmentDiseases) shown()).onPostExecution("Service Unavailable", 201);
        // A plain-text reply with code 201, fed straight to the fragment, is shown as an alert.
        pressOk(awaitAlert("Service Unavailable"));
        save();
        pressOk(awaitAlert("Please select a disease first"));
        // After a disease is ticked, the save still fails because the null fix left no location,
        // and that failure makes the activity ask for location permission.
        row(list, 2).performClick();
        save();
        pressOk(awaitAlert("Location not found. Please check location settings and try again"));

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The test delivers the permission result itself, then feeds a fix through the
        // LocationManager so the updates requested after the grant receive it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idle();

        save();
        awaitAlert("Record has been saved successfully");
    }

    @Test
    public void backGoesFromTheDiseaseListToTheFormThenHome() {
        // The disease list sits on top of the form, which sits on top of Home, so two back presses
        // reach Home without finishing the activity.
        openDiseaseList();
        main.onBackPressed();
        assertTrue(shown() instanceof FragmentForm);
        main.onBackPressed();
        assertTrue(shown() instanceof FragmentHome);
        assertFalse(main.isFinishing());
    }
}
