/*
 * Collects one patient's details: dates are set through a date picker, choice fields through
 * loadSpinner pick lists, and the rest are typed. The BaseFragment hooks bind the views, attach
 * listeners and fill the visit date with today. onClick sends each tapped field to its picker, and
 * onViewClick stores the index picked in some lists. Both date fields share one picker callback,
 * which reads isDob to know which field to fill. The add-disease button checks that a name and
 * either a birth date or an age are present, packs all fields into a DSSObject and opens
 * FragmentDiseases with it as an argument.
 */
package com.valletia.DRS.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.valletia.DRS.R;
import com.valletia.DRS.base.BaseFragment;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.objects.DSSObject;
import com.valletia.DRS.objects.DistrictSubObject;
import com.valletia.DRS.objects.support.SpinnerObject;
import com.valletia.DRS.utils.Dialogs;
import com.valletia.DRS.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentForm extends BaseFragment implements BaseFragment.OnViewClickListener {

    EditText etVisitDate;
    EditText etMr;
    EditText etEpid;
    EditText etPatientName;
    EditText etFatherName;
    EditText etDob;
    EditText etGender;
    EditText etCNIc;
    EditText etPhoneNo;
    EditText etHouseNo;
    EditText etStreetNo;
    EditText etLocality;
    EditText etDistrict;
    EditText etTown;
    EditText etUcName;
    EditText etProvince;
    EditText etHospitalDistrict;
    EditText etHospital;
    EditText etAge;
    Button btnAddDisease;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Index last picked in each list, -1 until a pick is made, and passed to loadSpinner whenever
     * that list opens; onViewClick updates only genderId, districtId, townId and provinceId.
     */
    int genderId = -1;
    int districtId = -1;
    int townId = -1;
    int ucId = -1;
    int provinceId = -1;
    int hospDistId = -1;
    int hospId = -1;
    int calYears;
    /**
     * Today's date as text, built by dateCalculation and used by onDateSet as the latest date it
     * accepts.
     */
    private String currentDate;
    /**
     * Created in initializeData; createDSSObject moves its year back by the typed age.
     */
    Calendar ageCalender;
    /**
     * True when the picker was opened from the birth date field and false for the visit date;
     * onClick sets it before showing the dialog and onDateSet reads it.
     */
    boolean isDob = false;
    boolean age = false;
    /**
     * Last picked date in year-month-day form, rebuilt on every onDateSet call.
     */
    private StringBuilder dateString;

    /**
     * Builds the form with the given arguments, title and icon id; FragmentHome calls it with an
     * empty Bundle.
     */
    public static FragmentForm getInstance(final Bundle bundle, final String strTitle, final int fragmentIconId) {
        FragmentForm fragment = new FragmentForm();
        fragment.setArguments(bundle);
        fragment.setFragmentTitle(strTitle);
        fragment.setFragmentIconId(fragmentIconId);
        return fragment;
    }

    @Override
    protected void initializeControls(View v) {
        etVisitDate = (EditText) v.findViewById(R.id.etVisitDate);
        etMr = (EditText) v.findViewById(R.id.etMr);
        etEpid = (EditText) v.findViewById(R.id.etEPID);
        etPatientName = (EditText) v.findViewById(R.id.etPatientName);
        etFatherName = (EditText) v.findViewById(R.id.etFatherName);
        etDob = (EditText) v.findViewById(R.id.etDob);
        etGender = (EditText) v.findViewById(R.id.etGender);
        etCNIc = (EditText) v.findViewById(R.id.etCNIC);
        etPhoneNo = (EditText) v.findViewById(R.id.etPhone);
        etHouseNo = (EditText) v.findViewById(R.id.etHouse);
        etStreetNo = (EditText) v.findViewById(R.id.etStreet);
        etLocality = (EditText) v.findViewById(R.id.etLocality);
        etDistrict = (EditText) v.findViewById(R.id.etDistrict);
        etTown = (EditText) v.findViewById(R.id.etTown);
        etUcName = (EditText) v.findViewById(R.id.etUcName);
        etProvince = (EditText) v.findViewById(R.id.etProvince);
        etHospitalDistrict = (EditText) v.findViewById(R.id.etHospitalDistrict);
        etHospital = (EditText) v.findViewById(R.id.etHospital);
        btnAddDisease = (Button) v.findViewById(R.id.btnAddDisease);
        etAge = (EditText) v.findViewById(R.id.etAge);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_form_layout;
    }

    @Override
    protected void initializationBundle(Bundle bundle) {
    }

    @Override
    protected void attachListeners() {
        // Only the picker-backed fields, the visit date and the button get click listeners; the
        // other fields are typed directly.
        etDob.setOnClickListener(this);
        etGender.setOnClickListener(this);
        etDistrict.setOnClickListener(this);
        etTown.setOnClickListener(this);
        etUcName.setOnClickListener(this);
        etProvince.setOnClickListener(this);
        etHospitalDistrict.setOnClickListener(this);
        etHospital.setOnClickListener(this);
        btnAddDisease.setOnClickListener(this);
        etVisitDate.setOnClickListener(this);
        etAge.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Once an age is typed, the errors that isValidFields set on both age and birth date
            // are cleared, because either field alone passes that check.
            public void afterTextChanged(Editable s) {
                if (etAge.getText().length() > 0) {
                    etAge.setError(null);
                    etDob.setError(null);

                }
            }
        });

        etDob.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The same as the age watcher with the roles swapped: a filled birth date clears
                // both errors.
                if (etDob.getText().length() > 0) {
                    etDob.setError(null);
                    etAge.setError(null);
                }
            }
        });
    }


    @Override
    protected void initializeData() {
        Calendar calendar = Calendar.getInstance();
        etVisitDate.setText(Utils.getDate(calendar.getTimeInMillis(), Globals.DOB_FORMAT_1));
        // Sets currentDate, which onDateSet compares against, so it must run before any date can
        // be picked.
        dateCalculation();

        ageCalender = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etVisitDate:
                // False so that onDateSet writes the picked date into the visit date field.
                isDob = false;
                showDatePickerDialog();
                break;
            case R.id.etDob:
                isDob = true;
                age = true;
                showDatePickerDialog();
                break;
            case R.id.etGender:
                // The gender list comes from a string array resource passed through getListData,
                // and the pick is reported to onViewClick under the gender title.
                loadSpinner(getResources().getString(R.string.gender), getListData(Arrays.asList(getResources().getStringArray(R.array.gender))), etGender, genderId, this);
                break;
            case R.id.etDistrict:
                // Districts come from the local database; each list entry keeps the database id as
                // its id and the district name as its title.
                ArrayList<DistrictSubObject> districtSubObjects = mDbManager.getDistrictsData();
                ArrayList<SpinnerObject> spinnerDistrictObjectArrayList = new ArrayList<SpinnerObject>();
                if (districtSubObjects.size() > 0) {
                    for (DistrictSubObject districtSubObject : districtSubObjects) {
                        SpinnerObject districtSpinners = new SpinnerObject();
                        districtSpinners.setID(districtSubObject.getId());
                        districtSpinners.setTitle(districtSubObject.getName());
                        spinnerDistrictObjectArrayList.add(districtSpinners);
                    }
                }
                loadSpinner(getResources().getString(R.string.district), spinnerDistrictObjectArrayList, etDistrict, districtId, this);
                break;
            case R.id.etTown:
                // A district must be filled first; with an empty district field the tap does
                // nothing. Towns come from the district whose name matches the field, ignoring
                // case, and their ids are positions in that town list, not database ids: a
                // district with towns A and B gives A id 0 and B id 1.
                if (etDistrict.getText().length() > 0) {
                    ArrayList<SpinnerObject> spinnerTownObjectArrayList = new ArrayList<SpinnerObject>();
                    ArrayList<DistrictSubObject> townObject = mDbManager.getDistrictsData();
                    if (townObject.size() > 0) {
                        for (DistrictSubObject districtSubObject : townObject) {
                            if (etDistrict.getText().toString().equalsIgnoreCase(districtSubObject.getName())) {
                                for (int i = 0; i < districtSubObject.getTown().size(); i++) {
                                    SpinnerObject townSpinner = new SpinnerObject();
                                    townSpinner.setID(i);
                                    townSpinner.setTitle(districtSubObject.getTown().get(i));
                                    spinnerTownObjectArrayList.add(townSpinner);
                                }
                            }
                        }
                    }
                    loadSpinner(getResources().getString(R.string.town_tehsil), spinnerTownObjectArrayList, etTown, townId, this);
                }
                break;
            case R.id.etProvince:
                loadSpinner(getResources().getString(R.string.province), getListData(Arrays.asList(getResources().getStringArray(R.array.province_data))), etProvince, provinceId, this);
                break;
            case R.id.etUcName:
                // The UC name, hospital district and hospital lists are all built from the same
                // tehsil array, and onViewClick records no index for them because their titles
                // match none of its checks.
                loadSpinner(getResources().getString(R.string.uc_name), getListData(Arrays.asList(getResources().getStringArray(R.array.tehsil))), etUcName, ucId, this);
                break;
            case R.id.etHospitalDistrict:
                loadSpinner(getResources().getString(R.string.hospital_district), getListData(Arrays.asList(getResources().getStringArray(R.array.tehsil))), etHospitalDistrict, hospDistId, this);
                break;
            case R.id.etHospital:
                loadSpinner(getResources().getString(R.string.hospital), getListData(Arrays.asList(getResources().getStringArray(R.array.tehsil))), etHospital, hospId, this);
                break;
            case R.id.btnAddDisease:
                // When validation fails, error markers are set and the form stays open.
                if (isValidFields()) {
                    Bundle args = new Bundle();
                    // The object is built at the moment of the tap, so edits made later on this
                    // form are not in it.
                    args.putParcelable("ARG_DDS_OBJ", createDSSObject());
                    FragmentDiseases fragmentDiseases = FragmentDiseases.getInstance(args, "", -1);
                    replaceFragment(fragmentDiseases, false, false, true, "");
                }
                break;

        }
        // Runs for every click, after the matching case, so BaseFragment still handles the view.
        super.onClick(v);
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months start at zero, so one is added before formatting.
            int month = monthOfYear + 1;
            dateString = new StringBuilder();
            // Month and day are padded to two digits with an English locale, so month index 2 and
            // day 5 become "03" and "05".
            dateString.append(year).append("-").append(String.format(Locale.ENGLISH, "%02d", month)).append("-").append(String.format(Locale.ENGLISH, "%02d", dayOfMonth));
            Date currentDayDate = Utils.getDateFromString(currentDate, Globals.DOB_FORMAT_1);
            Date selectedDayDate = Utils.getDateFromString(dateString.toString(), Globals.DOB_FORMAT_1);

            // Dates after today are rejected
            if (!selectedDayDate.equals(currentDayDate) && !selectedDayDate.before(currentDayDate)) {
                // The rejection message depends on which field opened the picker.
                if (isDob) {
                    Dialogs.showDialog(getResources().getString(R.string.dob_les_than_tomorrow), getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
                } else {
                    Dialogs.showDialog(getResources().getString(R.string.visit_date_not_greater_than_today), getString(R.string.app_name), getActivity(), true, false, getString(R.string.ok), "", false);
                }
            } else {
                if (isDob) {
                    etDob.setText(dateString.toString());
                } else {
                    // The visit date is passed through Utils.getDateStringFromString with the same
                    // format on both sides, while the birth date keeps the raw string.
                    etVisitDate.setText(Utils.getDateStringFromString(dateString.toString(), Globals.DOB_FORMAT_1, Globals.DOB_FORMAT_1));
                }

            }
        }
    };

    public void showDatePickerDialog() {
        // The picker always opens at myCalendar, which holds the time the fragment was created and
        // is never updated, not at the field's current value.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    @Override
    public void onViewClick(String s, int i) {
        // The list is known by its title, the same string given to loadSpinner, and i is the
        // picked entry's id.
        if (s.equalsIgnoreCase(getString(R.string.gender))) {
            genderId = i;
        } else if (s.equalsIgnoreCase(getString(R.string.district))) {
            districtId = i;
        } else if (s.equalsIgnoreCase(getString(R.string.town_tehsil))) {
            townId = i;
        } else if (s.equalsIgnoreCase(getString(R.string.province))) {
            provinceId = i;
        }
    }

    /**
     * Calendar.MONTH starts at zero, so one is added; the month is padded to two digits and the
     * day is not.
     */
    private void dateCalculation() {
        Calendar calendarDate = Calendar.getInstance();
        int month = calendarDate.get(Calendar.MONTH);
        calYears = calendarDate.get(Calendar.YEAR);
        currentDate = Integer.toString(calendarDate.get(Calendar.YEAR)) + "-" + String.format(Locale.ENGLISH, "%02d", (month + 1)) + "-" + calendarDate.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onResume() {
        super.onResume();
        setNavigationTitle(getResources().getString(R.string.patient_info));
        hideToolbar();
        showInfo();
    }

    /**
     * Copies the current text of every field at call time into a new DSSObject.
     */
    private DSSObject createDSSObject() {
        DSSObject obj = new DSSObject();
        obj.setVisitDate(etVisitDate.getText().toString());
        obj.setMrNo(etMr.getText().toString());
        obj.setEpidNo(etEpid.getText().toString());
        obj.setPatientName(etPatientName.getText().toString());
        obj.setFatherHusbandName(etFatherName.getText().toString());
        // A typed age takes priority over a picked birth date when both are filled. With the
        // current year Y and age 30, the stored value is Y-30 followed by "-1-1", without zero
        // padding.
        if (etAge.getText().length() > 0) {
            // Derive an approximate date of birth (1st of January) from the entered age
            int year = ageCalender.get(Calendar.YEAR);
            int day = 1;
            int month = 1;
            ageCalender.set(Calendar.YEAR, (year - Integer.parseInt(etAge.getText().toString())));
            year = ageCalender.get(Calendar.YEAR);
            obj.setDob(String.valueOf(year) + "-" + month + "-" + day);
        } else {
            obj.setDob(etDob.getText().toString());
        }
        obj.setGender(etGender.getText().toString());
        obj.setCnic(etCNIc.getText().toString());
        obj.setPhoneNo(etPhoneNo.getText().toString());
        obj.setHouseNo(etHouseNo.getText().toString());
        obj.setStreetNo(etStreetNo.getText().toString());
        obj.setLocality(etLocality.getText().toString());
        obj.setDistrict(etDistrict.getText().toString());
        obj.setTehsil(etTown.getText().toString());
        // The UC name and hospital district are always sent empty, whatever was picked.
        obj.setUcName("");
        obj.setProvince(etProvince.getText().toString());
        obj.setHospitalDistrict("");
        obj.setHospital(etHospital.getText().toString());
        // myLocation comes from BaseFragment; without a location fix both coordinates are empty
        // strings.
        if (null != myLocation) {
            obj.setLat(String.valueOf(myLocation.getLatitude()));
            obj.setLng(String.valueOf(myLocation.getLongitude()));
        } else {
            obj.setLat("");
            obj.setLng("");
        }
        return obj;
    }

    /**
     * status turns true when any check fails; both checks always run, so every missing field is
     * marked at once, and the result is true only when a name is present along with a birth date
     * or an age.
     */
    private boolean isValidFields() {
        boolean status = false;
       if (TextUtils.isEmpty(etDob.getText().toString()) && TextUtils.isEmpty(etAge.getText().toString())) {
            setError(etDob, getResources().getString(R.string.enter_dob));
            setError(etAge, getResources().getString(R.string.enter_age));
            status = true;
        }

        if (TextUtils.isEmpty(etPatientName.getText().toString())) {
            setError(etPatientName, getResources().getString(R.string.enter_patient_name));
            status = true;
        }

        return status ? false : true;
    }

}
