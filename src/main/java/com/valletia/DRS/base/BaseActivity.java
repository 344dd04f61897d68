/*
 * The base of every screen. onCreate opens the local database, sets the layout, then runs
 * initializeControls, attachListeners and initializeData in that order, so listeners attach to
 * views that already exist. Network calls go through request, which reads the reply on a new
 * thread and hands it back on the main thread to onPostExecution of the activity or of the
 * fragment that asked. Location and phone-state lookups go through whenGranted, which either runs
 * them at once or parks them in pendingLookups until the permission dialog answers. Each location
 * fix is written to static fields that this class shares with BaseFragment.
 */
package com.valletia.DRS.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valletia.DRS.R;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.database.DatabaseManager;
import com.valletia.DRS.utils.PermissionUtil;
import com.valletia.DRS.utils.Utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * @description Base class of every activity: builds the screen from getLayoutResourceId() and the
 * initialize* steps, talks to the server, asks for runtime permissions and keeps the location fix.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {

    /**
     * Request code for the one permission dialog; onRequestPermissionsResult matches answers by
     * permission name, not by this code.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    // The runtime permissions the lookups need, asked for together
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    // Shared by every screen: read once at start, kept when the next activity opens
    protected static String DEVICE_IMEI;
    /**
     * The latest fix from either provider, or null until the first onLocationChanged; it is
     * static, so the next activity starts with it.
     */
    protected static Location myLocation;

    /**
     * Opened in onCreate and closed in onDestroy; fragments take this same instance in
     * onCreateView instead of opening their own.
     */
    protected DatabaseManager mDataBase;
    protected TelephonyManager mTelephonyManager;
    /**
     * Stays null until a location lookup is granted, which is why onDestroy checks it.
     */
    private LocationManager mLocationManager;
    // Lookups waiting for the answer to the permission dialog, by the permission they need
    private final Map<String, Runnable> pendingLookups = new HashMap<>();

    /**
     * Must contain R.id.container for replaceFragment to have somewhere to put fragments.
     */
    protected abstract int getLayoutResourceId();

    protected abstract void initializeControls();

    protected abstract void attachListeners();

    protected abstract void initializeData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before any initialize step, so initializeData and the fragments it shows can
        // already use mDataBase.
        mDataBase = new DatabaseManager(this);
        setContentView(getLayoutResourceId());
        initializeControls();
        attachListeners();
        initializeData();
    }

    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            // Stops the updates so the destroyed activity no longer gets location callbacks as
            // listener.
            mLocationManager.removeUpdates(this);
        }
        // Closes the instance that fragments of this activity also hold, so they must not touch it
        // after this point.
        mDataBase.close();
        super.onDestroy();
    }

    /**
     * An empty default; a screen handles its clicks by overriding this.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Receives the server's reply to callGetMethod/callPostMethod on the main thread; null when
     * no reply came.
     */
    public void onPostExecution(String result, int requestCode) {
    }

    /**
     * Sends a plain GET without authorization, and the reply comes back to this activity's
     * onPostExecution.
     */
    protected void callGetMethod(String url, int requestCode) {
        request(url, null, null, null, requestCode, null);
    }

    /**
     * Sends a POST of the JSON without authorization, and the reply comes back to this activity.
     */
    protected void callPostMethod(String url, int requestCode, JSONObject jsonObject) {
        request(url, jsonObject, null, null, requestCode, null);
    }

    /**
     * Sends the request off the main thread: a POST of the JSON body when there is one, else a
     * GET, with the user's name and password as basic authorization when given. The reply goes
     * to the fragment's onPostExecution when a fragment asked, else to this activity's.
     */
    void request(final String url, final JSONObject body, final String username, final String password,
                 final int requestCode, final BaseFragment fragment) {
        // Each call starts its own thread, so replies can come back in any order; requestCode is
        // what tells them apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = readReply(url, body, username, password);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment == null) {
                            onPostExecution(result, requestCode);
                        } else if (fragment.isAdded()) {
                            fragment.onPostExecution(result, requestCode);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the trimmed reply body, or null when any I/O step throws.
     */
    private static String readReply(String url, JSONObject body, String username, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 seconds to connect and 30 seconds for data; running out of time
            // throws IOException, so the result is null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (username != null) {
                // NO_WRAP keeps the encoded credentials on one line, because a line break would
                // split the header value.
                String credentials = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", "Basic " + credentials);
            }
            if (body != null) {
                // Turning output on makes HttpURLConnection send a POST instead of its default
                // GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or more reads the error stream, so the server's error text still
            // comes back as the result, for example the body of a 404.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder reply = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                reply.append(line).append('\n');
            }
            reader.close();
            connection.disconnect();
            // Each line gets '\n' appended, and trim then removes the one after the last line.
            return reply.toString().trim();
        } catch (IOException e) {
            // Logged here, and the caller's onPostExecution receives the null.
            Log.e(Globals.TAG, "request to " + url + " failed", e);
            return null;
        }
    }

    protected void setError(EditText editText, String message) {
        editText.setError(message);
    }

    /**
     * Shows the fragment in R.id.container. One that is not added to the back stack starts the
     * screen afresh: the back stack is cleared first, so Back leaves from it.
     */
    public void replaceFragment(Fragment fragment, boolean isAnimated, boolean allowStateLoss, boolean addToBackStack, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (!addToBackStack) {
            // Pops every back stack entry, so the new fragment becomes the bottom of the screen.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAnimated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back stack entry.
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss) {
            // Allowed after onSaveInstanceState without throwing, but the change may be lost if
            // the activity is later restored.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    protected String getSystemDate() {
        // The date is formatted as year-month-day, in the form's date format.
        return Utils.getDate(System.currentTimeMillis(), Globals.DOB_FORMAT_1);
    }

    protected void getGPSLocation() {
        // The GPS provider needs the fine location permission.
        requestLocationUpdates(Manifest.permission.ACCESS_FINE_LOCATION, LocationManager.GPS_PROVIDER);
    }

    protected void getCellulerNetworkLoc() {
        // The network provider needs only the coarse location permission.
        requestLocationUpdates(Manifest.permission.ACCESS_COARSE_LOCATION, LocationManager.NETWORK_PROVIDER);
    }

    private void requestLocationUpdates(String permission, final String provider) {
        whenGranted(permission, new Runnable() {
            @Override
            @SuppressWarnings("MissingPermission")
            public void run() {
                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // A minimum time and distance of 0 deliver every fix the provider reports.
                mLocationManager.requestLocationUpdates(provider, 0, 0, BaseActivity.this);
                Location lastKnown = mLocationManager.getLastKnownLocation(provider);
                // The cached fix is used only when none is held yet, so a fix already received is
                // not replaced by a possibly older one.
                if (myLocation == null && lastKnown != null) {
                    onLocationChanged(lastKnown);
                }
            }
        });
    }

    /**
     * Runs the lookup at once when the permission is granted. Otherwise, when the permission may
     * be asked for, the permission dialog is shown and the lookup runs once it is granted there.
     */
    void whenGranted(final String permission, final Runnable lookup) {
        // PermissionUtil decides which of the four callbacks fires, given whether the system would
        // show a rationale.
        PermissionUtil.checkPermission(this, permission, new PermissionUtil.PermissionAskListener() {
            @Override
            public void onPermissionAsk() {
                askPermission(permission, lookup);
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                // A permission refused before is asked for again in the same way as a first
                // request.
                askPermission(permission, lookup);
            }

            @Override
            public void onPermissionDisabled() {
                // The lookup is dropped, not queued, so it will not run later unless it is started
                // again.
                Log.d(Globals.TAG, permission + " was refused, so the lookup that needs it does not run");
            }

            @Override
            public void onPermissionGranted() {
                lookup.run();
            }
        }, ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
    }

    private void askPermission(String permission, Runnable lookup) {
        // A non-empty map means a dialog is already open; the new lookup is queued without opening
        // a second one. Example: a GPS lookup followed by getIMEI before the answer leaves two
        // entries and shows one dialog.
        boolean dialogShown = !pendingLookups.isEmpty();
        pendingLookups.put(permission, lookup);
        if (!dialogShown) {
            // Asks for all of PERMISSIONS at once, so one answer can serve every queued lookup
            // whatever it needs.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // The map is keyed by permission, so only the last lookup queued for a permission is
            // here, because put replaced any earlier one.
            Runnable lookup = pendingLookups.get(permissions[i]);
            if (lookup != null && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                lookup.run();
            }
        }
        // Lookups whose permission was refused are dropped, and the empty map lets the next ask
        // open a dialog again.
        pendingLookups.clear();
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        // Both copies are updated so activities and fragments read the same fix.
        BaseFragment.myLocation = location;
    }

    /**
     * Required by LocationListener; status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Ignored; updates go on through the provider requested earlier.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Ignored; myLocation keeps the last fix it had.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }
}
