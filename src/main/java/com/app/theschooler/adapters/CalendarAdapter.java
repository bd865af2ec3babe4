package com.app.theschooler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.theschooler.R;
import com.app.theschooler.model.CalendarCollection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The type Calendar adapter.
 */
public class CalendarAdapter extends BaseAdapter {

    String itemvalue;
    int firstDay, maxWeeknumber, maxP, calMaxP, lastWeekDay, leftDays, mnthlength;
    public GregorianCalendar pmonth;
    public GregorianCalendar pmonthmaxset;
    /**
     * The days the grid shows, this adapter's own, so another adapter's refreshDays leaves them.
     */
    public List<String> day_string;
    private Context context;
    private ArrayList<String> items;
    public ArrayList<CalendarCollection> date_collection_arr;
    private GregorianCalendar selectedDate;
    private Calendar month;
    private View previousView;
    DateFormat df;
    String curentDateString;

    /**
     * Instantiates a new Calendar adapter.
     *
     * @param context             the context
     * @param monthCalendar       the month calendar
     * @param date_collection_arr the date collection arr
     */
    public CalendarAdapter(Context context, GregorianCalendar monthCalendar, ArrayList<CalendarCollection> date_collection_arr) {
        this.date_collection_arr = date_collection_arr;
        this.day_string = new ArrayList<>();

        month = monthCalendar;
        // The grid's weeks start on Sunday, as in the US, whatever the device's locale; the
        // process's default locale is left alone.
        month.setFirstDayOfWeek(Calendar.SUNDAY);
        month.setMinimalDaysInFirstWeek(1);
        // The clone is taken before day 1 is set, so curentDateString keeps the passed-in day.
        // month is the caller's object and gets moved to day 1.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        this.context = context;
        month.set(Calendar.DAY_OF_MONTH, 1);

        this.items = new ArrayList<>();

        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        curentDateString = df.format(selectedDate.getTime());

        refreshDays();
    }

    public void setItems(ArrayList<String> items) {
        // Single-character entries are padded, so "7" becomes "07". The caller's list is changed
        // in place, and a copy is kept, so refreshDays later clears only the copy.
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return day_string.size();
    }

    @Override
    public Object getItem(int position) {
        return day_string.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.cal_item, null);

        } else {
            view = convertView;
        }

        TextView tvDate = (TextView) view.findViewById(R.id.date);

        // Entries are yyyy-MM-dd, so index 2 is the day. Leading zeros are stripped, so "05"
        // becomes "5".
        String[] separatedDate = day_string.get(position).split("-");
        String day = separatedDate[2].replaceFirst("^0*", "");
        // Cells before firstDay that show a day above 1 belong to the previous month and are
        // greyed. Day 1 itself sits at position firstDay-1.
        if ((Integer.parseInt(day) > 1) && (position < firstDay)) {
            tvDate.setTextColor(Color.GRAY);
            tvDate.setClickable(false);
            tvDate.setFocusable(false);
        } else if ((Integer.parseInt(day) < 7) && (position > 28)) {
            tvDate.setTextColor(Color.GRAY);
            tvDate.setClickable(false);
            tvDate.setFocusable(false);
        } else {
            tvDate.setTextColor(Color.WHITE);
        }
        if (day_string.get(position).equals(curentDateString)) {
            view.setBackgroundColor(Color.CYAN);
        } else {
            view.setBackgroundColor(Color.parseColor("#343434"));
        }

        tvDate.setText(day);
        String date = day_string.get(position);
        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }

        setEventView(view, position, tvDate);

        return view;

    }

    /**
     * Set selected calendar adapter.
     *
     * @param view     the view
     * @param position the position
     * @return the view
     */
    public View setSelected(View view, int position) {
        if (previousView != null) {
            previousView.setBackgroundColor(Color.parseColor("#343434"));
        }

        view.setBackgroundColor(Color.CYAN);
        // Today's cell is never stored as previousView, so a later selection does not reset its
        // cyan background.
        if (day_string.size() > position) {
            if (!day_string.get(position).equals(curentDateString)) {
                previousView = view;
            }
        }

        return view;
    }


    /**
     * Refresh days.
     */
    public void refreshDays() {
        items.clear();
        day_string.clear();
        // getMaxP moves pmonth back one month, so it must run after this clone and before
        // pmonthmaxset is cloned from it.
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(Calendar.DAY_OF_WEEK);

        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(Calendar.WEEK_OF_MONTH);
        // allocating maximum row number for the gridview.
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // previous month maximum day 31,30....
        // For example, a month that starts on Wednesday (firstDay 4) after a 31-day month gives
        // calMaxP 28. The grid then starts at the 29th, and the 1st lands at position 3.
        calMaxP = maxP - (firstDay - 1);// calendar offday date starting
        // number in starting line...

        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        // setting the start date as previous month's required date.
        pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

        // filling calendar gridview.
        for (int n = 0; n < mnthlength; n++) {

            // The grid has weeks times 7 cells. A 5-week month yields 35 consecutive dates, with
            // previous-month days first and next-month days at the end.
            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);

            day_string.add(itemvalue);

        }
    }

    private int getMaxP() {
        int maxP;
        // January wraps to the last month of the previous year. month is already on day 1, so
        // stepping back one month cannot overflow into another month.
        if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
            pmonth.set((month.get(Calendar.YEAR) - 1),
                    month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            pmonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        return maxP;
    }


    /**
     * Sets event view.
     *
     * @param v        the v
     * @param pos      the pos
     * @param txt_date the txt date
     */
    public void setEventView(View v, int pos, TextView txt_date) {
        // Event dates come from the static CalendarCollection list, not from the
        // date_collection_arr passed to the constructor.
        int len = CalendarCollection.date_collection_arr.size();
        for (int i = 0; i < len; i++) {
            CalendarCollection cal_obj = CalendarCollection.date_collection_arr.get(i);
            String date = cal_obj.date;
            if (day_string.size() > pos) {
                if (day_string.get(pos).equals(date)) {
                    v.setBackgroundColor(Color.parseColor("#343434"));
                    // The background resource replaces the colour set on the line just above.
                    v.setBackgroundResource(R.drawable.circle_holiday);
                    txt_date.setTextColor(Color.WHITE);
                }
            }
        }
    }


    /**
     * Gets position list.
     *
     * @param date     the date
     * @param activity the activity
     */
    public void getPositionList(String date, final Activity activity) {
        int len = CalendarCollection.date_collection_arr.size();
        for (int i = 0; i < len; i++) {
            final CalendarCollection cal_obj = CalendarCollection.date_collection_arr.get(i);
            String date1 = cal_obj.date;
            if (date.equals(date1)) {
                break;
            }
        }
    }
}
