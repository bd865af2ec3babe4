/*
 * Lets a user set a new password for the mobile number passed in the launching intent under
 * "number". Each of the two password fields has its own show/hide toggle. Submit checks that both
 * fields are filled and equal, then POSTs the number and the new password through the shared
 * Volley queue. A response whose message status is "1" opens LoginActivity in a fresh task, and
 * the server's "msg" is toasted in either case. Layout and view lookup come through the
 * BaseMainActivity hooks getLayout, initUI and initMethod.
 */
package com.app.theschooler.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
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

public class ForgotPasswordActivity extends BaseMainActivity {
    private CustomEdittext editTextNewPassword,editTextCPassword;
    private CustomButton btnSubmit;
    private ImageView imgEye,imgNewEye;
    // 1 while the password is masked, 0 while it is shown
    private int passwordNotVisibleNew=1;
    /**
     * Same masked/shown flag as above, but for the confirm-password field and its imgEye icon.
     */
    private int passwordNotVisible=1;
    private LinearLayout imgShowPwd,imgShowNewPwd;
    private  AppSharedPreference sharedPreference;
    /**
     * Stays null when the intent carries no "number" extra; getParams sends whatever it holds at
     * request time.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if (intent!=null)
        {
            // Read once here and only consumed later, when Volley asks getParams for the request
            // body.
            number=intent.getStringExtra("number");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void initUI() {
        editTextNewPassword=(CustomEdittext)findViewById(R.id.editTextNewPassword);
        editTextCPassword=(CustomEdittext)findViewById(R.id.editTextCPassword);
        btnSubmit=(CustomButton)findViewById(R.id.btnSubmit);
        imgEye=(ImageView)findViewById(R.id.imgEye);
        imgNewEye=(ImageView)findViewById(R.id.imgNewEye);
        imgShowPwd=(LinearLayout)findViewById(R.id.imgShowPwd);
        imgShowNewPwd=(LinearLayout)findViewById(R.id.imgShowNewPwd);
        imgShowNewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an empty field does nothing, so the flag, input type and icon stay
                // unchanged.
                if (!getEditString(editTextNewPassword).isEmpty())
                {
                    if (passwordNotVisibleNew==1)
                    {
                        // The input type, the flag and the eye icon are switched together so the
                        // icon always reflects whether the text is readable.
                        editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordNotVisibleNew=0;
                        imgNewEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_visible));
                    }
                    else {
                        editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordNotVisibleNew=1;
                        imgNewEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye));
                    }
                    // Changing the input type can move the caret, so it is put back at the end of
                    // the current text.
                    editTextNewPassword.setSelection(editTextNewPassword.length());
                }
            }
        });

        imgShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the new-password one, driven by passwordNotVisible and the imgEye
                // icon.
                if (!getEditString(editTextCPassword).isEmpty())
                {
                    if (passwordNotVisible==1)
                    {
                        editTextCPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordNotVisible=0;
                        imgEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_visible));
                    }
                    else {
                        editTextCPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordNotVisible=1;
                        imgEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye));

                    }
                    editTextCPassword.setSelection(editTextCPassword.length());
                }
            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate())
                {
                    // Exact, case-sensitive comparison with no trimming: "abc" against "abc "
                    // counts as a mismatch, so only a toast is shown and no request is sent.
                    if (editTextCPassword.getText().toString().equals(editTextNewPassword.getText().toString()))
                    {
                        callForgotPwd();
                    }
                    else {
                        Utils.showToast(ForgotPasswordActivity.this,"New Password and Confirn Password are Not Matched");
                    }

                }
            }
        });

    }

    @Override
    public void initMethod() {
        sharedPreference=new AppSharedPreference(this);
    }

    @Override
    public void initListeners() {

    }

    /**
     * Shows a progress dialog and queues the POST; both the success and error listeners hide the
     * dialog again.
     */
    private void callForgotPwd()
    {
        Utils.showProgressDialog(this,"Please Wait..");
        RequestQueue queue= Config.getInstance().getRequestQueue();
        // The body is expected to look like {"message":{"status":..., "msg":...}}.
        StringRequest request=new StringRequest(StringRequest.Method.POST,"https://www.app-backend.example/api/forgot_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                DebugLog.e("RES : "+response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObjectPerson=jsonObject.getJSONObject("message");
                    // Status is compared as the string "1"; any other value keeps the user on this
                    // screen.
                    if (jsonObjectPerson.getString("status").equals("1"))
                    {
                        Intent intent=new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // the login screen cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // Runs for success and failure alike; a missing "msg" key throws and lands in
                    // the catch below.
                    Utils.showToast(ForgotPasswordActivity.this,jsonObjectPerson.getString("msg"));
                } catch (JSONException e) {
                    // Malformed JSON or a missing "message"/"status" key ends here with a generic
                    // toast.
                    e.printStackTrace();
                    Utils.showToast(ForgotPasswordActivity.this,"Something Goes Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                DebugLog.e("Error : "+error.toString());
                Utils.hideProgress();
                Utils.showToast(ForgotPasswordActivity.this,"Something Goes Wrong");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("type","0");
                map.put("mobile_no",number);
                map.put("new_password",editTextNewPassword.getText().toString());
                DebugLog.e("PARAMS : "+map.keySet());
                return map ;
            }
        };
        // Volley's DefaultRetryPolicy takes timeout in ms, retry count and backoff: a 999999 ms
        // (about 16.7 minute) timeout, one retry, and a multiplier of 1.0, so the retry gets the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(999999,1,1.0f));
        queue.add(request);
    }

    /**
     * Checks only for emptiness, new password first; a whitespace-only entry passes.
     */
    private boolean isValidate()
    {
        if (editTextNewPassword.getText().toString().isEmpty())
        {
            showToast("Please Enter New Password",this);
            return false;
        }
        else if (editTextCPassword.getText().toString().isEmpty())
        {
            showToast("Please Enter Confirm Password",this);
            return false;
        }
        else
        {
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
