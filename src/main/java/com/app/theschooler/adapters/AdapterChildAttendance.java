/*
 * Feeds a RecyclerView from a list of ChildListInfo. Each row is made from the
 * adapter_child_attendance layout as a ChildAttendanceListingViewHolder, which gets the click
 * listener, context and Picasso once, and the item and its position on every bind.
 */
package com.app.theschooler.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.theschooler.R;
import com.app.theschooler.listeners.OnChildAttendanceClickListener;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.viewholder.ChildAttendanceListingViewHolder;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

/**
 * The type Adapter Child Attendance.
 */
public class AdapterChildAttendance extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChildListInfo> list;
    private OnChildAttendanceClickListener listener;
    private Picasso picasso;
    private Context context;

    /**
     * The list is kept by reference, not copied, so getItemCount follows the caller's list as it
     * changes.
     */
    public AdapterChildAttendance(List<ChildListInfo> list, OnChildAttendanceClickListener listener, Context context, Picasso picasso) {
        this.list = list;
        this.listener=listener;
        this.context = context;
        this.picasso=picasso;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup prec, int itype) {
        final View view1 = LayoutInflater.from(prec.getContext()).inflate(R.layout.adapter_child_attendance, prec, false);
        return new ChildAttendanceListingViewHolder(view1,listener,context,picasso);            //returning view holder...
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view_holder, int position) {
        // The cast holds because onCreateViewHolder ignores the view type and returns this holder
        // type for every row.
        ChildAttendanceListingViewHolder childAttendanceListingViewHolder = (ChildAttendanceListingViewHolder) view_holder;
        ChildListInfo childListInfo = list.get(position);
        // A ParseException from renderData is only printed, so one bad record does not stop other
        // rows from binding.
        try {
            childAttendanceListingViewHolder.renderData(childListInfo,position);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
