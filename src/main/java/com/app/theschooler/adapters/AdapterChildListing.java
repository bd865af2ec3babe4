/*
 * Lists children in a RecyclerView whose rows can be reordered by dragging, and uploads the new
 * order. A drag calls onRowMoved, which reorders the shared list in place and sets flagchange. The
 * activity's static Done view, wired on every bind, then does one of two things. If the order
 * changed, it builds a JSON array of 1-based positions and child ids and posts it through
 * callSequenceOrder. If nothing changed, it opens the attendance screen. A reply with status "1"
 * also opens that screen and clears the flag. Tapping a child's name opens that child's profile.
 */
package com.app.theschooler.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.activities.ChildAttendanceActivity;
import com.app.theschooler.activities.ChildListingActivity;
import com.app.theschooler.activities.StudentProfileActivity;
import com.app.theschooler.listeners.OnChildNameClickListener;
import com.app.theschooler.listeners.OnRecyclerItemClickListener;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.ItemMoveCallback;
import com.app.theschooler.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Adapter child listing.
 */
public class AdapterChildListing extends RecyclerView.Adapter<AdapterChildListing.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Held by reference, so the in-place swaps of onRowMoved also reorder the caller's list.
     */
    private List<ChildListInfo> list;
    private Picasso picasso;
    private Context context;
    private OnRecyclerItemClickListener listener;
    private OnChildNameClickListener onChildNameClickListener;
    final boolean flagChildList = false;
    /**
     * Rows to upload as objects of order number and child id. The holder constructor and the Done
     * listener both rebuild it, and callSequenceOrder serializes whatever it holds at that moment.
     */
    private JSONArray jsonArray = new JSONArray();
    private String child_id,order_no;
    private int orderno;
    private String val_child_id;
    private String val_order_no;
    private List<ChildListInfo> newList = new ArrayList<>();
    /**
     * Set to true by onRowMoved and cleared once the server accepts the sequence. It decides
     * whether Done uploads the new order or goes straight to the attendance screen.
     */
    private boolean flagchange = false;

    /**
     * Instantiates a new Adapter child listing.
     *
     * @param mlist              the mlist
     * @param picasso            the picasso
     * @param context            the context
     * @param onChildNameClickListener the on child name click listener
     */
    public AdapterChildListing(final List<ChildListInfo> mlist, Picasso picasso, Context context, OnChildNameClickListener onChildNameClickListener) {
        this.list = mlist;
        this.picasso = picasso;
        this.context = context;
        this.onChildNameClickListener = onChildNameClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_child_listing, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textViewName.setText(list.get(position).getFull_name());
        holder.textViewPhno.setText(list.get(position).getPhone_no());
        holder.textViewAdd.setText(list.get(position).getAddress());
        holder.textViewSchool.setText(list.get(position).getSchool_name());


        // The listener asks the holder for its position when clicked, since a drag moves rows
        // without binding them again.
        holder.textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentProfileActivity.class);
                intent.putExtra("childid", list.get(holder.getAdapterPosition()).getChild_id());
                context.startActivity(intent);

            }
        });


        // An empty string and the text "null" are treated like a missing image, so those rows get
        // the avatar drawable instead of a Picasso load.
        if (list.get(position).getImage() != null && !list.get(position).getImage().isEmpty() && !list.get(position).getImage().equals("null") && !list.get(position).getImage().equals("")) {
            // Picasso shows img_avtar until the load finishes, then the image after
            // CircleTransform.
            picasso.load(list.get(position).getImage()).transform(new CircleTransform()).placeholder(R.drawable.img_avtar).into(holder.imageChild);
        } else {
            // a recycled row may still show, or still be loading, another child's photo
            picasso.cancelRequest(holder.imageChild);
            holder.imageChild.setImageResource(R.drawable.img_avtar);
        }


        // Each bind replaces the listener on the activity's static Done view. Every such listener
        // reads this adapter's own list and flag, so which row bound last does not change what
        // Done does.
        ChildListingActivity.llDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flagchange) {
                    DebugLog.e("666--->" + jsonArray.toString());
                    // The array is rebuilt from the list's current order, which drops entries left
                    // by the holder constructor or by an earlier Done.
                    jsonArray = new JSONArray();

                    for (int i = 0; i < list.size(); i++) {
                        DebugLog.e("chid : " + list.get(i).getChild_id());
                        DebugLog.e("LISTING : " + list.get(i).getFull_name());
                        // The activity's static jsonObject2 is reused as scratch for each entry,
                        // so after the loop it holds the last child's object.
                        ChildListingActivity.jsonObject2 = new JSONObject();
                        try {
                            // Order numbers are 1-based positions in the current list. After the
                            // third of three children is dragged to the top, that child gets 1 and
                            // the other two get 2 and 3.
                            ChildListingActivity.jsonObject2.put(ChildListingActivity.order_no, i + 1);
                            ChildListingActivity.jsonObject2.put(ChildListingActivity.child_id, list.get(i).getChild_id());
                            DebugLog.e("OBJ : " + ChildListingActivity.jsonObject2.toString());
                            jsonArray.put(ChildListingActivity.jsonObject2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    DebugLog.e("ARRAY : " + jsonArray.toString());
                    callSequenceOrder();
                }else{
                    // With nothing moved there is nothing to upload, so Done goes straight to the
                    // attendance screen, marked as coming from the child list.
                    Intent intent = new Intent(context, ChildAttendanceActivity.class);
                    intent.putExtra("frmChildList", true);
                    context.startActivity(intent);
                }
            }
        });

    }


    /**
     * The type My view holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView textViewName, textViewPhno;
        public CustomTextView textViewSchool, textViewAdd;
        private ImageView imageChild;
        public List<ChildListInfo> newList = new ArrayList<>();
        private OnRecyclerItemClickListener listener;
        private int size;
        private Picasso picasso;
        View rowView;

        /**
         * Instantiates a new My view holder.
         * @param itemView   the item view
         */
        public MyViewHolder(View itemView) {

            super(itemView);

            this.rowView = itemView;
            textViewName = (CustomTextView) itemView.findViewById(R.id.textViewName);
            textViewPhno = (CustomTextView) itemView.findViewById(R.id.textViewPhno);
            textViewSchool = (CustomTextView) itemView.findViewById(R.id.textViewSchool);
            textViewAdd = (CustomTextView) itemView.findViewById(R.id.textViewAdd);
            imageChild = (ImageView) itemView.findViewById(R.id.imageChild);

            // Each new holder resets the adapter's shared jsonArray using the order numbers stored
            // on the items, not their current positions. Done rebuilds the array before any
            // upload.
            jsonArray = new JSONArray();

            for (int i = 0; i < list.size(); i++) {
                ChildListingActivity.jsonObject2 = new JSONObject();
                try {
                    ChildListingActivity.jsonObject2.put(ChildListingActivity.order_no, list.get(i).getOrder_no());
                    ChildListingActivity.jsonObject2.put(ChildListingActivity.child_id, list.get(i).getChild_id());
                    jsonArray.put(ChildListingActivity.jsonObject2);
                    DebugLog.e("arr -->" + jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        return list.size();

    }

    @Override
    public void onRowMoved(int oldPosition, final int targetPosition) {

        // Adjacent swaps carry the dragged item one step at a time. Moving from 0 to 2 swaps (0,1)
        // and then (1,2), so the item lands at 2 and the two rows it passed shift up by one.
        if (oldPosition < targetPosition) {
            for (int i = oldPosition; i < targetPosition; i++) {
                Collections.swap(list, i, i + 1);
                DebugLog.e("LIST1  : " + String.valueOf(list.get(i)));

            }
            flagchange=true;
        } else {
            // Moving upward from 3 to 1 swaps (3,2) and then (2,1), which pushes the passed rows
            // down. Equal positions also land here: no swap happens, but the flag is still set.
            for (int i = oldPosition; i > targetPosition; i--) {
                Collections.swap(list, i, i - 1);
                DebugLog.e("LIST  : " + list.get(i).getChild_id());

            }
            DebugLog.e("list final : " + list.get(0).getChild_id());
            flagchange=true;
        }
        // only the moved row is announced, so the row being dragged is not bound again
        notifyItemMoved(oldPosition, targetPosition);
    }

    /**
     * Drag start and drag end leave all state alone. Only onRowMoved changes the list or the flag.
     */
    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {

    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {

    }

    /**
     * Sequence order api.
     */
    private void callSequenceOrder() {

        DebugLog.e("array str : " + jsonArray.toString());
        // The array text is reshaped before sending. Every [ becomes (, every ] becomes ), and
        // every double quote is removed, so keys and string values go unquoted. A bracket inside a
        // value is replaced too.
        final String dataa = jsonArray.toString().replace("[", "(");
        final String str = dataa.replace("]", ")").replace("\"", "");
        DebugLog.e("STR : " + str);
        Utils.showProgressDialog(context, "Please Wait..");
        // The app's one RequestQueue takes the request.
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.sample-host.example/api/sequence_order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("RES : " + response);

                        Utils.hideProgress();

                        try {
                            // The reply must be an object whose message object carries msg, shown
                            // as a toast, and status. A missing key or malformed JSON goes to the
                            // catch, which only prints and leaves the flag set.
                            JSONObject jobj = new JSONObject(response).getJSONObject("message");
                            Utils.showToast(context, jobj.getString("msg"));

                            // The attendance screen opens only for status "1", and only then is
                            // the flag cleared; for any other status the next Done uploads again.
                            if (jobj.getString("status").equals("1")) {
                                Intent intent = new Intent(context, ChildAttendanceActivity.class);
                                intent.putExtra("frmChildList", true);
                                context.startActivity(intent);
                                flagchange = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the flag stays set, so the next Done tries the
                // upload again.
                Utils.hideProgress();
                Utils.showToast(context, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body. It sends the string
                // captured when this request was made, not the later state of jsonArray.
                params.put("sequence_order", str);

                DebugLog.e("params : "+params);
                return params;
            }
        };

        // Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
        // multiplier. Here that is 999999 ms, about 16.7 minutes, before the first timeout,
        // followed by one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);

    }
}
