/*
 * Drives the account screens end to end. Each test signs a member in through Member, opens a
 * screen, fills its FormColumn fields or taps its rows, and then checks what the server
 * replacement's ServerState and the app's prefs hold. One server, started on a free port, serves
 * the whole class. Tests that need a member without a password or username create one with
 * newMember under their own mobile number. The others sign in members the server already holds,
 * m-1001 and m-1002, by their numbers. Helpers make a gallery picture, open Home's Other tab, and
 * click the account rows kept off the layout through reflection.
 */
package com.velsavex.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.MainApplication;
import com.velsavex.activity.AccountActivity;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthVerifyViaPhoneActivity;
import com.velsavex.activity.AuthVerifyViaSmsActivity;
import com.velsavex.activity.EmailActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.PasswordFormActivity;
import com.velsavex.activity.PhoneActivity;
import com.velsavex.activity.SetUsernameActivity;
import com.velsavex.activity.UserProfileFormActivity;
import com.velsavex.server.VelsavexServer;
import com.velsavex.server.ServerState;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** J11: the account screen and its changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static VelsavexServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server take any free port, so the URL below is read back from it.
        server = VelsavexServer.start(0);
        // The app reads its API address from this property, so it must be set before the first
        // activity starts.
        System.setProperty("velsavex.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later classes in the same JVM from reaching a stopped
        // server.
        System.clearProperty("velsavex.api.url");
    }

    @Test
    public void emailAndMobileChangesShowOnTheAccountScreenAfterARestart() {
        // The member signed in by 852/98765432 is m-1002 on the server, as the checks below rely
        // on.
        Member.signIn(server, "852", "98765432");
        Activity account = Member.openAccount();

        // The account screen stays open under each form, so this same instance also opens the
        // phone row afterwards.
        account.findViewById(R.id.email_option_field).performClick();
        Activity email = Host.next();
        assertTrue(email instanceof EmailActivity);
        Member.columns(email).get(0).setInputText("bob@velsavex.test");
        Member.submit(email);

        account.findViewById(R.id.phone_option_field).performClick();
        Activity phone = Host.next();
        assertTrue(phone instanceof PhoneActivity);
        // On the phone form the number goes into the second column.
        Member.columns(phone).get(1).setInputText("61234567");
        phone.findViewById(R.id.action_btn).performClick();
        Activity byPhone = Host.next();
        assertTrue(byPhone instanceof AuthVerifyViaPhoneActivity);
        // The SMS path is taken, so the code can be read back from the server state below.
        byPhone.findViewById(R.id.verify_sms_button).performClick();
        Activity bySms = Host.next();
        assertTrue(bySms instanceof AuthVerifyViaSmsActivity);
        ((EditText) bySms.findViewById(R.id.sms_input)).setText(server.state().code("852", "61234567"));
        // This screen is confirmed with its own button rather than action_btn, then the test waits
        // for it to finish.
        Member.submit(bySms, R.id.sms_confirm_button);

        ServerState state = server.state();
        assertEquals("bob@velsavex.test", state.member("m-1002").get("email").getAsString());
        assertEquals("61234567", state.member("m-1002").get("mobile").getAsString());
        // A fresh account screen refetches the member, so the shown values come from the server;
        // the mobile shows with its country code in front, "+852" followed by "61234567".
        List<String> texts = Host.visibleTexts(Member.openAccount());
        assertTrue(texts.toString(), texts.contains("+85261234567") && texts.contains("bob@velsavex.test"));
    }

    /** A member without a password sets one; changing it needs the old one, which the server checks. */
    @Test
    public void passwordIsSetThenChangedOnlyWithTheRightOldOne() {
        // newMember has no password, so the password row opens the two-column set form (new and
        // confirm).
        String id = newMember("92220001");
        // The password row is off the account layout, so openRow clicks its bound view by field
        // name.
        Activity set = openRow(Member.openAccount(), "passwordOptionField");
        assertTrue(set instanceof PasswordFormActivity);
        List<FormColumn> columns = Member.columns(set);
        assertEquals(2, columns.size());
        columns.get(0).setInputText("Abcdefg1");
        columns.get(1).setInputText("Abcdefg2");
        set.findViewById(R.id.action_btn).performClick();
        // A confirmation that differs puts the mismatch warning on the second column, and the form
        // stays open.
        assertEquals(set.getString(R.string.msg_password_mismatch), columns.get(1).getWarningText());
        columns.get(1).setInputText("Abcdefg1");
        Member.submit(set);
        // The server's passwordSet flag turns true once the set form is submitted.
        assertTrue(server.state().member(id).get("passwordSet").getAsBoolean());

        Activity change = openRow(Member.openAccount(), "passwordOptionField");
        columns = Member.columns(change);
        // With a password set, the form has three columns: the old password, then the new one
        // twice.
        assertEquals(3, columns.size());
        columns.get(0).setInputText("Wrongpw9");
        columns.get(1).setInputText("Bcdefgh2");
        columns.get(2).setInputText("Bcdefgh2");
        change.findViewById(R.id.action_btn).performClick();
        // A wrong old password is refused; the app reports it by a toast or a dialog, so the test
        // waits for either and then checks that the form stays open.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        assertFalse(change.isFinishing());
        // Stored hash after the refused change, kept to show below that it is still the first
        // password's.
        String first = server.state().member(id).get("_password").getAsString();
        columns.get(0).setInputText("Abcdefg1");
        // The same button was tapped a moment ago, so the clock moves 2 s past the double-tap
        // guard before the second tap.
        Member.later();
        Member.submit(change);
        // The server stores the hash of the password with the salt string appended, the same
        // concatenation hashed here.
        assertEquals(ListUtils.hash("Bcdefgh2PASSWORD_SALT_PLACEHOLDER"), server.state().member(id).get("_password").getAsString());
        // The refused attempt left the stored hash on the first password.
        assertEquals(ListUtils.hash("Abcdefg1PASSWORD_SALT_PLACEHOLDER"), first);
    }

    @Test
    public void aNewMemberChoosesAUsernameOnce() {
        String id = newMember("92220002");
        Activity account = Member.openAccount();
        Activity form = openRow(account, "usernameOptionField");
        assertTrue(form instanceof SetUsernameActivity);
        ((FormColumn) form.findViewById(R.id.gulu_id_form_column)).setInputText("carol@velsavex.test");
        Member.submit(form);
        assertEquals("carol@velsavex.test", server.state().member(id).get("_username").getAsString());
        // The app also keeps the chosen username in its prefs.
        assertEquals("carol@velsavex.test", MainApplication.getPrefs().get(PrefKeys.PrefKey.username));
    }

    @Test
    public void deactivatingEndsTheSessionAndOpensTheLogin() {
        String id = newMember("92220003");
        Activity account = Member.openAccount();
        account.findViewById(R.id.deactivate_option_field).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.next() instanceof AuthLoginActivity);
        assertTrue(server.state().member(id).get("_deactivated").getAsBoolean());
        // Deactivating also drops the session token kept on the device.
        assertNull(MainApplication.getPrefs().get(PrefKeys.sessionToken));
    }

    /** J14: Other's log-out row, confirmed, ends the session on the server and opens the login. */
    @Test
    public void logOutFromTheOtherTab() {
        newMember("92220004");
        // The token is read before logging out, so the server can be asked about it afterwards.
        String token = (String) MainApplication.getPrefs().get(PrefKeys.sessionToken);
        HomeActivity home = openOtherTab();
        home.findViewById(R.id.logout_option_field).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.next() instanceof AuthLoginActivity);
        // A null session means the server no longer knows the token.
        assertNull(server.state().session(token));
        assertNull(MainApplication.getPrefs().get(PrefKeys.sessionToken));
    }

    /** J12: Other's edit button opens the profile form filled from the server; the changes are uploaded and the new photo shows from the server. */
    @Test
    public void profileEditedFromTheOtherTab() {
        // 852/91234567 signs in m-1001, whose nickname on the server is "Alice Chan".
        Member.signIn(server, "852", "91234567");
        openOtherTab().findViewById(R.id.edit_btn).performClick();
        Activity form = Host.next();
        assertTrue(form instanceof UserProfileFormActivity);
        List<FormColumn> columns = Member.columns(form);
        // The form fills from the server after it opens; waiting until the first column shows the
        // fetched nickname ensures the fill is done before the test types over it.
        Host.waitFor(() -> "Alice Chan".equals(columns.get(0).getInputText()));
        columns.get(0).setInputText("Alice C.");
        columns.get(1).setInputText("Noodles first.");
        columns.get(2).performClick();
        // The gender column opens a popup list; its first row is "Male", which the server stores
        // as "M".
        ListView gender = (ListView) Host.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        gender.performItemClick(gender.getAdapter().getView(0, null, gender), 0, 0);
        assertEquals("Male", columns.get(2).getInputText());

        // A photo from the gallery, cropped.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // A gallery entry registered for this exact pick intent gives the app somewhere to send
        // it.
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "Gallery";
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        // Storage access is already held, so picking needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.find(form.findViewById(R.id.header_layout), CircularImageView.class).performClick();
        ((ViewGroup) Host.find(form.getWindow().getDecorView(), GridLayout.class)).getChildAt(0).performClick();
        Intent pick = Host.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is the file URI of a picture written to the app's cache.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(form))));
        Intent crop = Host.nextIntent();
        // The app follows the pick with a crop intent; launching it directly lets its result be
        // handed back by hand.
        Activity cropper = Host.launch(crop);
        // The cropper's buttons sit in the second child of the content view's first child, and the
        // second button finishes the crop.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        // The cropper's own result code and data go back to the form under the crop intent it
        // started with.
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Member.submit(form);

        JsonObject member = server.state().member("m-1001");
        assertEquals("Alice C.", member.get("nickname").getAsString());
        assertEquals("Noodles first.", member.get("bio").getAsString());
        assertEquals("M", member.get("gender").getAsString());
        // The test never touches this field, and it still holds "3-5" after the save.
        assertEquals("3-5", member.get("averageDinePerWeek").getAsString());
        // The uploaded picture keeps the temp_profile_image name the app gave it in its cache.
        assertTrue(member.get("imageUrl").getAsString().contains("temp_profile_image"));
        // The URL the app keeps is the server's own and serves the picture the app sent; the Other tab shows it.
        String url = MainApplication.getPrefs().get(PrefKeys.PrefKey.imageUrl);
        // The stored URL starts with the server's base URL, so the picture is served by the server
        // replacement.
        assertTrue(url.startsWith(server.baseUrl()));
        // The picture the app sent is the cache file named temp_profile_image, and the server must
        // serve exactly its bytes.
        File[] sent = form.getCacheDir().listFiles((dir, name) -> name.startsWith("temp_profile_image"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent[0].toPath()), in.readAllBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        CircularImageView avatar = openOtherTab().findViewById(R.id.user_icon_iv);
        // The avatar loads after the tab shows, so the looper runs until it holds a bitmap.
        Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    /** A 600x400 picture in the app's cache, as a gallery hands it over. */
    private static File photo(Activity activity) {
        // The file is written to the app's own cache so the app can read it through a file URI.
        File file = new File(activity.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 600x400 bitmap saved as PNG; PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Home as the signed-in member, on its Other tab. */
    private static HomeActivity openOtherTab() {
        HomeActivity home = (HomeActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((ViewPager) home.findViewById(R.id.fragment_pager)).setCurrentItem(4);
        Host.waitFor(() -> home.findViewById(R.id.logout_option_field) != null
                && home.findViewById(R.id.logout_option_field).getVisibility() == View.VISIBLE);
        return home;
    }

    /** A member registered by mobile (username not chosen yet, no password), signed in. */
    private static String newMember(String mobile) {
        JsonObject fields = new JsonObject();
        fields.addProperty("countryCode", "852");
        fields.addProperty("mobile", mobile);
        fields.addProperty("mobileVerified", true);
        // The server assigns the new member's id and returns it in the record, and the id is used
        // to read the member back.
        String id = server.state().newMember(fields).get("id").getAsString();
        Member.signIn(server, "852", mobile);
        return id;
    }

    /** The username and password rows stay bound while the account screen keeps them off its layout. */
    private static Activity openRow(Activity account, String field) {
        try {
            // The field is private, so it is looked up by name on AccountActivity and made
            // accessible before its view is clicked.
            Field f = AccountActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            ((View) f.get(account)).performClick();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The row's click starts the next screen, which is launched and returned.
        return Host.next();
    }
}
