/*
 * Binds one calendar holiday to a list row: renderData shows the holiday's description and only
 * the day part of its hyphen-separated date.
 */
package com.app.theschooler.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.theschooler.R;
import com.app.theschooler.model.CalendarInfo;
import com.app.theschooler.utils.CustomTextView;

import java.text.ParseException;

public class CalendarListingViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView textViewDesc, textViewDate;
    private Context context;
    private int position, size;

    public CalendarListingViewHolder(@NonNull View itemView) {
        super(itemView);

        textViewDesc = itemView.findViewById(R.id.textViewDesc);
        textViewDate = itemView.findViewById(R.id.textViewDate);

    }

    public void renderData(final CalendarInfo info, final int position) throws ParseException {
        String str = info.getHoliday_date();
        // The date must hold at least two hyphens, because the third piece is shown; for a
        // yyyy-MM-dd value that piece is the two-digit day.
        String[] parts = str.split("-");
        textViewDate.setText(parts[2]);
        textViewDesc.setText(info.getDescription());
    }
}
