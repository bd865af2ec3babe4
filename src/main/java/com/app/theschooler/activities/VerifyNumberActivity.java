/*
 * Runs a two-step code check on a phone number, using BaseMainActivity's start-up order. The send
 * button posts the trimmed mobile number to the OTP endpoint. A status of "1" stores the code from
 * the reply in shared preferences and reveals the code input. The verify button compares the typed
 * code with the stored one. On a match it opens ForgotPasswordActivity with the number and closes
 * this screen.
 */
package com.app.theschooler.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomButton;
import com.app.theschooler.utils.CustomEdittext;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumberActivity extends BaseMainActivity {
    private CustomEdittext editTextMobile, editTextOtp;
    private CustomButton btnSendOtp, btnVerify;
    private LinearLayout llOtp;
    private AppSharedPreference sharedPreference;

    @Override
    public int getLayout() {
        return R.layout.activity_verify_number;
    }

    @Override
    public void initUI() {
        editTextMobile = (CustomEdittext) findViewById(R.id.editTextMobile);
        editTextOtp = (CustomEdittext) findViewById(R.id.editTextOtp);
        btnSendOtp = (CustomButton) findViewById(R.id.btnSendOtp);
        btnVerify = (CustomButton) findViewById(R.id.btnVerify);
        llOtp = (LinearLayout) findViewById(R.id.llOtp);
    }

    @Override
    public void initMethod() {
        // Created in initMethod, which runs after initUI and before initListeners, so it exists
        // before any click can reach onClick.
        sharedPreference = new AppSharedPreference(this);
    }

    @Override
    public void initListeners() {
        btnSendOtp.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSendOtp:
                // Uses trimmed text, so a number of only spaces counts as empty and no request is
                // sent.
                if (getEditString(editTextMobile).isEmpty()) {
                    editTextMobile.setError("Enter Mobile Number");
                } else if (Utils.isNetwork(this)) {
                    callSendOtp();
                } else {
                    Utils.showToast(this, "No Internet Connection..");
                }
                break;
            case R.id.btnVerify:
                if (getEditString(editTextOtp).isEmpty()) {
                    editTextOtp.setError("Enter Code");
                } else if (getEditString(editTextOtp).equals(sharedPreference.getOTP())) {
                    Intent intent = new Intent(VerifyNumberActivity.this, ForgotPasswordActivity.class);
                    // The number is read from the field at this moment.
                    intent.putExtra("number", getEditString(editTextMobile));
                    startActivity(intent);
                    // Finished so that going back from the next screen does not return here.
                    finish();
                } else {
                    showToast("Wrong Code", this);
                }
                break;
        }
    }

    private void callSendOtp() {
        Utils.showProgressDialog(this, "Please Wait..");
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(StringRequest.Method.POST, Config.OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("RES : " + response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject message = jsonObject.getJSONObject("message");
                    if (message.getString("status").equals("1")) {
                        // Saved before the input is shown, so verify always has the code from this
                        // reply to compare with.
                        sharedPreference.setOTP(jsonObject.getJSONObject("data").getString("otp"));
                        llOtp.setVisibility(View.VISIBLE);
                    }
                    // Shown for both outcomes, so the server's msg also reaches the user on
                    // failure.
                    Utils.showToast(VerifyNumberActivity.this, message.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                DebugLog.e("Error : " + error.toString());
                Utils.showToast(VerifyNumberActivity.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Volley calls getParams when it builds the body, so the field's value at that
                // time is sent.
                map.put("mobile_no", getEditString(editTextMobile));
                return map;
            }
        };
        // DefaultRetryPolicy with a 999999 ms timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        queue.add(request);
    }
}
