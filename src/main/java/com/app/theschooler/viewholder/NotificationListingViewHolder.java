/*
 * Binds one notification to a list row, copying its title, message and date-time text into three
 * text views with no formatting.
 */
package com.app.theschooler.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.theschooler.R;
import com.app.theschooler.model.NotificationListInfo;
import com.app.theschooler.utils.CustomTextView;

public class NotificationListingViewHolder extends RecyclerView.ViewHolder {

    private int position, size;
    public CustomTextView textViewTitle, textViewMsg, textViewTime;
    private Context context;

    public NotificationListingViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        textViewMsg = itemView.findViewById(R.id.textViewMsg);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewTime = itemView.findViewById(R.id.textViewTime);
    }

    public void renderData(NotificationListInfo info, int position) {
        // Strings are shown as received; date_time is not parsed or reformatted, so how it reads
        // depends on the data source.
        textViewMsg.setText(info.getMessage());
        textViewTitle.setText(info.getTitle());
        textViewTime.setText(info.getDate_time());

    }
}
