/*
 * Follows a product e-coupon ticket being redeemed by scanning a shop's QR code, and checks the
 * ticket's shop list. ticket opens the ticket screen for a product id and waits for it to load.
 * redeemAt taps scan, feeds the QR text to the scanner through Camera and returns the result
 * screen, and returnTo carries a finished screen's result back to its caller. Because the server
 * state is shared, @Before snapshots the mp-1 row and @After writes the snapshot back into the
 * same object, so each test starts from the seeded ticket.
 */
package com.velsavex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.CouponQrCodeScannerActivity;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.velsavex.activity.ProductRedemptionShopListActivity;
import com.velsavex.activity.RedeemResultActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.links.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: a product ticket redeemed at a shop by scanning the shop's QR code. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest extends DiscoveryBase {

    /**
     * Deep copy of the mp-1 row, taken before each test.
     */
    private JsonObject seeded;

    @After
    public void restoreTicket() {
        // the next test starts from the seed's ticket
        JsonObject x = myProduct("mp-1");
        // The key set is copied first, since removing while iterating the live set would fail; the
        // row is cleared and refilled in place because the server's table holds this very object.
        new ArrayList<>(x.keySet()).forEach(x::remove);
        seeded.entrySet().forEach(e -> x.add(e.getKey(), e.getValue()));
    }

    @Before
    public void camera() {
        seeded = myProduct("mp-1").deepCopy();
        // Sets up the camera the scanner reads from; granting CAMERA lets the scanner open without
        // a permission request.
        Camera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static JsonObject myProduct(String id) {
        // Matches on the productId field, not id; get throws if no row matches.
        return server.state().table("myProducts").stream().filter(x -> id.equals(x.get("productId").getAsString())).findFirst().get();
    }

    /** The product ticket as the product ticket list opens it. */
    static Activity ticket(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEcouponTicketActivity.class);
        intent.putExtra("TICKET_ID", productId);
        Activity ticket = Host.launch(intent);
        TextView name = ticket.findViewById(R.id.product_name_tv);
        // The product name is filled only once the ticket loads.
        Host.waitFor(() -> name.getText().length() > 0);
        return ticket;
    }

    /** From the ticket's scan button through the scanner pointed at the shop's QR code to the result screen. */
    static Activity redeemAt(Activity ticket, String shopQr) {
        ticket.findViewById(R.id.scan_qr_code_redeem_btn).performClick();
        Activity scanner = Host.next();
        assertEquals(CouponQrCodeScannerActivity.class, scanner.getClass());
        // Kept so a test can later hand the result screen's answer back to the scanner.
        lastScanner = scanner;
        // The QR text is shown until the scanner has started its next screen.
        Camera.show(scanner, shopQr, () -> shadowOf(scanner).peekNextStartedActivity() != null);
        Activity result = Host.next();
        assertEquals(RedeemResultActivity.class, result.getClass());
        return result;
    }

    @Test
    public void selfRedeemAtTheShopShowsTheResultAndTheTicketRedeemed() {
        startSignedInAs("m-1001");
        Activity ticket = ticket("mp-1");
        // Before redeeming, the ticket offers the redeem action.
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.redeem_action_container).getVisibility());
        Activity result = redeemAt(ticket, "QR-TSUIWAH-C");
        TextView message = result.findViewById(R.id.result_message_tv);
        assertEquals(result.getString(R.string.redeem_success), message.getText().toString());
        // The shop's name in the device's language (TC).
        assertEquals("翠華茶餐廳", ((TextView) result.findViewById(R.id.rest_name_tv)).getText().toString());
        // The server row records redeem status R and the shop's URL id.
        assertEquals("R", myProduct("mp-1").get("redeemStatus").getAsString());
        assertEquals("tsui-wah-central", myProduct("mp-1").get("_redeemRestUrlId").getAsString());
        // Confirm: back through the scanner to the ticket, which reloads and shows the redeem result.
        Activity scanner = lastScanner;
        result.findViewById(R.id.confirm_btn).performClick();
        returnTo(scanner, result);
        returnTo(ticket, scanner);
        // After the result comes back, the ticket reloads and replaces the action with the redeem
        // result.
        Host.waitFor(() -> ticket.findViewById(R.id.redeem_result_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ticket.findViewById(R.id.redeem_action_container).getVisibility());
        // The detail button opens the result screen again, with the same message and shop.
        ticket.findViewById(R.id.redeem_detail_action_btn).performClick();
        Activity details = Host.next();
        assertEquals(RedeemResultActivity.class, details.getClass());
        assertEquals(details.getString(R.string.redeem_success), ((TextView) details.findViewById(R.id.result_message_tv)).getText().toString());
        assertEquals("翠華茶餐廳", ((TextView) details.findViewById(R.id.rest_name_tv)).getText().toString());
    }

    @Test
    public void redeemingARedeemedTicketOrAtAnotherShopShowsTheServersMessage() {
        startSignedInAs("m-1001");
        Activity ticket = ticket("mp-1");
        // A shop the product is not valid at.
        Activity result = redeemAt(ticket, "QR-IPPUDO-TST");
        assertEquals("this product is not valid at ippudo-tst", ((TextView) result.findViewById(R.id.result_message_tv)).getText().toString());
        // A refused redemption shows no shop name and leaves the status at P.
        assertEquals(View.GONE, result.findViewById(R.id.rest_name_tv).getVisibility());
        assertEquals("P", myProduct("mp-1").get("redeemStatus").getAsString());
        // Redeemed meanwhile (at the counter): the still-open ticket's scan is refused.
        myProduct("mp-1").addProperty("redeemStatus", "R");
        Activity again = redeemAt(ticket, "QR-TSUIWAH-C");
        assertEquals("this product can't be redeemed now", ((TextView) again.findViewById(R.id.result_message_tv)).getText().toString());
    }

    @Test
    public void shopListShowsTheShopsOfTheProduct() {
        startSignedInAs("m-1001");
        Activity ticket = ticket("mp-1");
        ArrayList<View> buttons = new ArrayList<>();
        ticket.getWindow().getDecorView().findViewsWithText(buttons, ticket.getString(R.string.ecoupon_redemption_shop_list), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Activity shops = Host.next();
        assertEquals(ProductRedemptionShopListActivity.class, shops.getClass());
        Host.waitFor(() -> Host.visibleTexts(shops).contains("Tsui Wah Cafe"));
        // The product's shop list leaves out the other seeded shop.
        assertTrue(!Host.visibleTexts(shops).contains("Ippudo"));
    }

    /** The scanner the last redeemAt opened. */
    private static Activity lastScanner;

    /** Hands a finished screen's result to the screen that started it, as the host does. */
    static void returnTo(Activity caller, Activity finished) {
        // The screen must have called finish before its result can be passed on.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request, with whatever result code and
        // data it set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idling runs the caller's result handling before the test continues.
        Host.idle();
    }
}
