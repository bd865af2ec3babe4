/*
 * Robolectric tests of the sign-in screen and the flows that start or end there: the launcher
 * entry, credential checks answered by the server, the password eye toggle, remember-me storage,
 * the forgot-password chain through an OTP check, and sign-out. The tests drive views through
 * TestSupport's type and click helpers. Server replies arrive on background threads and post back
 * to the paused main looper, so results are awaited with waitFor or waitForToast rather than read
 * at once. Each activity a screen starts is taken with next, which asserts its class and then
 * builds it.
 */
package com.app.theschooler;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.theschooler.activities.DashBoardActivity;
import com.app.theschooler.activities.ForgotPasswordActivity;
import com.app.theschooler.activities.LoginActivity;
import com.app.theschooler.activities.VerifyNumberActivity;
import com.app.theschooler.service.ExampleService;
import com.app.theschooler.utils.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.app.theschooler.TestSupport.click;
import static com.app.theschooler.TestSupport.idle;
import static com.app.theschooler.TestSupport.next;
import static com.app.theschooler.TestSupport.shown;
import static com.app.theschooler.TestSupport.signIn;
import static com.app.theschooler.TestSupport.type;
import static com.app.theschooler.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Server data is reloaded before every test because
        // forgotPasswordSetsANewPasswordThatSignsIn changes driver1's password, while other tests
        // still sign in with secret1.
        TestSupport.reset(null);
    }

    @Test
    public void launcherOpensSignInWithItsFields() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the assertion fails if another
        // activity becomes the launcher. The activity is then built with that same intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // shown only compares getVisibility with VISIBLE, so a field that is laid out off screen
        // still passes.
        assertTrue(shown(login, R.id.editTextEmail) && shown(login, R.id.editTextPassword) && shown(login, R.id.btnLogin));
    }

    @Test
    public void signInKeepsTheDriverAndOpensTheDashboard() throws Exception {
        // signIn fails by timeout unless LoginActivity finishes, and next fails unless it started
        // DashBoardActivity.
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        AppSharedPreference preference = new AppSharedPreference(dashboard);
        assertTrue(preference.isDrieverLogin());
        // The id and user name are kept from the server's sign-in reply; driver1 has the id "1" in
        // the default data.
        assertEquals("1", preference.getDrieverID());
        assertEquals("driver1", preference.getDrieverInfo().getUser_name());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, "driver1");
        type(login, R.id.editTextPassword, "wrong");
        click(login, R.id.btnLogin);
        // The activity must stay open and queue no start; getNextStartedActivity returns null when
        // nothing was started.
        waitForToast("Invalid Username or Password");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnLogin);
        // The empty username is flagged on its field before the password is checked, so the
        // password error only appears once a username is typed.
        assertEquals("Enter Username", ((EditText) login.findViewById(R.id.editTextEmail)).getError().toString());
        type(login, R.id.editTextEmail, "driver1");
        click(login, R.id.btnLogin);
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        // The 300 ms pause gives any late background reply time to post back, so the null below
        // also rules out a start that comes late.
        idle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.editTextPassword);
        ImageView eye = login.findViewById(R.id.imgEye);
        // Clicking the eye on the still-empty field leaves the input as a hidden text password.
        click(login, R.id.imgShowPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        type(login, R.id.editTextPassword, "secret1");
        // With text typed, one click switches to a visible password and the eye drawable to
        // icon_eye_visible; the next click restores both.
        click(login, R.id.imgShowPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        // getCreatedFromResId reports which drawable resource the ImageView's current drawable was
        // loaded from.
        assertEquals(R.drawable.icon_eye_visible, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(login, R.id.imgShowPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.icon_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rememberMeKeepsOrClearsTheSavedSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.chRememberMe)).setChecked(true);
        type(login, R.id.editTextEmail, "driver1");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.btnLogin);
        // The login screen finishes only after the server accepts the sign-in, so the saved values
        // are read afterwards.
        TestSupport.waitFor("sign in", login::isFinishing);

        // only the username is kept: the password is stored nowhere on the device
        assertNull(login.getSharedPreferences("MyPref", 0).getString("password", null));
        // A fresh login screen reads the saved sign-in, so the username comes back filled, the
        // password empty and the box still ticked.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("driver1", ((EditText) again.findViewById(R.id.editTextEmail)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.editTextPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chRememberMe)).isChecked());
        ((CheckBox) again.findViewById(R.id.chRememberMe)).setChecked(false);
        // Signing in again with the box unticked removes the saved username, which the third
        // screen below shows as an empty field and an unticked box.
        type(again, R.id.editTextPassword, "secret1");
        click(again, R.id.btnLogin);
        TestSupport.waitFor("sign in", again::isFinishing);

        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) third.findViewById(R.id.editTextEmail)).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.chRememberMe)).isChecked());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link opens VerifyNumberActivity, not ForgotPasswordActivity
        // directly.
        click(login, R.id.textViewForgotPwd);
        VerifyNumberActivity verify = next(login, VerifyNumberActivity.class);
        click(verify, R.id.btnSendOtp);
        // An empty number is refused on the field itself, with no request.
        assertEquals("Enter Mobile Number", ((EditText) verify.findViewById(R.id.editTextMobile)).getError().toString());
        type(verify, R.id.editTextMobile, "1111111111");
        click(verify, R.id.btnSendOtp);
        waitForToast("Mobile number is not registered");
        // After the unregistered-number toast the OTP panel stays hidden, so no code can be
        // entered.
        assertFalse(shown(verify, R.id.llOtp));

        type(verify, R.id.editTextMobile, "9876543210");
        click(verify, R.id.btnSendOtp);
        waitForToast("OTP sent successfully");
        // The OTP the app received is read back from AppSharedPreference, where the app keeps it.
        String code = new AppSharedPreference(verify).getOTP();
        // The code typed is chosen to differ from the real one: a real "0000" gets "1111", and any
        // other real code gets "0000".
        type(verify, R.id.editTextOtp, code.equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnVerify);
        waitForToast("Wrong Code");
        type(verify, R.id.editTextOtp, code);
        click(verify, R.id.btnVerify);
        ForgotPasswordActivity forgot = next(verify, ForgotPasswordActivity.class);

        click(forgot, R.id.btnSubmit);
        waitForToast("Please Enter New Password");
        type(forgot, R.id.editTextNewPassword, "fresh1");
        type(forgot, R.id.editTextCPassword, "fresh2");
        click(forgot, R.id.btnSubmit);
        // The toast text must match the app's message character for character, spelling included.
        waitForToast("New Password and Confirn Password are Not Matched");
        type(forgot, R.id.editTextCPassword, "fresh1");
        click(forgot, R.id.btnSubmit);
        // Submitting waits on the server, so the test polls until an activity is queued, then next
        // asserts that it is LoginActivity.
        TestSupport.waitFor("login opened", () -> shadowOf(forgot).peekNextStartedActivity() != null);
        next(forgot, LoginActivity.class);

        // The new password signs in, and the old one below is refused, which proves the server
        // stored the change.
        signIn("driver1", "fresh1");
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.editTextEmail, "driver1");
        type(old, R.id.editTextPassword, "secret1");
        click(old, R.id.btnLogin);
        waitForToast("Invalid Username or Password");
    }

    @Test
    public void signOutClearsTheDriverAndStopsTracking() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        android.support.design.widget.NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction runs the logout menu item as if it had been tapped in the
        // drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        TestSupport.waitFor("sign out", dashboard::isFinishing);
        next(dashboard, LoginActivity.class);
        assertFalse(new AppSharedPreference(dashboard).isDrieverLogin());
        // getNextStoppedService returns the intent passed to stopService; sign-out must stop
        // ExampleService.
        assertEquals(ExampleService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // With no driver signed in, a freshly built dashboard at once starts LoginActivity.
        DashBoardActivity restarted = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        next(restarted, LoginActivity.class);
    }
}
