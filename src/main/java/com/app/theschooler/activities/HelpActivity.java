/*
 * Shows support contact details that are fetched from the help endpoint as soon as the activity is
 * created. callHelp issues a GET on the shared Volley queue. When the response status is "1", its
 * "data" object fills up to two phone numbers, an email and an address. The second phone, the
 * email row and the address row are hidden when their values are empty. Tapping a phone number
 * opens the dialer prefilled with it, and the toolbar arrow acts as Back.
 */
package com.app.theschooler.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;

import org.json.JSONObject;

public class HelpActivity extends BaseMainActivity {
    private CustomTextView textViewCall1,textViewLocation,textViewCall2,textViewMail;
    private ImageView imgCall2;
    private LinearLayout llMail,llLocation;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response handler writes into the views found by initUI, so those lookups must
        // already have run at this point.
        callHelp();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_help;
    }

    @Override
    public void initUI() {
        textViewCall1=(CustomTextView)findViewById(R.id.textViewCall1);
        textViewLocation=(CustomTextView)findViewById(R.id.textViewLocation);
        textViewCall2=(CustomTextView)findViewById(R.id.textViewCall2);
        textViewMail=(CustomTextView)findViewById(R.id.textViewMail);
        imgCall2=(ImageView)findViewById(R.id.imgCall2);
        llMail=(LinearLayout)findViewById(R.id.llMail);
        llLocation=(LinearLayout)findViewById(R.id.llLocation);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // The navigation arrow is routed to onBackPressed, so it behaves exactly like the system
        // Back button.
        toolbar.setNavigationIcon(R.drawable.icon_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textViewCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                // Uses the text on screen at tap time, which is whatever callHelp set, or the
                // layout default if the fetch failed.
                phoneIntent.setData(Uri.parse("tel:" +textViewCall1.getText().toString()));
                startActivity(phoneIntent);
            }
        });

        textViewCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" +textViewCall2.getText().toString()));
                startActivity(phoneIntent);
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initMethod() {

    }

    /**
     * One GET with no parameters; the views are filled only from the success path.
     */
    private void callHelp()
    {
        Utils.showProgressDialog(this,"Please Wait..");
        RequestQueue queue= Config.getInstance().getRequestQueue();
        StringRequest request=new StringRequest(StringRequest.Method.GET,"https://www.app-backend.example/api/help", new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                DebugLog.e("RES : "+response);
                Utils.hideProgress();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String message=jsonObject.getJSONObject("message").getString("status");
                    // Any status other than "1" leaves every view at its layout default and shows
                    // no message.
                    if (message.equals("1"))
                    {
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        // "phone_no" holds one or two comma-separated numbers
                        String[]phone=jsonObject1.getString("phone_no").split(",");
                        // The split keeps spaces around parts: "111,222" gives "111" and "222",
                        // while "111" gives one element and the second number row is hidden.
                        textViewCall1.setText(phone[0]);

                        if (phone.length>1)
                        {
                            textViewCall2.setText(phone[1]);

                        }
                        else {
                            textViewCall2.setVisibility(View.GONE);
                            imgCall2.setVisibility(View.GONE);
                        }
                        // An empty email hides the whole mail row rather than just leaving its
                        // text blank.
                        if (jsonObject1.getString("email").equals(""))
                        {
                            llMail.setVisibility(View.GONE);
                        }
                        else {
                            textViewMail.setText(jsonObject1.getString("email"));
                        }
                        if (jsonObject1.getString("address").equals(""))
                        {
                            llLocation.setVisibility(View.GONE);
                        }
                        else {
                            textViewLocation.setText(jsonObject1.getString("address"));
                        }
                    }
                }
                catch (Exception e)
                {
                    // Parse failures, such as a missing key, are only printed; the progress dialog
                    // was already hidden, and the user sees no toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                DebugLog.e("Error : "+error.toString());
                Utils.showToast(HelpActivity.this,"Something Goes Wrong");
            }
        });
        // Same Volley policy as elsewhere: a 999999 ms timeout, one retry, and no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(999999,1,1.0f));
        queue.add(request);
    }
}
