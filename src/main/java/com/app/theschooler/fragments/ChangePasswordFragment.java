/*
 * Lets the signed-in driver change the password. The submit button checks that the old, new and
 * confirm fields are filled and that new and confirm match, then posts the driver id and both
 * passwords to Config.POST_CHANGE_PWD through the shared Volley queue. A progress dialog stays up
 * from the post until a reply or an error arrives. In the reply's "message" object, a status of
 * "1" clears the three fields, and its "msg" text is shown as a toast in every parsed case.
 */
package com.app.theschooler.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class ChangePasswordFragment extends Fragment {
    /**
     * Set in onCreateView and read later by the click listener and by getParams, so the view must
     * be created before any request is built.
     */
    private CustomEdittext editTextOldPassword, editTextNewPassword, editTextCPassword;
    private AppSharedPreference sharedPreference;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Supplies the driver id that getParams sends with the request.
        sharedPreference = new AppSharedPreference(getActivity());
        editTextOldPassword = (CustomEdittext) view.findViewById(R.id.editTextOldPassword);
        editTextNewPassword = (CustomEdittext) view.findViewById(R.id.editTextNewPassword);
        editTextCPassword = (CustomEdittext) view.findViewById(R.id.editTextCPassword);
        CustomButton btnSubmit = (CustomButton) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    // The match is checked only after isValidate passes, so an empty field gets
                    // its own message, not a mismatch message. The comparison is exact and
                    // case-sensitive: "Abc" and "abc" do not match.
                    if (editTextCPassword.getText().toString().equals(editTextNewPassword.getText().toString())) {
                        callChangePwd();
                    } else {
                        Utils.showToast(getActivity(), "New Password and Confirm Password are Not Matched");
                    }
                }
            }
        });
        return view;
    }

    /**
     * Checks old, new, then confirm, and stops at the first empty one, so only one toast shows. A
     * field holding only spaces is not empty and passes.
     */
    private boolean isValidate() {
        if (editTextOldPassword.getText().toString().isEmpty()) {
            Utils.showToast(getActivity(), "Please Enter Old Password");
            return false;
        } else if (editTextNewPassword.getText().toString().isEmpty()) {
            Utils.showToast(getActivity(), "Please Enter New Password");
            return false;
        } else if (editTextCPassword.getText().toString().isEmpty()) {
            Utils.showToast(getActivity(), "Please Enter Confirm Password");
            return false;
        }
        return true;
    }

    private void callChangePwd() {
        Utils.showProgressDialog(getActivity(), "Please Wait..");
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, Config.POST_CHANGE_PWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("RES : " + response);
                Utils.hideProgress();
                try {
                    // Expects a body like {"message":{"status":"1","msg":"..."}}. A body that is
                    // not JSON, or that lacks these keys, throws JSONException. The exception is
                    // only printed, so no toast appears, although the dialog is already hidden.
                    JSONObject message = new JSONObject(response).getJSONObject("message");
                    // Status is compared as the string "1". Any other value leaves the fields as
                    // typed, and msg is still shown.
                    if (message.getString("status").equals("1")) {
                        editTextOldPassword.setText("");
                        editTextNewPassword.setText("");
                        editTextCPassword.setText("");
                    }
                    Utils.showToast(getActivity(), message.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                // Covers timeouts, network failures and error status codes alike, with one generic
                // toast.
                Utils.showToast(getActivity(), "Something Goes Wrong");
            }
        }) {
            // Volley calls this when it builds the form body, so the field values are read at send
            // time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("driver_id", sharedPreference.getDrieverID());
                map.put("old_password", editTextOldPassword.getText().toString());
                map.put("new_password", editTextNewPassword.getText().toString());
                return map;
            }
        };
        // The first attempt may wait 999999 ms, about 16.7 minutes. One retry is allowed, and its
        // timeout is grown by the 1.0 backoff multiplier. The progress dialog can stay up for all
        // of that time.
        request.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        queue.add(request);
    }
}
