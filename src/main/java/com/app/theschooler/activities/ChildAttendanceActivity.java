/*
 * Lists the children of the current schedule and lets the driver mark each one present or absent
 * before a trip. When RealTimeLocation opens it with flagMap, it instead shows how each child
 * ended up after the trip. Marks are kept in the static present and absent lists, which other
 * screens read, and every change is also written to shared preferences; an absent mark is sent to
 * the server at once. Starting the trip sets flagChildList and opens RealTimeLocation with the
 * first child not marked absent. In flagMap mode the button leads back to a fresh dashboard
 * instead.
 */
package com.app.theschooler.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.adapters.AdapterChildAttendance;
import com.app.theschooler.listeners.OnChildAttendanceClickListener;
import com.app.theschooler.model.ChildAttendanceInfo;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomButton;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildAttendanceActivity extends AppCompatActivity implements OnChildAttendanceClickListener {

    /**
     * Static, so these lists outlive this screen and are read by other activities; once mark has
     * run, a child sits in at most one of them.
     */
    public static List<ChildListInfo> absentChildList = new ArrayList<>();
    public static List<ChildListInfo> presentChildList = new ArrayList<>();
    // true while a trip runs on these lists; RealTimeLocation clears it when the trip stops
    public static boolean flagChildList = false;

    private RecyclerView rvChild;
    private CustomButton btnStart;
    private AppSharedPreference sharedPreference;
    private AdapterChildAttendance adapter;
    private List<ChildListInfo> list = new ArrayList<>();
    // opened by RealTimeLocation once a pickup trip has stopped, to show its outcome
    private boolean flagMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_attendance);
        rvChild = (RecyclerView) findViewById(R.id.rvChild);
        btnStart = (CustomButton) findViewById(R.id.btnStart);
        sharedPreference = new AppSharedPreference(this);
        flagMap = getIntent().getBooleanExtra("flagMap", false);
        // The lists are reset only while no trip is running, so reopening this screen during a
        // trip keeps the marks already made.
        if (!flagChildList) {
            absentChildList.clear();
            presentChildList.clear();
            // a drop trip takes the children who were present on the pickup
            if (sharedPreference.getScheduleFlag() && sharedPreference.getpresentChildList() != null) {
                // addAll copies the elements into the static list, so later marks change
                // presentChildList and not the list read from preferences.
                presentChildList.addAll(sharedPreference.getpresentChildList());
            }
        }
        if (flagMap) {
            btnStart.setText("Done");
        }
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagMap) {
                    Intent intent = new Intent(ChildAttendanceActivity.this, DashBoardActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every activity below, leaving the dashboard
                    // alone in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    startTrip();
                }
                // Runs in both branches, so this screen never stays under the trip map or the
                // dashboard.
                finish();
            }
        });
        if (Utils.isNetwork(this)) {
            callChildList();
        } else {
            Utils.showToast(this, "No Internet Connection");
        }
    }

    private void startTrip() {
        // Set before the map opens, so returning to this screen during the trip keeps the lists.
        flagChildList = true;
        Intent intent = new Intent(ChildAttendanceActivity.this, RealTimeLocation.class);
        // the first child not marked absent is the one to fetch first
        for (ChildListInfo info : list) {
            // Any attendance other than "0" qualifies, so unmarked children count; if every child
            // is absent, the map starts with none of these extras.
            if (!info.getAttendance().equals("0")) {
                intent.putExtra("name", info.getFull_name());
                intent.putExtra("image", info.getImage());
                intent.putExtra("id", info.getChild_id());
                intent.putExtra("lat", info.getLatitude());
                intent.putExtra("long", info.getLongtitude());
                intent.putExtra("pickup_time", info.getPickup_time());
                intent.putExtra("drop_time", info.getDrop_time());
                break;
            }
        }
        startActivity(intent);
    }

    private String getFlag() {
        // The schedule flag is inverted here: true sends "0" and false sends "1";
        // ChildListingActivity uses the same mapping.
        return sharedPreference.getScheduleFlag() ? "0" : "1";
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
                                // Cleared for each response, so a repeated call does not duplicate
                                // rows.
                                list.clear();
                                List<String> listLocation = new ArrayList<>();
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ChildListInfo info = new ChildListInfo();
                                    info.fromJSON(jsonArray.getJSONObject(i));
                                    list.add(info);
                                    // The lists are rebuilt from the server's attendance only
                                    // after a trip; a value other than "1" or "0" lands in neither
                                    // list.
                                    if (flagMap && info.getAttendance().equals("1")) {
                                        presentChildList.add(info);
                                    } else if (flagMap && info.getAttendance().equals("0")) {
                                        absentChildList.add(info);
                                    }
                                    // Only children whose latitude is neither empty nor the text
                                    // "null" give a "lat,long" pair, so the stored list can be
                                    // shorter than the child list.
                                    if (!info.getLatitude().isEmpty() && !info.getLatitude().equals("null")) {
                                        listLocation.add(info.getLatitude() + "," + info.getLongtitude());
                                    }
                                }
                                sharedPreference.setChildLocation(listLocation);
                                saveLists();
                                // A new adapter is built on each successful response, with this
                                // activity as its click listener, so adapter is set whenever the
                                // mark callbacks run.
                                adapter = new AdapterChildAttendance(list, ChildAttendanceActivity.this, ChildAttendanceActivity.this, Picasso.with(ChildAttendanceActivity.this));
                                rvChild.setLayoutManager(new LinearLayoutManager(ChildAttendanceActivity.this, LinearLayoutManager.VERTICAL, false));
                                rvChild.setAdapter(adapter);
                            } else {
                                Utils.showToast(ChildAttendanceActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(ChildAttendanceActivity.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("schedule_id", sharedPreference.getScheduleID());
                params.put("flag", getFlag());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRrightClickListener(ChildListInfo info, int positon) {
        // A tick marks the child present with "1"; unlike an absent mark, nothing is sent to the
        // server.
        mark(info, positon, "1", presentChildList);
    }

    @Override
    public void onWrongClickListener(ChildListInfo info, int positon) {
        mark(info, positon, "0", absentChildList);
        // the server skips an absent child on the trip
        ChildAttendanceInfo attendanceInfo = new ChildAttendanceInfo();
        attendanceInfo.setChildid(info.getChild_id());
        attendanceInfo.setAttendance("0");
        callAttendance(new Gson().toJson(Collections.singletonList(attendanceInfo)));
    }

    /**
     * Takes the child out of both lists by id before adding it to the chosen one, so changing a
     * mark moves the child. For example, marking present and then absent leaves the child only in
     * absentChildList. Both lists are then saved and the one row is redrawn.
     */
    private void mark(ChildListInfo info, int position, String attendance, List<ChildListInfo> markedList) {
        removeChild(absentChildList, info.getChild_id());
        removeChild(presentChildList, info.getChild_id());
        info.setAttendance(attendance);
        markedList.add(info);
        saveLists();
        adapter.notifyItemChanged(position);
    }

    private void removeChild(List<ChildListInfo> childList, String childId) {
        // Walks backwards so that removing an item does not skip the next one, and removes every
        // entry with that id.
        for (int i = childList.size() - 1; i >= 0; i--) {
            if (childList.get(i).getChild_id().equals(childId)) {
                childList.remove(i);
            }
        }
    }

    private void saveLists() {
        sharedPreference.setAbsentChildList(absentChildList);
        sharedPreference.setPresntChildList(presentChildList);
    }

    /**
     * Sends without a progress dialog, and a success response is only logged.
     */
    private void callAttendance(final String str) {
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.POST_CHILD_ATTENDANCE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showToast(ChildAttendanceActivity.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("flag", getFlag());
                params.put("schedule_id", sharedPreference.getScheduleID());
                // Reshapes the Gson JSON array into the form sent to the server: brackets become
                // parentheses and double quotes are dropped, so [{"k":"v"}] is sent as ({k:v}).
                params.put("attendance", str.replace("[", "(").replace("]", ")").replace("\"", ""));
                return params;
            }
        };
        // Same DefaultRetryPolicy as the list request: 999999 ms timeout, one retry, backoff
        // multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
