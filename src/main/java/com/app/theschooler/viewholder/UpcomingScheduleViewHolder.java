/*
 * Binds one scheduled item to a list row and labels it COMPLETED, ONGOING or UPCOMING by comparing
 * its start and end clock times with the current time. renderData stores the bound position, and
 * onClick later passes it to the listener when the whole row is tapped. The time checks use only
 * the time of day: hh:mm AM/PM strings are parsed so that every value falls on the same default
 * day. CompareTime turns one such comparison into a code string that renderData tests.
 */
package com.app.theschooler.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.theschooler.R;
import com.app.theschooler.listeners.OnRecyclerItemClickListener;
import com.app.theschooler.model.UpcommingScheduleInfo;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UpcomingScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private int position, size;
    private LinearLayout llSchedule;
    public CustomTextView textViewName,textViewTitle,textViewStime,textViewEtime,textViewSchool;
    private Context context;
    private OnRecyclerItemClickListener listener;
    public UpcomingScheduleViewHolder(@NonNull View itemView,OnRecyclerItemClickListener listener, Context context) {
        super(itemView);

        this.position = position;
        this.size = size;
        this.context=context;
        this.listener=listener;

        textViewName=itemView.findViewById(R.id.textViewName);
        textViewTitle=itemView.findViewById(R.id.textViewTitle);
        textViewStime=itemView.findViewById(R.id.textViewStime);
        textViewEtime=itemView.findViewById(R.id.textViewEtime);
        textViewSchool=itemView.findViewById(R.id.textViewSchool);
        llSchedule=itemView.findViewById(R.id.llSchedule);

        itemView.setOnClickListener(this);
    }
    /**
     * This must run before a tap can report the right row, because position is set only here.
     */
    public void renderData(final UpcommingScheduleInfo info, final int position, final int size) throws ParseException {
        this.position = position;

        textViewName.setText(info.getName());
        textViewStime.setText(info.getStart_time());
        // The end-time view shows set_time followed by start_time, joined by " : ".
        textViewEtime.setText(info.getSet_time()+" : "+info.getStart_time());
        textViewSchool.setText(info.getSchool_name());

        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // Formatting the current time and parsing it back with the same pattern drops the date, so
        // curTime compares with the item's times by clock time alone.
        String curTime = simpleDateFormat.format(calander.getTime());

        // Status "0" is labelled COMPLETED whatever the clock says; every other status goes
        // through the time checks.
        if (info.getStatus().equals("0")) {
            textViewTitle.setText("COMPLETED");
            textViewTitle.setTextColor(context.getResources().getColor(R.color.colorred));
            llSchedule.setVisibility(View.VISIBLE);
            textViewStime.setText(Utils.getCurrentDate());
        } else {
            // a recycled row shows no earlier item's label when none of the checks below matches
            textViewTitle.setText("");
            // The bounds are strict, so this check fails at exactly the start or end minute.
            if (simpleDateFormat.parse(curTime).after(simpleDateFormat.parse(info.getStart_time())) && simpleDateFormat.parse(curTime).before(simpleDateFormat.parse(info.getEnd_time()))) {
                DebugLog.e("hiiii:"+info.getStart_time()+"name : "+info.getName());
                textViewTitle.setText("ONGOING");
                llSchedule.setVisibility(View.VISIBLE);
                textViewTitle.setTextColor(context.getResources().getColor(R.color.colorgreen1));
                textViewStime.setText(Utils.getCurrentDate());
            }
            // The three checks run in turn and a later match overwrites the label: a time past the
            // end gives COMPLETED and a time before the start gives UPCOMING. For example, at
            // 10:00 AM an item running from 9:00 AM to 9:30 AM ends up COMPLETED.
            if (CompareTime(info.getEnd_time()).equals("1")) {
                textViewTitle.setText("COMPLETED");
                textViewTitle.setTextColor(context.getResources().getColor(R.color.colorred));
                llSchedule.setVisibility(View.VISIBLE);
                textViewStime.setText(Utils.getCurrentDate());
            }
            if (CompareTime(info.getStart_time()).equals("2")) {
                textViewTitle.setText("UPCOMING");
                llSchedule.setVisibility(View.VISIBLE);
                textViewTitle.setTextColor(context.getResources().getColor(R.color.colorYellow));
                textViewStime.setText(Utils.getCurrentDate());
            }
        }

        DebugLog.e("SIZE : "+size);
        DebugLog.e("hello : "+isHourInInterval(curTime,info.getStart_time(),info.getEnd_time()));
    }

    /**
     * Compares the three strings as text, character by character, not as times. It is true when
     * target sorts between start and end inclusive, and here its result is only logged.
     */
    public static boolean isHourInInterval(String target, String start, String end) {
        return ((target.compareTo(start) >= 0)
                && (target.compareTo(end) <= 0));
    }

    // "1" if the current time is after the given time, "2" if before, "3" if equal, "4" on parse failure
    public String CompareTime(String time1) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.FRANCE);
        Date date2 = null, date = null;
        try {
            date = timeFormat.parse(time1);

            int min = cal.get(Calendar.MINUTE);
            // Calendar.HOUR runs from 0 to 11 and the minute is not zero-padded, so at 2:05 PM the
            // text built below is "2:5 PM", which is then parsed with timeFormat.
            int gethour = cal.get(Calendar.HOUR);
            int meridian = cal.get(Calendar.AM_PM);
            String amPm;
            if (meridian == Calendar.AM)
                amPm = "AM";
            else if (meridian == Calendar.PM)
                amPm = "PM";
            else
                amPm = null;


            date2 = timeFormat.parse(gethour + ":" + min + " " + amPm);

            DebugLog.e("CurrDate : " + date2);

            // Both dates come from the same format with no date part, so only their time of day
            // decides which code is returned.
            if (date2.after(date)) {
                return "1";

            } else if (date2.before(date)) {
                return "2";
            } else if (date2.equals(date)) {
                return "3";
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "4";
    }
    @Override
    public void onClick(View view) {
        // With a null listener, taps are ignored; an exception thrown by the listener is printed
        // rather than passed on to the view system.
        if(listener != null) {
            try {
                DebugLog.e("CLICK====>"+ position);
                listener.onItemClick(view, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
