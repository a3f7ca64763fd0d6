/*
 * Tests registration by mobile number. registerAndEnterCode starts from the login screen, presses
 * register, checks that the phone screen carries ACTION_REGISTER and enters the SMS code the
 * server issued for 852 and the number. What follows depends on the number. A new number ends on
 * Home as a new member. A number already held by m-1002 leads to AuthUserAlreadyExistActivity and
 * a new account with an e-mail. The guest path through AuthMobileInputActivity checks the
 * number-format and terms dialogs before registering.
 */
package com.velsavex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthLoginByUsernameActivity;
import com.velsavex.activity.AuthMobileInputActivity;
import com.velsavex.activity.AuthRegisterFormActivity;
import com.velsavex.activity.AuthUserAlreadyExistActivity;
import com.velsavex.activity.AuthVerifyViaPhoneActivity;
import com.velsavex.activity.AuthVerifyViaSmsActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.util.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J6: register by mobile; a number already registered; add an e-mail; accept the terms. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AuthFlow {

    /**
     * Returns the SMS screen and leaves the next screen for the caller to take with Host.next,
     * since which screen comes next depends on the number.
     */
    private static Activity registerAndEnterCode(String mobile) {
        AuthLoginActivity login = launchToLogin();
        type(login, R.id.mobile_form_column, mobile);
        login.findViewById(R.id.register_button).performClick();
        Activity phone = Host.next();
        // The action shows that the phone screen was opened for registration rather than for
        // login.
        assertEquals("ACTION_REGISTER", phone.getIntent().getAction());
        phone.findViewById(R.id.verify_sms_button).performClick();
        Activity sms = Host.next();
        enterSmsCode(sms, server.state().code("852", mobile));
        return sms;
    }

    @Test
    public void aNewNumberRegistersAMember() {
        registerAndEnterCode("61234567");
        // Success first returns to the login screen, which then starts Home.
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        // The new member is found by mobile number because its id is given by the server.
        JsonObject member = server.state().memberByMobile("852", "61234567");
        assertEquals(member.get("id").getAsString(), MainApplication.getPrefs().get(PrefKeys.memberId));
        assertEquals("USER", MainApplication.getPrefs().get(PrefKeys.userType));
    }

    @Test
    public void anAlreadyRegisteredNumberCanBecomeANewAccountWithAnEmail() {
        // This number already belongs to m-1002, so the code leads to the already-exists screen
        // instead of back to login.
        registerAndEnterCode("98765432");
        Activity exists = Host.next();
        assertTrue(exists instanceof AuthUserAlreadyExistActivity);
        exists.findViewById(R.id.register_as_new_account_button).performClick();
        Activity form = Host.next();
        assertTrue(form instanceof AuthRegisterFormActivity);
        // The first column of the register form takes the e-mail.
        formColumns(form).get(0).setInputText("carol@velsavex.test");
        form.findViewById(R.id.action_btn).performClick();
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());

        JsonObject member = server.state().memberByMobile("852", "98765432");
        // The number now belongs to a different member with the given e-mail, and m-1002 no longer
        // has it: its mobile is JSON null.
        assertNotEquals("m-1002", member.get("id").getAsString());
        assertEquals("carol@velsavex.test", member.get("email").getAsString());
        assertEquals("carol@velsavex.test", MainApplication.getPrefs().get(PrefKeys.PrefKey.email));
        assertTrue(server.state().member("m-1002").get("mobile").isJsonNull());
    }

    @Test
    public void theMobileFormAsksForAValidNumberAndTheTerms() {
        // Skips login to continue as a guest; nextStarted waits for Home, so the screens that
        // follow start from a guest session.
        launchToLogin().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_skip));
        nextStarted();
        // The username screen is started directly, this time without an action.
        Activity byUsername = Host.launch(new android.content.Intent(MainApplication.getInstance(), AuthLoginByUsernameActivity.class));
        byUsername.findViewById(R.id.register_button).performClick();
        Activity input = Host.next();
        assertTrue(input instanceof AuthMobileInputActivity);
        // Three digits fail the format check, so confirm shows a dialog and stays.
        type(input, R.id.phone_form_column, "123");
        input.findViewById(R.id.confirm_button).performClick();
        assertEquals(input.getString(R.string.msg_invalid_phone_format), dialogMessage());
        // A valid number still stops on the terms dialog until the box is checked.
        type(input, R.id.phone_form_column, "51234567");
        input.findViewById(R.id.confirm_button).performClick();
        assertEquals(input.getString(R.string.msg_agree_tnc), dialogMessage());

        ((CheckBox) input.findViewById(R.id.tnc_cb)).setChecked(true);
        input.findViewById(R.id.confirm_button).performClick();
        confirmDialog(); // the guest's data goes with the registration
        Activity phone = Host.next();
        assertTrue(phone instanceof AuthVerifyViaPhoneActivity);
        phone.findViewById(R.id.verify_sms_button).performClick();
        Activity sms = Host.next();
        assertTrue(sms instanceof AuthVerifyViaSmsActivity);
        enterSmsCode(sms, server.state().code("852", "51234567"));
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals(server.state().memberByMobile("852", "51234567").get("id").getAsString(),
                MainApplication.getPrefs().get(PrefKeys.memberId));
    }

    /**
     * Runs pending work first so that the dialog exists, then reads its message view. It reads
     * whichever dialog was shown last, so it must follow the click that raises the dialog.
     */
    private static String dialogMessage() {
        Host.idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
