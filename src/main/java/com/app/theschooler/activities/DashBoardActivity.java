/*
 * Runs the driver's main screen: a drawer menu, a bottom bar and a toolbar, each of which swaps a
 * fragment into content_frame and shows or hides the bus, trip, leave and bottom panels. onCreate
 * picks the first fragment from intent extras and asks for location permission. When a network is
 * available, it also sends a driver who is not logged in to LoginActivity. Drawer taps go through
 * navigationMenuChanged to openFragment, bottom-bar taps go to onClick, and the toolbar icons have
 * their own listeners. AppSharedPreference holds the login state and driver info, which are read
 * on create, on drawer open and on activity result. Logout posts the driver id through Volley and,
 * on status "1", clears preferences, stops ExampleService and restarts at login.
 */
package com.app.theschooler.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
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
import com.app.theschooler.fragments.ChangePasswordFragment;
import com.app.theschooler.fragments.DriverProfileFragment;
import com.app.theschooler.fragments.HomeFragment;
import com.app.theschooler.fragments.LeaveListingFragment;
import com.app.theschooler.fragments.NotificationListingFragment;
import com.app.theschooler.fragments.NotificationSettingsFragment;
import com.app.theschooler.maps.GPSTracker;
import com.app.theschooler.model.DrieverInfo;
import com.app.theschooler.permissions.PermissionResultCallback;
import com.app.theschooler.permissions.PermissionsUtils;
import com.app.theschooler.service.ExampleService;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.CircleTransform;
import com.app.theschooler.utils.Config;
import com.app.theschooler.utils.CustomTextView;
import com.app.theschooler.utils.DebugLog;
import com.app.theschooler.utils.Utils;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Implements PermissionResultCallback and passes itself to PermissionsUtils in initMethod, so that
 * helper can report request outcomes to the four callback methods near the end of the class.
 */
