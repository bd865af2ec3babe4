/*
 * Binds a child's attendance record to a list row and sends taps on its two action views back to a
 * listener. renderData fills in the name, loads the photo through the supplied Picasso instance
 * with a circular crop, and picks the row layout from the attendance code. Each bind replaces the
 * click handlers on the two action views, so a tap reports the record and position of the latest
 * bind.
 */
package com.app.theschooler.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.theschooler.R;
import com.app.theschooler.listeners.OnChildAttendanceClickListener;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class ChildAttendanceListingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private int position, size;
    private Picasso picasso;
    public CustomTextView textViewName,textViewStatus,textViewRight,textViewWrong;
    private ImageView imageChild;
    private Context context;
    private OnChildAttendanceClickListener listener;
    public ChildAttendanceListingViewHolder(@NonNull View itemView,OnChildAttendanceClickListener listener, Context context, Picasso picasso) {
        super(itemView);
        this.position = position;
        this.size = size;
        this.picasso=picasso;
        this.listener=listener;
        this.context=context;

        textViewName=itemView.findViewById(R.id.textViewName);
        textViewStatus=itemView.findViewById(R.id.textViewStatus);
        textViewRight=itemView.findViewById(R.id.textViewRight);
        textViewWrong=itemView.findViewById(R.id.textViewWrong);
        imageChild=itemView.findViewById(R.id.imageChild);

        // These registrations point at an onClick that does nothing; renderData replaces them with
        // handlers that call the listener.
        textViewRight.setOnClickListener(this);
        textViewWrong.setOnClickListener(this);
    }

    public void renderData(final ChildListInfo info, final int position) throws ParseException {

        textViewName.setText(info.getFull_name());
        textViewStatus.setText(info.getAttendance());
        // An image is loaded only when the value is non-empty and not the literal text "null";
        // otherwise imageChild shows the placeholder, not a recycled row's photo.
        if (info.getImage() != null && !info.getImage().isEmpty() && !(info.getImage().equals("null"))
                     && !(info.getImage().equals("")))
                 picasso.load(info.getImage()).transform(new CircleTransform()).placeholder(R.drawable.img_avtar).into(imageChild);
        else {
            // Cancelling any pending load for this view stops a request started by an earlier bind
            // from landing on this row later.
            picasso.cancelRequest(imageChild);
            imageChild.setImageResource(R.drawable.img_avtar);
        }
        // The handler captures info and position as they were at this bind, so a tap reports those
        // values rather than the row's current adapter position.
        textViewRight.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 listener.onRrightClickListener(info,position);
             }
         });

        textViewWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWrongClickListener(info,position);
            }
        });

        // Codes "0" and "1" replace the raw code set above with a coloured word and hide both
        // action views. Code "2" hides the status and shows both action views, so only records
        // with code "2" offer them.
        if (info.getAttendance().equals("0")) {
            textViewStatus.setVisibility(View.VISIBLE);
            textViewWrong.setVisibility(View.GONE);
            textViewRight.setVisibility(View.GONE);
            textViewStatus.setText("Absent");
            textViewStatus.setTextColor(context.getResources().getColor(R.color.colorred));
        } else if (info.getAttendance().equals("1")) {
            textViewStatus.setVisibility(View.VISIBLE);
            textViewWrong.setVisibility(View.GONE);
            textViewRight.setVisibility(View.GONE);
            textViewStatus.setText("Present");
            textViewStatus.setTextColor(context.getResources().getColor(R.color.colorgreen));
        }else if (info.getAttendance().equals("2")) {
            textViewStatus.setVisibility(View.GONE);
            textViewWrong.setVisibility(View.VISIBLE);
            textViewRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
