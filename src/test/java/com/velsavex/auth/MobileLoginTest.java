/*
 * Tests sign-in by mobile number. verifyByPhone types the number on the login screen, presses
 * login and returns the phone-verification screen; from there each test verifies by SMS or by a
 * hotline call. The SMS code is read from the server's state for the country code and number, so
 * no test fixes its value. Success shows as a return to AuthLoginActivity followed by Home being
 * started, with the member id and type in prefs. Failure shows as a toast with no screen started.
 */
package com.velsavex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthVerifyViaPhoneActivity;
import com.velsavex.activity.AuthVerifyViaSmsActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.util.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5: log in with a mobile number, verified by SMS code or by a call to the hotline. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest extends AuthFlow {

    /**
     * The country code column is left as it is unless the caller typed one first. Callers that
     * don't look up codes under 852.
     */
    private static Activity verifyByPhone(AuthLoginActivity login, String mobile) {
        type(login, R.id.mobile_form_column, mobile);
        login.findViewById(R.id.login_button).performClick();
        Activity phone = Host.next();
        assertTrue(phone instanceof AuthVerifyViaPhoneActivity);
        return phone;
    }

    @Test
    public void mobileNumberAndSmsCodeLogInToHome() {
        Activity phone = verifyByPhone(launchToLogin(), "91234567");
        phone.findViewById(R.id.verify_sms_button).performClick();
        Activity sms = Host.next();
        assertTrue(sms instanceof AuthVerifyViaSmsActivity);
        // The code is looked up under 852 because the country code column was left as it is.
        enterSmsCode(sms, server.state().code("852", "91234567"));
        // Back to the login screen (IS_FINISH_SELF), which routes on to Home.
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("m-1001", MainApplication.getPrefs().get(PrefKeys.memberId));
        assertEquals("USER", MainApplication.getPrefs().get(PrefKeys.userType));
    }

    /** +86 numbers have eleven digits. */
    @Test
    public void aMainlandNumberSignsInBySms() {
        AuthLoginActivity login = launchToLogin();
        // The country code is typed before the number so that the eleven-digit number is taken as
        // +86. The server lookup then uses 86, without the plus.
        type(login, R.id.country_code_form_column, "+86");
        Activity phone = verifyByPhone(login, "13812345678");
        phone.findViewById(R.id.verify_sms_button).performClick();
        enterSmsCode(Host.next(), server.state().code("86", "13812345678"));
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("USER", MainApplication.getPrefs().get(PrefKeys.userType));
    }

    @Test
    public void aCallToTheHotlineVerifiesTheNumber() {
        Activity phone = verifyByPhone(launchToLogin(), "98765432");
        // The call is recorded on the server before retry is pressed, so the retry finds the
        // number already verified.
        server.state().receiveCall("852", "98765432");
        phone.findViewById(R.id.verify_phone_retry_button).performClick();
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        // This number signs in as m-1002, where 91234567 signs in as m-1001.
        assertEquals("m-1002", MainApplication.getPrefs().get(PrefKeys.memberId));
    }

    @Test
    public void aWrongCodeOrAnEmptyNumberShowsItsErrorAndStays() {
        AuthLoginActivity login = launchToLogin();
        // With no number typed, login only shows a toast and starts nothing.
        login.findViewById(R.id.login_button).performClick();
        Host.idle();
        assertEquals(login.getString(R.string.msg_input_mobile_number), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        Activity phone = verifyByPhone(login, "91234567");
        phone.findViewById(R.id.verify_sms_button).performClick();
        Activity sms = Host.next();
        String code = server.state().code("852", "91234567");
        // Picks a six-digit code that differs from the real one, whatever the server issued: if
        // the real code is 000000 it sends 111111, otherwise 000000.
        enterSmsCode(sms, code.equals("000000") ? "111111" : "000000");
        // The toast appears only after the asynchronous check, so it is polled rather than read at
        // once.
        Host.waitFor(() -> "wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sms.isFinishing());
        assertNull(nextScreen());
        // The wrong code didn't use up the right one.
        assertEquals(code, server.state().code("852", "91234567"));
    }
}
