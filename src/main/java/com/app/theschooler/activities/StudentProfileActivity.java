/*
 * Shows one child's profile. The id comes from the "childid" intent extra and is posted as
 * child_id. The single data object in the reply is parsed with the same ChildListInfo model used
 * for listings. Its name, phone, address and school then fill the text views, and its image is
 * loaded with Picasso.
 */
package com.app.theschooler.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StudentProfileActivity extends AppCompatActivity {
    private CustomTextView textViewName, textViewPhno, textViewAdd, textViewSchool;
    private ImageView imageChild;
    private String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        textViewName = (CustomTextView) findViewById(R.id.textViewName);
        textViewPhno = (CustomTextView) findViewById(R.id.textViewPhno);
        textViewAdd = (CustomTextView) findViewById(R.id.textViewAdd);
        textViewSchool = (CustomTextView) findViewById(R.id.textViewSchool);
        imageChild = (ImageView) findViewById(R.id.imageChild);
        // Read once here, and read again by getParams when Volley builds the request body.
        childId = getIntent().getStringExtra("childid");
        if (Utils.isNetwork(this)) {
            callChildProfile();
        } else {
            // Offline, no request is made and the screen keeps its layout values.
            Utils.showToast(this, "No Internet Connection");
        }
    }

    private void callChildProfile() {
        Utils.showProgressDialog(this, "Please Wait..");
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.POST_CHILD_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);
                        Utils.hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject message = jsonObject.getJSONObject("message");
                            // On any status other than "1", the server's msg is shown and the
                            // views keep their layout values.
                            if (message.getString("status").equals("1")) {
                                ChildListInfo info = new ChildListInfo();
                                // Here data is a single object, not an array as in the listing
                                // responses.
                                info.fromJSON(jsonObject.getJSONObject("data"));
                                textViewName.setText(info.getFull_name());
                                textViewPhno.setText(info.getPhone_no());
                                textViewAdd.setText(info.getAddress());
                                textViewSchool.setText(info.getSchool_name());
                                // Skipped when the image is empty or the text "null", which leaves
                                // the layout's own image in place.
                                if (!info.getImage().isEmpty() && !info.getImage().equals("null")) {
                                    // The image passes through CircleTransform, and img_avtar
                                    // shows while it loads.
                                    Picasso.with(StudentProfileActivity.this).load(info.getImage()).transform(new CircleTransform()).placeholder(R.drawable.img_avtar).into(imageChild);
                                }
                            } else {
                                Utils.showToast(StudentProfileActivity.this, message.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(StudentProfileActivity.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("child_id", childId);
                return params;
            }
        };
        // DefaultRetryPolicy with a 999999 ms timeout, one retry and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
