package com.valletia.DRS.activities;

import android.os.Bundle;

import com.valletia.DRS.R;
import com.valletia.DRS.base.ToolbarActivity;
import com.valletia.DRS.fragments.FragmentHome;

/**
 * The signed-in screen: the toolbar over R.id.container, which starts with FragmentHome.
 */
public class ActivityMain extends ToolbarActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.app_name;
    }

    @Override
    protected int getUserInfo() {
        // The toolbar's user info is filled by showInfo(); nothing reads this id
        return 0;
    }

    @Override
    protected void initializeData() {
        FragmentHome fragmentHome = FragmentHome.getInstance(new Bundle(), getString(R.string.app_name), -1);
        replaceFragment(fragmentHome, false, false, false, "");
    }
}
