/*
 * Shows a month grid whose previous and next controls move one month at a time, and below it the
 * holidays that fall in the month shown. Holidays come from one GET request. Each entry goes into
 * the full list and into the static CalendarCollection.date_collection_arr that CalendarAdapter
 * was given. showMonth then redraws the grid and filters the full list into listMonth, which is
 * the list the RecyclerView adapter holds. cal_month is the single month state used by the grid
 * adapter, the title and the filter.
 */
package com.app.theschooler.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.adapters.AdapterCalendarListing;
import com.app.theschooler.adapters.CalendarAdapter;
import com.app.theschooler.model.CalendarCollection;
import com.app.theschooler.model.CalendarInfo;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends AppCompatActivity {
    private GregorianCalendar cal_month;
    private CalendarAdapter cal_adapter;
    private CustomTextView textViewMonth;
    private List<CalendarInfo> list = new ArrayList<>();
    private List<CalendarInfo> listMonth = new ArrayList<>();
    private AdapterCalendarListing adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textViewMonth = (CustomTextView) findViewById(R.id.textViewMonth);
        // Emptied before the grid adapter is built on it, so dates left in the static list by an
        // earlier screen are not drawn before the request returns.
        CalendarCollection.date_collection_arr.clear();
        cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
        cal_adapter = new CalendarAdapter(this, cal_month, CalendarCollection.date_collection_arr);
        ((GridView) findViewById(R.id.gvCalendar)).setAdapter(cal_adapter);

        RecyclerView rvHoliday = (RecyclerView) findViewById(R.id.rvHoliday);
        rvHoliday.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps this list object, so showMonth refills it in place rather than
        // replacing it.
        adapter = new AdapterCalendarListing(listMonth);
        rvHoliday.setAdapter(adapter);

        ((ImageView) findViewById(R.id.imgPrevious)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so stepping back from January 2024 gives
                // December 2023.
                cal_month.add(Calendar.MONTH, -1);
                // refreshDays runs before showMonth because showMonth only notifies the grid and
                // does not rebuild its days.
                cal_adapter.refreshDays();
                showMonth();
            }
        });
        ((ImageView) findViewById(R.id.imgNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal_month.add(Calendar.MONTH, 1);
                cal_adapter.refreshDays();
                showMonth();
            }
        });
        // The first draw happens before the request answers, so the holiday list is still empty.
        showMonth();
        if (Utils.isNetwork(this)) {
            callCalendar();
        } else {
            Utils.showToast(this, "No Internet Connection");
        }
    }

    // redraws the grid and shows the month's name and holidays; its days come from refreshDays()
    private void showMonth() {
        cal_adapter.notifyDataSetChanged();
        textViewMonth.setText(DateFormat.format("MMMM yyyy", cal_month));
        // the holidays of the month shown
        String month = DateFormat.format("yyyy-MM", cal_month).toString();
        listMonth.clear();
        for (CalendarInfo info : list) {
            // A holiday_date of 2024-03-15 starts with 2024-03 and is listed under March 2024; a
            // date in any other format never matches.
            if (info.getHoliday_date().startsWith(month)) {
                listMonth.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void callCalendar() {
        Utils.showProgressDialog(this, "Please Wait..");
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, Config.GET_CALENDAR_LISTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("RES : " + response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject message = jsonObject.getJSONObject("message");
                    if (message.getString("status").equals("1")) {
                        list.clear();
                        // Both lists are cleared first, so a second response replaces the entries
                        // rather than appending to them.
                        CalendarCollection.date_collection_arr.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CalendarInfo info = new CalendarInfo();
                            info.fromJSON(jsonArray.getJSONObject(i));
                            list.add(info);
                            CalendarCollection.date_collection_arr.add(new CalendarCollection(info.getHoliday_date(), info.getDescription()));
                        }
                        // Filters for whatever month is shown when the answer arrives, which may
                        // differ from the month shown when the request was sent.
                        showMonth();
                    } else {
                        Utils.showToast(CalendarActivity.this, message.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(CalendarActivity.this, "Something Goes Wrong");
            }
        });
        // Volley's DefaultRetryPolicy with a 999999 ms timeout, one retry and a backoff multiplier
        // of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        queue.add(request);
    }
}
