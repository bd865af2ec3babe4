package com.app.theschooler.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.theschooler.R;
import com.app.theschooler.model.NotificationListInfo;
import com.app.theschooler.viewholder.NotificationListingViewHolder;

import java.util.List;

/**
 * The type Adapter Notification Listing.
 */
public class AdapterNotificationListing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NotificationListInfo> list;
    private Context context;

    public AdapterNotificationListing(List<NotificationListInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup prec, int itype) {
        final View view1 = LayoutInflater.from(prec.getContext()).inflate(R.layout.adapter_notification_listing, prec, false);
        return new NotificationListingViewHolder(view1, context);            //returning view holder...
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view_holder, int position) {
        // The cast holds because onCreateViewHolder always returns a NotificationListingViewHolder.
        NotificationListingViewHolder notificationListingViewHolder = (NotificationListingViewHolder) view_holder;
        NotificationListInfo notificationListInfo = list.get(position);
        notificationListingViewHolder.renderData(notificationListInfo, position);
    }

    @Override
    public int getItemCount() {
        // The list passed in is kept and not copied, so changes to it show after a notify call.
        return this.list.size();
    }
}
