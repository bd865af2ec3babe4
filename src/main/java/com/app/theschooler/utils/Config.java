package com.app.theschooler.utils;

import android.app.Application;

import com.app.theschooler.broadcastreceiver.NetworkStateChangeReceiver;

public class Config extends Application {


    public static final String APP_API_URL = "http://www.busroute.example/api/";

   public static final String POST_LOGIN ="http://www.busroute.example/api/driver_login";
   public static final String POST_CHILD_LISTING ="http://www.busroute.example/api/child_listing";
   public static final String POST_DRIVER_PROFILE ="http://www.busroute.example/api/driver_profile";
   public static final String POST_EDIT_DRIVER_PROFILE ="http://www.busroute.example/api/edit_driver_profile";
   public static final String POST_DRIVER_SCHEDULE ="http://www.busroute.example/api/driver_schedule";
   public static final String POST_CHILD_ATTENDANCE ="http://www.busroute.example/api/child_attendence";
   public static final String POST_LEAVE_CREATE ="http://www.busroute.example/api/create_leave";
   public static final String POST_LEAVE_EDIT ="http://www.busroute.example/api/edit_leave";
   public static final String POST_LEAVE_LISTING ="http://www.busroute.example/api/leave_details";
   public static final String POST_LEAVE_DELETE ="http://www.busroute.example/api/delete_leave";
   public static final String POST_STOP_TRIP ="http://www.busroute.example/api/complete_trip";
   public static final String POST_DRIVER_LOGOUT ="http://www.busroute.example/api/driver_logout";
   public static final String POST_CHANGE_PWD ="http://www.busroute.example/api/change_password";
    public static final String POST_FORGOT_PWD ="http://www.busroute.example/api/forgot_password";
    public static final String POST_UPDATE_CHILD_LOCATION ="http://www.busroute.example/api/update_child_location";
    public static final String POST_UPDATE_SCHOOL_LOCATION ="http://www.busroute.example/api/update_school_location";
    public static final String OTP ="http://www.busroute.example/api/otp-send";
    public static final String GET_CALENDAR_LISTING ="http://www.busroute.example/api/calender";
    public static final String GET_HELP ="http://www.busroute.example/api/help";
    public static final String POST_CHILD_PROFILE ="http://www.busroute.example/api/child_details";
    public static final String POST_SEQUENCE_ORDER ="http://www.busroute.example/api/sequence_order";
    public static final String POST_COUNTRY ="http://www.busroute.example/api/country";
    public static final String POST_STATE ="http://www.busroute.example/api/state";
    public static final String POST_CITY ="http://www.busroute.example/api/city";
    public static final String POST_PICKUP_DROP_NOTIFICATION ="http://www.busroute.example/api/notif-pickupdrop";
    public static final String POST_NOTIFICATION_HOME ="http://www.busroute.example/api/notif-home";
    public static final String POST_NOTIFICATION_SCHOOL ="http://www.busroute.example/api/notif-school";
    public static final String POST_SEND_NOTIFICATION ="http://www.busroute.example/api/notif-parents";
    public static final String POST_NOTIFICATION_LISTING ="http://www.busroute.example/api/notification_listing";
    public static final String SOCKET_URL ="http://www.busroute.example:3000";


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    private static Config mInstance;

    public static synchronized Config getInstance() {
        return mInstance;
    }

    public void setConnectionListener(NetworkStateChangeReceiver.ConnectionReceiverListener listener) {
        NetworkStateChangeReceiver.connectionReceiverListener = listener;
    }
}
