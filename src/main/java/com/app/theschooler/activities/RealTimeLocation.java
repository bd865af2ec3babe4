/*
 * Runs a driver's live trip screen: it shows the current child to pick up or drop, records that
 * child's attendance and streams the driver's position. Startup asks for permissions, fetches the
 * child list and connects a socket. Once the map is ready and fine location is granted, a fused
 * location client sends fixes every two seconds to onLocationChanged, which moves the driver
 * marker, passes the position to ExampleService and emits it on the socket. A present or absent
 * tap posts attendance, may post corrected child location and times, then reloads the child list,
 * whose first pending child becomes the next current child. When no child is pending, a stop
 * button ends the trip and leaves the screen.
 */
package com.app.theschooler.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.theschooler.R;
import com.app.theschooler.animation.LatLngInterpolator;
import com.app.theschooler.animation.MarkerAnimation;
import com.app.theschooler.maps.GPSTracker;
import com.app.theschooler.model.ChildAttendanceInfo;
import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.permissions.PermissionResultCallback;
import com.app.theschooler.permissions.PermissionsUtils;
import com.app.theschooler.service.ExampleService;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map, location, Play services connection and permission callback, so each of
 * those callbacks writes into the shared fields below.
 */
public class RealTimeLocation extends AppCompatActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    private GoogleMap mMap;
    private WindowManager mWindowManager;
    private SensorManager mSensorManager;
    private LinearLayout llChildLayout;
    /**
     * Details of the child currently shown, filled from the launch extras or from the first
     * pending entry found by callChildList, and read later by the attendance, location-update and
     * notification requests. latitude, pickup_time and drop_time hold the values as received, so
     * an empty one means none is stored yet.
     */
    private String id, name, pickup_time, drop_time, latitude, longitude;
    private CustomTextView textViewName, textViewRight, textViewWrong;
    private GPSTracker gpsTracker;
    private String schoolname;
    private ImageView imageChild, imgHelp, imageSchool, imgAlert;
    private Button btnStopTrip;
    /**
     * Opened in onCreate; each fix is emitted on it as a "chat" event until the stop button
     * disconnects it.
     */
    private Socket socket;
    private List<String> list = new ArrayList<>();
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    PolylineOptions polyLineOptions = new PolylineOptions();
    List<String> polylinePaths = new ArrayList<>();
    List<String> originMarkers = new ArrayList<>();
    List<String> destinationMarkers = new ArrayList<>();
    /**
     * Gson form of listAttendanceInfo; callAttendance rewrites it into the shape the attendance
     * request sends.
     */
    private String str;
    /**
     * Entries serialized into str: callChildList fills it with every child, while the present and
     * absent handlers cut it down to the current child alone.
     */
    List<ChildAttendanceInfo> listAttendanceInfo = new ArrayList<>();
    public List<ChildListInfo> listChildInfo = new ArrayList<>();
    private ChildListInfo info;
    private AppSharedPreference sharedPreference;
    /**
     * ip is set by NetwordDetect. time is the HH:mm moment of the last successful attendance and
     * is sent as the actual pickup or drop time.
     */
    private String ip, time;
    JSONObject jsonObject2;
    private SimpleDateFormat sdf;
    /**
     * listChild holds the children still pending (attendance "2"), and its first entry is the
     * current child; listChildDrop receives every listed child.
     */
    private List<ChildListInfo> listChild = new ArrayList<>();
    private List<ChildListInfo> listChildDrop = new ArrayList<>();
    private boolean flagAttendance = false;
    private PermissionsUtils permissionsUtils;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    /**
     * "latitude,longitude" strings of listed children that have a location, appended on each list
     * load.
     */
    private List<String> listLocation = new ArrayList<>();
    GPSTracker mGps;

    private LatLng latLng;
    ArrayList<String> PermissionsList = new ArrayList<>();
    private static final String TAG = "RealTimeLocation";
    /**
     * Dotted polyline pattern: a 20 px gap followed by a dot, repeated along the line.
     */
    private static final int PATTERN_GAP_LENGTH_PX = 20;
    private static final PatternItem DOT = new Dot();
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    private static final List<PatternItem> PATTERN_POLYLINE_DOTTED = Arrays.asList(GAP, DOT);
    int p;
    String res;
    private AppSharedPreference appSharedPreference;
    Boolean IPValue;
    AlertDialog.Builder builder;
    private Picasso picasso;
    private Toolbar toolbar;
    /**
     * Kilometres-to-metres factor, used to compare the child's distance from the driver with a 15
     * m threshold.
     */
    int m = 1000;
    private SwitchCompat toggleSwitch;
    /**
     * flagmin marks that the last attendance was off schedule, so callUpdateChildLocation sends
     * the new time; that request's success listener clears it. serviceFlag is set when the trip is
     * being stopped and makes onLocationChanged ignore later fixes.
     */
    private boolean flagmin = false, serviceFlag = false;
    String oldlatlong = null;
    /**
     * Emergency value sent with each socket fix: "1" while flagEmergency is set, otherwise "0".
     */
    private String emergeny;
    private boolean flagEmergency = false;
    private String image;
    /**
     * True after a present tap and false after an absent tap; only a present tap in schedule-flag
     * mode makes the attendance success handler send the home notification.
     */
    private boolean flagNotification=false;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Wires the views and listeners before any network call, so responses have something to fill.
     * The stored schedule flag decides the start: when it is clear, the list is fetched only if a
     * network is available, and the launch extras fill the current child at once (a later list
     * response can replace them); when it is set, the extras are ignored and the list is fetched
     * from the intent branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.e("---->CREATE");
        setContentView(R.layout.activity_real_time_location);
        appSharedPreference = new AppSharedPreference(RealTimeLocation.this);
        emergeny = "0";
        picasso = new Picasso.Builder(this).memoryCache(new LruCache(6)).build();

        textViewName = (CustomTextView) findViewById(R.id.textViewName);
        imageChild = (ImageView) findViewById(R.id.imageChild);
        textViewWrong = (CustomTextView) findViewById(R.id.textViewWrong);
        textViewRight = (CustomTextView) findViewById(R.id.textViewRight);
        sharedPreference = new AppSharedPreference(this);
        llChildLayout = (LinearLayout) findViewById(R.id.llChildLayout);
        permissionsUtils = new PermissionsUtils(this);
        imageSchool = (ImageView) findViewById(R.id.imageSchool);
        btnStopTrip = (Button) findViewById(R.id.btnStopTrip);
        toggleSwitch = (SwitchCompat) findViewById(R.id.toggleSwitch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        builder = new AlertDialog.Builder(this);
        imgAlert = (ImageView) toolbar.findViewById(R.id.imgAlert);
        imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RealTimeLocation.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        // Opening the dashboard with the "alert" extra finishes this screen, so coming back starts
        // it afresh.
        imgAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RealTimeLocation.this, DashBoardActivity.class);
                intent.putExtra("alert", true);
                startActivity(intent);
                finish();
            }
        });
        // Turning the switch on only opens the confirmation, because flagEmergency becomes true
        // solely through the dialog's Yes; turning it off clears the flag at once.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showAlert();
                } else {
                    flagEmergency = false;
                }
            }
        });
        // Formatter for the HH:mm time stamped on a successful attendance call.
        sdf = new SimpleDateFormat("HH:mm");
        schoolname = sharedPreference.getSchoolName();

        // Permission requests run before the network call; below API 23 this only creates the GPS
        // tracker.
        applicationPermissionListener();
        if (Utils.isNetwork(this)) {
            if (!sharedPreference.getScheduleFlag()) {
                callChildList();
            }
        } else {
            Utils.showToast(this, "No Internet Connection");
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (!sharedPreference.getScheduleFlag()) {
                name = intent.getStringExtra("name");
                image = intent.getStringExtra("image");
                id = intent.getStringExtra("id");
                latitude = intent.getStringExtra("lat");
                longitude = intent.getStringExtra("long");
                pickup_time = intent.getStringExtra("pickup_time");
                drop_time = intent.getStringExtra("drop_time");
                textViewRight.setVisibility(View.VISIBLE);
                textViewWrong.setVisibility(View.VISIBLE);
                DebugLog.e("name222 : " + name + "," + latitude + " ," + longitude + "," + pickup_time + "," + drop_time);
                textViewName.setText(name);
                // Loads the avatar only when the extra holds a real value; a missing image or the
                // literal text "null" leaves the layout's default image.
                if (image != null && !image.isEmpty() && !image.equals("null") && !image.equals("")) {
                    picasso.load(image).transform(new CircleTransform()).placeholder(R.drawable.img_avtar).into(imageChild);
                }
            } else {
                callChildList();
            }
            // Present tap: replaces the attendance payload with just the current child marked "1"
            // and posts it. flagNotification lets the success handler send the home notification.
            textViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flagNotification = true;
                    ChildAttendanceInfo attendanceInfo = new ChildAttendanceInfo();
                    NetwordDetect();
                    listAttendanceInfo.clear();
                    DebugLog.e("LIST  : " + listAttendanceInfo.size());
                    attendanceInfo.setChildid(id);
                    attendanceInfo.setAttendance("1");
                    listAttendanceInfo.add(attendanceInfo);
                    DebugLog.e("JSON : " + listAttendanceInfo.toString());
                    Gson gson = new Gson();
                    str = gson.toJson(listAttendanceInfo);
                    // Only a log preview of the reformatted payload; the request formats str again
                    // in getParams.
                    DebugLog.e("abc : " + str.replace("[", "(").replace("]", ")").replace("\"", ""));
                    callAttendance();
                }
            });
            // Absent tap: marks the current child "0", adds it to ChildAttendanceActivity's shared
            // absent list and saves that list before posting, so the absence is stored even if the
            // request fails.
            textViewWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flagNotification = false;
                    NetwordDetect();
                    ChildAttendanceInfo attendanceInfo = new ChildAttendanceInfo();
                    DebugLog.e("LIST  : " + listAttendanceInfo.size() + "," + id + "," + name);
                    listAttendanceInfo.clear();
                    DebugLog.e("LIST  : " + listAttendanceInfo.size());
                    attendanceInfo.setChildid(id);
                    attendanceInfo.setAttendance("0");
                    listAttendanceInfo.add(attendanceInfo);
                    ChildListInfo listInfo = new ChildListInfo();
                    listInfo.setChild_id(id);
                    ChildAttendanceActivity.absentChildList.add(listInfo);
                    sharedPreference.setAbsentChildList(ChildAttendanceActivity.absentChildList);
                    DebugLog.e("JSON : " + listAttendanceInfo.toString());
                    Gson gson = new Gson();
                    str = gson.toJson(listAttendanceInfo);
                    DebugLog.e("abc : " + str.replace("[", "(").replace("]", ")").replace("\"", ""));
                    DebugLog.e("");
                    callAttendance();
                }
            });
        }
        // The map, GPS tracker and socket are set up after the listeners; any exception here is
        // only printed, leaving the screen without a map or socket.
        try {
            gpsTracker = new GPSTracker(RealTimeLocation.this);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later and starts the location client, so fixes do not arrive before
            // the map exists.
            mapFragment.getMapAsync(this);
            socket = Utils.getSocket();
            // connect() starts the connection without waiting, so the check below may find it not
            // yet connected and log nothing.
            socket.connect();
            if (socket.connected()) {
                DebugLog.e("hello socket..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before flagEmergency is set. The dialog cannot be cancelled by back or
     * an outside touch, so the switch ends up matching the choice: No unchecks it, which fires the
     * switch listener and clears the flag. The builder field is reused, so each call sets its
     * texts and buttons again.
     */
    private void showAlert() {
        builder.setMessage("Are you sure you want to contact to admin for emergency?").setTitle("Emergency Alert!!");
        builder.setMessage("Are you sure you want to contact to admin for emergency?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        flagEmergency = true;
                        // The switch is already checked here, so this fires no listener and the
                        // flag stays true.
                        toggleSwitch.setChecked(true);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        toggleSwitch.setChecked(false);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Emergency Alert!!");
        alert.show();
    }

    /**
     * Runtime permission requests apply only from API 23; older versions grant permissions at
     * install.
     */
    private void applicationPermissionListener() {
        mGps = new GPSTracker(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            grantPermission();
        }
    }

    /**
     * Collects the missing permissions and hands them to PermissionsUtils under request code 100.
     * Its results arrive in PermissionGranted, PartialPermissionGranted, PermissionDenied or
     * NeverAskAgain below.
     */
    public void grantPermission() {
        PermissionsList.clear();
        PermissionsList = new ArrayList<String>();
        mGps = new GPSTracker(RealTimeLocation.this);
        DebugLog.e("hii-->" + mGps.getLatitude() + "," + mGps.getLongitude());

        int writeStoragePermission = ContextCompat.checkSelfPermission(RealTimeLocation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(RealTimeLocation.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A pair is requested only when both of its members are denied; if either one is granted,
        // neither is added.
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED
                && readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            PermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // If location providers are off, GPSTracker's settings prompt is shown, and the permission
        // request still goes ahead.
        if (!mGps.canGetLocation()) {
            mGps.showSettingsAlert();
        }
        int finePermission = ContextCompat.checkSelfPermission(RealTimeLocation.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coursePermission = ContextCompat.checkSelfPermission(RealTimeLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (finePermission != PackageManager.PERMISSION_GRANTED
                && coursePermission != PackageManager.PERMISSION_GRANTED) {
            PermissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            PermissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        permissionsUtils.checkPermission(PermissionsList, "Allowe to access features", 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the system result to PermissionsUtils, which routes it to this class's permission
        // callbacks.
        permissionsUtils.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Finds which of Wi-Fi and mobile data are connected and stores the device address in ip. When
     * both report connected, the mobile lookup runs second and its address wins; when neither
     * does, ip keeps its previous value.
     */
    private void NetwordDetect() {
        boolean WIFI = false;
        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }
        if (WIFI == true) {
            ip = GetDeviceipWiFiData();
        }
        if (MOBILE == true) {
            ip = GetDeviceipMobileData();
            DebugLog.e("mobile : " + ip);
        }
    }

    /**
     * Returns the first non-loopback address of any interface, in enumeration order. No interface
     * or address family is filtered, so the result can be an IPv6 address or the Wi-Fi address.
     * Returns null when none is found or the enumeration throws.
     */
    public String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    public String GetDeviceipWiFiData() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Posts the current child's location and actual pickup or drop time. It is queued from
     * callAttendance's success handler after that handler has stored time and possibly set
     * flagmin.
     */
    private void callUpdateChildLocation() {
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/update_child_location",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clears flagmin once the server accepts the update, so the next child
                        // starts without the off-schedule mark.
                        if (flagmin) {
                            flagmin = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.e("error location : ---->");
                Utils.showToast(RealTimeLocation.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("child_id", id);
                DebugLog.e("trace2-->" + latitude + "," + longitude);
                // The device fix is sent only when the child has no stored latitude and a fix
                // exists; otherwise the field is sent empty. For example, a stored "" with a fix
                // at 12.97 sends "12.97", while a stored "12.90" sends "".
                if (latitude.equals("") && mLastLocation != null) {
                    params.put("latitude", String.valueOf(mLastLocation.getLatitude()));
                } else {
                    params.put("latitude", "");
                }
                DebugLog.e("abcd--->" + longitude);

                // Same rule as latitude, under the key "longtitude".
                if (longitude.equals("") && mLastLocation != null) {
                    params.put("longtitude", String.valueOf(mLastLocation.getLongitude()));
                } else {
                    params.put("longtitude", "");
                }
                // In schedule-flag mode only drop_time can carry a value, otherwise only
                // pickup_time. The time is sent when no time is stored or the attendance was off
                // schedule; for example, a stored pickup of "08:00" with flagmin set sends the
                // actual "08:40".
                if (sharedPreference.getScheduleFlag()) {
                    params.put("pickup_time", "");
                    if (drop_time.equals("") || flagmin) {
                        params.put("drop_time", time);
                    } else {
                        params.put("drop_time", "");
                    }
                } else {
                    if (pickup_time.equals("") || flagmin) {
                        params.put("pickup_time", time);
                    } else {
                        params.put("pickup_time", "");
                    }
                    params.put("drop_time", "");
                }
                DebugLog.e("lat-lng : " + params);
                return params;
            }
        };
        // Volley retry policy: a 999999 ms initial timeout, one retry and a backoff multiplier of
        // 1.0, so a slow server is waited on for a long time. Every request in this class uses the
        // same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the schedule's children and picks the current one. Each child marked "2" is pending;
     * in schedule-flag mode the pending list is narrowed to children also in the stored present
     * list. The first pending child becomes the current child and triggers a pickup/drop
     * notification. An empty pending list switches the screen to its end state with the stop
     * button.
     */
    private void callChildList() {
        Utils.showProgressDialog(RealTimeLocation.this, "Please Wait..");
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/child_listing",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        DebugLog.e("RESchild : " + response);
                        res = response;
                        Utils.hideProgress();
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONObject jsonObject = jsonObject1.getJSONObject("message");
                            // Both lists are cleared before parsing, so a reload replaces their
                            // contents instead of appending to them.
                            listAttendanceInfo.clear();
                            listChildInfo.clear();
                            // The status is read from the nested "message" object, while "data" is
                            // read from the top level.
                            if (jsonObject.getString("status").equals("1")) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject2 = jsonArray.getJSONObject(i);
                                    info = new ChildListInfo();
                                    info.fromJSON(jsonObject2);
                                    listChildInfo.add(info);
                                    ChildAttendanceInfo attendanceInfo = new ChildAttendanceInfo();
                                    attendanceInfo.setChildid(info.getChild_id());
                                    attendanceInfo.setAttendance(info.getAttendance());
                                    listAttendanceInfo.add(attendanceInfo);
                                }
                                listChild.clear();
                                listChildDrop.clear();
                                // Every child goes into listChildDrop but only "2" ones into
                                // listChild. A latitude that is null, empty or the text "null" is
                                // left out of listLocation.
                                for (int i = 0; i < listChildInfo.size(); i++) {
                                    if (listChildInfo.get(i).getAttendance().equals("2")) {
                                        listChild.add(listChildInfo.get(i));
                                    }
                                    listChildDrop.add(listChildInfo.get(i));
                                    if (listChildInfo.get(i).getLatitude() != null && !listChildInfo.get(i).getLatitude().isEmpty() && !listChildInfo.get(i).getLatitude().equals("null")) {
                                        listLocation.add(listChildInfo.get(i).getLatitude() + "," + listChildInfo.get(i).getLongtitude());
                                    }
                                }
                                // The nested loop keeps listChildInfo order and adds a pending
                                // child once for each matching stored entry. For example, stored
                                // present ids 3 and 7 with pending 7 and 9 leave only 7. An empty
                                // stored list leaves listChild empty, so the screen shows the trip
                                // as completed.
                                if (sharedPreference.getScheduleFlag()) {
                                    listChild.clear();
                                    DebugLog.e("pchild : " + sharedPreference.getpresentChildList().size());
                                    if (sharedPreference.getpresentChildList().size() > 0) {
                                        for (int i = 0; i < listChildInfo.size(); i++) {
                                            for (int j = 0; j < sharedPreference.getpresentChildList().size(); j++) {
                                                DebugLog.e("888000--->" + sharedPreference.getpresentChildList().get(j).getChild_id());
                                                if (sharedPreference.getpresentChildList().get(j).getChild_id().equals(listChildInfo.get(i).getChild_id())) {
                                                    if (listChildInfo.get(i).getAttendance().equals("2")) {
                                                        listChild.add(listChildInfo.get(i));
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                                DebugLog.e("ch size :" + listChild.size());
                                // Copies the head of the pending list into the current-child
                                // fields read by the attendance, location and notification
                                // requests.
                                if (listChild.size() > 0) {
                                    sendNotification();
                                    id = listChild.get(0).getChild_id();
                                    name = listChild.get(0).getFull_name();
                                    image = listChild.get(0).getImage();
                                    DebugLog.e("listchild123--->" + listChild.get(0).getFull_name());
                                    latitude = listChild.get(0).getLatitude();
                                    longitude = listChild.get(0).getLongtitude();
                                    pickup_time = listChild.get(0).getPickup_time();
                                    drop_time = listChild.get(0).getDrop_time();
                                    DebugLog.e("name : " + name + "," + latitude + "," + longitude);
                                    textViewName.setText(listChild.get(0).getFull_name());
                                    if (listChild.get(0).getImage() != null && !listChild.get(0).getImage().isEmpty() && !listChild.get(0).getImage().equals("null") && !listChild.get(0).getImage().equals("")) {
                                        picasso.load(listChild.get(0).getImage()).transform(new CircleTransform()).placeholder(R.drawable.img_avtar).into(imageChild);
                                    }
                                    if (sharedPreference.getScheduleFlag()) {
                                        textViewRight.setVisibility(View.VISIBLE);
                                        textViewWrong.setVisibility(View.VISIBLE);
                                    }
                                    // Rebuilds str from the whole list; a tap handler later
                                    // replaces it with only the current child before posting.
                                    Gson gson = new Gson();
                                    str = gson.toJson(listAttendanceInfo);
                                } else {
                                    // Nothing pending: the school or "Trip Completed" replaces the
                                    // child, the attendance buttons hide and the stop button
                                    // appears.
                                    imageChild.setVisibility(View.GONE);
                                    if (sharedPreference.getScheduleFlag()) {
                                        imageSchool.setVisibility(View.GONE);
                                        textViewName.setText("Trip Completed");
                                    } else {
                                        imageSchool.setVisibility(View.VISIBLE);
                                        imageSchool.setImageDrawable(getResources().getDrawable(R.drawable.marker_school));
                                        textViewName.setText(schoolname);
                                    }
                                    textViewRight.setVisibility(View.GONE);
                                    textViewWrong.setVisibility(View.GONE);
                                    btnStopTrip.setVisibility(View.VISIBLE);
                                    // serviceFlag is set first so onLocationChanged stops emitting
                                    // and passing fixes to the service; then the socket is closed
                                    // and ExampleService stopped. callStopTrip runs even if that
                                    // teardown throws.
                                    btnStopTrip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                serviceFlag = true;
                                                socket.disconnect();
                                                socket.close();
                                                Intent intent = new Intent(RealTimeLocation.this, ExampleService.class);
                                                stopService(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            callStopTrip();
                                        }
                                    });
                                }
                            } else {
                                // Any other status shows the server's msg text and leaves the
                                // screen unchanged.
                                Utils.showToast(RealTimeLocation.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A parse error is only printed; the progress dialog is already
                            // hidden, so the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(RealTimeLocation.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends "0" in schedule-flag mode and "1" otherwise, the reverse of
                // sendNotification's encoding.
                params.put("schedule_id", sharedPreference.getScheduleID());
                if (sharedPreference.getScheduleFlag()) {
                    params.put("flag", "0");
                } else {
                    params.put("flag", "1");
                }
                DebugLog.e("params : " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Completes the trip on the server for this driver, schedule and date, and leaves the screen
     * on status "1". It runs after the socket and service are torn down, so a failure leaves this
     * screen without live tracking.
     */
    private void callStopTrip() {
        Utils.showProgressDialog(RealTimeLocation.this, "Please Wait..");
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/complete_trip",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        DebugLog.e("RES STOP : " + response);
                        Utils.hideProgress();
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONObject jsonObject = jsonObject1.getJSONObject("message");
                            if (jsonObject.getString("status").equals("1")) {
                                DebugLog.e("ABSENT : " + ChildAttendanceActivity.absentChildList.size());
                                if (ChildAttendanceActivity.flagChildList) {
                                    ChildAttendanceActivity.flagChildList = false;
                                }
                                // If the stored school location has no usable first coordinate,
                                // updateSchoolLocation posts the last fix as the school's
                                // position.
                                String latlong = appSharedPreference.getSchoolLocation();
                                String[] value = latlong.split(",");
                                if (value[0] != null && !value[0].isEmpty() && !value[0].equals("null")) {
                                    DebugLog.e("Not Update--->");
                                } else
                                    updateSchoolLocation();
                                // In schedule-flag mode the flag is cleared and the present list
                                // is emptied in memory and storage, then the dashboard opens as a
                                // new task so this screen cannot be returned to. Otherwise
                                // ChildAttendanceActivity opens with flagMap set.
                                if (sharedPreference.getScheduleFlag()) {
                                    sharedPreference.setScheduleFlag(false);
                                    ChildAttendanceActivity.presentChildList.clear();
                                    sharedPreference.setPresntChildList(ChildAttendanceActivity.presentChildList);
                                    Intent intent = new Intent(RealTimeLocation.this, DashBoardActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(RealTimeLocation.this, ChildAttendanceActivity.class);
                                    intent.putExtra("flagMap", true);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                DebugLog.e("Error : " + error.toString());
                Utils.showToast(RealTimeLocation.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", sharedPreference.getDrieverID());
                params.put("schedule_id", sharedPreference.getScheduleID());
                params.put("date", Utils.getCurrentDate1());
                DebugLog.e("PARAMS : " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a pickup/drop notification for the current child. The response is only logged and
     * errors are ignored, so the trip flow never waits on it.
     */
    private void sendNotification() {
        RequestQueue requestQueue1 = Config.getInstance().getRequestQueue();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/notif-pickupdrop",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        DebugLog.e("pickup map: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("child_id", id);
                params.put("driver_id", sharedPreference.getDrieverID());
                // Sends "1" in schedule-flag mode and "0" otherwise.
                if (sharedPreference.getScheduleFlag()) {
                    params.put("flag", "1");
                } else
                    params.put("flag", "0");

                DebugLog.e("params map: " + params);
                return params;
            }
        };
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue1.add(stringRequest1);
    }

    /**
     * Posts the attendance held in str for the schedule. On success it may notify home, stamps the
     * time, decides whether the child's stored location or time needs updating, then reloads the
     * child list so the next pending child is shown. Any exception in that handler shows an error
     * toast and skips the reload.
     */
    private void callAttendance() {
        Utils.showProgressDialog(RealTimeLocation.this, "Please Wait..");
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/child_attendence",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        DebugLog.e("RES : " + response);
                        Utils.hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("message");
                            if (jsonObject.getString("status").equals("1")) {
                                // Only a present tap in schedule-flag mode notifies home.
                                if (sharedPreference.getScheduleFlag()) {
                                    if(flagNotification)
                                    callAttendanceNotification();
                                }
                                time = sdf.format(new Date());
                                DebugLog.e("time : " + time);
                                if (sharedPreference.getScheduleFlag()) {
                                    // Drops the handled child locally; callChildList below
                                    // rebuilds the list from the server.
                                    listChild.remove(0);
                                }
                                DebugLog.e("trace1-->" + latitude + "," + longitude + "," + drop_time + "," + pickup_time + "id : " + id + "," + name);
                                // If any stored value is missing, an update is sent at once and
                                // the distance and time checks are skipped.
                                if (latitude.equals("") || latitude.equals("null") || latitude == null || pickup_time.equals("") || pickup_time.equals("null") || pickup_time == null ||
                                        drop_time.equals("") || drop_time.equals("null") || drop_time == null) {
                                    callUpdateChildLocation();
                                } else {
                                    // distance() gives miles; convert to km (none before the first fix)
                                    Double km = mLastLocation == null ? 0 : distance(Double.parseDouble(latitude), Double.parseDouble(longitude), mLastLocation.getLatitude(), mLastLocation.getLongitude()) * 1.60934;
                                    DebugLog.e("DIS : " + km);
                                    // km times 1000 gives metres, and a child more than 15 m from
                                    // the current fix sends an update. For example, points 0.001
                                    // degrees of latitude apart give about 0.069 miles, 0.111 km
                                    // and 111 m, so an update is sent.
                                    if ((km * m) > 15) {
                                        callUpdateChildLocation();
                                    }
                                    // cal holds tomorrow's date and is only logged.
                                    Date currentDate = new Date();
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(currentDate);
                                    cal.add(Calendar.DAY_OF_MONTH, 1);
                                    DebugLog.e("DATE : " + cal.getTime());
                                    Calendar now = Calendar.getInstance();
                                    // Both times are parsed from HH:mm alone, so they land on the
                                    // same epoch day and their difference is the signed gap within
                                    // one day.
                                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                                    String strCurrentTime = fmt.format(now.getTime());
                                    DebugLog.e("TIME : " + strCurrentTime);
                                    long milliseconds;
                                    if (sharedPreference.getScheduleFlag()) {
                                        milliseconds = fmt.parse(drop_time).getTime() - fmt.parse(strCurrentTime).getTime();
                                    } else {
                                        milliseconds = fmt.parse(pickup_time).getTime() - fmt.parse(strCurrentTime).getTime();
                                    }

                                    // Removes whole days, then splits the rest into hours and
                                    // minutes. Java division truncates toward zero, so a negative
                                    // gap gives negative parts: scheduled "14:30" at "14:10" is
                                    // +1,200,000 ms, 0 h and 20 min, while scheduled "08:00" at
                                    // "09:30" is -1 h and -30 min.
                                    milliseconds = milliseconds - ((int) (milliseconds / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24));
                                    int hours = (int) (milliseconds / (1000 * 60 * 60));
                                    milliseconds = milliseconds - (hours * (1000 * 60 * 60));
                                    int minutes = (int) (milliseconds / (1000 * 60));
                                    DebugLog.e("min : " + Math.abs(minutes) + "," + Math.abs(hours));
                                    // A nonzero hour part counts as off schedule; with zero hours,
                                    // more than 15 minutes either way does. A gap of 20 min sets
                                    // flagmin and sends the update, while 10 min sends nothing.
                                    if (Math.abs(hours) != 0 && Math.abs(hours) != 0) {
                                        flagmin = true;
                                        callUpdateChildLocation();
                                    } else {
                                        if (Math.abs(minutes) > 15) {
                                            flagmin = true;
                                            callUpdateChildLocation();
                                        }
                                    }
                                }

                                // Reloads after every successful attendance, whichever updates
                                // were sent.
                                callChildList();
                            } else {
                                Utils.showToast(RealTimeLocation.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showToast(RealTimeLocation.this, "Something Goes Wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgress();
                Utils.showToast(RealTimeLocation.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                if (sharedPreference.getScheduleFlag()) {
                    params.put("flag", "0");
                } else {
                    params.put("flag", "1");
                }

                params.put("schedule_id", sharedPreference.getScheduleID());
                // The Gson output is reformatted: brackets become parentheses and double quotes
                // are removed, so ["a"] would become (a).
                params.put("attendance", str.replace("[", "(").replace("]", ")").replace("\"", ""));
                DebugLog.e("params attendance : " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the home notification for the current child and driver; the response is only logged
     * and errors are ignored.
     */
    private void callAttendanceNotification() {
        RequestQueue requestQueue1 = Config.getInstance().getRequestQueue();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/notif-home",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        DebugLog.e("pickup map: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("child_id", id);
                params.put("driver_id", sharedPreference.getDrieverID());
                DebugLog.e("params att notification: " + params);
                return params;
            }
        };
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue1.add(stringRequest1);
    }

    /**
     * Draws a numbered student marker for each stored child location, centres the camera on the
     * GPS tracker's position at zoom 17, starts the location client when allowed, and adds a
     * school marker if a school location is stored.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        DebugLog.e("shared pref : " + sharedPreference.getChildLocation());
        if (sharedPreference.getChildLocation().size() > 0) {
            for (int i = 0; i < appSharedPreference.getChildLocation().size(); i++) {
                // Each stored entry is "lat,lng". Splitting a part that has no comma returns it
                // unchanged, and marker titles count from 1 in stored order.
                String[] value = appSharedPreference.getChildLocation().get(i).split(",");
                DebugLog.e("remove : " + appSharedPreference.getChildLocation().get(i));
                DebugLog.e("split : " + value[0] + "," + value[1]);
                String[] lat = value[0].split(",");
                String[] lng = value[1].split(",");
                LatLng current_location = new LatLng(Double.parseDouble(lat[0]), Double.parseDouble(lng[0]));
                DebugLog.e("hello " + lat[0] + "," + lng[0]);
                points.add(current_location);
                int count = i + 1;
                createMarker(Double.parseDouble(lat[0]), Double.parseDouble(lng[0]), String.valueOf(count), "", R.drawable.marker_student);
            }
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 17.0f));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17.0f));
        // Below API 23 permission comes with the install, so the client starts directly; on 23 and
        // later without fine location it waits for permissionGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int FirstLocation = ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (FirstLocation == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }
        DebugLog.e("iii--->" + appSharedPreference.getSchoolLocation());
        String latlong = appSharedPreference.getSchoolLocation();
        // An empty first part, or the text "null", skips the school marker.
        String[] values = latlong.split(",");
        if (values[0] != null && !values[0].isEmpty() && !values[0].equals("null")) {
            createMarker(Double.parseDouble(values[0]), Double.parseDouble(values[1]), "school", "", R.drawable.marker_school);
        }
    }

    /**
     * Builds a client with the location API and this class as its callbacks; the connection result
     * reaches onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Asks for a fix every 2 s at high accuracy. Each fix causes a socket emit and a service
        // start, so this interval sets how often both happen.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are requested only while fine location is granted; otherwise no fixes arrive.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Handles each fix until the trip is stopped: stores it for the attendance and school-location
     * requests, passes it to ExampleService, moves the driver marker and emits it on the socket.
     */
    @Override
    public void onLocationChanged(final Location location) {
        if (!serviceFlag) {
            mLastLocation = location;
            latLng = (new LatLng(location.getLatitude(), location.getLongitude()));
            DebugLog.e("latng : " + latLng + ",-->" + mLastLocation.getLatitude() + "," + mLastLocation.getLongitude());
            Intent intent = new Intent(RealTimeLocation.this, ExampleService.class);
            intent.putExtra("inputExtra", String.valueOf(latLng));
            // startService on an already running service delivers the new extra without creating
            // another instance, so the service receives each fix as LatLng.toString() text.
            startService(intent);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
            DebugLog.e("1234--->" + latLng.toString());
            DebugLog.e("old-->" + oldlatlong);
            // The first fix adds the marker, and later fixes animate it along a spherical path
            // instead of jumping.
            if (mCurrLocationMarker == null) {
                mCurrLocationMarker = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_icon)).position(latLng));
            } else {
                MarkerAnimation.animateMarkerToGB(mCurrLocationMarker, latLng, new LatLngInterpolator.Spherical());
            }
            if (flagEmergency) {
                emergeny = "1";
            } else {
                emergeny = "0";
            }
            DebugLog.e("EMERGENCY : " + emergeny);
            // The keys are unquoted, which org.json's lenient parser accepts. If a value breaks
            // parsing, the catch logs it and this fix is not emitted.
            String jsonToSend = "{latitude: " + mLastLocation.getLatitude() + "," +
                    "longitude: " + mLastLocation.getLongitude() + "," +
                    "driver_id: " + appSharedPreference.getDrieverID() + "," +
                    "schedule_id: " + appSharedPreference.getScheduleID() + "," +
                    "date:  " + Utils.getCurrentDate1() + "," +
                    "flag: " + emergeny + "" +
                    "}";
            try {
                JSONObject jsonData = new JSONObject(jsonToSend);
                DebugLog.e("jsondata : " + jsonData);
                socket.emit("chat", jsonData);
            } catch (JSONException e) {
                Log.d("me", "error send message " + e.getMessage());
            }
        }
    }

    /**
     * Posts the last fix as the school's location. getParams reads mLastLocation, so at least one
     * fix must have arrived.
     */
    private void updateSchoolLocation() {
        RequestQueue requestQueue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.ridetrack.example/api/update_school_location",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.e("Updated : ---->");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showToast(RealTimeLocation.this, "Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("school_id", sharedPreference.getSchoolID());
                params.put("latitude", String.valueOf(mLastLocation.getLatitude()));
                params.put("longtitude", String.valueOf(mLastLocation.getLongitude()));
                DebugLog.e("lat-lng school : " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Great-circle distance in statute miles by the spherical law of cosines. acos gives the
     * central angle, which is turned into degrees, then multiplied by 60 nautical miles per degree
     * and 1.1515 miles per nautical mile. For example, one degree of latitude along a meridian
     * gives 60 * 1.1515 = 69.09 miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Builds a Directions API request string with JSON output from the origin and destination
     * coordinates and sensor=false; it only formats the string and sends nothing.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * No action: if location is never allowed, the map shows without the location client or fixes.
     */
    @Override
    public void NeverAskAgain(int request_code) {

    }

    /**
     * Full and partial grants both go to permissionGranted, which checks the location permissions
     * itself, since a partial grant may cover only storage.
     */
    @Override
    public void PermissionGranted(int request_code) {
        permissionGranted();
    }

    /**
     * Starts the location client only when both location permissions are granted, and creates a
     * new GPSTracker in that case.
     */
    private void permissionGranted() {
        int FirstLocation = ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION);
        int SecondLocation = ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (FirstLocation == PackageManager.PERMISSION_GRANTED
                && SecondLocation == PackageManager.PERMISSION_GRANTED
                ) {
            mGps = new GPSTracker(getApplicationContext());
            // allowed after the map was ready: onMapReady could not start the location client
            if (mMap != null && mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        permissionGranted();
    }

    /**
     * Denial leaves the screen running without fixes; nothing is requested again here.
     */
    @Override
    public void PermissionDenied(int request_code) {

    }

    /**
     * Adds a marker centred on the coordinate (anchor 0.5, 0.5) instead of at the icon's bottom.
     * It needs mMap, and it is only called from onMapReady.
     */
    protected Marker createMarker(double latitude, double longitude, String title, String snippet, int iconResID) {
        return mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(iconResID)));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e("---->RESUME");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.e("---->PAUSE");
    }

    /**
     * Location updates are removed before disconnecting because removal needs a connected client.
     * The client exists only if the map became ready with location allowed.
     */
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Not calling super keeps the back key from closing the screen; it is left through the stop
     * trip flow or the alert icon.
     */
    @Override
    public void onBackPressed(){
        Utils.showToast(RealTimeLocation.this,"Back Press Disable..");
    }
}
