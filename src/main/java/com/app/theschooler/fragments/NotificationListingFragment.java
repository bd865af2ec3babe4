/*
 * Fetches the user's notifications with a POST and shows them in a vertical list. onCreateView
 * builds the view, then requests the list only when a network is available, and a successful
 * response fills the list and recreates the adapter over it. No progress dialog is shown, and a
 * refused request leaves any earlier rows in place.
 */
package com.app.theschooler.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.app.theschooler.adapters.AdapterNotificationListing;
import com.app.theschooler.model.NotificationListInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListingFragment extends Fragment {

    private LinearLayoutManager linearLayoutManager;
    private AdapterNotificationListing adapter;
    private RecyclerView rvNotification;
    private AppSharedPreference sharedPreference;
    private List<NotificationListInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_listing, container, false);
        initUI(view);
        if (Utils.isNetwork(getActivity())) {
            callNotificationList();
        } else {
            Utils.showToast(getActivity(), "No Internet Connection..!!");
        }
        return view;
    }

    private void initUI(View view) {
        // The layout's RecyclerView carries the id rvLeave, the same id the leave screen uses.
        rvNotification = view.findViewById(R.id.rvLeave);
        sharedPreference = new AppSharedPreference(getActivity());
    }

    private void callNotificationList() {
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.portal.example/api/notification_listing", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("notification : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("message");
                    // Status "1" replaces the whole list with the "data" array; any other status
                    // only shows the server's msg.
                    if (object.getString("status").equals("1")) {
                        list.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            NotificationListInfo leaveListInfo = new NotificationListInfo();
                            leaveListInfo.fromJSON(jsonObject1);
                            list.add(leaveListInfo);
                        }
                        initAdapter();
                    } else {
                        Utils.showToast(getActivity(), object.getString("msg"));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key is reported with a generic toast.
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Something Goes Wrong..");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showToast(getActivity(), "Something Goes Wrong..");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the stored id as parents_id with type "0", the same pair the leave listing
                // posts.
                params.put("parents_id", sharedPreference.getDrieverID());
                params.put("type", "0");
                return params;
            }
        };

        // The first timeout is 999999 ms, about 16.7 minutes, with Volley's default retries and
        // backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(strReq);
    }

    /**
     * Runs after each successful load, building a new layout manager and adapter around list.
     */
    private void initAdapter() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvNotification.setLayoutManager(linearLayoutManager);

        adapter = new AdapterNotificationListing(list, getActivity());
        rvNotification.setAdapter(adapter);
    }
}
