/*
 * Runs the start-up screen. It starts the location lookups and reads the device id, then loads
 * district data: when online, it fetches the district/town mapping with request code 101 and
 * stores each district in the local database. When offline, it carries on only if districts are
 * already stored. After a 3-second delay it opens ActivityMain when a username and password are
 * saved, and ActivityLogin otherwise. Every alert on this screen uses this activity as its
 * listener, so pressing OK closes the app.
 */
package com.valletia.DRS.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valletia.DRS.R;
import com.valletia.DRS.base.BaseActivity;
import com.valletia.DRS.communication.NetworkUtil;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.interfaces.OnDialogButtonClickListener;
import com.valletia.DRS.objects.DistrictMainObject;
import com.valletia.DRS.objects.DistrictSubObject;
import com.valletia.DRS.utils.Dialogs;
import com.valletia.DRS.utils.Utils;

import java.util.ArrayList;

public class ActivitySplash extends BaseActivity  implements OnDialogButtonClickListener{

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initializeControls() {

    }

    @Override
    protected void attachListeners() {

    }

    @Override
    protected void initializeData() {


        // Both location calls are inherited and start before the device id is read.
        getCellulerNetworkLoc();
        getGPSLocation();
        // mTelephonyManager and DEVICE_IMEI are inherited fields. ToolbarActivity.getIMEINO later
        // returns the id stored here.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        DEVICE_IMEI = mTelephonyManager.getDeviceId();


        // When online, the mapping is fetched on every start. The stored districts are used only
        // when there is no network.
        if (NetworkUtil.isNetworkAvailable(ActivitySplash.this)) {
            String url = Globals.APIs.BASE_URL+Globals.APIs.ParamKeys.DISTRICT_TOWN_MAPPING;
            callGetMethod(url,101);
        }else
        {
            ArrayList<DistrictSubObject> districtSubObjects = mDataBase.getDistrictsData();
            // A single stored district is enough to go on offline.
            if ( districtSubObjects.size()>0) {
                startActivity();
            } else {
                // Nothing stored to go on with: say so, and OK closes the app
                Dialogs.showPositiveAlert(this, getResources().getString(R.string.no_internet_connect_available),getResources().getString(R.string.ok), this, 1, getResources().getString(R.string.app_name));
            }
        }
    }


    @Override
    public void onPostExecution(String result, int requestCode) {
        if (result != null && result.length() > 0) {
            // A reply starting with "<" is treated as markup, such as a server error page. It is
            // shown raw, and OK closes the screen.
            if (result.startsWith("<")){
                Dialogs.showPositiveAlert(this, result, getResources().getString(R.string.ok), this, 1, getResources().getString(R.string.app_name));
            }else{

                DistrictMainObject districtMainObject;
                try {
                    districtMainObject= new Gson().fromJson(result, DistrictMainObject.class);
                } catch (JsonSyntaxException e) {
                    // A reply that is not JSON is shown as it came, like markup
                    Dialogs.showPositiveAlert(this, result, getResources().getString(R.string.ok), this, 1, getResources().getString(R.string.app_name));
                    return;
                }
                // Navigation happens only after a non-null parse, so a null result leaves the user
                // on this screen.
                if (districtMainObject!=null){
                    Log.d(Globals.TAG, result);

                    // Each district in the reply is written to the local database one by one
                    // before moving on.
                    for (DistrictSubObject districtSubObject : districtMainObject.getDistrict()){
                        mDataBase.insertDistrictData(districtSubObject);
                    }


                    startActivity();
                }
            }
        } else {
            // A null or empty reply is reported as no connection, and OK closes the app.
            Dialogs.showPositiveAlert(this, getResources().getString(R.string.no_internet_connect_available),getResources().getString(R.string.ok), this, 1, getResources().getString(R.string.app_name));

        }
    }

    /**
     * Waits 3000 ms on a Handler, then chooses the next screen. Both saved credentials must be
     * non-empty to go straight to ActivityMain; if either is empty the user goes to login. Both
     * branches finish this activity.
     */
    private void startActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.getUserName(ActivitySplash.this).length()>0 && Utils.getUserPassword(ActivitySplash.this).length()>0) {
                    startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
                    finish();
                }else{
                    startActivity(new Intent(ActivitySplash.this, ActivityLogin.class));
                    finish();
                }
            }
        },3000);
    }

    /**
     * Every alert here uses request code 1, and a positive click finishes the activity whatever
     * the code.
     */
    @Override
    public void onDialogPositiveButtonClick(int requestCode) {
        finish();
    }

    @Override
    public void onDialogNegativeButtonClick(int requestCode) {

    }
}
