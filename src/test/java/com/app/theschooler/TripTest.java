/*
 * Robolectric tests drive a driver's school trip through the app's screens, from sign-in and the
 * trip's child list to attendance, the live trip screen and its end, plus the background service
 * and network broadcasts. Each test finds rows by child name, clicks views, takes the next started
 * activity and asserts on visible text and on a JSON state object read through stub("state").
 * Location comes from fix(), which feeds GPS fixes to LocationManager with steadily later
 * timestamps. ChildAttendanceActivity keeps static lists and a static flag that outlive one test,
 * so setUp clears the flag before each run.
 */
package com.app.theschooler;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.theschooler.activities.ChildAttendanceActivity;
import com.app.theschooler.activities.ChildListingActivity;
import com.app.theschooler.activities.DashBoardActivity;
import com.app.theschooler.activities.RealTimeLocation;
import com.app.theschooler.activities.StudentProfileActivity;
import com.app.theschooler.service.ExampleService;
import com.app.theschooler.utils.ItemMoveCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static com.app.theschooler.TestSupport.click;
import static com.app.theschooler.TestSupport.idle;
import static com.app.theschooler.TestSupport.next;
import static com.app.theschooler.TestSupport.row;
import static com.app.theschooler.TestSupport.shown;
import static com.app.theschooler.TestSupport.signIn;
import static com.app.theschooler.TestSupport.stub;
import static com.app.theschooler.TestSupport.texts;
import static com.app.theschooler.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TripTest {
    /**
     * JUnit makes a new instance per test, so this restarts each test; fix() adds 3 s before each
     * use, so the first fix is stamped 3,000,000,000 ns after this and the second 6,000,000,000
     * ns, never two fixes with equal times.
     */
    private long fixTime = SystemClock.elapsedRealtimeNanos();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(null);
        // as on a fresh start of the app, whatever trip an earlier test left running
        ChildAttendanceActivity.flagChildList = false;
    }

    /**
     * Signs in as driver1, clicks the trip row whose name matches, and returns the child list once
     * three rows are bound; every test's trip has exactly three children, which callers rely on.
     */
    private ChildListingActivity openTrip(String name) throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        RecyclerView trips = dashboard.findViewById(R.id.rvSchedule);
        // The row is looked up again below because the lambda's result is not kept; it stays null
        // until the trip list has loaded.
        waitFor("trips", () -> row(trips, R.id.textViewName, name) != null);
        row(trips, R.id.textViewName, name).performClick();
        ChildListingActivity listing = next(dashboard, ChildListingActivity.class);
        RecyclerView children = listing.findViewById(R.id.rvChild);
        waitFor("children", () -> children.getChildCount() == 3);
        return listing;
    }

    /** A location fix, fed as the device's GPS would. */
    private void fix(double latitude, double longitude) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        fixTime += 3_000_000_000L;
        location.setElapsedRealtimeNanos(fixTime);
        // simulateLocation hands the fix to GPS listeners on LocationManager;
        // FusedLocationProviderApi registers such a listener and forwards each fix to the app's
        // LocationListener.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle(100);
    }

    /**
     * Reads the trip screen's private "mMap" field by reflection, then that GoogleMap's private
     * "markers" list; addMarker only appends and nothing removes, so the size counts every marker
     * added so far.
     */
    private static List<?> markers(RealTimeLocation trip) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(trip, "mMap"), "markers");
    }

    /**
     * Tests read socket_positions, children, completed_trips and notif_calls from this object,
     * calling it anew inside each waitFor condition.
     */
    private static JSONObject state() throws Exception {
        return stub("state", null);
    }

    @Test
    public void pickupTrip() throws Exception {
        ChildListingActivity listing = openTrip("Morning Pickup");
        RecyclerView children = listing.findViewById(R.id.rvChild);
        assertEquals(Arrays.asList("Aarav Mehta", "Diya Nair", "Kabir Singh"), texts(children, R.id.textViewName));
        // a long-press drag of the first child below the third, as ItemTouchHelper reports it
        ItemMoveCallback drag = new ItemMoveCallback((ItemMoveCallback.ItemTouchHelperContract) children.getAdapter());
        RecyclerView.ViewHolder dragged = children.findViewHolderForAdapterPosition(0);
        // Reports a move from adapter position 0 to position 2, as one step of a drag.
        drag.onMove(children, dragged, children.findViewHolderForAdapterPosition(2));
        // the dragged row keeps its place in the list, unbound, so the drag goes on
        assertEquals(2, dragged.getAdapterPosition());
        idle(100);
        // Aarav moved from 0 to 2, so Diya and Kabir each shift up one place.
        assertEquals(Arrays.asList("Diya Nair", "Kabir Singh", "Aarav Mehta"), texts(children, R.id.textViewName));
        click(listing, R.id.llDone);
        // peekNextStartedActivity leaves the intent in place, so next() below can still take it.
        waitFor("order sent", () -> shadowOf(listing).peekNextStartedActivity() != null);
        ChildAttendanceActivity attendance = next(listing, ChildAttendanceActivity.class);
        RecyclerView rows = attendance.findViewById(R.id.rvChild);
        waitFor("attendance", () -> rows.getChildCount() == 3);
        assertEquals(Arrays.asList("Diya Nair", "Kabir Singh", "Aarav Mehta"), texts(rows, R.id.textViewName));

        // Marking Diya absent puts her id "2" first in the static absentChildList.
        row(rows, R.id.textViewName, "Diya Nair").findViewById(R.id.textViewWrong).performClick();
        idle(300);
        assertEquals("Absent", ((TextView) row(rows, R.id.textViewName, "Diya Nair").findViewById(R.id.textViewStatus)).getText().toString());
        assertEquals("2", ChildAttendanceActivity.absentChildList.get(0).getChild_id());
        click(attendance, R.id.btnStart);
        RealTimeLocation trip = next(attendance, RealTimeLocation.class);
        TextView name = trip.findViewById(R.id.textViewName);
        // Diya is absent, so the trip starts at Kabir, the next child in the dragged order.
        waitFor("first child", () -> "Kabir Singh".equals(name.getText().toString()));
        idle(300);
        // the school and the children with a known place (Kabir's is not known yet)
        assertEquals(3, markers(trip).size());
        fix(12.9600, 77.6000);
        // The first fix adds exactly one marker to the map.
        assertEquals(4, markers(trip).size());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExampleService.class.getName(), service.getComponent().getClassName());
        // The extra is LatLng.toString of the fix: 12.9600 and 77.6000 print as 12.96 and 77.6.
        assertEquals("lat/lng: (12.96,77.6)", service.getStringExtra("inputExtra"));
        waitFor("position on the socket", () -> state().getJSONObject("socket_positions").has("1"));
        JSONObject position = state().getJSONObject("socket_positions").getJSONObject("1");
        assertEquals("12.96", position.getString("latitude"));
        assertEquals("12", position.getString("schedule_id"));
        // Flag "0" here, while the emergency in the drop test sets "1" under the same key.
        assertEquals("0", position.getString("flag"));

        click(trip, R.id.textViewRight);
        waitFor("next child", () -> "Aarav Mehta".equals(name.getText().toString()));
        // Index 2 of the children array is Kabir; advancing past him stored the latitude of the
        // last fix as his place.
        JSONObject kabir = state().getJSONArray("children").getJSONObject(2);
        assertEquals("12.96", kabir.getString("latitude"));
        click(trip, R.id.textViewRight);
        waitFor("school", () -> shown(trip, R.id.btnStopTrip));
        assertEquals("Green Valley Public School", name.getText().toString());
        trip.onBackPressed();
        // Back does not finish the trip screen while the trip is on; only btnStopTrip does.
        assertTrue(!trip.isFinishing());
        click(trip, R.id.btnStopTrip);
        waitFor("stopped", trip::isFinishing);
        ChildAttendanceActivity outcome = next(trip, ChildAttendanceActivity.class);
        RecyclerView done = outcome.findViewById(R.id.rvChild);
        waitFor("outcome", () -> done.getChildCount() == 3);
        // Statuses follow the dragged order: Diya, then Kabir and Aarav.
        assertEquals(Arrays.asList("Absent", "Present", "Present"), texts(done, R.id.textViewStatus));
        assertEquals(2, ChildAttendanceActivity.presentChildList.size());
        assertEquals("12", state().getJSONArray("completed_trips").getJSONObject(0).getString("schedule_id"));
    }

    @Test
    public void dropTripWithAnEmergency() throws Exception {
        ChildListingActivity listing = openTrip("Evening Drop");
        RecyclerView children = listing.findViewById(R.id.rvChild);
        // Opening the profile leaves the listing in place, so its Done button can be clicked
        // afterwards.
        row(children, R.id.textViewName, "Diya Nair").findViewById(R.id.textViewName).performClick();
        StudentProfileActivity profile = next(listing, StudentProfileActivity.class);
        waitFor("child's details", () -> ((TextView) profile.findViewById(R.id.textViewName)).getText().length() > 0);
        assertEquals("Diya Nair", ((TextView) profile.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Green Valley Public School", ((TextView) profile.findViewById(R.id.textViewSchool)).getText().toString());

        // Done with the order unchanged goes straight on
        click(listing, R.id.llDone);
        ChildAttendanceActivity attendance = next(listing, ChildAttendanceActivity.class);
        RecyclerView rows = attendance.findViewById(R.id.rvChild);
        waitFor("attendance", () -> rows.getChildCount() == 3);
        row(rows, R.id.textViewName, "Aarav Mehta").findViewById(R.id.textViewRight).performClick();
        row(rows, R.id.textViewName, "Diya Nair").findViewById(R.id.textViewRight).performClick();
        row(rows, R.id.textViewName, "Kabir Singh").findViewById(R.id.textViewWrong).performClick();
        idle(300);
        // Statuses follow list order: Aarav, Diya, Kabir.
        assertEquals(Arrays.asList("Present", "Present", "Absent"), texts(rows, R.id.textViewStatus));
        assertEquals(2, ChildAttendanceActivity.presentChildList.size());
        click(attendance, R.id.btnStart);
        RealTimeLocation trip = next(attendance, RealTimeLocation.class);
        TextView name = trip.findViewById(R.id.textViewName);
        waitFor("first child", () -> "Aarav Mehta".equals(name.getText().toString()));
        idle(300);

        ((SwitchCompat) trip.findViewById(R.id.toggleSwitch)).setChecked(true);
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        fix(12.9350, 77.6240);
        // The null check comes first because key "1" is missing until a position has been sent.
        waitFor("emergency on the socket", () -> state().getJSONObject("socket_positions").optJSONObject("1") != null
                && state().getJSONObject("socket_positions").getJSONObject("1").getString("flag").equals("1"));

        click(trip, R.id.textViewRight);
        waitFor("next child", () -> "Diya Nair".equals(name.getText().toString()));
        // Kabir was marked absent, so after Diya the drop trip ends with "Trip Completed" and no
        // school stop.
        click(trip, R.id.textViewWrong);
        waitFor("trip completed", () -> shown(trip, R.id.btnStopTrip));
        assertEquals("Trip Completed", name.getText().toString());
        // the parents of the child dropped home are told
        JSONArray notes = state().getJSONArray("notif_calls");
        boolean told = false;
        for (int i = 0; i < notes.length(); i++) {
            // Scans every recorded call, since other notifications may come before the home one.
            told |= notes.getJSONObject(i).getString("endpoint").equals("notif-home") && notes.getJSONObject(i).getString("child_id").equals("1");
        }
        assertTrue(told);
        click(trip, R.id.btnStopTrip);
        waitFor("stopped", trip::isFinishing);
        // A drop trip returns to the dashboard, not to an attendance outcome, and leaves
        // presentChildList empty.
        next(trip, DashBoardActivity.class);
        assertTrue(ChildAttendanceActivity.presentChildList.isEmpty());
    }

    /** The first row, showing another child's photo, bound again as the list recycles it for a child with none. */
    private static void assertPlaceholderWhenRecycled(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView photo = holder.itemView.findViewById(R.id.imageChild);
        // An 8x8 bitmap stands for the photo left by the child previously bound to this row.
        photo.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Binds position 1 into the holder of position 0, as recycling would.
        list.getAdapter().bindViewHolder(holder, 1);
        // The image must come from the img_avtar drawable resource, not the leftover bitmap.
        assertEquals(R.drawable.img_avtar, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecycledRowShowsNoOtherChildsPhoto() throws Exception {
        ChildListingActivity listing = openTrip("Evening Drop");
        assertPlaceholderWhenRecycled(listing.findViewById(R.id.rvChild));
        click(listing, R.id.llDone);
        ChildAttendanceActivity attendance = next(listing, ChildAttendanceActivity.class);
        RecyclerView rows = attendance.findViewById(R.id.rvChild);
        waitFor("attendance", () -> rows.getChildCount() == 3);
        assertPlaceholderWhenRecycled(rows);
    }

    @Test
    public void locationAllowedOnlyOnTheTripScreenIsTrackedUntilTheScreenCloses() throws Exception {
        ChildListingActivity listing = openTrip("Morning Pickup");
        click(listing, R.id.llDone);
        ChildAttendanceActivity attendance = next(listing, ChildAttendanceActivity.class);
        waitFor("attendance", () -> ((RecyclerView) attendance.findViewById(R.id.rvChild)).getChildCount() == 3);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Denied before the trip screen starts, so the screen itself has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(attendance, R.id.btnStart);
        // Built by hand from the started intent so the test can drive its lifecycle down to
        // destroy.
        ActivityController<RealTimeLocation> screen = Robolectric.buildActivity(RealTimeLocation.class,
                shadowOf(attendance).getNextStartedActivity()).setup();
        idle(300);
        // the driver allows the location when the trip screen asks, after its map is ready
        ShadowActivity.PermissionsRequest ask = shadowOf(screen.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // A new int array holds zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        screen.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        idle(100);
        fix(12.9600, 77.6000);
        assertEquals("lat/lng: (12.96,77.6)", shadowOf(app).getNextStartedService().getStringExtra("inputExtra"));

        screen.pause().stop().destroy();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // After destroy, no listener may remain registered, so no fix reaches the closed screen.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void backgroundPartsStartTrackingAndReportTheNetwork() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // An explicit broadcast to the receiver should start ExampleService.
        app.sendBroadcast(new Intent(app, com.app.theschooler.service.MyWakefulReceiver.class));
        idle(100);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ExampleService.class.getName(), service.getComponent().getClassName());
        // Creates and starts the service from that intent so its foreground notification can be
        // checked.
        ExampleService running = org.robolectric.Robolectric.buildService(ExampleService.class, service.putExtra("inputExtra", "here")).create().startCommand(0, 1).get();
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertEquals(com.app.theschooler.utils.App.CHANNEL_ID, notification.getChannelId());

        // A one-element array lets the lambda assign; null until called, so a missing callback
        // fails differently from a false one.
        final Boolean[] connected = {null};
        com.app.theschooler.utils.Config.getInstance().setConnectionListener(isConnected -> connected[0] = isConnected);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        // Robolectric's default active network is connected, so the first broadcast reports true.
        assertEquals(Boolean.TRUE, connected[0]);
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next broadcast must report false.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(Boolean.FALSE, connected[0]);
    }
}
