/*
 * Loads the schedules for the driver whose id is stored in AppSharedPreference, keeps today's
 * entries that are ongoing or still to start, and shows them in a vertical list. initUI checks
 * connectivity before sending the POST. The response listener fills listData with all of today's
 * entries and the static listUpcommingSchedule with the ongoing or upcoming subset, then
 * initAdapter binds listData together with that subset's size. Tapping an entry that is active now
 * writes its school and schedule details into AppSharedPreference and then opens
 * ChildListingActivity, so preferences carry the hand-off between screens. All time checks compare
 * clock time only, to the minute.
 */
package com.app.theschooler.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.app.theschooler.activities.ChildListingActivity;
import com.app.theschooler.adapters.AdapterUpcommingSchedule;
import com.app.theschooler.listeners.OnRecyclerItemClickListener;
import com.app.theschooler.model.UpcommingScheduleInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Public and static, so the list outlives this fragment and is shared by every instance; each
     * successful response clears it and refills it with the entries that are ongoing or still to
     * start.
     */
    public static List<UpcommingScheduleInfo> listUpcommingSchedule = new ArrayList<>();

    private List<UpcommingScheduleInfo> listSchedule1 = new ArrayList<>();
    private List<UpcommingScheduleInfo> listSchedule2 = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayoutManager LayoutManager;
    private AdapterUpcommingSchedule adapter;
    private UpcommingScheduleInfo info;
    private AppSharedPreference sharedPreference;
    /**
     * Every schedule in the response whose days include today's digit, in response order; the
     * adapter shows this list and click positions index into it.
     */
    private List<UpcommingScheduleInfo> listData = new ArrayList<>();
    private boolean flagScheduleStatus = false;
    /**
     * Today's weekday as a digit, "1" for Monday through "7" for Sunday, set on each successful
     * response before filtering.
     */
    private String daycount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rvSchedule);

        sharedPreference = new AppSharedPreference(getActivity());

        // Without a connection the request is never sent, so the list stays empty and only a toast
        // appears.
        if (Utils.isNetwork(getActivity())) {

            callDriverSchedule();
        } else {
            Utils.showToast(getActivity(), "No Internet Connection");
        }
    }

    private void callDriverSchedule() {

        // Both the success and the error listener hide this dialog, so every completed request
        // dismisses it.
        Utils.showProgressDialog(getActivity(), "Please Wait..");

        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.bus-app.example/api/driver_schedule", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DebugLog.e("RES : " + s);
                Utils.hideProgress();
                try {

                    Date date = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DATE, 1);
                    DebugLog.e("DATE : " + cal.getTime());

                    Calendar c = Calendar.getInstance();

                    // Formatting now and parsing it back gives a time on a fixed base day,
                    // truncated to the minute, so it compares with the parsed start and end times
                    // as time of day only; start or end strings that don't fit "hh:mm a" throw
                    // ParseException, which is caught below.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    String time = timeFormat.format(c.getTime());
                    DebugLog.e("TIME : " + time);


                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject object = jsonObject.getJSONObject("message");

                    // The lists are cleared before the status check, so a failed status also
                    // leaves them empty rather than holding the previous response.
                    listUpcommingSchedule.clear();
                    listData.clear();
                    listSchedule2.clear();
                    listSchedule1.clear();

                    if (object.getString("status").equals("1")) {

                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH); // the day of the week spelled out completely
                        String day = simpleDateformat.format(new Date());
                        // Maps the English day name to a digit, e.g. Wednesday gives "3"; the
                        // chain is split into separate ifs, but each name matches only one branch,
                        // so the result is the same.
                        if(day.equals("Monday"))
                            daycount = "1";
                        else if(day.equals("Tuesday"))
                            daycount = "2";

                        if(day.equals("Wednesday"))
                            daycount = "3";
                        if(day.equals("Thursday"))
                            daycount = "4";
                        if(day.equals("Friday"))
                            daycount = "5";
                        if(day.equals("Saturday"))
                            daycount = "6";
                        if(day.equals("Sunday"))
                            daycount = "7";

                        DebugLog.e("day : "+day);

                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object1 = array.getJSONObject(i);
                            info = new UpcommingScheduleInfo();
                            info.fromJSON(object1);
                            // Tests today's digit against the entry's days, e.g. on a Friday,
                            // entries whose days contain "5" are kept.
                            if (info.getDays().contains(daycount)) {
                                listData.add(info);
                            }
                        }

                        for (int i = 0; i < listData.size(); i++) {

                            // An entry with now strictly after its start and strictly before its
                            // end is ongoing and kept; e.g. at 10:15 AM an entry from 10:00 AM to
                            // 11:00 AM is added here.
                            if (timeFormat.parse(time).after(timeFormat.parse(listData.get(i).getStart_time()))) {
                                if (timeFormat.parse(time).before(timeFormat.parse(listData.get(i).getEnd_time()))) {
                                    listUpcommingSchedule.add(listData.get(i));

                                    DebugLog.e("Ongoing");
                                }
                            } else {

                                // Reached when now is not after the start. The entry is skipped as
                                // complete if CompareTime reports now past its end, otherwise it
                                // is kept as upcoming if now is before its start; when now equals
                                // the start minute, CompareTime returns "3" and the entry is not
                                // added.
                                if (CompareTime(listData.get(i).getEnd_time()).equals("1")) {
                                    DebugLog.e("Complete");
                                } else if (CompareTime(listData.get(i).getStart_time()).equals("2")) {
                                    listUpcommingSchedule.add(listData.get(i));
                                    DebugLog.e("Upcoming");
                                }
                            }

                        }


                        DebugLog.e("size : " + listUpcommingSchedule.size());
                        // The adapter is built only for status "1"; any other status toasts the
                        // server's message, and the RecyclerView keeps whatever adapter it had, if
                        // any.
                        initAdapter();

                    } else {
                        Utils.showToast(getActivity(), object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Something Goes Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.hideProgress();
                DebugLog.e("error : " + volleyError.toString());
                Utils.showToast(getActivity(), "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // driver_id goes in the POST body as a form parameter, read from preferences when
                // Volley builds the request.
                params.put("driver_id", sharedPreference.getDrieverID());
                return params;
            }
        };

        // 999999 ms is about 16.7 minutes before a timeout; one retry is allowed, and with a
        // backoff multiplier of 1 Volley doubles the timeout for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1));
        queue.add(request);
    }

    /**
     * Compares the current clock time, to the minute, with time1. Returns "1" if now is later, "2"
     * if earlier, "3" if equal, or the default "4" if either string fails to parse. Both sides are
     * parsed with the same "hh:mm aa" format, so they land on the same base day and only hour,
     * minute and AM/PM count.
     */
    public String CompareTime(String time1) {
        String string = "4";

        Calendar calander = Calendar.getInstance(TimeZone.getDefault());
        String date2 = time1;
        SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm aa", Locale.FRANCE);

        try {
            Date date1 = simpledateformat.parse(date2);
            int minute = calander.get(Calendar.MINUTE);
            // Calendar.HOUR runs from 0 to 11 and minutes are not zero-padded, so 3:07 PM is
            // rebuilt as "3:7 PM" and 12:05 PM as "0:5 PM".
            int hour = calander.get(Calendar.HOUR);
            int am_pm = calander.get(Calendar.AM_PM);
            String time = null;
            switch (am_pm) {
                case Calendar.AM:
                    time = "AM";
                    break;
                case Calendar.PM:
                    time = "PM";
                    break;
            }

            Date currDate = simpledateformat.parse(hour + ":" + minute + " " + time);

            DebugLog.e("CurrDate : " + currDate);

            if (currDate.after(date1)) {
                string = "1";
            } else if (currDate.before(date1)) {
                string = "2";
            } else if (currDate.equals(date1)) {
                string = "3";
            }
        } catch (ParseException parseexception) {
            parseexception.printStackTrace();
        }

        return string;
    }

    /**
     * Installs a vertical LinearLayoutManager and a new adapter on each call. The adapter receives
     * all of today's entries plus the count of ongoing or upcoming ones, and click positions index
     * into listData.
     */
    private void initAdapter() {

        LayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(LayoutManager);

        adapter = new AdapterUpcommingSchedule(listData, listUpcommingSchedule.size(), getActivity(), new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws Exception {
                DebugLog.e("POS : " + position);

                Calendar c = Calendar.getInstance();
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                String da = timeFormat.format(c.getTime());

                // A tap acts only on an entry whose status is not "0" and whose start-to-end
                // window strictly contains now, to the minute; any other tap does nothing.
                if (!listData.get(position).getStatus().equals("0")) {
                    if (timeFormat.parse(da).after(timeFormat.parse(listData.get(position).getStart_time()))) {
                        if (timeFormat.parse(da).before(timeFormat.parse(listData.get(position).getEnd_time()))) {

                            // Location is stored as the latitude and longitude joined by a comma.
                            sharedPreference.setSchoolLocation(listData.get(position).getLatitude() + "," + listData.get(position).getLongtitude());
                            sharedPreference.setScheduleFlag(false);
                            sharedPreference.setSchoolID(listData.get(position).getSchool_id());
                            sharedPreference.setSchoolName(listData.get(position).getSchool_name());

                            DebugLog.e("gggg---->"+listData.get(position).getSet_time()+", "+sharedPreference.getScheduleFlag());
                            // The final schedule flag is true only when set_time is "Drop"; the
                            // false written above is replaced here.
                            if (listData.get(position).getSet_time().equals("Drop")) {
                                sharedPreference.setScheduleFlag(true);

                            } else {
                                sharedPreference.setScheduleFlag(false);
                            }

                            DebugLog.e("school id : " + listData.get(position).getSchedule_id()+","+sharedPreference.getScheduleFlag());

                            Intent intent = new Intent(getActivity(), ChildListingActivity.class);
                            // The schedule id is written before startActivity, so it is already in
                            // preferences when ChildListingActivity is launched.
                            sharedPreference.setScheduleID(listData.get(position).getSchedule_id());
                            startActivity(intent);
                        }
                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * For a message with what equal to 1, reads the "address" string from the message's data
     * bundle. It then stores the second colon-separated piece as the school location, overwriting
     * the "latitude,longitude" value written on a tap; e.g. "a:b" stores "b".
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress = null;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    Log.e("latttt", locationAddress);
                    break;
            }
            DebugLog.e("ADD : " + locationAddress);

            String[] arrString = locationAddress.split(":");

            sharedPreference.setSchoolLocation(arrString[1]);
        }
    }

}
