/*
 * An abstract base for screens that share a toolbar. initializeControls requires a toolbar with id
 * tool_bar, makes it the action bar, sets the title from the subclass's getToolbarTitle, and
 * routes the menu button to the menuButtonPressed hook. It also keeps the unsent-record badge in
 * step with the local database and fills the district and hospital labels from saved user info.
 * Back presses first bring back a hidden toolbar, then pop the fragment back stack, then switch to
 * FragmentHome, and only close the screen from home.
 */
package com.valletia.DRS.base;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.DRS.R;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.fragments.FragmentHome;
import com.valletia.DRS.objects.UnSentRecordsObject;
import com.valletia.DRS.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @description Base class for activities that show the common toolbar
 */
public abstract class ToolbarActivity extends BaseActivity {
    private static final String tag = "ToolbarActivity";
    protected Toolbar mToolbar;
    protected TextView tvPageTitle;
    protected ImageButton  mMenuButton;
    protected TextView tvDistrict,tvHospital,tvCount;
    protected ImageView ivSync;
    protected ImageView ivSubmit;

    protected ImageButton ivBack;

    /**
     * This list is replaced on each call to updateCount.
     */
    ArrayList<UnSentRecordsObject> unsentRecords =new ArrayList<>();
    @Override
    protected int getLayoutResourceId() {
        return 0;
    }



    @Override
    protected void initializeControls() {
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Fails straight away with a clear message if the layout has no tool_bar, instead of
        // failing later on a null toolbar.
        if (mToolbar == null) {
            throw new IllegalArgumentException("ToolbarActivity| toolbar with layout id tool_bar is missing from the layout");
        }
        // getToolbarTitle returns a string resource id, which is used for both the toolbar title
        // and tvPageTitle.
        mToolbar.setTitle(getToolbarTitle());
            setSupportActionBar(mToolbar);
        // These views are looked up inside the toolbar, so they must be children of tool_bar. A
        // missing menu button makes the listener call below throw.
        tvPageTitle = (TextView) mToolbar.findViewById(R.id.tvPageTitle);
        mMenuButton = (ImageButton) mToolbar.findViewById(R.id.action_bar_menu_button);

        tvDistrict = (TextView) mToolbar.findViewById(R.id.tvDistrict);
        tvHospital = (TextView) mToolbar.findViewById(R.id.tvHospital);
        tvCount = (TextView) mToolbar.findViewById(R.id.tvCount);

        // A click goes to btnMenuClicked and then to menuButtonPressed, which does nothing here so
        // subclasses can override it.
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnMenuClicked();
            }
        });

        tvPageTitle.setText(getToolbarTitle());


    }

    @Override
    protected void attachListeners() {

    }

    @Override
    protected void initializeData() {

    }

    protected void updateTitle(String title)
    {
        tvPageTitle.setText(title);
    }


    /**
     * Returns the inherited myLocation, which can be null until a location has been set.
     */
    protected Location getLocation()
    {
        return myLocation;
    }


    @Override
    protected String getSystemDate() {

        // Locale.ENGLISH keeps digits and month names the same on every device locale. The format
        // comes from Globals.WEB_DATE_FORMAT and is applied to the current time.
        SimpleDateFormat sdf = new SimpleDateFormat(Globals.WEB_DATE_FORMAT, Locale.ENGLISH);
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    protected String getIMEINO()
    {
        return DEVICE_IMEI;
    }

    protected void btnMenuClicked() {
        menuButtonPressed();
    }

    protected void menuButtonPressed(){

    }



    protected void btnSearchClicked() {

    }

    /**
     * Reloads the unsent records from the database. With 3 records the badge shows "3"; with none
     * it is removed from the layout entirely.
     */
    public void updateCount() {
        unsentRecords = mDataBase.getUnSentRecords();
        if (unsentRecords.size() > 0 ){
            tvCount.setText(String.valueOf(unsentRecords.size()));
            tvCount.setVisibility(View.VISIBLE);
        }else {
            tvCount.setVisibility(View.GONE);
        }
    }

    protected abstract int getToolbarTitle();


    /**
     * INVISIBLE, unlike GONE, keeps the space these views take in the toolbar.
     */
    public void showToolbar(){
        tvCount.setVisibility(View.VISIBLE);
        mMenuButton.setVisibility(View.VISIBLE);
    }
    public void hideToolbar(){
        tvCount.setVisibility(View.INVISIBLE);
        mMenuButton.setVisibility(View.INVISIBLE);
    }

    protected abstract int getUserInfo();

    /**
     * These labels show the hospital and district saved through Utils, which ActivityLogin stores
     * after a successful login.
     */
    public void showInfo() {
        tvHospital.setText(Utils.getHospital(this));
        tvDistrict.setText(Utils.getDistrict(this));
    }


    @Override
    public void onBackPressed() {
        // A hidden toolbar, whether GONE or INVISIBLE, is brought back first and the press goes no
        // further.
        if ((mToolbar != null && mToolbar.getVisibility() == View.GONE) || (mToolbar != null && mToolbar.getVisibility() == View.INVISIBLE)) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            // With an empty back stack, any fragment in R.id.container other than FragmentHome is
            // replaced by a new home fragment. For example, on a detail screen the first Back goes
            // home and the second closes the activity.
            if (count == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (!(fragment instanceof FragmentHome)) {
                    Bundle b = new Bundle();
                    FragmentHome fragmentHome = FragmentHome.getInstance(b, getString(R.string.app_name),-1);
                    replaceFragment(fragmentHome, false, false, false, "");
                } else {
                    super.onBackPressed();
                }
            } else {
                // Otherwise only the top back-stack entry is popped.
                getSupportFragmentManager().popBackStack();
            }
        }
    }



}
