/*
 * Signs a driver in with a username and password and moves to DashBoardActivity on success.
 * onCreate pre-fills the fields and the remember-me box from the "MyPref" preferences. The login
 * button checks connectivity and validates the fields. callLogin then POSTs the credentials with
 * the device id, the model and a token read from the "MyToken" preferences. On status "1" it
 * updates the remember-me entries and stores the returned driver JSON, a login flag and the driver
 * id in AppSharedPreference, then opens the dashboard. The forgot-password link hands over to
 * VerifyNumberActivity.
 */
package com.app.theschooler.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.model.DrieverInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomButton;
import com.app.theschooler.utils.CustomEdittext;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseMainActivity {
    private CustomButton btnLogin;
    private CustomEdittext editTextEmail, editTextPassword;
    private LinearLayout imgShowPwd;
    private ImageView imgEye, imgLogo;
    /**
     * pref keeps the remember-me entries (username, password, status); pref1 only supplies the
     * "token" sent with each login.
     */
    private SharedPreferences pref,pref1;
    private SharedPreferences.Editor editor,editor1;
    private CheckBox chRememberMe;
    // 1 while the password is masked, 0 while it is shown
    private int passwordNotVisible = 1;
    /**
     * Copies read from pref in onCreate, used only to pre-fill the form.
     */
    private String username, password, status;
    private AppSharedPreference sharedPreference;
    private CustomTextView textViewForgotPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imgLogo and the fields used below are set in initUI, so they must already be found when
        // super.onCreate returns.
        Picasso.with(this).load(R.drawable.logo)
                .transform(new CircleTransform())
                .into(imgLogo);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        pref1 = getApplicationContext().getSharedPreferences("MyToken", MODE_PRIVATE);
        editor1 = pref1.edit();
        if (pref != null) {
            // On first run username and password are null, so both fields end up empty, and status
            // defaults to "0", leaving the box unchecked.
            username = pref.getString("username", null);
            // A remembered login removes the "password" key, so after one this reads null and the
            // password field starts empty while the username is filled.
            password = pref.getString("password", null);
            status = pref.getString("status", "0");
            editTextEmail.setText(username);
            editTextPassword.setText(password);
            if (status.equals("1")) {
                chRememberMe.setChecked(true);
            } else {
                chRememberMe.setChecked(false);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initUI() {
        sharedPreference = new AppSharedPreference(this);
        btnLogin = (CustomButton) findViewById(R.id.btnLogin);
        chRememberMe = (CheckBox) findViewById(R.id.chRememberMe);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgShowPwd = (LinearLayout) findViewById(R.id.imgShowPwd);
        editTextPassword = (CustomEdittext) findViewById(R.id.editTextPassword);
        editTextEmail = (CustomEdittext) findViewById(R.id.editTextEmail);
        imgEye = (ImageView) findViewById(R.id.imgEye);
        textViewForgotPwd = (CustomTextView) findViewById(R.id.textViewForgotPwd);
        textViewForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish drops the login screen from the stack, so Back from the next screen does
                // not return here.
                Intent intent = new Intent(LoginActivity.this, VerifyNumberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        imgShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getEditString(editTextPassword).isEmpty()) {
                    if (passwordNotVisible == 1) {
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordNotVisible = 0;
                        imgEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_visible));
                    } else {
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordNotVisible = 1;
                        imgEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye));
                    }
                    editTextPassword.setSelection(editTextPassword.length());
                }
            }

        });
    }

    @Override
    public void initListeners() {
        // Login clicks go through this activity's onClick override, which first passes them to the
        // base class.
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void initMethod() {

    }

    /**
     * Posts the credentials and device details; success both persists the session and replaces
     * this screen with the dashboard.
     */
    private void callLogin() {
        Utils.showProgressDialog(this, "Please Wait..");
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(StringRequest.Method.POST, "https://www.app-backend.example/api/driver_login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("RES : " + response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjectPerson = jsonObject.getJSONObject("message");
                    if (jsonObjectPerson.getString("status").equals("1")) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // Checked: the username is kept, the password entry is removed and status
                        // becomes "1". Unchecked: all three are overwritten, with "" for the text
                        // and "0" for status. commit writes synchronously, before navigation.
                        if (chRememberMe.isChecked()) {
                            DebugLog.e("checked : ");
                            editor.putString("username", editTextEmail.getText().toString());
                            // the password is not kept: only the username is remembered
                            editor.remove("password");
                            editor.putString("status", "1");
                            editor.commit();
                        } else {
                            DebugLog.e("checked : ");
                            editor.putString("username", "");
                            editor.putString("password", "");
                            editor.putString("status", "0");
                            editor.commit();
                        }
                        DrieverInfo drieverInfo = new DrieverInfo();
                        // The raw "data" JSON is stored as a string, while the driver id is taken
                        // from the parsed DrieverInfo.
                        drieverInfo.fromJSON(jsonObjectData);
                        sharedPreference.saveDriever(jsonObjectData.toString());
                        sharedPreference.setDrieverLogin(true);
                        sharedPreference.setDrieverID(drieverInfo.getDriver_id());

                        Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
                        startActivity(intent);
                        // The toast below still runs after finish, so the server's "msg" is shown
                        // on success as well.
                        finish();
                    }
                    // A missing "msg" or "status" key throws and falls into the catch with a
                    // generic toast.
                    Utils.showToast(LoginActivity.this, jsonObjectPerson.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showToast(LoginActivity.this, "Something Goes Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                DebugLog.e("Error : " + error.toString());
                Utils.hideProgress();
                Utils.showToast(LoginActivity.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap();
                map.put("username", editTextEmail.getText().toString());
                map.put("password", editTextPassword.getText().toString());
                // ANDROID_ID is the per-device identifier from Settings.Secure, sent as
                // "device_id".
                map.put("device_id", Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                if (pref1!=null)
                {
                    // Sends an empty string when no token has been stored yet.
                    map.put("token",pref1.getString("token",""));

                }

                // Build.MODEL is the device's model name as reported by the system.
                map.put("device_name", Build.MODEL);
                map.put("is_device", "0");
                DebugLog.e("PARAMS : " + map.keySet());

                return map;
            }
        };
        // 999999 ms timeout, one retry, backoff multiplier 1.0, matching the other screens.
        request.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLogin:
                // Connectivity is checked before the fields, so offline users see the network
                // toast even when the fields are empty.
                if (Utils.isNetwork(this)) {
                    if (isValidate()) {
                        callLogin();
                    }
                } else {
                    Utils.showToast(this, "No Internet Connection..");
                }
                break;
        }
    }

    private boolean isValidate() {
        // Marks only the first empty field with an error, username before password, and sends
        // nothing.
        if (getEditString(editTextEmail).isEmpty()) {
            editTextEmail.setError("Enter Username");
            return false;
        } else if (getEditString(editTextPassword).isEmpty()) {
            editTextPassword.setError("Enter Password");
            return false;
        } else {
            return true;
        }
    }
}
