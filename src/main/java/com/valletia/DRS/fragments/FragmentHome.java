/*
 * Home screen with two buttons: one opens the patient form in place of this fragment, and the
 * other clears the saved user info, starts the login activity and finishes the current one. Each
 * resume shows the toolbar and refreshes the count and info display through BaseFragment.
 */
package com.valletia.DRS.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valletia.DRS.R;
import com.valletia.DRS.activities.ActivityLogin;
import com.valletia.DRS.base.BaseFragment;
import com.valletia.DRS.utils.Utils;

public class FragmentHome extends BaseFragment {

    Button btnSaveRecord;
    Button btnLogout;

    public static FragmentHome getInstance(final Bundle bundle, final String strTitle, final int fragmentIconId) {
        FragmentHome fragment = new FragmentHome();
        fragment.setArguments(bundle);
        fragment.setFragmentTitle(strTitle);
        fragment.setFragmentIconId(fragmentIconId);
        return fragment;
    }

    @Override
    protected void initializeControls(View v) {
        btnSaveRecord = (Button) v.findViewById(R.id.btnSaveRecord);
        btnLogout = (Button) v.findViewById(R.id.btnLogout);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void initializationBundle(Bundle bundle) {

    }

    @Override
    protected void attachListeners() {
        btnSaveRecord.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        showToolbar();
        // Runs on every resume, so the count refreshes after returning from the form. It runs
        // after showToolbar() so that the count stays hidden when no record is waiting.
        updateCount();
        showInfo();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference; any other click falls through to BaseFragment.
        if (v == btnSaveRecord) {
            FragmentForm fragment = FragmentForm.getInstance(new Bundle(), getString(R.string.app_name), -1);
            replaceFragment(fragment, false, false, true, "");
        } else if (v == btnLogout) {
            // Blank strings and zero overwrite the saved user info, and finish() closes this
            // activity, so Back does not return to the home screen.
            Utils.saveUserInfo(getActivity(), "", "", 0, "", "");
            startActivity(new Intent(getActivity(), ActivityLogin.class));
            getActivity().finish();
        } else {
            super.onClick(v);
        }
    }
}