public class DashBoardActivity extends BaseMainActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    private LinearLayout llHome, llCalender, llSettings, llProfile, llBottomContent, llTripBus, llTrip, llBottombar;

    private Fragment fragmentAlert = null;
    /**
     * Holds the fragments built by the home, profile and settings taps; fragment1 and fragment2
     * hold those built by other drawer items and the alert icon. A fresh instance is created on
     * every tap rather than reusing an earlier one.
     */
    private Fragment fragment = null;
    private Fragment fragment1 = null;
    private Fragment fragment2 = null;
    private ImageView profile_image, imgHome, imgProfile, imgSettings, imgCalender;
    private DrawerLayout drawerLayout;
    private FrameLayout frameTracking;
    private LinearLayout header;
    private int currentMenuId = 0;
    private ActionBarDrawerToggle drawerToggle = null;
    private NavigationView navigationView = null;
    private CustomTextView customTextViewName, customTextViewEmail;
    private AppSharedPreference sharedPreference;
    private DrieverInfo drieverInfo;
    private CustomTextView textViewHome, textViewSettings, textViewProfile, textViewCalender, textViewTrip;
    private Picasso picasso;
    private View headerView;
    /**
     * These are static, so they can be reached through the class without an instance; each new
     * instance reassigns them in initToolbar, so they point at the views of the last instance
     * created.
     */
    public static Toolbar toolbar;
    public static ImageView imgAlert, imgRefresh, imgHelp;
    public static CustomTextView textviewToolbarTitle1;
    private PermissionsUtils permissionsUtils;
    /**
     * Static like the toolbar views; only the drawer's Leave item makes it visible, and every
     * other menu choice except Change Password hides it.
     */
    public static LinearLayout llAddLeave;
    /**
     * Rebuilt on each grantPermission call and handed to PermissionsUtils with request code 100.
     */
    ArrayList<String> PermissionsList = new ArrayList<>();
    /**
     * Replaced in applicationPermissionListener, in grantPermission and again in permissionGranted
     * once both location permissions are held.
     */
    GPSTracker mGps;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Becomes true only when the launching intent carries alert=true; it forces the notification
     * list on create and makes onBackPressed ignore the back key.
     */
    private boolean flagAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and helpers used below are assigned in initMethod and initUI, so they must
        // already be set when super.onCreate returns, or these calls throw NullPointerException.
        super.onCreate(savedInstanceState);

        String value = getIntent().getStringExtra("KEY");

        // The null check comes first, so equals is never called on a missing extra; any other
        // value, or no extra at all, loads HomeFragment instead.
        if (value != null && value.equals("YOUR VAL")) {
            textviewToolbarTitle1.setText("Notification");
            loadFragment(new NotificationListingFragment());
        } else {
            textviewToolbarTitle1.setText("Dashboard");
            loadFragment(new HomeFragment());
        }
        Intent intent = getIntent();

        if (intent != null) {

            // getBooleanExtra defaults to false, so flagAlert only turns true when the extra is
            // present and true; the second read returns the same value as the first.
            if (intent.getBooleanExtra("alert", false)) {
                flagAlert = intent.getBooleanExtra("alert", false);

            }
        }

        // Runs after the KEY branch, so an alert launch replaces whichever fragment was just
        // committed with a new notification list and title.
        if (flagAlert) {
            textviewToolbarTitle1.setText("Notification");
            loadFragment(new NotificationListingFragment());
        }


        // Starts with the bus panel shown and the trip panel and label hidden, the same layout
        // that home, profile, notification and settings set.
        llTripBus.setVisibility(View.VISIBLE);
        llTrip.setVisibility(View.GONE);
        textViewTrip.setVisibility(View.GONE);


        // The permission request runs whether or not a network is available.
        applicationPermissionListener();

        // The login check only runs with a network, so when offline the dashboard stays open
        // without reading the stored driver.
        if (Utils.isNetwork(getApplicationContext())) {
            if (sharedPreference.isDrieverLogin()) {
                drieverInfo = sharedPreference.getDrieverInfo();

                // The stored image URL is loaded only when it is not null, not empty and not the
                // text "null"; the placeholder shows until Picasso finishes, and the result passes
                // through CircleTransform.
                if (drieverInfo.getProfile_img() != null && !drieverInfo.getProfile_img().isEmpty() && !drieverInfo.getProfile_img().equals("null"))
                    picasso.load(drieverInfo.getProfile_img()).placeholder(R.drawable.img_avtar).transform(new CircleTransform()).into(profile_image);

                DebugLog.e("6666" + sharedPreference.getDrieverInfo().toString());

            } else {
                // finish removes the dashboard, so back from the login screen does not return
                // here.
                startActivity(new Intent(DashBoardActivity.this, LoginActivity.class));
                finish();
            }
        }


    }


    @Override
    public int getLayout() {
        // The base activity takes this layout id for the screen's content.
        return R.layout.activity_dash_board;
    }

    @Override
    public void initMethod() {
        sharedPreference = new AppSharedPreference(DashBoardActivity.this);
        // Picasso's LruCache size is in bytes, so a limit of 1 keeps no decoded bitmap in memory
        // between loads; this instance belongs to the screen and is shut down in onDestroy.
        picasso = new Picasso.Builder(getApplicationContext())
                .memoryCache(new LruCache(1))
                .build();
        // The activity is handed over as context and as the PermissionResultCallback for results.
        permissionsUtils = new PermissionsUtils(this);
    }

    @Override
    public void initUI() {
        llTrip = findViewById(R.id.llTrip);
        llHome = findViewById(R.id.llHome);
        llCalender = findViewById(R.id.llCalender);
        llProfile = findViewById(R.id.llProfile);
        llSettings = findViewById(R.id.llSettings);
        imgHome = findViewById(R.id.imgHome);
        imgCalender = findViewById(R.id.imgCalender);
        imgProfile = findViewById(R.id.imgProfile);
        imgSettings = findViewById(R.id.imgSettings);
        textViewHome = findViewById(R.id.textViewHome);
        textViewCalender = findViewById(R.id.textViewCalender);
        textViewProfile = findViewById(R.id.textViewProfile);
        textViewSettings = findViewById(R.id.textViewSettings);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        llBottombar = findViewById(R.id.llBottombar);
        llBottomContent = findViewById(R.id.llBottomContent);
        frameTracking = findViewById(R.id.frameTracking);
        llAddLeave = findViewById(R.id.llAddLeave);
        textViewTrip = findViewById(R.id.textViewTrip);
        llTripBus = findViewById(R.id.llTripBus);

        // initToolbar must run before initDrawerLayout, because the drawer toggle is only built
        // when toolbar is already set.
        initToolbar();
        initDrawerLayout();
        initNavigationView();
    }


    private void initNavigationView() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header views are looked up once here: profile_image is filled in onCreate, and
        // customTextViewName is filled each time the drawer opens.
        headerView = navigationView.getHeaderView(0);
        header = headerView.findViewById(R.id.navigationHeader);
        profile_image = headerView.findViewById(R.id.profile_image);
        customTextViewName = headerView.findViewById(R.id.customTextViewName);
