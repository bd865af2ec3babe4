/*
 * Shows holiday entries in a RecyclerView, one row per CalendarInfo, each inflated from
 * adapter_calendar_listing and filled by CalendarListingViewHolder.renderData. The constructor
 * keeps the caller's list itself, so later edits to that list appear only after the adapter is
 * notified.
 */
package com.app.theschooler.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.theschooler.R;
import com.app.theschooler.model.CalendarInfo;
import com.app.theschooler.viewholder.CalendarListingViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * The type Adapter Calendar Listing: the holidays of the month shown.
 */
public class AdapterCalendarListing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CalendarInfo> list;

    public AdapterCalendarListing(List<CalendarInfo> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup prec, int itype) {
        final View view1 = LayoutInflater.from(prec.getContext()).inflate(R.layout.adapter_calendar_listing, prec, false);
        return new CalendarListingViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view_holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CalendarListingViewHolder,
        // whatever the view type.
        CalendarListingViewHolder calendarListingViewHolder = (CalendarListingViewHolder) view_holder;
        try {
            // If renderData throws ParseException, the exception is only printed and binding goes
            // on with the next rows.
            calendarListingViewHolder.renderData(list.get(position), position);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
