/*
 * Drives the order-history repay journey under Robolectric against the in-process server whose
 * state the base class exposes. unpaidOrder creates a pick-up order and makes one payment attempt
 * that the test expects to leave unpaid. The test then opens the history, taps the newest row, and
 * waits in repayButton until the order page has loaded. Next it turns payment approval on and
 * walks the payment-method and gateway screens through payThroughGateway. row reads the server's
 * table directly to check the stored status, and the @After hook turns approval off again.
 */
package com.velsavex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.shop.ShopTest;
import com.velsavex.activity.PaymentGatewayActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.activity.ProductOrderHistoryActivity;
import com.velsavex.activity.ProductPaymentMethodActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.util.ListUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: an order whose payment did not go through, paid again from the order history. */
@RunWith(RobolectricTestRunner.class)
public class RepayTest extends DiscoveryBase {

    @After
    public void unpaid() {
        // The server state is shared through the base class, so approval switched on during a test
        // is reset here; otherwise a later unpaidOrder call could come out paid.
        server.state().setPaymentApproved(false);
    }

    static JsonObject row(String table, String id) {
        // Returns the first row of the named server table whose "id" equals the given id. get()
        // throws NoSuchElementException when no row matches.
        return server.state().table(table).stream().filter(x -> id.equals(x.get("id").getAsString())).findFirst().get();
    }

    /**
     * The order page's repay button, once the page shows the order it loads (the button is visible
     * from the start, with nothing to do until then).
     */
    static ActionButton repayButton(Activity order) {
        ActionButton repay = order.findViewById(R.id.action_btn);
        // The button's text switches to the repay label only after the order has arrived, so
        // polling on the text, not on visibility, shows that a click will do something.
        Host.waitFor(() -> order.getString(R.string.product_repay).equals(repay.getText()));
        return repay;
    }

    /** An order of the cash coupon whose first payment the stand-in left unpaid. */
    static String unpaidOrder() {
        // Creates a one-item pick-up order through the app's own API service, blocking on the
        // first emission so that the id is known before the payment call.
        MobileRackProductOrderDto order = MainApplication.getApiService().createRackProductOrder("alice@velsavex.test", "Alice Chan", "91234567", null, null, "PICK_UP",
                "[{\"productCode\":\"P-TW-CASH50\",\"quantity\":1,\"attributeList\":[]}]", null, null, null, null, "ALIPAY", null,
                null, null, null, ListUtils.getDeviceId()).toBlocking().first().getPayload();
        // A single payment attempt, made while approval is off; the history and order page below
        // expect this order to be unpaid.
        MainApplication.getApiService().payRackProductOrder(order.getId(), "ALIPAY", null, ListUtils.getDeviceId()).toBlocking().first();
        return order.getId();
    }


    @Test
    public void anUnpaidOrderIsPaidAgainFromItsPage() {
        startSignedInAs("m-1001");
        String id = unpaidOrder();
        Activity history = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductOrderHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.product_order_history_recycler_view);
        // More than one bound child means the new order and at least one other row are present;
        // both rows are checked below.
        Host.waitFor(() -> list.getChildCount() > 1);
        settle();
        // The newest first, waiting for its payment.
        assertEquals(history.getString(R.string.product_payment_pending), ((TextView) list.getChildAt(0).findViewById(R.id.order_status_tv)).getText().toString());
        // The second row has its status label hidden, so only the newest, unpaid order shows a
        // status.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.order_status_tv).getVisibility());
        list.getChildAt(0).performClick();
        Activity order = Host.next();
        ActionButton repay = repayButton(order);
        OptionField status = order.findViewById(R.id.order_status_option_field);
        assertEquals("Not paid, please pay again", status.getOptionTv().getText().toString());
        // Approval is switched on only after the page has shown the unpaid state, so the repay
        // attempt is the one the server accepts.
        server.state().setPaymentApproved(true);
        repay.performClick();
        Activity method = Host.next();
        assertEquals(ProductPaymentMethodActivity.class, method.getClass());
        payThroughGateway(method);
        Host.waitFor(() -> method.isFinishing());
        RedeemTest.returnTo(order, method);
        // Once the order page is back in front it reloads the order, and its button turns to the
        // redeem label; waiting on that text keeps the checks below from reading the state before
        // the reload.
        Host.waitFor(() -> repay.getText().equals(order.getString(R.string.product_goto_redeem)));
        // Checks the server's stored row as well as the screen, so a stale screen alone can't pass
        // the test.
        assertEquals("A", row("productOrders", id).get("orderStatus").getAsString());
        assertEquals("Paid", status.getOptionTv().getText().toString());
    }

    /** The payment method screen: the second type (AlipayHK) paid through the gateway page, handed back. */
    static void payThroughGateway(Activity method) {
        RecyclerView types = method.findViewById(R.id.payment_method_recycler_view);
        Host.waitFor(() -> types.getChildCount() > 1);
        // Position 1 selects the second payment type in the list, which is why the wait above
        // needs more than one child.
        types.getChildAt(1).performClick();
        method.findViewById(R.id.next_btn).performClick();
        Activity gateway = Host.next();
        assertEquals(PaymentGatewayActivity.class, gateway.getClass());
        ShopTest.browse(gateway);
        gateway.findViewById(R.id.confirm_button).performClick();
        // Leaves the method screen in front; the caller then waits for it to finish.
        RedeemTest.returnTo(method, gateway);
    }
}
