/*
 * Robolectric tests of the dashboard's profile and change-password screens, each reached by
 * signing in and firing a navigation-drawer item. Pickers are answered through choose, which
 * clicks a row in the latest list dialog. Gallery and camera pictures are supplied as activity
 * results backed by files the test writes itself. What the server saved is read back with
 * TestSupport.stub("state", null), whose drivers array holds driver1 at index 0 and driver2 at
 * index 1.
 */
package com.app.theschooler;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.theschooler.activities.DashBoardActivity;
import com.app.theschooler.utils.AppSharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.io.FileOutputStream;

import static com.app.theschooler.TestSupport.click;
import static com.app.theschooler.TestSupport.idle;
import static com.app.theschooler.TestSupport.shown;
import static com.app.theschooler.TestSupport.signIn;
import static com.app.theschooler.TestSupport.type;
import static com.app.theschooler.TestSupport.waitFor;
import static com.app.theschooler.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifier runs every test on a screen 360 dp wide and 2000 dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // Default server data is reloaded first; one test below resets again with altered drivers.
        TestSupport.reset(null);
    }

    /**
     * Signs in, runs the drawer item entry as if tapped, then idles 100 ms so the fragment it
     * shows is created before views are looked up.
     */
    private static DashBoardActivity open(String username, String password, int entry) throws Exception {
        DashBoardActivity dashboard = signIn(username, password);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        idle(100);
        return dashboard;
    }

    /**
     * EditText extends TextView, so this reads both labels and input fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the item with this text in the list dialog that a click opens. */
    private static void choose(String item) throws Exception {
        // The latest dialog must be an AlertDialog with a list, or the cast fails. Rows are
        // compared by their toString text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i).toString())) {
                // performItemClick with a null view still runs the dialog's item listener; the 50
                // ms idle lets that choice take effect.
                dialog.getListView().performItemClick(null, i, i);
                idle(50);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void profileIsShownEditedAndKept() throws Exception {
        DashBoardActivity dashboard = open("driver1", "secret1", R.id.nav_profile);
        // The name field fills only when the profile reply arrives, so this waits for it before
        // any checks.
        waitFor("profile", () -> text(dashboard, R.id.editTextName).length() > 0);
        assertEquals("driver1", text(dashboard, R.id.textViewName));
        assertEquals("Ravi Kumar", text(dashboard, R.id.editTextName));
        assertEquals("Male", text(dashboard, R.id.editTextGender));
        assertEquals("Karnataka", text(dashboard, R.id.editTextState));
        assertTrue(shown(dashboard, R.id.editTextMobile2));
        // Fields stay disabled until Edit is pressed; with no licence picture yet, tapping it only
        // gives a toast.
        assertFalse(dashboard.findViewById(R.id.editTextName).isEnabled());
        click(dashboard, R.id.imgLicense);
        waitForToast("No Image Available");

        click(dashboard, R.id.btnEdit);
        assertTrue(dashboard.findViewById(R.id.editTextName).isEnabled() && dashboard.findViewById(R.id.editTextVehicleNo).isEnabled());
        // Each pause lets background work post back before the next picker is opened. Country,
        // state and city are chosen in that order.
        idle(500);
        click(dashboard, R.id.editTextCountry);
        choose("India");
        idle(300);
        click(dashboard, R.id.editTextState);
        choose("Maharashtra");
        idle(300);
        click(dashboard, R.id.editTextCity);
        choose("Mumbai");
        click(dashboard, R.id.editTextGender);
        choose("Female");
        type(dashboard, R.id.editTextName, "Ravi K");

        // Storage and camera permissions are granted so the picture option opens its chooser
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 20 x 20 PNG in the cache directory becomes the picture the gallery returns.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(dashboard, R.id.imgLicense);
        choose("Gallery");
        ShadowActivity.IntentForResult pickIntent = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        // receiveResult delivers RESULT_OK and the file's URI to the screen as if it had been
        // picked from the gallery.
        shadowOf(dashboard).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(300);

        type(dashboard, R.id.editTextVehicleName, "");
        // An emptied vehicle name is refused on the field, so nothing is sent.
        click(dashboard, R.id.btnSave);
        assertEquals("Enter Vehicle Name", ((EditText) dashboard.findViewById(R.id.editTextVehicleName)).getError().toString());
        type(dashboard, R.id.editTextVehicleName, "Tata Ultra");
        type(dashboard, R.id.editTextVehicleNo, "KA-01-CD-5678");
        click(dashboard, R.id.btnSave);
        // The form turns disabled again once the save is done, and the refreshed values are then
        // shown.
        waitFor("saved", () -> !dashboard.findViewById(R.id.editTextName).isEnabled());
        waitFor("shown again", () -> "Mumbai".equals(text(dashboard, R.id.editTextCity)));
        assertEquals("Female", text(dashboard, R.id.editTextGender));
        assertEquals("Ravi K", text(dashboard, R.id.editTextName));
        JSONObject driver = TestSupport.stub("state", null).getJSONArray("drivers").getJSONObject(0);
        // The server keeps choices as ids: here Female is saved as gender "1" and Maharashtra as
        // state_id "2".
        assertEquals("1", driver.getString("gender"));
        assertEquals("2", driver.getString("state_id"));
        assertEquals("Tata Ultra", driver.getString("vehicle_name"));
        assertEquals("KA-01-CD-5678", driver.getString("vehicle_no"));
        // editing again after a save opens the vehicle number and both pictures too
        click(dashboard, R.id.btnEdit);
        // The views are taken from the fragment in content_frame, so the lookup searches only the
        // profile form.
        View profile = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertTrue(profile.findViewById(R.id.editTextVehicleNo).isEnabled() && profile.findViewById(R.id.imgProfile).isEnabled()
                && profile.findViewById(R.id.imgLicense).isEnabled());
        String licence = driver.getString("license_image");
        // The licence upload gives a picture address under the server's uploads path, and the new
        // full name is also kept locally.
        assertTrue(licence.startsWith("https://www.busroute.example/uploads/"));
        assertEquals("Ravi K", new AppSharedPreference(dashboard).getDrieverInfo().getFull_name());

        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        idle(100);
        waitFor("profile", () -> text(dashboard, R.id.editTextName).length() > 0);
        click(dashboard, R.id.imgLicense);
        // After reopening the profile, the licence now exists, so tapping it shows the picture in
        // a dialog instead of the toast.
        View viewer = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_imageview);
        assertTrue(viewer.isShown());
    }

    @Test
    public void aDriverWithoutASecondNumberHidesIt() throws Exception {
        DashBoardActivity dashboard = open("driver2", "secret2", R.id.nav_profile);
        waitFor("profile", () -> text(dashboard, R.id.editTextName).length() > 0);
        // driver2 has no second number in the default data, so only the first number field is
        // shown.
        assertFalse(shown(dashboard, R.id.editTextMobile2));
        assertTrue(shown(dashboard, R.id.editTextMobile1));
    }

    @Test
    public void aDriverWithoutAFirstNumberCanStillSave() throws Exception {
        JSONArray drivers = TestSupport.stub("state", null).getJSONArray("drivers");
        // driver2's first number is blanked, and reset swaps in the whole drivers key while every
        // other key keeps its default.
        drivers.getJSONObject(1).put("mobile_no1", "");
        TestSupport.reset("{\"drivers\":" + drivers + "}");
        DashBoardActivity dashboard = open("driver2", "secret2", R.id.nav_profile);
        waitFor("profile", () -> text(dashboard, R.id.editTextName).length() > 0);
        assertFalse(shown(dashboard, R.id.editTextMobile1));
        click(dashboard, R.id.btnEdit);
        // Saving unchanged fields must still succeed with the first number hidden and empty.
        click(dashboard, R.id.btnSave);
        waitForToast("Profile Updated Successfully");
    }

    @Test
    public void aTakenPhotoIsShownScaledDown() throws Exception {
        DashBoardActivity dashboard = open("driver1", "secret1", R.id.nav_profile);
        waitFor("profile", () -> text(dashboard, R.id.editTextName).length() > 0);
        click(dashboard, R.id.btnEdit);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The camera feature and an activity that resolves ACTION_IMAGE_CAPTURE are both
        // registered, so the app can start a capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "com.example.camera.Capture"));
        ImageView picture = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.imgProfile);
        picture.performClick();
        choose("Take Photo");
        // the camera writes a 1000 x 1000 photo to the media store's file that it is given
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file;
        // EXTRA_OUTPUT is a media store URI; querying its DATA column yields the file path the
        // camera is meant to write.
        try (Cursor media = app.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            media.moveToFirst();
            file = new File(media.getString(0));
        }
        // The media store's folder may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data because the photo is already in the output file.
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(100);
        // The 1000 px photo must be shown 125 px wide, so it is scaled down by a factor of 8 (1000
        // / 8 = 125).
        assertEquals(125, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheCurrentPassword() throws Exception {
        DashBoardActivity dashboard = open("driver1", "secret1", R.id.nav_changepwd);
        click(dashboard, R.id.btnSubmit);
        waitForToast("Please Enter Old Password");
        type(dashboard, R.id.editTextOldPassword, "secret1");
        type(dashboard, R.id.editTextNewPassword, "newpass1");
        type(dashboard, R.id.editTextCPassword, "newpass2");
        click(dashboard, R.id.btnSubmit);
        // The mismatch is reported while the old password is still correct, so matching is checked
        // before the current password.
        waitForToast("New Password and Confirm Password are Not Matched");
        type(dashboard, R.id.editTextOldPassword, "wrong");
        type(dashboard, R.id.editTextCPassword, "newpass1");
        click(dashboard, R.id.btnSubmit);
        // With the new fields matching, a wrong current password is refused by the server.
        waitForToast("Old password is incorrect");
        type(dashboard, R.id.editTextOldPassword, "secret1");
        click(dashboard, R.id.btnSubmit);
        waitForToast("Password changed successfully");
        assertEquals("", text(dashboard, R.id.editTextNewPassword));
        // signIn times out unless newpass1 is accepted, which proves the server stored it.
        signIn("driver1", "newpass1");
    }
}
