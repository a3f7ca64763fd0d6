package com.velsavex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthVerifyViaPhoneActivity;
import com.velsavex.activity.AuthVerifyViaSmsActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: log in with a mobile number, verified by SMS code or by a call to the hotline. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest extends AuthFlow {

    @Test
    public void mobileNumberAndSmsCodeLogInToHome() {
        AuthLoginActivity login = launchToLogin();
        ((FormColumn) login.findViewById(R.id.mobile_form_column)).setInputText("91234567");
        login.findViewById(R.id.login_button).performClick();
        Activity phone = Host.next();
        assertTrue(phone instanceof AuthVerifyViaPhoneActivity);
        phone.findViewById(R.id.verify_sms_button).performClick();
        Activity sms = Host.next();
        assertTrue(sms instanceof AuthVerifyViaSmsActivity);
        ((EditText) sms.findViewById(R.id.sms_input)).setText(server.state().code("852", "91234567"));
        sms.findViewById(R.id.sms_confirm_button).performClick();
        // Back to the login screen (IS_FINISH_SELF), which routes on to Home.
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("m-1001", MainApplication.getPrefs().get(PrefKeys.memberId));
    }
}
