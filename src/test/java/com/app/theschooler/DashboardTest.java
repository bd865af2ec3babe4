/*
 * Robolectric tests of the dashboard. Drawer items and bottom-bar tabs each swap the fragment in
 * content_frame and set the toolbar title, and the toolbar icons open help and notifications. The
 * tests also cover the drawer header's driver name, the labels on today's trips and which trips
 * open, the notification list and switch, and the help screen's contact rows. Every test but the
 * help one starts from signIn. Two tests first pass a JSON fragment to reset to change the data
 * their screens get.
 */
package com.app.theschooler;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.theschooler.activities.CalendarActivity;
import com.app.theschooler.activities.ChildListingActivity;
import com.app.theschooler.activities.DashBoardActivity;
import com.app.theschooler.activities.HelpActivity;
import com.app.theschooler.fragments.ChangePasswordFragment;
import com.app.theschooler.fragments.DriverProfileFragment;
import com.app.theschooler.fragments.HomeFragment;
import com.app.theschooler.fragments.LeaveListingFragment;
import com.app.theschooler.fragments.NotificationListingFragment;
import com.app.theschooler.fragments.NotificationSettingsFragment;
import com.app.theschooler.utils.AppSharedPreference;
import com.app.theschooler.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

import static com.app.theschooler.TestSupport.click;
import static com.app.theschooler.TestSupport.idle;
import static com.app.theschooler.TestSupport.next;
import static com.app.theschooler.TestSupport.row;
import static com.app.theschooler.TestSupport.shown;
import static com.app.theschooler.TestSupport.signIn;
import static com.app.theschooler.TestSupport.texts;
import static com.app.theschooler.TestSupport.waitFor;
import static com.app.theschooler.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(null);
    }

    /**
     * Waits briefly so the fragment transaction has run, then checks both the fragment class in
     * content_frame and the toolbar title.
     */
    private static void assertScreen(DashBoardActivity dashboard, Class<? extends Fragment> type, String title) throws Exception {
        idle(100);
        assertEquals(type, dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(title, ((TextView) dashboard.findViewById(R.id.textviewToolbarTitle1)).getText().toString());
    }

    @Test
    public void drawerAndBottomBarOpenTheirScreens() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        assertScreen(dashboard, HomeFragment.class, "Dashboard");
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Each row pairs a drawer item id with the fragment and title it should bring up; home
        // comes last so the loop ends back on the dashboard.
        Object[][] drawer = {{R.id.nav_notification, NotificationListingFragment.class, "Notification"},
                {R.id.nav_profile, DriverProfileFragment.class, "Profile"},
                {R.id.nav_changepwd, ChangePasswordFragment.class, "Change Password"},
                {R.id.nav_leave, LeaveListingFragment.class, "Leave"},
                {R.id.nav_setting, NotificationSettingsFragment.class, "Notification Settings"},
                {R.id.nav_home, HomeFragment.class, "Dashboard"}};
        for (Object[] entry : drawer) {
            // performIdentifierAction runs the same handler a tap on the drawer item would.
            nav.getMenu().performIdentifierAction((Integer) entry[0], 0);
            // Unchecked casts out of the Object table, whose second column holds only Fragment
            // classes.
            assertScreen(dashboard, (Class<? extends Fragment>) entry[1], (String) entry[2]);
        }

        click(dashboard, R.id.llProfile);
        assertScreen(dashboard, DriverProfileFragment.class, "Profile");
        // the profile screen has an imgProfile of its own
        assertEquals(R.drawable.white_avatar, shadowOf(((ImageView) dashboard.findViewById(R.id.llProfile).findViewById(R.id.imgProfile)).getDrawable()).getCreatedFromResId());
        // With profile selected, the home tab shows its unselected look: the blue icon and a label
        // in the dark primary colour, while the profile label turns white.
        assertEquals(R.drawable.blue_home, shadowOf(((ImageView) dashboard.findViewById(R.id.imgHome)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((TextView) dashboard.findViewById(R.id.textViewProfile)).getCurrentTextColor());
        assertEquals(dashboard.getResources().getColor(R.color.colorPrimaryDark), ((TextView) dashboard.findViewById(R.id.textViewHome)).getCurrentTextColor());
        click(dashboard, R.id.llSettings);
        // The settings tab opens the same fragment as the drawer's settings item, but under the
        // shorter title Settings.
        assertScreen(dashboard, NotificationSettingsFragment.class, "Settings");
        click(dashboard, R.id.llHome);
        assertScreen(dashboard, HomeFragment.class, "Dashboard");
        // Back on home, its icon returns to the white variant.
        assertEquals(R.drawable.white_home, shadowOf(((ImageView) dashboard.findViewById(R.id.imgHome)).getDrawable()).getCreatedFromResId());
        click(dashboard, R.id.llCalender);
        next(dashboard, CalendarActivity.class);
        // The calendar is reachable both from the bottom bar and from the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_calender, 0);
        next(dashboard, CalendarActivity.class);
        // The finishing check comes after both calendar openings, so it covers them together.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void toolbarOpensHelpAndNotifications() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        click(dashboard, R.id.imgHelp);
        next(dashboard, HelpActivity.class);
        // The alert icon opens the notification list inside the dashboard rather than a new
        // activity.
        click(dashboard, R.id.imgAlert);
        assertScreen(dashboard, NotificationListingFragment.class, "Notification");

        // An intent with the alert extra set to true makes a freshly launched dashboard open
        // directly on the notification list.
        Intent alert = new Intent(dashboard, DashBoardActivity.class).putExtra("alert", true);
        DashBoardActivity fromAlert = Robolectric.buildActivity(DashBoardActivity.class, alert).setup().get();
        assertScreen(fromAlert, NotificationListingFragment.class, "Notification");
    }

    @Test
    public void openingTheDrawerShowsTheKeptDriver() throws Exception {
        DashBoardActivity dashboard = signIn("driver2", "secret2");
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Gives the drawer time to open and its header time to be filled with the signed-in
        // driver's name.
        idle(800);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("driver2", ((TextView) nav.getHeaderView(0).findViewById(R.id.customTextViewName)).getText().toString());
    }

    @Test
    public void todaysTripsAreLabelledAndTheRunningOneOpens() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        RecyclerView list = dashboard.findViewById(R.id.rvSchedule);
        waitFor("trips", () -> list.getChildCount() > 0);
        // The day of the week chooses which trip runs only today, the weekend one or the weekday
        // one, and that trip is expected last in the list.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String todayOnly = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "Weekend Special" : "Weekday Extra";
        assertEquals(Arrays.asList("Early Pickup", "Morning Pickup", "Evening Drop", "Late Drop", todayOnly), texts(list, R.id.textViewName));
        // Statuses in the same order as the names: one completed, three ongoing and one upcoming.
        assertEquals(Arrays.asList("COMPLETED", "ONGOING", "ONGOING", "UPCOMING", "ONGOING"), texts(list, R.id.textViewTitle));

        // Clicking an upcoming or a completed trip starts no activity.
        row(list, R.id.textViewName, "Late Drop").performClick();
        row(list, R.id.textViewName, "Early Pickup").performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // An ongoing trip opens the child list and stores its schedule id, schedule flag and
        // school id, location and name in shared preferences.
        row(list, R.id.textViewName, "Evening Drop").performClick();
        next(dashboard, ChildListingActivity.class);
        AppSharedPreference preference = new AppSharedPreference(dashboard);
        assertEquals("13", preference.getScheduleID());
        assertTrue(preference.getScheduleFlag());
        assertEquals("1", preference.getSchoolID());
        assertEquals("12.9716,77.5946", preference.getSchoolLocation());
        assertEquals("Green Valley Public School", preference.getSchoolName());
        // A second ongoing trip overwrites the stored schedule id and flag; the two trips differ
        // in their flag.
        row(list, R.id.textViewName, "Morning Pickup").performClick();
        next(dashboard, ChildListingActivity.class);
        assertEquals("12", preference.getScheduleID());
        assertFalse(preference.getScheduleFlag());
    }

    @Test
    public void aTripCompletedTodayIsLabelledSoAndDoesNotOpen() throws Exception {
        // Seeds a completion record for today's date in the yyyy-MM-dd form getCurrentDate1 gives,
        // for the schedule id the morning trip stores in the previous test.
        TestSupport.reset("{\"completed_trips\":[{\"driver_id\":\"1\",\"schedule_id\":\"12\",\"date\":\"" + Utils.getCurrentDate1() + "\"}]}");
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        RecyclerView list = dashboard.findViewById(R.id.rvSchedule);
        waitFor("trips", () -> list.getChildCount() > 0);
        android.view.View morning = row(list, R.id.textViewName, "Morning Pickup");
        // A trip that is otherwise ongoing shows COMPLETED once a record exists for today, and a
        // click on it starts nothing.
        assertEquals("COMPLETED", ((TextView) morning.findViewById(R.id.textViewTitle)).getText().toString());
        morning.performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void notificationsAreListed() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        click(dashboard, R.id.imgAlert);
        idle(100);
        RecyclerView list = dashboard.findViewById(R.id.rvLeave);
        // This driver's list is expected to fill with exactly three notifications, each with a
        // non-empty title, message and time.
        waitFor("notifications", () -> list.getChildCount() == 3);
        android.view.View first = list.getChildAt(0);
        assertFalse(((TextView) first.findViewById(R.id.textViewTitle)).getText().toString().isEmpty());
        assertFalse(((TextView) first.findViewById(R.id.textViewMsg)).getText().toString().isEmpty());
        assertFalse(((TextView) first.findViewById(R.id.textViewTime)).getText().toString().isEmpty());

        // A driver with no notifications gets a toast instead of rows.
        DashBoardActivity other = signIn("driver2", "secret2");
        click(other, R.id.imgAlert);
        waitForToast("No Notification Found");
    }

    @Test
    public void notificationSwitchIsKept() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        click(dashboard, R.id.llSettings);
        idle(100);
        SwitchCompat toggle = dashboard.findViewById(R.id.toggleSwitch);
        // The switch starts on; after it is turned off, leaving settings and coming back must
        // still show it off.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        click(dashboard, R.id.llHome);
        click(dashboard, R.id.llSettings);
        idle(100);
        assertFalse(((SwitchCompat) dashboard.findViewById(R.id.toggleSwitch)).isChecked());
    }

    @Test
    public void helpShowsTheContactsAndDials() throws Exception {
        // Help is launched directly, without signing in.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView call2 = help.findViewById(R.id.textViewCall2);
        // Waits until the second contact number has been filled.
        waitFor("help", () -> call2.getText().length() > 0);
        assertEquals("1800123456", ((TextView) help.findViewById(R.id.textViewCall1)).getText().toString());
        assertEquals("1800654321", call2.getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.textViewMail)).getText().toString().contains("@"));
        assertTrue(shown(help, R.id.llLocation));
        call2.performClick();
        // The click starts ACTION_DIAL with a tel: Uri of the second number, which opens the
        // dialer rather than placing the call.
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800654321", dial.getDataString());

        // Seeds help data with one phone number and an empty email, so the second number, its icon
        // and the mail row must all be hidden.
        TestSupport.reset("{\"help\":{\"phone_no\":\"1800999000\",\"email\":\"\",\"address\":\"Depot\"}}");
        HelpActivity single = Robolectric.buildActivity(HelpActivity.class).setup().get();
        waitFor("help", () -> ((TextView) single.findViewById(R.id.textViewCall1)).getText().length() > 0);
        assertFalse(shown(single, R.id.textViewCall2) || shown(single, R.id.imgCall2) || shown(single, R.id.llMail));
    }
}
