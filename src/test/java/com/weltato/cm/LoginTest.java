/*
 * Checks LoginActivity against the test server through its on-screen form, and checks log-out from
 * MainActivity's self tab. signIn fills both fields and taps the "Log in" text, so the layout's
 * android:onClick path runs. Results are read from UserUtil's stored values and from the next
 * started intent.
 */
package com.weltato.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.weltato.cm.activity.LoginActivity;
import com.weltato.cm.activity.MainActivity;
import com.weltato.cm.activity.StepTwoActivity;
import com.weltato.cm.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, and log out from the self tab. */
public class LoginTest extends ServerTest {

    /**
     * Returns the activity so that callers can check whether it finished.
     */
    private LoginActivity signIn(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        tap(activity.findViewById(android.R.id.content), "Log in");
        return activity;
    }

    /**
     * A valid log-in stores isLogin, uid, phone and a token, then finishes the login screen and
     * opens StepTwoActivity with type 3, the step this fresh user stands at.
     */
    @Test
    public void logInStoresUserAndOpensCurrentStep() {
        LoginActivity activity = signIn("9000000001", "pass1234");
        Intent next = waitForStart();
        assertEquals(StepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
        assertTrue(UserUtil.getInstance().getBooleanValue("isLogin"));
        assertEquals("10001", UserUtil.getInstance().getStringValue("uid"));
        assertEquals("9000000001", UserUtil.getInstance().getStringValue("phone"));
        assertFalse(UserUtil.getInstance().getStringValue("token").isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * The empty password is refused on the spot: its toast is checked without waiting, so no
     * request is involved. The wrong password needs the server's answer, so the test waits for the
     * second toast. Neither attempt logs in, starts a screen or finishes the activity.
     */
    @Test
    public void emptyFieldOrWrongPasswordShowsToastAndStays() {
        signIn("9000000001", "");
        assertEquals("Please enter your mobile number and password", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = signIn("9000000001", "wrong");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertFalse(UserUtil.getInstance().getBooleanValue("isLogin"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Log-out sets the token to "" and isLogin to false, opens LoginActivity and brings the home
     * tab back into view.
     */
    @Test
    public void logOutClearsUserAndReturnsHome() throws Exception {
        logIn("9000000001", "pass1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changetoSelfFragment();
        // Commits the switch to the self tab, where rl_Logout lives, before the button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_Logout).performClick();
        Intent next = waitForStart();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserUtil.getInstance().getStringValue("token"));
        assertFalse(UserUtil.getInstance().getBooleanValue("isLogin"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }
}
