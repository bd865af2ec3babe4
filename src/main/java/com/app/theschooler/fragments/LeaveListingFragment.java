/*
 * Shows the signed-in user's leave requests in a list and lets them add, edit and delete leaves,
 * each through a POST to the portal API. The list loads when the view is created and reloads after
 * every successful create, edit or delete. One dialog, rebuilt on each opening, serves both adding
 * and editing, and flagEdit chooses between them. Together with flagDel and leaveid, it carries
 * the chosen row from the list's click callbacks to the request builders and to sendNotification,
 * which tells the parents once a change succeeds.
 */
package com.app.theschooler.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.activities.DashBoardActivity;
import com.app.theschooler.adapters.AdapterLeaveListing;
import com.app.theschooler.listeners.OnLeaveClickListener;
import com.app.theschooler.model.LeaveListInfo;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomButton;
import com.app.theschooler.utils.CustomEdittext;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveListingFragment extends Fragment {

    private ImageView imgClose;
    /**
     * The add/edit dialog currently open; each openDialog call replaces it, and a successful save
     * or the close icon dismisses it.
     */
    private Dialog dialog;
    private LinearLayoutManager linearLayoutManager;
    private AdapterLeaveListing adapter;
    private RecyclerView rvLeave;
    private AppSharedPreference sharedPreference;
    /**
     * Rows from the last successful listing, handed to the adapter; each reload clears it, and
     * addLeave reads it to decide whether the list stays visible after a refusal.
     */
    private List<LeaveListInfo> list = new ArrayList<>();
    private List<LeaveListInfo> listFinal = new ArrayList<>();
    /**
     * True from an edit click until the close icon or the next listing response; it makes
     * openDialog prefill the form and makes addLeave call the edit endpoint with leave_id.
     */
    private boolean flagEdit = false;
    /**
     * Set only by the YES button of the delete confirmation; sendNotification reads it to add the
     * delete parameters, and it is cleared after a delete succeeds, on close, or by the next
     * listing response.
     */
    private boolean flagDel = false;
    /**
     * Endpoint URL that addLeave picks from flagEdit just before building its request.
     */
    private String Leave;
    /**
     * Id of the row last chosen for edit or delete; deleteLeave sends it, addLeave sends it when
     * editing, and sendNotification sends it for an edit or a delete.
     */
    private String leaveid;
    private String type;
    /**
     * Copies of the row chosen for edit, written by onEditClick and read when openDialog prefills
     * the form.
     */
    private String start_date;
    private String end_date;
    private String description;
    /**
     * Form fields of the current dialog; openDialog reassigns them on each opening, so the
     * validators and request builders read the latest dialog's values.
     */
    CustomEdittext editTextSDate, editTextEDate, editTextDays, editTextReason;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_listing, container, false);
        initUI(view);
        // Without a connection the first load is skipped and only a toast is shown; the add button
        // is still wired by initUI.
        if (Utils.isNetwork(getActivity())) {
            callLeaveListing();
        } else {
            Utils.showToast(getActivity(), "No Internet Connection..!!");
        }
        return view;
    }

    private void initUI(View view) {
        rvLeave = view.findViewById(R.id.rvLeave);
        sharedPreference = new AppSharedPreference(getActivity());

        // The add button is a static view of the host activity; its listener opens the dialog,
        // which starts empty while flagEdit is false.
        DashBoardActivity.llAddLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    private void openDialog() {
        // A new Dialog each call, so nothing typed into an earlier form carries over; with
        // setCancelable(false), the close icon and a successful save are the ways to dismiss it.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.add_leave_alert);
        dialog.setCancelable(false);

        CustomButton btnAddLeave = dialog.findViewById(R.id.btnAddLeave);
        editTextSDate = dialog.findViewById(R.id.editTextSDate);
        editTextEDate = dialog.findViewById(R.id.editTextEDate);
        editTextDays = dialog.findViewById(R.id.editTextDays);
        editTextReason = dialog.findViewById(R.id.textViewReason);
        imgClose = dialog.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without saving drops edit and delete mode, so the next opening starts
                // blank and no stale flag reaches sendNotification.
                if (flagDel) {
                    flagDel = false;
                }
                if (flagEdit) {
                    flagEdit = false;
                }
                dialog.dismiss();
            }
        });

        // Edit mode prefills the three stored values and recomputes the day count the same way the
        // end-date picker does.
        if (flagEdit) {
            editTextSDate.setText(start_date);
            editTextEDate.setText(end_date);
            editTextReason.setText(description);

            //you can change the format of date here
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            try {
                Date startDate = format.parse(editTextSDate.getText().toString());
                Date endDate = format.parse(editTextEDate.getText().toString());
                //Here you should get difference between two dates by converting both of it to milliseconds
                //to find difference between then in days we divide milliseconds to number of milliseconds in a day,
                //rounded, as a day across a daylight-saving change has 23 or 25 hours
                float numberOfDay = Math.round((endDate.getTime() - startDate.getTime()) / (1440 * 60 * 1000f));
                editTextDays.setText(String.valueOf((int) numberOfDay));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        editTextSDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                final DatePickerDialog dialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    String day;
                    String month;

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker gives the day as 1..31 and the month zero-based, so both are
                        // padded to two digits: day 7 becomes "07", month index 8 becomes "09" and
                        // index 9 becomes "10", matching the yyyy-MM-dd pattern parsed elsewhere.
                        if (dayOfMonth < 10) {
                            day = "0" + String.valueOf(dayOfMonth);
                        } else {
                            day = String.valueOf(dayOfMonth);
                        }

                        if (monthOfYear < 9) {
                            month = "0" + String.valueOf(monthOfYear + 1);
                        } else {
                            month = String.valueOf(monthOfYear + 1);
                        }

                        editTextSDate.setText(year + "-" + month + "-" + day);
                        // the end date and day count were picked for the old start: pick the end again
                        editTextEDate.setText("");
                        editTextDays.setText("");
                    }
                }, mYear, mMonth, mDay);


                DebugLog.e("DATE : " + dialog1.getDatePicker().getDayOfMonth());
                // Days before now cannot be picked as the start.
                dialog1.getDatePicker().setMinDate(System.currentTimeMillis());
                DebugLog.e("min date : " + System.currentTimeMillis());
                dialog1.show();
            }
        });

        editTextEDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end date can be chosen only after a start date, which also sets the picker's
                // lower bound.
                if (!editTextSDate.getText().toString().isEmpty()) {
                    Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    final DatePickerDialog dialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        String day;
                        String month;

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            if (dayOfMonth < 10) {
                                day = "0" + String.valueOf(dayOfMonth);
                            } else {
                                day = String.valueOf(dayOfMonth);
                            }

                            if (monthOfYear < 9) {
                                month = "0" + String.valueOf(monthOfYear + 1);
                            } else {
                                month = String.valueOf(monthOfYear + 1);
                            }

                            // Once the end is set, the day count is refreshed from both boxes;
                            // this path and the edit prefill are the only places that fill it in.
                            editTextEDate.setText(year + "-" + month + "-" + day);

                            //you can change the format of date here
                            String pattern = "yyyy-MM-dd";
                            SimpleDateFormat format = new SimpleDateFormat(pattern);
                            try {
                                Date startDate = format.parse(editTextSDate.getText().toString());
                                Date endDate = format.parse(editTextEDate.getText().toString());
                                //Here you should get difference between two dates by converting both of it to milliseconds
                                //to find difference between then in days we divide milliseconds to number of milliseconds in a day,
                                //rounded, as a day across a daylight-saving change has 23 or 25 hours
                                float numberOfDay = Math.round((endDate.getTime() - startDate.getTime()) / (1440 * 60 * 1000f));
                                editTextDays.setText(String.valueOf((int) numberOfDay));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, mYear, mMonth, mDay);

                    // The start text was written by a picker in yyyy-MM-dd form, so it parses to
                    // midnight in the default time zone and becomes the earliest selectable end;
                    // an end equal to the start gives 0 days.
                    String givenDateString = editTextSDate.getText().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date mDate = null;
                    try {
                        mDate = sdf.parse(givenDateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    DebugLog.e("DATE : " + mDate);
                    long timeInMilliseconds = mDate.getTime();
                    dialog1.getDatePicker().setMinDate(timeInMilliseconds);
                    dialog1.show();
                } else {
                    Utils.showToast(getActivity(), "Selecet Start Date");
                }
            }
        });

        // Saving runs validation first, and the dialog stays open until the server accepts the
        // leave.
        btnAddLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    addLeave();
                }
            }
        });

        dialog.show();
        // Copying the current window attributes keeps everything else and only widens the dialog
        // to the screen width, with its height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Checks the end date, then the start date, then the reason, and marks only the first empty
     * one with an error; the day count is not checked.
     */
    private boolean isValidate() {
        if (editTextEDate.getText().toString().isEmpty()) {
            editTextEDate.setError("Select End Date");
            return false;
        } else if (editTextSDate.getText().toString().isEmpty()) {
            editTextSDate.setError("Select Start Date");
            return false;
        } else if (editTextReason.getText().toString().isEmpty()) {
            editTextReason.setError("Enter Reason");
            return false;
        }
        return true;
    }

    /**
     * Loads the user's leaves; parents_id comes from the same stored id that addLeave sends as
     * user_id.
     */
    private void callLeaveListing() {
        Utils.showProgressDialog(getActivity(), "Please Wait..");

        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.portal.example/api/leave_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any listing response ends edit and delete mode. addLeave queues this reload
                // before calling sendNotification, but this callback can run only after that one
                // returns, so the notification still sees the edit flag.
                if (flagDel) {
                    flagDel = false;
                }
                if (flagEdit) {
                    flagEdit = false;
                }

                DebugLog.e("leave : " + response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("message");
                    // Status "1" rebuilds the list from "data" and recreates the adapter; any
                    // other status hides the list, empties it and shows the server's msg.
                    if (object.getString("status").equals("1")) {
                        rvLeave.setVisibility(View.VISIBLE);
                        list.clear();
                        listFinal.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            LeaveListInfo leaveListInfo = new LeaveListInfo();
                            leaveListInfo.fromJSON(jsonObject1);
                            list.add(leaveListInfo);
                        }
                        initAdapter();
                    } else {
                        rvLeave.setVisibility(View.GONE);
                        list.clear();
                        Utils.showToast(getActivity(), object.getString("msg"));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key lands here and only produces a generic
                    // toast.
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Something Goes Wrong..");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog opened before queuing is closed in both the success and the
                // error callback.
                Utils.hideProgress();
                Utils.showToast(getActivity(), "Something Goes Wrong..");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parents_id", sharedPreference.getDrieverID());
                params.put("type", "0");
                return params;
            }
        };

        // The first timeout is 999999 ms, about 16.7 minutes, with Volley's default retry count
        // and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(strReq);
    }

    /**
     * Called after every successful load, so each reload builds a fresh layout manager and adapter
     * over the same list object.
     */
    private void initAdapter() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvLeave.setLayoutManager(linearLayoutManager);

        adapter = new AdapterLeaveListing(list, getActivity(), new OnLeaveClickListener() {
            @Override
            public void onEditClick(LeaveListInfo getset, int pos) {
                // Stores the chosen row and sets flagEdit before openDialog, which reads both to
                // prefill the form.
                flagEdit = true;
                leaveid = getset.getLeave_id();
                type = getset.getType();
                start_date = getset.getStart_date();
                end_date = getset.getEnd_date();
                description = getset.getDescription();
                openDialog();
            }

            @Override
            public void onDeleteClick(LeaveListInfo getset, int pos) {
                // leaveid is set at once, but deletion waits for YES; NO only closes the
                // confirmation.
                leaveid = getset.getLeave_id();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Delete...");
                builder.setMessage("Are you sure you want delete this?");
                builder.setIcon(R.drawable.icon_delete);
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // flagDel must be set before deleteLeave so that sendNotification,
                                // called from its success path, adds the delete parameters.
                                flagDel = true;
                                deleteLeave();
                            }
                        });

                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        });
        rvLeave.setAdapter(adapter);
    }


    /**
     * Deletes the row in leaveid. On status "1" it notifies the parents, leaves delete mode and
     * reloads the list; for any status it shows the server's msg.
     */
    private void deleteLeave() {
        Utils.showProgressDialog(getActivity(), "Please Wait..");

        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.portal.example/api/delete_leave", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("leave : " + response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("message");
                    if (object.getString("status").equals("1")) {
                        // the parents hear of the deletion once the server has made it
                        sendNotification();
                        // Reset only after sendNotification has taken the flag's value as true.
                        flagDel = false;
                        callLeaveListing();
                    }
                    Utils.showToast(getActivity(), object.getString("msg"));
                } catch (JSONException e) {
                    // A malformed reply here gives no toast; only the progress dialog has been
                    // hidden.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(getActivity(), "Something Goes Wrong..");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leave_id", leaveid);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(strReq);
    }

    /**
     * Creates a leave or, with flagEdit set, edits the one in leaveid; both post the same form
     * fields, and the edit also sends leave_id.
     */
    private void addLeave() {
        Utils.showProgressDialog(getActivity(), "Please Wait..");

        RequestQueue queue = Config.getInstance().getRequestQueue();

        if (flagEdit) {
            Leave = "https://www.portal.example/api/edit_leave";
        } else {
            Leave = "https://www.portal.example/api/create_leave";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Leave, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("leave create: " + response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("message");
                    if (object.getString("status").equals("1")) {
                        rvLeave.setVisibility(View.VISIBLE);
                        // Only success closes the form; after a refusal it stays open with the
                        // entered values for another try.
                        dialog.dismiss();
                        callLeaveListing();
                        sendNotification();
                    } else {
                        // a refused leave leaves the list as it was: hidden only when it is empty
                        rvLeave.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                    Utils.showToast(getActivity(), object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Something Goes Wrong..");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(getActivity(), "Something Goes Wrong..");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                if (flagEdit) {
                    params.put("leave_id", leaveid);
                    params.put("user_id", sharedPreference.getDrieverID());
                    params.put("type", "0");
                    params.put("start_date", editTextSDate.getText().toString());
                    params.put("end_date", editTextEDate.getText().toString());
                    params.put("description", editTextReason.getText().toString());
                } else {
                    params.put("user_id", sharedPreference.getDrieverID());
                    params.put("type", "0");
                    params.put("start_date", editTextSDate.getText().toString());
                    params.put("end_date", editTextEDate.getText().toString());
                    params.put("description", editTextReason.getText().toString());
                }
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(strReq);
    }

    /**
     * Posts a notice for the parents after a successful create, edit or delete. For a create only
     * driver_id goes; an edit adds leave_id, and a delete adds leave_id with flag "0".
     */
    private void sendNotification() {
        // the flags as they are now: Volley builds the body later, on its own thread, after the
        // callers have reset them
        final boolean edit = flagEdit, del = flagDel;
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.portal.example/api/notif-parents", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("leave : " + response);
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, and no progress dialog is involved.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("driver_id", sharedPreference.getDrieverID());
                if (edit) {
                    params.put("leave_id", leaveid);
                } else if (del) {
                    params.put("leave_id", leaveid);
                    params.put("flag", "0");
                }
                DebugLog.e("params l--> : " + params);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(strReq);
    }
}
