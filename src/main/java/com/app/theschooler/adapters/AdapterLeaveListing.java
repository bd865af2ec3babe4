/*
 * Feeds a RecyclerView from a list of LeaveListInfo. Each row is made from the adapter_leave
 * layout as a LeaveListingViewHolder, which gets the click listener and context once, and the item
 * and its position on every bind.
 */
package com.app.theschooler.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.theschooler.R;
import com.app.theschooler.listeners.OnLeaveClickListener;
import com.app.theschooler.model.LeaveListInfo;
import com.app.theschooler.viewholder.LeaveListingViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * The type Adapter Leave Listing.
 */
public class AdapterLeaveListing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LeaveListInfo> list;
    private OnLeaveClickListener listener;
    private Context context;

    /**
     * The list is kept by reference, so getItemCount follows the caller's list as it changes.
     */
    public AdapterLeaveListing(List<LeaveListInfo> list, Context context, OnLeaveClickListener listener) {
        this.list = list;
        this.listener=listener;
        this.context = context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup prec, int itype) {
        final View view1 = LayoutInflater.from(prec.getContext()).inflate(R.layout.adapter_leave, prec, false);
        return new LeaveListingViewHolder(view1,listener,context);            //returning view holder...
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view_holder, int position) {
        // The cast holds because onCreateViewHolder ignores the view type and always makes a
        // LeaveListingViewHolder.
        LeaveListingViewHolder leaveListingViewHolder = (LeaveListingViewHolder) view_holder;
        LeaveListInfo leaveListInfo = list.get(position);
        // A ParseException from renderData is only printed, so the other rows keep binding.
        try {
            leaveListingViewHolder.renderData(leaveListInfo,position);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
