/*
 * Fetches the children of the current schedule and shows them in a list the user can reorder by
 * dragging. ItemTouchHelper forwards the moves through ItemMoveCallback to AdapterChildListing.
 * The static Done layout, JSON object and key names are public so that the adapter can reach them
 * without a reference to this activity. The request sends the schedule id and a flag derived from
 * the schedule flag, in the same way as ChildAttendanceActivity.
 */
package com.app.theschooler.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.adapters.AdapterChildListing;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.ItemMoveCallback;
import com.app.theschooler.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildListingActivity extends AppCompatActivity {

    // the Done control that AdapterChildListing wires, and the objects and keys it builds the new order with
    public static LinearLayout llDone;
    public static JSONObject jsonObject2;
    public static final String order_no = "order_no";
    public static final String child_id = "child_id";

    private RecyclerView rvChild;
    private AppSharedPreference sharedPreference;
    private List<ChildListInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_listing);
        // Assigned before the request is sent, so it is set by the time the adapter is built;
        // because it is static, it points to the view of the most recently created instance.
        llDone = (LinearLayout) findViewById(R.id.llDone);
        rvChild = (RecyclerView) findViewById(R.id.rvChild);
        sharedPreference = new AppSharedPreference(this);
        if (Utils.isNetwork(this)) {
            callChildList();
        } else {
            // Without a network the request is skipped and the list stays empty.
            Utils.showToast(this, "No Internet Connection");
        }
    }

    private void callChildList() {
        Utils.showProgressDialog(this, "Please Wait..");
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.POST_CHILD_LISTING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);
                        Utils.hideProgress();
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONObject jsonObject = jsonObject1.getJSONObject("message");
                            if (jsonObject.getString("status").equals("1")) {
                                // Cleared for each response, so a repeated call replaces the rows.
                                list.clear();
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ChildListInfo info = new ChildListInfo();
                                    info.fromJSON(jsonArray.getJSONObject(i));
                                    list.add(info);
                                }
                                // Runs only after the whole array is parsed, so the adapter is
                                // built on the full list; each successful response builds a new
                                // adapter.
                                initAdapter();
                            } else {
                                Utils.showToast(ChildListingActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A malformed response is only logged and leaves the list as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(ChildListingActivity.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("schedule_id", sharedPreference.getScheduleID());
                // The mapping is inverted: a true schedule flag sends "0" and false sends "1".
                if (sharedPreference.getScheduleFlag()) {
                    params.put("flag", "0");
                } else {
                    params.put("flag", "1");
                }
                DebugLog.e("params : " + params);
                return params;
            }
        };
        // DefaultRetryPolicy with a 999999 ms timeout, one retry and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    private void initAdapter() {
        AdapterChildListing adapter = new AdapterChildListing(list, Picasso.with(this), this, null);
        rvChild.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The helper wraps the same adapter that is then set on the view, so drag callbacks and
        // the displayed rows work on one object and one list.
        new ItemTouchHelper(new ItemMoveCallback(adapter)).attachToRecyclerView(rvChild);
        rvChild.setAdapter(adapter);
    }
}