if (navigationView != null) {
    // Every drawer item is routed to navigationMenuChanged; returning true lets the menu show the
    // tapped item as selected.
    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            navigationMenuChanged(item);
            return true;
        }
    });
}
    }

    private void initDrawerLayout() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer; if either view is
        // missing, no toggle is built and syncState is never posted.
        if (drawerLayout != null && toolbar != null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

                //Called when a drawer has settled in a completely closed state.
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                //Called when a drawer has settled in a completely open state.
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // refresh the user name shown in the drawer header
                    drieverInfo = sharedPreference.getDrieverInfo();
                    // getDrieverInfo is dereferenced without a null check here and in onCreate, so
                    // stored driver info is expected whenever the drawer opens.
                    DebugLog.e("USERINFO===" + " : " + drieverInfo.getProfile_img() + "," + drieverInfo.getFull_name() + "," + drieverInfo.getEmail());

                    // Only the user name is refreshed; a null name leaves whatever text the header
                    // already showed.
                    if (drieverInfo.getUser_name() != null) {
                        customTextViewName.setText(drieverInfo.getUser_name());
                    }

                }
            };

            //Setting the actionbarToggle to drawer layout
            drawerLayout.addDrawerListener(drawerToggle);

            //calling sync state is necessay or else your hamburger icon wont show up
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerToggle.syncState();
                }
            });
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textviewToolbarTitle1 = (CustomTextView) toolbar.findViewById(R.id.textviewToolbarTitle1);
        imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        imgAlert = (ImageView) toolbar.findViewById(R.id.imgAlert);
        // The help icon starts HelpActivity on top of the dashboard without finishing it.
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        // Shows the notification list with the same panel setup as the drawer's notification item,
        // but leaves the bottom bar, bottom content and tracking frame untouched. If Change
        // Password hid them earlier, they stay hidden.
        imgAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment2 = new NotificationListingFragment();
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                textviewToolbarTitle1.setText("Notification");
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2).commit();

            }
        });
        if (toolbar != null) {
            // The toolbar becomes the support action bar only after its icons are wired, and
            // home-as-up shows the button the drawer toggle drives.
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * On Android 6.0 (API 23) and later, location permission is requested at run time through
     * grantPermission. Below that, the tracker built here is the only setup, since those releases
     * grant permissions at install.
     */
    private void applicationPermissionListener() {
        mGps = new GPSTracker(getApplicationContext());
        // check the permission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            grantPermission();

        }


    }


    private void navigationMenuChanged(MenuItem menuItem) {
        // The fragment is opened before the item is checked and the drawer closed; for logout and
        // calendar, no fragment is swapped, but the item is still marked checked.
        openFragment(menuItem.getItemId());
        menuItem.setChecked(true);
        drawerLayout.closeDrawers();
    }

    /**
     * Each fragment case builds a new fragment, sets the title and panel visibility, then replaces
     * content_frame without adding a back-stack entry, so back leaves the activity instead of
     * returning to the previous fragment. Ids that match no case do nothing.
     */
    private void openFragment(int itemId) {

        switch (itemId) {

            case R.id.nav_home:
                fragment = new HomeFragment();
                textviewToolbarTitle1.setText("Dashboard");
                llBottombar.setVisibility(View.VISIBLE);
                llBottomContent.setVisibility(View.VISIBLE);
                frameTracking.setVisibility(View.VISIBLE);
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                break;


            case R.id.nav_notification:
                llBottombar.setVisibility(View.VISIBLE);
                llBottomContent.setVisibility(View.VISIBLE);
                frameTracking.setVisibility(View.VISIBLE);
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                fragment2 = new NotificationListingFragment();
                textviewToolbarTitle1.setText("Notification");
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2).commit();
                break;


            case R.id.nav_profile:
                fragment1 = new DriverProfileFragment();
                textviewToolbarTitle1.setText("Profile");
                llBottombar.setVisibility(View.VISIBLE);
                llBottomContent.setVisibility(View.VISIBLE);
                frameTracking.setVisibility(View.VISIBLE);
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment1).commit();
                break;

            // Change Password hides the bottom bar, bottom content and tracking frame, and leaves
            // the bus, trip and add-leave panels as the previous choice set them.
            case R.id.nav_changepwd:
                llBottombar.setVisibility(View.GONE);
                llBottomContent.setVisibility(View.GONE);
                frameTracking.setVisibility(View.GONE);
                fragment2 = new ChangePasswordFragment();
                textviewToolbarTitle1.setText("Change Password");
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2).commit();
                break;


            // Leave is the only choice that shows llAddLeave and hides the bus panel.
            case R.id.nav_leave:

                fragment2 = new LeaveListingFragment();
                textviewToolbarTitle1.setText("Leave");
                llTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.VISIBLE);
                textViewTrip.setVisibility(View.GONE);
                llTripBus.setVisibility(View.GONE);
                llBottombar.setVisibility(View.VISIBLE);
                llBottomContent.setVisibility(View.VISIBLE);
                frameTracking.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2).commit();
                break;

            case R.id.nav_logout:
                logout();
                break;

            // Unlike the bottom-bar calendar tab, the drawer item finishes the dashboard after
            // starting CalendarActivity.
            case R.id.nav_calender:
                Intent intent = new Intent(DashBoardActivity.this, CalendarActivity.class);
                startActivity(intent);
                finish();
                break;

            // The drawer titles this screen "Notification Settings", while the bottom-bar tab
            // titles the same fragment "Settings".
            case R.id.nav_setting:
                llBottombar.setVisibility(View.VISIBLE);
                llBottomContent.setVisibility(View.VISIBLE);
                frameTracking.setVisibility(View.VISIBLE);
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                fragment = new NotificationSettingsFragment();
                textviewToolbarTitle1.setText("Notification Settings");
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                break;

        }

    }

    /**
     * Shows a progress dialog, queues a POST on the shared Volley queue and hides the dialog in
     * both the response and error paths before anything else runs.
     */
    private void logout() {
        Utils.showProgressDialog(DashBoardActivity.this, "Please Wait..");
        RequestQueue queue = Config.getInstance().getRequestQueue();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.app-backend.example/api/driver_logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("RES : " + response);
                try {
                    Utils.hideProgress();
                    // The body must be a JSON object with a "message" object holding "status" and
                    // "msg"; a non-JSON body or a missing key throws and ends in the generic toast
                    // below.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject message = jsonObject.getJSONObject("message");
                    // Only status "1" counts as success; any other status shows the server's msg
                    // and keeps the driver on this screen.
                    if (message.getString("status").equals("1")) {


                        // Preferences are cleared and the service stopped before login opens;
                        // NEW_TASK with CLEAR_TASK empties the task, so back from login cannot
                        // return to any earlier screen.
                        sharedPreference.clearAll();
                        Intent intent2 = new Intent(DashBoardActivity.this, ExampleService.class);
                        stopService(intent2);
                        Intent intent = new Intent(DashBoardActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        Utils.showToast(DashBoardActivity.this, message.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(DashBoardActivity.this, "Something Goes Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Reached on timeout, connection failure or an HTTP error status, with no retry
                // beyond the policy set below.
                Utils.hideProgress();
                Utils.showToast(DashBoardActivity.this,"Something Goes Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("driver_id", sharedPreference.getDrieverID());
                DebugLog.e("params : " + sharedPreference.getDrieverID());

                return params;
            }
        };
        // The initial timeout of 999999 ms is about 16.7 minutes per attempt, with Volley's
        // default retry count and backoff multiplier.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest1);
    }


    @Override
    public void initListeners() {
        // Routes taps on the four bottom-bar items to onClick below.
        llHome.setOnClickListener(this);
        llCalender.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        llProfile.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the tap first; ids other than the four tabs fall through the
        // switch unchanged.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llHome:
                // Each tab case swaps the fragment with an open transition and sets the title and
                // panels. It then shows its own icon in white and the other three in blue, with
                // its label in white and the other three in colorPrimaryDark.
                fragment = new HomeFragment();
                updateFragment(fragment);
                textviewToolbarTitle1.setText("Dashboard");
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);

                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.white_home));
                imgCalender.setImageDrawable(getResources().getDrawable(R.drawable.blue_calendar));
                imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.blue_settings));
                imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.blue_avatar));
                textViewHome.setTextColor(Color.WHITE);
                textViewCalender.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewSettings.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewProfile.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case R.id.llCalender:

                // CalendarActivity starts without finishing the dashboard, so back returns here
                // with the calendar tab still highlighted.
                Intent intent = new Intent(DashBoardActivity.this, CalendarActivity.class);
                startActivity(intent);
                imgCalender.setImageDrawable(getResources().getDrawable(R.drawable.white_calendar));
                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.blue_home));
                imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.blue_settings));
                imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.blue_avatar));
                textViewCalender.setTextColor(Color.WHITE);
                textViewHome.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewSettings.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewProfile.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;

            case R.id.llProfile:
                fragment = new DriverProfileFragment();
                updateFragment(fragment);
                textviewToolbarTitle1.setText("Profile");
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.white_avatar));
                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.blue_home));
                imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.blue_settings));
                imgCalender.setImageDrawable(getResources().getDrawable(R.drawable.blue_calendar));
                textViewProfile.setTextColor(Color.WHITE);
                textViewHome.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewSettings.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewCalender.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;

            case R.id.llSettings:
                fragment = new NotificationSettingsFragment();
                updateFragment(fragment);
                textviewToolbarTitle1.setText("Settings");
                llTripBus.setVisibility(View.VISIBLE);
                llTrip.setVisibility(View.GONE);
                textViewTrip.setVisibility(View.GONE);
                llAddLeave.setVisibility(View.GONE);
                imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.white_settings));
                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.blue_home));
                imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.blue_avatar));
                imgCalender.setImageDrawable(getResources().getDrawable(R.drawable.blue_calendar));
                textViewSettings.setTextColor(Color.WHITE);
                textViewHome.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewProfile.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textViewCalender.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cached driver info is reloaded; no header view or image is updated here.
        if (sharedPreference.isDrieverLogin()) {
            DebugLog.e("6677");
            drieverInfo = sharedPreference.getDrieverInfo();
        }
    }

    private void updateFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The open transition is the only difference from loadFragment and the direct commits in
        // openFragment; none of them adds to the back stack.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    private boolean loadFragment(Fragment fragment) {
        // A null fragment commits nothing and returns false; onCreate ignores the result.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            return true;
        }
        return false;
    }

    @Override
    public void PermissionGranted(int request_code) {
        // Full and partial grants both end in permissionGranted, which re-checks both permissions
        // itself instead of trusting the granted list.
        permissionGranted();
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

        permissionGranted();
    }

    /**
     * Denial and never-ask-again do nothing, so mGps stays as built before the request.
     */
    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }


    private void permissionGranted() {
        int result1 = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
        // The tracker is rebuilt only when fine and coarse are both granted; with only coarse
        // held, the earlier tracker stays.
        if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
            mGps = new GPSTracker(getApplicationContext());
        }

    }

    public void grantPermission() {
        PermissionsList.clear();
        PermissionsList = new ArrayList<>();
        // This tracker uses the activity as context, and its settings alert appears before any
        // permission request when it reports that location cannot be read.
        mGps = new GPSTracker(DashBoardActivity.this);
        DebugLog.e("hii-->" + mGps.getLatitude() + "," + mGps.getLongitude());
        if (!mGps.canGetLocation()) {
            mGps.showSettingsAlert();
        }

        int result_location1 = ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        int result_location = ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);

        // Both permissions are added only when neither is granted. For example, with fine granted
        // and coarse denied, the list stays empty and checkPermission receives no permissions.
        if (result_location1 != PackageManager.PERMISSION_GRANTED && result_location != PackageManager.PERMISSION_GRANTED) {
            PermissionsList.add(ACCESS_FINE_LOCATION);
            PermissionsList.add(ACCESS_COARSE_LOCATION);
        }

        // Request code 100 is the code that the four permission callbacks receive.
        permissionsUtils.checkPermission(PermissionsList, "Allowe to access features", 100);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system result goes straight to PermissionsUtils, which owns the request and
        // interprets the grant arrays.
        permissionsUtils.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // the screen's own image loader, built in initMethod, stops its threads with the screen
        picasso.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // back is blocked while opened from an alert
        if (!flagAlert) {
            // With no fragment back stack, default handling finishes the activity.
            super.onBackPressed();
        }
    }
}
