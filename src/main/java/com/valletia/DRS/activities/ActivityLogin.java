/*
 * Runs the login screen. The fields are found in initializeControls and the login button is wired
 * in attachListeners. A click checks that both fields are filled and that a network is present,
 * then posts a username/password JSON body. onPostExecution parses the reply. Status 1 saves the
 * user's details through Utils, opens ActivityMain and closes this screen; any other status shows
 * the server's message in a dialog.
 */
package com.valletia.DRS.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valletia.DRS.R;
import com.valletia.DRS.base.BaseActivity;
import com.valletia.DRS.communication.NetworkUtil;
import com.valletia.DRS.constants.Globals;
import com.valletia.DRS.objects.MessageMainObject;
import com.valletia.DRS.objects.UserDataObject;
import com.valletia.DRS.objects.UserMainObject;
import com.valletia.DRS.utils.Dialogs;
import com.valletia.DRS.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends BaseActivity {

    /**
     * These are assigned in initializeControls and stay null until it runs.
     */
    EditText etUsername;
    EditText etPassword;

    ArrayList<UserDataObject> userDataObjectArrayList= new ArrayList<>();
    Button btnLogin;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    /**
     * btnLogin must be assigned here before attachListeners sets its listener, or that call fails
     * on a null button.
     */
    @Override
    protected void initializeControls() {
        etUsername = (EditText)findViewById(R.id.etLoginUserName);
        etPassword = (EditText)findViewById(R.id.etLoginPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
    }

    @Override
    protected void attachListeners() {
        // The activity itself is the listener, so every click on this button goes through onClick
        // below.
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View view) {
        // Only the login button is handled here; clicks on any other view go to the base class.
        if (view == btnLogin){
            // Validation runs first, so no request goes out with an empty field. The network check
            // comes second, so an offline user still sees field errors before the no-connection
            // dialog.
            if (isValidate()) {
                if(NetworkUtil.isNetworkAvailable(this)) {
                   String url = Globals.APIs.BASE_URL+Globals.APIs.ParamKeys.AUTH_APP_USER;
                    // Request code 202 is passed with the JSON body, but onPostExecution below
                    // does not check the code it receives.
                    callPostMethod(url, 202, loginJson(etUsername.getText().toString(), etPassword.getText().toString()));
                }else{
                    // With no network, nothing is sent and only the dialog is shown.
                    Dialogs.showDialog(getResources().getString(R.string.no_internet_connect_available), getString(R.string.app_name), this, true, false, getString(R.string.ok), "", true);

                }
            }
        }else{
            super.onClick(view);
        }
    }

    /**
     * Both fields are checked without stopping at the first failure, so two empty fields show both
     * errors at once and the method returns false. TextUtils.isEmpty only tests for zero length,
     * so a username of a single space passes.
     */
    private boolean isValidate() {
        boolean invalid=false;
        if (TextUtils.isEmpty(etUsername.getText().toString())){
            invalid = true;
            setError(etUsername, getResources().getString(R.string.please_enter_username));
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())){
            invalid = true;
            setError(etPassword, getResources().getString(R.string.please_enter_password));
        }
        return !invalid;
    }

    /**
     * Builds an object with the username and password under the keys from Globals.jsonKeys. If put
     * throws, the trace is printed and the object is returned with whatever keys were already
     * added.
     */
    private JSONObject loginJson(final String username, final String password) {
        JSONObject loginJson= new JSONObject();

        try {
            loginJson.put(Globals.jsonKeys.username, username);
            loginJson.put(Globals.jsonKeys.password, password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginJson;
    }

    @Override
    public void onPostExecution(String result, int requestCode) {
        // A null or empty reply is dropped with no message to the user.
        if (result != null && result.length() > 0) {
            MessageMainObject messageMainObject;
            try {
                messageMainObject= new Gson().fromJson(result, MessageMainObject.class);
            } catch (JsonSyntaxException e) {
                // A reply that is not JSON, such as a server's error page, is shown as it came
                Dialogs.showDialog(result, getString(R.string.app_name), this, true, false, getString(R.string.ok), "", false);
                return;
            }

            // A status of 1 means success. The same text is then parsed again as UserMainObject so
            // the user data inside it can be read.
            if (messageMainObject.getStatus()==1){
                UserMainObject  userMainObject = new Gson().fromJson(result, UserMainObject.class);


                if(userMainObject!=null) {
                    // Stores the username, password, id, district and hospital. ActivitySplash
                    // reads the saved username and password later to skip this screen.
                    Utils.saveUserInfo(ActivityLogin.this,userMainObject.getData().getUsername(),userMainObject.getData().getPassword(),userMainObject.getData().getId(),userMainObject.getData().getDistrict(),userMainObject.getData().getHospital());
                    startActivity(new Intent(ActivityLogin.this, ActivityMain.class));
                    // Finishing means Back from the main screen does not return to the login form.
                    finish();
                }


                Log.d(Globals.TAG, "login: " + messageMainObject.getMessage());
            }else{
                // For any status other than 1, the server's own message is what the user sees.
                Dialogs.showDialog(messageMainObject.getMessage(), getString(R.string.app_name), this, true, false, getString(R.string.ok), "", false);
            }

        }
    }

}
