/*
 * Checks cart limits, the checkout preview's handling of an over-limit line, and the payment
 * result screen under Robolectric, each test signing in a member first. The first test drives a
 * CartManager directly with two product details fetched from the API service and checks the
 * remaining quantity as lines are added and cleared. The second test reads the preview's button
 * total and its first row's message. The third test launches the result screen once for each
 * request code and each way of closing it, then reads back its message and result code.
 */
package com.velsavex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.PaymentResultActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.util.CartManager;
import com.welrorex.share.dto.RackProductDetailDto;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the cart and the checkout rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends DiscoveryBase {

    @Test
    public void theAvailableQuantityIsTheTightestLimitLessTheCart() {
        startSignedInAs("m-1001");
        // Tsui Wah's coupon: 100 left, 4 a person, 2 an order.
        RackProductDetailDto coupon = MainApplication.getApiService().getProductDetail("P-TW-CASH50", "d").toBlocking().first().getPayload();
        RackProductDetailDto eggRoll = MainApplication.getApiService().getProductDetail("P-EGG-ROLL", "d").toBlocking().first().getPayload();
        // A fresh manager starts empty, so the first reading sees only the coupon's own limits:
        // the smallest of 100 left, 4 a person and 2 an order is 2.
        CartManager cart = new CartManager();
        assertEquals(2, cart.getAvailableQuantity(coupon));
        cart.addProduct(coupon, 1, new ArrayList<>());
        cart.addProduct(eggRoll, 1, new ArrayList<>());
        // One coupon in the cart leaves 2 − 1 = 1; the egg roll line does not count against the
        // coupon's limit.
        assertEquals(1, cart.getAvailableQuantity(coupon));
        // No limits but its quota of 30.
        assertEquals(29, cart.getAvailableQuantity(eggRoll));
        // This brings the cart to 4 coupons, past the per-order 2. The expected 0 shows the result
        // does not go negative.
        cart.addProduct(coupon, 3, new ArrayList<>());
        assertEquals(0, cart.getAvailableQuantity(coupon));
        cart.clear();
        // With every line cleared, the limit reads 2 again, as it did for the empty cart.
        assertEquals(2, cart.getAvailableQuantity(coupon));
    }

    @Test
    public void morePerOrderThanAllowedShowsTheServersMessageAndIsLeftOutOfTheTotal() {
        startSignedInAs("m-1001");
        // Two lines of the coupon (2 an order): 2 pass, a third unit on a second line does not.
        assertEquals("$80", CheckoutTest.text(CheckoutTest.preview("P-TW-CASH50", 2), R.id.action_btn));
        Activity preview = CheckoutTest.preview("P-TW-CASH50", 1);
        RecyclerView rows = preview.findViewById(R.id.product_preview_recycler_view);
        // Waiting for more than one row means the server's response has been bound before the
        // first row's text is read.
        Host.waitFor(() -> rows.getChildCount() > 1);
        String shown = ((TextView) rows.getChildAt(0).findViewById(R.id.product_attribute_tv)).getText().toString();
        // The shown text is the failure message, so a mismatch prints what the row actually said.
        assertTrue(shown, shown.contains("at most 2 an order"));
        // The over-limit line adds nothing, so the button shows $0.
        assertEquals("$0", CheckoutTest.text(preview, R.id.action_btn));
    }

    /** The result screen as the card screens open it: 55 paid, 56 not; confirm and back give the caller the outcome. */
    @Test
    public void thePaymentResultScreenTellsPaidFromDeclined() {
        startSignedInAs("m-1001");
        // Each pair holds a request code and the result code the screen must hand back: 55 expects
        // RESULT_OK and 56 expects -3.
        int[][] cases = {{55, Activity.RESULT_OK}, {56, -3}};
        for (int[] c : cases) {
            // Each code is tried twice, once closing by confirm and once by back, so both paths
            // must set the same result before finishing.
            for (boolean back : new boolean[] {false, true}) {
                // A new intent and screen are used for each run, so no result is carried over
                // between runs.
                android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaymentResultActivity.class);
                intent.putExtra("REQUEST_CODE", c[0]);
                Activity result = Host.launch(intent);
                String message = ((TextView) result.findViewById(R.id.payment_message_tv)).getText().toString();
                // The message must equal the resource string: payment_success for 55 and
                // payment_failure for any other code.
                assertEquals(result.getString(c[0] == 55 ? R.string.payment_success : R.string.payment_failure), message);
                if (back) {
                    result.onBackPressed();
                } else {
                    result.findViewById(R.id.confirm_button).performClick();
                }
                assertTrue(result.isFinishing());
                // The shadow keeps the result code the screen set before finishing, so it can be
                // read after the screen has closed.
                assertEquals(c[1], org.robolectric.Shadows.shadowOf(result).getResultCode());
            }
        }
    }
}
