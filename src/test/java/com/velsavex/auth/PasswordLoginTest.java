/*
 * Tests password sign-in on AuthLoginByUsernameActivity and the reset of a forgotten password.
 * openByUsername runs the launch to the login screen first, then starts the username screen with
 * ACTION_LOGIN_TO_HOME. logIn fills the id and password, presses login and confirms the guest-data
 * dialog. The reset path goes through PhoneActivity and phone and SMS verification to
 * ForgotPasswordFormActivity, then checks the password hash the server stored.
 */
package com.velsavex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthLoginByUsernameActivity;
import com.velsavex.activity.AuthVerifyViaPhoneActivity;
import com.velsavex.activity.ForgotPasswordFormActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.PhoneActivity;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J7: log in with a username (or e-mail, or number) and password; reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends AuthFlow {

    /** The screen has no caller in the app: it is opened as its login-to-home intent would open it. */
    private static Activity openByUsername() {
        // Run for the device registration and language it leaves behind; the login screen it
        // returns is not used.
        launchToLogin();
        Intent intent = new Intent(MainApplication.getInstance(), AuthLoginByUsernameActivity.class);
        intent.setAction("ACTION_LOGIN_TO_HOME");
        return Host.launch(intent);
    }

    private static void logIn(Activity screen, String id, String password) {
        type(screen, R.id.gulu_id_form_column, id);
        type(screen, R.id.password_form_column, password);
        screen.findViewById(R.id.login_button).performClick();
        confirmDialog(); // signed out: the guest-data warning comes first
    }

    @Test
    public void usernameAndPasswordLogInToHome() {
        Activity screen = openByUsername();
        // A wrong password only shows a toast and the screen stays open, so the same screen is
        // reused for the right password.
        logIn(screen, "alice", "wrong-pass");
        Host.waitFor(() -> "wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        logIn(screen, "alice", "alice-pass-1");
        // The right password starts Home as m-1001, a full user.
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("m-1001", MainApplication.getPrefs().get(PrefKeys.memberId));
        assertEquals("USER", MainApplication.getPrefs().get(PrefKeys.userType));
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheNumberIsVerified() {
        Activity screen = openByUsername();
        screen.findViewById(R.id.forget_password_tv).performClick();
        Activity phoneForm = Host.next();
        assertTrue(phoneForm instanceof PhoneActivity);
        List<FormColumn> columns = formColumns(phoneForm);
        // Both the shown text and the tag are set; the tag holds the code without the plus, the
        // form used in the server's code lookup below.
        columns.get(0).setInputText("+852");
        columns.get(0).setTag("852");
        // The second column takes the number; this number belongs to m-1002, whose password is
        // checked at the end.
        columns.get(1).setInputText("98765432");
        phoneForm.findViewById(R.id.action_btn).performClick();
        Activity phone = Host.next();
        assertTrue(phone instanceof AuthVerifyViaPhoneActivity);
        phone.findViewById(R.id.verify_sms_button).performClick();
        enterSmsCode(Host.next(), server.state().code("852", "98765432"));

        Activity form = Host.next();
        assertTrue(form instanceof ForgotPasswordFormActivity);
        type(form, R.id.password_form_column, "NewPass123");
        type(form, R.id.confirm_password_form_column, "NewPass123");
        form.findViewById(R.id.action_btn).performClick();
        // Saving the new password returns to the login screen, not to Home.
        assertTrue(Host.next() instanceof AuthLoginActivity);
        // The server keeps ListUtils.hash of the new password joined to this salt string, so the
        // test computes the same value and compares.
        assertEquals(ListUtils.hash("NewPass123PASSWORD_SALT_PLACEHOLDER"),
                server.state().member("m-1002").get("_password").getAsString());
    }
}
