/*
 * Feeds a RecyclerView from a list of UpcommingScheduleInfo. Each row is made from the
 * adapter_upcomming_schedule layout as an UpcomingScheduleViewHolder, and every bind passes it the
 * item, its position and a size fixed at construction.
 */
package com.app.theschooler.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.theschooler.R;
import com.app.theschooler.listeners.OnRecyclerItemClickListener;
import com.app.theschooler.model.UpcommingScheduleInfo;
import com.app.theschooler.viewholder.UpcomingScheduleViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * The type Upcomming schedule adapter.
 */
public class AdapterUpcommingSchedule extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UpcommingScheduleInfo> list;
    private int size;
    private OnRecyclerItemClickListener listener;
    private Context context;

    /**
     * size is stored as given and never updated here, so it can differ from list.size(), which
     * alone sets the row count. For example, a size of 3 with 5 items still shows 5 rows, each
     * rendered with 3.
     */
    public AdapterUpcommingSchedule(List<UpcommingScheduleInfo> list, int size, Context context, OnRecyclerItemClickListener listener) {
        this.list = list;
        this.size = size;
        this.listener = listener;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup prec, int itype) {

        final View view = LayoutInflater.from(prec.getContext()).inflate(R.layout.adapter_upcomming_schedule, prec, false);
        return new UpcomingScheduleViewHolder(view, listener,context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view_holder, int position) {

        // The cast holds because onCreateViewHolder returns this holder type for every view type.
        UpcomingScheduleViewHolder upcomingScheduleListingViewHolder = (UpcomingScheduleViewHolder) view_holder;
        UpcommingScheduleInfo dataInfo = list.get(position);

        // A ParseException from renderData is only printed, so binding of the other rows goes on.
        try {
            upcomingScheduleListingViewHolder.renderData(dataInfo, position,size);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {               //Returns the total number of items in the data set held by the adapter...

        return this.list.size();
    }
}
