/*
 * Drives AuthenticationActivity through its own views against the school server. Each test types
 * into fields, taps a button and waits for tvSuccess to show text, then checks the text, its
 * colour, which controls are enabled and what was stored in the preferences. One test covers an
 * OTP request followed by activation with the server's issued code, ending with MainPage being
 * started. Another covers an unregistered id, a wrong OTP and the five-minute reset. The last
 * covers the offline path, where the message is checked with no wait.
 */
package com.ixbelor.bustracking;

import static com.ixbelor.bustracking.AppTestSupport.USER;
import static com.ixbelor.bustracking.AppTestSupport.app;
import static com.ixbelor.bustracking.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.bustracking.activities.AuthenticationActivity;
import com.ixbelor.bustracking.activities.MainPage;
import com.ixbelor.bustracking.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    private AuthenticationActivity activity;

    @Before
    public void open() {
        AppTestSupport.server();
        AppTestSupport.grantAllPermissions();
        activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    private void type(int field, String text) {
        EditText edit = activity.findViewById(field);
        // Focus is set before the text, in the order that a user's typing gives.
        edit.requestFocus();
        edit.setText(text);
    }

    private TextView result() {
        return activity.findViewById(R.id.tvSuccess);
    }

    private void tapAndWait(int button) {
        // Cleared first, so the wait ends only on this tap's reply and not on a message left from
        // an earlier one.
        result().setText("");
        activity.findViewById(button).performClick();
        waitFor("the server's reply", () -> result().getText().length() > 0);
    }

    private int resultColor() {
        return result().getCurrentTextColor();
    }

    @Test
    public void requestOtpThenActivateOpensMainPage() {
        type(R.id.edtUserID, "ABC");
        // A three-character id leaves btnOtp disabled, and the full USER id enables it.
        assertFalse(activity.findViewById(R.id.btnOtp).isEnabled());
        type(R.id.edtUserID, USER);
        assertTrue(activity.findViewById(R.id.btnOtp).isEnabled());

        tapAndWait(R.id.btnOtp);
        assertEquals("OTP has been sent to your registered mobile number", result().getText().toString());
        assertEquals(activity.getResources().getColor(R.color.GREEN_FONT), resultColor());
        assertTrue(activity.findViewById(R.id.edtOTP).isEnabled());
        assertFalse(activity.findViewById(R.id.edtUserID).isEnabled());

        // Uses the OTP the server issued for USER, so activation succeeds.
        type(R.id.edtOTP, AppTestSupport.server().otpFor(USER));
        assertTrue(activity.findViewById(R.id.btnActivate).isEnabled());
        tapAndWait(R.id.btnActivate);
        assertEquals("Your app has been activated", result().getText().toString());
        assertEquals(USER, Utils.getDataFromPrefs(app(), "user_id"));
        assertEquals("true", Utils.getDataFromPrefs(app(), "is_activated"));
        assertEquals(AppTestSupport.SERVER_URL, Utils.getDataFromPrefs(app(), "url"));
        assertEquals("true", Utils.getDataFromPrefs(app(), "is_notification_enabled"));
        // MainPage is expected to start only after one second of looper time.
        AppTestSupport.advance(Duration.ofSeconds(1));
        assertEquals(MainPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsShowTheServersMessageInRedAndTheFormResetsAfterFiveMinutes() {
        type(R.id.edtUserID, "ZZZ9999");
        tapAndWait(R.id.btnOtp);
        assertEquals("User ID ZZZ9999 is not registered with the school", result().getText().toString());
        assertEquals(activity.getResources().getColor(R.color.RED_FONT), resultColor());

        type(R.id.edtUserID, USER);
        tapAndWait(R.id.btnOtp);
        String otp = AppTestSupport.server().otpFor(USER);
        // Picks any code other than the issued one: 1111 when the issued code is 0000, otherwise
        // 0000.
        type(R.id.edtOTP, otp.equals("0000") ? "1111" : "0000");
        // Without the phone-state permission the OTP still goes to the server.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        tapAndWait(R.id.btnActivate);
        assertEquals("Invalid OTP. Please try again", result().getText().toString());
        assertEquals(activity.getResources().getColor(R.color.RED_FONT), resultColor());
        // After the refusal, is_activated is expected to read as an empty string.
        assertEquals("", Utils.getDataFromPrefs(app(), "is_activated"));

        // Five minutes of looper time; afterwards the form is back in its first state.
        AppTestSupport.advance(Duration.ofMinutes(5));
        assertTrue(activity.findViewById(R.id.btnOtp).isEnabled());
        assertTrue(activity.findViewById(R.id.edtUserID).isEnabled());
        assertFalse(activity.findViewById(R.id.edtOTP).isEnabled());
        assertFalse(activity.findViewById(R.id.btnActivate).isEnabled());
    }

    @Test
    public void offlineShowsNoInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the message is checked right after the click, without waitFor.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.edtUserID, USER);
        activity.findViewById(R.id.btnOtp).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.successLayout).getVisibility());
        assertEquals("No internet connection", result().getText().toString());
    }
}
