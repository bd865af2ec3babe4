/*
 * Binds one leave request to a list row: it shows the start and end dates, the number of days
 * between them, the description, and edit and delete actions whose taps go to a listener. Dates
 * are read as yyyy-MM-dd text. Whether the actions show depends on comparing the end date with the
 * current date from Utils. Each bind replaces the action click handlers, so taps carry the record
 * and position of that bind.
 */
package com.app.theschooler.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.theschooler.R;
import com.app.theschooler.listeners.OnLeaveClickListener;
import com.app.theschooler.model.LeaveListInfo;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeaveListingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CustomTextView textViewFdate, textViewTdate, textViewDay, textViewComment,textViewEdit,textViewDelete;
    private int position, size;
    private ImageView imageChild;
    private Context context;
    DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
    private OnLeaveClickListener listener;

    public LeaveListingViewHolder(@NonNull View itemView, OnLeaveClickListener listener, Context context) {
        super(itemView);
        this.position = position;
        this.size = size;
        this.listener=listener;
        this.context=context;

        textViewFdate=itemView.findViewById(R.id.textViewFdate);
        textViewTdate=itemView.findViewById(R.id.textViewTdate);
        textViewDay=itemView.findViewById(R.id.textViewDay);
        textViewComment=itemView.findViewById(R.id.textViewComment);
        textViewEdit=itemView.findViewById(R.id.textViewEdit);
        textViewDelete=itemView.findViewById(R.id.textViewDelete);

        // These point at an empty onClick until renderData installs the handlers that call the
        // listener.
        textViewEdit.setOnClickListener(this);
        textViewDelete.setOnClickListener(this);
    }

    public void renderData(final LeaveListInfo info, final int position) throws ParseException {

        textViewFdate.setText(info.getStart_date());
        textViewTdate.setText(info.getEnd_date());
        float dayCount;

        // Both leave dates must use this pattern. A mismatch inside the try below only skips the
        // day count, but the end-date parse further down throws ParseException out of renderData.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date1 = myFormat.parse(info.getStart_date());
            Date date2 = myFormat.parse(info.getEnd_date());
            long diff = date2.getTime() - date1.getTime();
            // Rounded to whole days, so a range across a daylight-saving change (a day of 23 or
            // 25 hours) still counts right; start and end one day apart give 1, and equal dates
            // give 0.
            dayCount = Math.round(diff / (24 * 60 * 60 * 1000f));
            // After rounding, the float holds a whole number, so the cast drops nothing; for
            // example, a four-day difference of 345,600,000 ms gives "4 Days".
            int days = (int) dayCount;
            textViewDay.setText(String.valueOf(days) + " Days");
            System.out.println ("Number of Days between dates: "+dayCount);
        } catch (Exception e) {
            // On a parse failure textViewDay keeps whatever text it already had, which in a
            // recycled row is the previous leave's count.
            e.printStackTrace();
        }

        textViewComment.setText(info.getDescription());

        //create Date object
        Date selDate = myFormat.parse(info.getEnd_date());

        // The date from Utils must parse with the same pattern, or renderData throws.
        Date curDate = myFormat.parse(Utils.getCurrentDate1());

        // leaves that have already ended can no longer be edited or deleted
        if (selDate.before(curDate)) {
            // A leave that ends today is not before today, so it keeps its actions.
            textViewEdit.setVisibility(View.GONE);
            textViewDelete.setVisibility(View.GONE);
        } else {
            // a recycled row that showed an ended leave shows them again
            textViewEdit.setVisibility(View.VISIBLE);
            textViewDelete.setVisibility(View.VISIBLE);
        }


        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClick(info,position);
            }
        });

        textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(info,position);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
