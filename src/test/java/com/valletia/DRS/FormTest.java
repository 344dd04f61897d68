/*
 * Checks the patient form opened from Home. The pickers fill their fields from fixed lists and
 * from districts stored on the device. Dates after today are refused. Missing fields show errors
 * and keep the form open. The disease list receives the entered values as a parcelable argument.
 */
package com.valletia.DRS;

import static com.valletia.DRS.TestSupport.awaitAlert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.valletia.DRS.activities.ActivityMain;
import com.valletia.DRS.database.DatabaseManager;
import com.valletia.DRS.fragments.FragmentDiseases;
import com.valletia.DRS.fragments.FragmentForm;
import com.valletia.DRS.objects.DSSObject;
import com.valletia.DRS.objects.DistrictSubObject;
import com.valletia.DRS.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private ActivityMain main;

    /**
     * Every test starts on the form, opened from Home with the looper run so the fragment is
     * attached.
     */
    @Before
    public void openForm() {
        main = TestSupport.loggedInMain();
        main.findViewById(R.id.btnSaveRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return (EditText) main.findViewById(id);
    }

    /** Taps the field and picks the item from the list dialog it opens; returns the dialog's items. */
    private CharSequence[] pick(int id, int item) {
        field(id).performClick();
        // The picker is the newest AlertDialog, and clickOnItem selects an entry as a tap would.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        shadowOf(dialog).clickOnItem(item);
        return items;
    }

    @Test
    public void filledFormOpensTheDiseaseListWithItsValues() {
        // A stored district with two towns gives the District picker one entry and the Town picker
        // two.
        DistrictSubObject lahore = new DistrictSubObject();
        lahore.setId(1);
        lahore.setName("Lahore");
        lahore.setTown(new ArrayList<>(Arrays.asList("Ravi", "Shalimar")));
        new DatabaseManager(main).insertDistrictData(lahore);

        field(R.id.etPatientName).setText("Ali Raza");
        field(R.id.etAge).setText("30");
        // Item 1 of the three genders is "Female", which the patient object must carry.
        assertArrayEquals(new CharSequence[]{"Male", "Female", "Other"}, pick(R.id.etGender, 1));
        assertArrayEquals(new CharSequence[]{"Lahore"}, pick(R.id.etDistrict, 0));
        assertArrayEquals(new CharSequence[]{"Ravi", "Shalimar"}, pick(R.id.etTown, 1));
        assertEquals("Shalimar", field(R.id.etTown).getText().toString());

        main.findViewById(R.id.btnAddDisease).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentDiseases diseases = (FragmentDiseases) main.getSupportFragmentManager().findFragmentById(R.id.container);
        DSSObject patient = diseases.getArguments().getParcelable("ARG_DDS_OBJ");
        assertEquals("Ali Raza", patient.getPatientName());
        assertEquals("Female", patient.getGender());
        assertEquals("Lahore", patient.getDistrict());
        assertEquals("Shalimar", patient.getTehsil());
        // With age 30 and no birth date, the form derives January 1st of the current year minus
        // 30, without zero padding.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-1-1", patient.getDob());
        // The visit date defaults to today in yyyy-MM-dd.
        assertEquals(Utils.getDate(System.currentTimeMillis(), "yyyy-MM-dd"), patient.getVisitDate());
    }

    private void pickDate(int id, Calendar day) {
        field(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the picker, then the positive button confirms it as a user would.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void datesAfterTodayAreRefused() throws Exception {
        Calendar day = Calendar.getInstance();
        // Tomorrow is refused for both date fields, and the birth-date field stays empty.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(R.id.etDob, day);
        awaitAlert("Date of birth cannot be after today");
        assertEquals("", field(R.id.etDob).getText().toString());
        pickDate(R.id.etVisitDate, day);
        awaitAlert("Visit date cannot be after today");

        // Going back two days gives yesterday, which is accepted and written as yyyy-MM-dd.
        day.add(Calendar.DAY_OF_MONTH, -2);
        pickDate(R.id.etDob, day);
        assertEquals(Utils.getDate(day.getTimeInMillis(), "yyyy-MM-dd"), field(R.id.etDob).getText().toString());
    }

    @Test
    public void missingNameOrBirthShowErrorsAndTownNeedsADistrict() {
        // With no district picked, tapping Town opens no list, so the newest dialog is still the
        // same instance.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        field(R.id.etTown).performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        main.findViewById(R.id.btnAddDisease).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter patient name", field(R.id.etPatientName).getError().toString());
        assertEquals("Please enter date of birth", field(R.id.etDob).getError().toString());
        assertEquals("Please enter age", field(R.id.etAge).getError().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentForm);

        // Once an age is entered, the birth-date error is gone.
        field(R.id.etAge).setText("4");
        assertNull(field(R.id.etDob).getError());
    }
}
