/*
 * Application subclass that holds the server endpoint constants and the app-wide Volley request
 * queue. onCreate stores the instance in a static field so getInstance can hand it to code that
 * has no Context. getRequestQueue creates one queue on its first call, using the application
 * context, and returns that same queue afterwards. setConnectionListener places a listener into a
 * static field of NetworkStateChangeReceiver, where the receiver can reach it.
 */
package com.app.theschooler.utils;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.theschooler.broadcastreceiver.NetworkStateChangeReceiver;

public class Config extends Application {


    /**
     * Each endpoint below is written out in full on the same base as this constant instead of
     * being built from it, so a change of host has to be made on every line.
     */
    public static final String APP_API_URL = "https://www.busroute.example/api/";

   public static final String POST_LOGIN ="https://www.busroute.example/api/driver_login";
   public static final String POST_CHILD_LISTING ="https://www.busroute.example/api/child_listing";
   public static final String POST_DRIVER_PROFILE ="https://www.busroute.example/api/driver_profile";
   public static final String POST_EDIT_DRIVER_PROFILE ="https://www.busroute.example/api/edit_driver_profile";
   public static final String POST_DRIVER_SCHEDULE ="https://www.busroute.example/api/driver_schedule";
   public static final String POST_CHILD_ATTENDANCE ="https://www.busroute.example/api/child_attendence";
   public static final String POST_LEAVE_CREATE ="https://www.busroute.example/api/create_leave";
   public static final String POST_LEAVE_EDIT ="https://www.busroute.example/api/edit_leave";
   public static final String POST_LEAVE_LISTING ="https://www.busroute.example/api/leave_details";
   public static final String POST_LEAVE_DELETE ="https://www.busroute.example/api/delete_leave";
   public static final String POST_STOP_TRIP ="https://www.busroute.example/api/complete_trip";
   public static final String POST_DRIVER_LOGOUT ="https://www.busroute.example/api/driver_logout";
   public static final String POST_CHANGE_PWD ="https://www.busroute.example/api/change_password";
    public static final String POST_FORGOT_PWD ="https://www.busroute.example/api/forgot_password";
    public static final String POST_UPDATE_CHILD_LOCATION ="https://www.busroute.example/api/update_child_location";
    public static final String POST_UPDATE_SCHOOL_LOCATION ="https://www.busroute.example/api/update_school_location";
    public static final String OTP ="https://www.busroute.example/api/otp-send";
    public static final String GET_CALENDAR_LISTING ="https://www.busroute.example/api/calender";
    public static final String GET_HELP ="https://www.busroute.example/api/help";
    public static final String POST_CHILD_PROFILE ="https://www.busroute.example/api/child_details";
    public static final String POST_SEQUENCE_ORDER ="https://www.busroute.example/api/sequence_order";
    public static final String POST_COUNTRY ="https://www.busroute.example/api/country";
    public static final String POST_STATE ="https://www.busroute.example/api/state";
    public static final String POST_CITY ="https://www.busroute.example/api/city";
    public static final String POST_PICKUP_DROP_NOTIFICATION ="https://www.busroute.example/api/notif-pickupdrop";
    public static final String POST_NOTIFICATION_HOME ="https://www.busroute.example/api/notif-home";
    public static final String POST_NOTIFICATION_SCHOOL ="https://www.busroute.example/api/notif-school";
    public static final String POST_SEND_NOTIFICATION ="https://www.busroute.example/api/notif-parents";
    public static final String POST_NOTIFICATION_LISTING ="https://www.busroute.example/api/notification_listing";
    /**
     * The socket endpoint uses the same host on its own port and lies outside the api path.
     */
    public static final String SOCKET_URL ="https://www.busroute.example:3000";


    @Override
    public void onCreate() {
        super.onCreate();
        // The platform calls Application.onCreate before any activity, service or receiver runs,
        // so getInstance returns null only before that point.
        mInstance = this;
    }

    private static Config mInstance;

    public static synchronized Config getInstance() {
        return mInstance;
    }

    private RequestQueue requestQueue;

    /**
     * The app's one Volley queue, made on first use; every request goes through it.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context is used so the long-lived queue does not keep any activity
            // alive.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public void setConnectionListener(NetworkStateChangeReceiver.ConnectionReceiverListener listener) {
        // The field is static, so only the latest listener is kept; it replaces any earlier one
        // for every receiver instance.
        NetworkStateChangeReceiver.connectionReceiverListener = listener;
    }
}
