package com.valletia.DRS.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valletia.DRS.database.DatabaseManager;
import com.valletia.DRS.objects.support.SpinnerObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description Base class of the fragments shown in a ToolbarActivity: builds the view from
 * getLayoutResourceId() and the initialize* steps, and hands toolbar, network, location and
 * navigation work to the activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    // Set by BaseActivity whenever the device reports a location
    protected static Location myLocation;

    protected DatabaseManager mDbManager;
    private String fragmentTitle;
    private int fragmentIconId;

    protected abstract void initializeControls(View fragmentLayout);

    protected abstract int getLayoutResourceId();

    protected abstract void initializationBundle(Bundle bundle);

    protected abstract void attachListeners();

    protected abstract void initializeData();

    public interface OnViewClickListener {
        void onViewClick(String s, int i);
    }

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public void setFragmentIconId(int fragmentIconId) {
        this.fragmentIconId = fragmentIconId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        mDbManager = getBaseActivity().mDataBase;
        if (getArguments() != null) {
            initializationBundle(getArguments());
        }
        initializeControls(view);
        attachListeners();
        initializeData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment given a title shows it in the toolbar; the others set their own
        if (!TextUtils.isEmpty(fragmentTitle)) {
            setNavigationTitle(fragmentTitle);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Receives the server's reply to callPostMethod on the main thread; null when no reply came.
     */
    public void onPostExecution(String result, int requestCode) {
    }

    protected void callPostMethod(String url, int requestCode, JSONObject jsonObject, String username, String password) {
        getBaseActivity().request(url, jsonObject, username, password, requestCode, this);
    }

    protected void setError(EditText editText, String message) {
        getBaseActivity().setError(editText, message);
    }

    protected void replaceFragment(Fragment fragment, boolean isAnimated, boolean allowStateLoss, boolean addToBackStack, String tag) {
        getBaseActivity().replaceFragment(fragment, isAnimated, allowStateLoss, addToBackStack, tag);
    }

    protected void getGPSLocation() {
        getBaseActivity().getGPSLocation();
    }

    protected void getCellulerNetworkLoc() {
        getBaseActivity().getCellulerNetworkLoc();
    }

    /**
     * The device id, read once the phone-state permission is granted; until then the one read
     * at start, if any.
     */
    protected String getIMEI() {
        final Context context = getActivity();
        getBaseActivity().whenGranted(Manifest.permission.READ_PHONE_STATE, new Runnable() {
            @Override
            @SuppressWarnings("MissingPermission")
            public void run() {
                BaseActivity.DEVICE_IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        });
        return BaseActivity.DEVICE_IMEI;
    }

    public void updateCount() {
        getToolbarActivity().updateCount();
    }

    public void showToolbar() {
        getToolbarActivity().showToolbar();
    }

    public void hideToolbar() {
        getToolbarActivity().hideToolbar();
    }

    public void showInfo() {
        getToolbarActivity().showInfo();
    }

    public void setNavigationTitle(String title) {
        getToolbarActivity().updateTitle(title);
    }

    /**
     * Turns a list of texts into picker items whose ids are their positions.
     */
    protected ArrayList<SpinnerObject> getListData(List<String> list) {
        ArrayList<SpinnerObject> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SpinnerObject item = new SpinnerObject();
            item.setID(i);
            item.setTitle(list.get(i));
            items.add(item);
        }
        return items;
    }

    /**
     * Shows the items in a list dialog under the title, the one whose id is selectedId checked.
     * A pick writes its title into the field and reports the title of the list and the item's
     * id to the listener.
     */
    protected void loadSpinner(final String title, final ArrayList<SpinnerObject> items, final EditText field,
                               int selectedId, final OnViewClickListener listener) {
        final String[] titles = new String[items.size()];
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).getTitle();
            if (items.get(i).getID() == selectedId) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(titles, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        field.setText(titles[which]);
                        field.setError(null);
                        listener.onViewClick(title, items.get(which).getID());
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    private ToolbarActivity getToolbarActivity() {
        return (ToolbarActivity) getActivity();
    }
}
