/*
 * Drives the QR scanner with frames from the package's `Camera` helper and checks where each read
 * code leads. Before each test, a back camera is installed and the static scanner controller is
 * cleared. `scanner()` destroys the previous scanner and builds a new one with camera permission,
 * so each `Camera.show` reads into a fresh screen. Results are checked through the next started
 * intents and through rows in the fake server's tables, which `row` looks up.
 */
package com.velsavex.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.QrCodeScannerActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.fragment.MainLandingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J4: the QR scanner, fed by the camera, routing what it reads. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest extends DiscoveryBase {

    @Before
    public void camera() {
        // A back camera has to exist before a scanner is set up, or there is no camera to open.
        Camera.install();
        // `open` is static, so clearing it stops `scanner()` from destroying a scanner left over
        // from an earlier test.
        open = null;
    }

    private static ActivityController<QrCodeScannerActivity> open;

    /** The scanner screen, camera allowed; the one before it closed, as the system closes a left screen. */
    private static QrCodeScannerActivity scanner() {
        if (open != null) {
            // Pause, stop and destroy in lifecycle order, as the system closes a screen that has
            // been left.
            open.pause().stop().destroy();
        }
        // Granting the camera before setup keeps the scanner from asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open = Robolectric.buildActivity(QrCodeScannerActivity.class).setup();
        // Runs the work the setup posted, such as opening the camera, before the screen is
        // returned.
        Host.idle();
        return open.get();
    }

    private static JsonObject row(String table, String key, String value) {
        return server.state().table(table).stream()
                .filter(t -> t.has(key) && value.equals(t.get(key).getAsString())).findFirst().orElse(null);
    }

    @Test
    public void landingScanButtonScansATableCodeAndOpensTheRestaurant() {
        // Adds `_qrMapKey` to the restaurant's row; the scanned link below ends with the same key.
        row("restaurants", "restUrlId", "ippudo-tst").addProperty("_qrMapKey", "R8K2TST");
        Intent homeIntent = startSignedInAs("m-1001");
        // location allowed before: the landing asks for nothing else first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = (HomeActivity) Host.launch(homeIntent);
        MainLandingFragment landing = (MainLandingFragment) home.getSupportFragmentManager().getFragments().get(0);
        LinkTest.started();
        // The camera is not yet granted, so the scan button starts a permission request instead of
        // the scanner.
        landing.getView().findViewById(R.id.left_btn).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test grants the camera and delivers the result straight to the fragment with request
        // code 10.
        landing.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Activity scanner = Host.next();
        assertTrue(scanner instanceof QrCodeScannerActivity);

        // With no condition given, frames keep coming until the scanner finishes.
        Camera.show(scanner, "https://www.mealapp.example/?R8K2TST");
        assertTrue(scanner.isFinishing());
        Activity restaurant = Host.next();
        assertTrue(restaurant instanceof RestDetailActivity);
        Host.waitFor(() -> Host.visibleTexts(restaurant).contains("Ippudo"));
    }

    @Test
    public void paperTicketCodesAreTakenInAndTicketCodesOpenTheirTickets() {
        Host.launch(startSignedInAs("m-1001"));
        LinkTest.started();
        // a paper ticket's printed link: the ticket is created for the member and opened
        QrCodeScannerActivity scanner = scanner();
        Camera.show(scanner, "https://q.tablehub.example/print?transformTicketFromPaper=ticketId=IP5M2X");
        Intent ticket = Host.nextIntent();
        // The scanned paper code must now be a queue ticket owned by the signed-in member, and its
        // id is what the opened ticket screen receives.
        JsonObject taken = row("queueTickets", "_paperNumber", "IP5M2X");
        assertEquals("m-1001", taken.get("_memberId").getAsString());
        assertEquals("QueueTicketActivity", ticket.getComponent().getShortClassName().replace(".activity.", ""));
        assertEquals(taken.get("id").getAsString(), ticket.getStringExtra("TICKET_ID"));
        assertTrue(scanner.isFinishing());

        // the kiosk's code, and a queue ticket's FG1 code, open the ticket they name
        Camera.show(scanner(), "https://fm.tablehub.example/q/TW8K3Q");
        assertEquals(row("queueTickets", "_paperNumber", "TW8K3Q").get("id").getAsString(), Host.nextIntent().getStringExtra("TICKET_ID"));
        // NO_WRAP keeps the Base64 text free of line breaks, so the code encodes exactly
        // "FG1:qt-2" in Base64.
        Camera.show(scanner(), Base64.encodeToString("FG1:qt-2".getBytes(), Base64.NO_WRAP));
        assertEquals("qt-2", Host.nextIntent().getStringExtra("TICKET_ID"));

        // an FG2 code opens the member's e-coupon
        Camera.show(scanner(), Base64.encodeToString("FG2:EC10000001".getBytes(), Base64.NO_WRAP));
        Intent coupon = Host.nextIntent();
        assertEquals("EcouponTicketActivity", coupon.getComponent().getShortClassName().replace(".activity.", ""));
        // `TICKET_ID` is the e-coupon's `infoId`, found by its reference number.
        assertEquals(row("myEcoupons", "_referenceNo", "EC10000001").get("infoId").getAsString(), coupon.getStringExtra("TICKET_ID"));

        // an app link goes to the link screen
        Camera.show(scanner(), "tablehub://folder?folderCode=cafes");
        Intent link = Host.nextIntent();
        // The scanned link is passed on unchanged as the intent's data.
        assertEquals(Uri.parse("tablehub://folder?folderCode=cafes"), link.getData());
    }

    @Test
    public void unreadableAndUnknownCodesKeepTheScannerOpen() {
        Host.launch(startSignedInAs("m-1001"));
        LinkTest.started();
        // a paper-ticket link whose code names no ticket: the server's error, the scanner stays
        int tickets = server.state().table("queueTickets").size();
        QrCodeScannerActivity scanner = scanner();
        // The scanner does not finish on this error, so feeding stops once the error dialog shows
        // instead of waiting for the screen to close.
        Camera.show(scanner, "https://fm.tablehub.example/q/NOSUCH",
                () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(scanner.isFinishing());
        assertEquals(tickets, server.state().table("queueTickets").size());

        // a code the app can't read: "Error", and the camera goes on
        scanner = scanner();
        // Frames keep coming until the "Error" toast appears; the unreadable text must not close
        // the scanner.
        Camera.show(scanner, "hello", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
        // Draining returns nothing, so the unreadable code started no screen.
        List<Intent> none = LinkTest.started();
        assertTrue(none.isEmpty());
    }
}
