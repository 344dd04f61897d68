/*
 * Shows a checkable list of diseases from a string array resource and, on save, turns the
 * selection plus a patient record from the fragment's arguments into a JSON body. With a network
 * and a known location the body is posted with the stored user name and password. With no network
 * but a location it is stored offline under the next unsent-record id. Without a location the user
 * is alerted and GPS and cellular fixes are requested. Server replies arrive in onPostExecution,
 * and dialog request code 1 moves to FragmentHome.
 */
package com.valletia.DRS.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valletia.DRS.R;
import com.valletia.DRS.adapters.DiseaseListingAdapter;
import com.valletia.DRS.base.BaseFragment;
import com.valletia.DRS.communication.NetworkUtil;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.interfaces.OnDialogButtonClickListener;
import com.valletia.DRS.objects.DSSObject;
import com.valletia.DRS.objects.MessageMainObject;
import com.valletia.DRS.utils.Dialogs;
import com.valletia.DRS.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDiseases extends BaseFragment implements DiseaseListingAdapter.OnViewClickListener, OnDialogButtonClickListener {
    /**
     * This instance's arguments, handed in by initializationBundle, so a fragment that the system
     * recreates reads its own patient record.
     */
    private Bundle mBundle;
    Button btnSaveRecord;
    RecyclerView rvDisease;
    DiseaseListingAdapter diseaseListingAdapter;
    ArrayList<String> diseaseListing = new ArrayList<>();
    ArrayList<String> checkedList = new ArrayList<>();
    private DSSObject dssObject;

    /**
     * Arguments go through setArguments; title and icon are kept by the base class setters.
     */
    public static FragmentDiseases getInstance(Bundle bundle, String title, int iconId) {
        FragmentDiseases fragment = new FragmentDiseases();
        fragment.setArguments(bundle);
        fragment.setFragmentTitle(title);
        fragment.setFragmentIconId(iconId);
        return fragment;
    }

    @Override
    protected void initializeControls(View fragmentLayout) {
        rvDisease =  fragmentLayout.findViewById(R.id.rvDisease);
        rvDisease.setNestedScrollingEnabled(false);
        btnSaveRecord =  fragmentLayout.findViewById(R.id.btnSaveRecord);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_disease_layout;
    }

    @Override
    protected void initializationBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    protected void attachListeners() {
        btnSaveRecord.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        rvDisease.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Copied into an ArrayList because Arrays.asList gives a fixed-size view; the adapter and
        // diseaseObject both index this list by position.
        List<String> diseasesList = Arrays.asList(getResources().getStringArray(R.array.diseases));

        diseaseListing = new ArrayList<String>(diseasesList);

        // The adapter gets this same list instance, so the positions it reports as selected index
        // straight into diseaseListing.
        diseaseListingAdapter = new DiseaseListingAdapter(getActivity(), diseaseListing, this);
        rvDisease.setAdapter(diseaseListingAdapter);
         // initializeData reads mBundle, so it relies on initializationBundle having stored it
         // first; a null bundle or one without the key leaves dssObject null.
         if (mBundle != null) {
                if (mBundle.containsKey("ARG_DDS_OBJ")) {
                    dssObject = mBundle.getParcelable("ARG_DDS_OBJ");
                }
            }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnSaveRecord:

                // Called for its side effect of refilling checkedList from the adapter; the
                // returned array is discarded and only the size check below uses the result.
                diseaseObject();

                if (checkedList.size() > 0) {
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        if(myLocation!=null) {
                        String strUrl = Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.DISEASE_REPORTING_SYSTEM;
                        // Request code 201 is passed along, but onPostExecution handles every
                        // reply the same way regardless of code.
                        callPostMethod(strUrl, 201, createJsonObject(), Utils.getUserName(getActivity()), Utils.getUserPassword(getActivity()));
                        }
                        else {
                            // Request code 0 has no case in onDialogPositiveButtonClick, so the
                            // user stays here; fresh location requests follow so a later press can
                            // find myLocation set.
                            Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.please_check_location_settings),
                                    getResources().getString(R.string.ok), this,0,"");
                            getGPSLocation();
                            getCellulerNetworkLoc();
                        }
                    } else {
                        if(myLocation!=null) {
                            // The last stored id is incremented, so a stored 4 saves this record
                            // under 5, and 5 is written back only after the save so the next
                            // offline record gets 6.
                            int id = Utils.getUnSentRecordId(getActivity());
                            id++;

                            mDbManager.saveRecordsOffline(createJsonObject().toString(), id, Globals.APIs.BASE_URL + Globals.APIs.ParamKeys.DISEASE_REPORTING_SYSTEM);

                            Utils.saveUnSentRecordId(id, getActivity());

                            // Code 1 makes the OK button replace this screen with FragmentHome.
                            Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.record_has_been_saved_on_device),
                                    getResources().getString(R.string.ok), this,1,"");
                        }
                        else {
                            Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.please_check_location_settings),
                                    getResources().getString(R.string.ok), this,0,"");
                            getGPSLocation();
                            getCellulerNetworkLoc();
                        }
                    }
                } else {
                    // With nothing selected nothing is sent or stored; code 0 keeps the user here.
                    Dialogs.showPositiveAlert(getActivity(), getResources().getString(R.string.selct_disease_first),  getResources().getString(R.string.ok), this,0,"");
                }

                break;

        }
        // Runs for every click, including after the save handling above.
        super.onClick(view);
    }

    @Override
    public void onViewClick(View view, int position) {

        // Negative positions are ignored so no selection is toggled for them.
        if (position > -1) {
            diseaseListingAdapter.toggleSelection(position);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setNavigationTitle(getResources().getString(R.string.disease_info));
        hideToolbar();
        showInfo();
    }

    private JSONObject createJsonObject() {

        // The top level carries user_id, visit and diseases; visit holds the patient fields from
        // dssObject plus the stored district, hospital and IMEI.
        JSONObject jsonMainObject = new JSONObject();
        JSONObject jsonVisitObject = new JSONObject();
        // With no patient record the body is an empty object, and that is what gets posted or
        // stored.
        if (dssObject != null) {
            try {
                jsonVisitObject.put("date", dssObject.getVisitDate());
                jsonVisitObject.put("mr_number",dssObject.getMrNo());
                jsonVisitObject.put("epid_number",dssObject.getEpidNo());
                jsonVisitObject.put("pname",dssObject.getPatientName());
                jsonVisitObject.put("pfhname",dssObject.getFatherHusbandName());
                // getDob() is put only when it has three '-'-separated parts. For example, "5-3-12"
                // gives age "5", months "3" and days "12", and phasno also receives "5".
                String[] dob=dssObject.getDob().split("-");
                // With fewer than three parts the age, months, days and phasno keys are left out.
                if(dob.length>2) {
                    String years=dob[0];
                    String months=dob[1];
                    String days=dob[2];
                    jsonVisitObject.put("age",years);
                    jsonVisitObject.put("months",months);
                    jsonVisitObject.put("days",days);

                    jsonVisitObject.put(Globals.jsonKeys.phasno,years);
                }

                jsonVisitObject.put("pgender",dssObject.getGender());
                jsonVisitObject.put("cnic",dssObject.getCnic());
                jsonVisitObject.put("pcontact",dssObject.getPhoneNo());
                jsonVisitObject.put("houseno",dssObject.getHouseNo());
                jsonVisitObject.put("street",dssObject.getStreetNo());
                jsonVisitObject.put("plocality",dssObject.getLocality());
                // "district" comes from the user's stored settings while "pdistrict" is the
                // patient's own district.
                jsonVisitObject.put("district",Utils.getDistrict(getActivity()));
                jsonVisitObject.put("pdistrict",dssObject.getDistrict());
                jsonVisitObject.put("ptown",dssObject.getTehsil());
                jsonVisitObject.put("province",dssObject.getProvince());
                jsonVisitObject.put("plat", dssObject.getLat());
                jsonVisitObject.put("plong", dssObject.getLng());
                jsonVisitObject.put("hospital", Utils.getHospital(getActivity()));
                jsonVisitObject.put(Globals.jsonKeys.imei_number,  getIMEI());

                jsonMainObject.put(Globals.jsonKeys.user_id, Utils.getUserId(getActivity()));

                jsonMainObject.put(Globals.jsonKeys.user_id, Utils.getUserId(getActivity()));
                jsonMainObject.put(Globals.jsonKeys.visit, jsonVisitObject);
                // Rebuilds checkedList again; the clear at the start of diseaseObject keeps this
                // second call from doubling the names.
                jsonMainObject.put(Globals.jsonKeys.diseases,diseaseObject());

            } catch (JSONException e) {
                // A JSONException stops the remaining puts, and the partly filled object is still
                // logged and returned.
                e.printStackTrace();
            }
        }
        Log.d(Globals.TAG, jsonMainObject.toString());
        return jsonMainObject;
    }


    private JSONArray diseaseObject() {
        JSONArray jsonArray = new JSONArray();

        // Rebuild from the current selection so repeated calls do not duplicate entries
        checkedList.clear();
        // Each selected position is mapped to its disease name, so selecting positions 0 and 2
        // yields the first and third names of the array.
        List<Integer> selectedPositions = diseaseListingAdapter.getSelectedItems();
        if (selectedPositions.size() > 0) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                checkedList.add(diseaseListing.get(selectedPositions.get(i)));
            }
        }

        if (checkedList.size() > 0) {
            for (String str : checkedList) {
                jsonArray.put(str);
            }
        }


        return jsonArray;
    }

    @Override
    public void onPostExecution(String strPostResponse, int requestCode) {

        // A null or empty reply shows no dialog at all.
        if (strPostResponse != null && strPostResponse.length() > 0) {
            // A reply starting with '<' is shown raw as markup. Anything else is parsed as a
            // MessageMainObject, and shown raw too when it is not JSON.
            if(strPostResponse.startsWith("<")) {
                Dialogs.showDialog(strPostResponse, getString(R.string.app_name),
                        getActivity(), true, false, getString(R.string.ok), "", false);
            }
            else {
                MessageMainObject messageMainObject;
                try {
                    messageMainObject = new Gson().fromJson(strPostResponse, MessageMainObject.class);
                } catch (JsonSyntaxException e) {
                    Dialogs.showDialog(strPostResponse, getString(R.string.app_name),
                            getActivity(), true, false, getString(R.string.ok), "", false);
                    return;
                }
                if (messageMainObject != null) {
                    String strMessage = messageMainObject.getMessage();
                    // Code 1 means that dismissing the server message returns the user to
                    // FragmentHome.
                    Dialogs.showPositiveAlert(getActivity(), strMessage, getString(R.string.ok),this,1, getResources().getString(R.string.app_name));

                }
            }
        }
    }

    @Override
    public void onDialogPositiveButtonClick(int requestCode) {
        // Only code 1 acts; codes 0 and any other value leave the fragment as it is.
        switch (requestCode) {
            case 1:
                FragmentHome fragmentHome = FragmentHome.getInstance(new Bundle(), getString(R.string.app_name), -1);
                replaceFragment(fragmentHome, false, false, false, "");
                break;
        }
    }

    @Override
    public void onDialogNegativeButtonClick(int requestCode) {

    }
}
