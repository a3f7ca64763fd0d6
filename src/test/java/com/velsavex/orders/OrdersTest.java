/*
 * Covers product orders from three entry points: the product screen's history menu, an order's
 * product ticket with its item list, and giving the order's product from that ticket. It extends
 * Wallet, whose helpers drive the gift screens and call the server's API. The tests check both
 * screen text and rows of the server state. The gift test reads the first myProducts row once and
 * rechecks its status after each step, relying on the server changing that same object.
 */
package com.velsavex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.GiftProductViaLinkActivity;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.activity.ProductOrderHistoryActivity;
import com.velsavex.activity.ProductOrderTicketActivity;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import com.velsavex.activity.ProductOrderItemActivity;
import com.velsavex.ecoupon.Wallet;
import com.google.gson.JsonObject;
import com.velsavex.view.OptionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** J30 from the product screen's order history and a product ticket, and J33 an order given from its ticket (to a friend, by link), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends Wallet {

    @Test
    public void orderHistoryOpensThePaidOrder() {
        startSignedInAs("m-1001");
        Activity products = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class));
        // The product screen's history action.
        products.onOptionsItemSelected(new RoboMenuItem(R.id.action_product_order_history));
        Activity history = Host.next();
        assertEquals(ProductOrderHistoryActivity.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.product_order_history_recycler_view);
        Host.waitFor(() -> list.getChildCount() > 0);
        // Lets the list finish loading before counting, so a late extra row would be caught.
        settle();
        // Member m-1001 has exactly one order in its history.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Activity order = Host.next();
        assertEquals(ProductOrderActivity.class, order.getClass());
        // The row opens the order by id through the PRODUCT_ORDER_ID extra.
        assertEquals("po-1", order.getIntent().getStringExtra("PRODUCT_ORDER_ID"));
        OptionField ref = order.findViewById(R.id.order_ref_number_option_field);
        // The reference number appears only after the order loads from the server, hence the wait.
        Host.waitFor(() -> "M0000000001".equals(ref.getOptionTv().getText().toString()));
    }

    @Test
    public void productTicketOpensItsOrderItems() {
        startSignedInAs("m-1001");
        // As the product ticket list opens an ORDER ticket.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderTicketActivity.class);
        intent.putExtra("TICKET_ID", "po-1");
        Activity ticket = Host.launch(intent);
        TextView name = ticket.findViewById(R.id.product_name_tv);
        Host.waitFor(() -> name.getText().length() > 0);
        // The order's first product names it, not its redeem code.
        assertEquals("Tsui Wah $50 cash coupon", name.getText().toString());
        settle();
        ArrayList<View> items = new ArrayList<>();
        // The product item entry is found by its label text; the first match is tapped.
        ticket.getWindow().getDecorView().findViewsWithText(items, ticket.getString(R.string.product_item), View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        Activity order = Host.next();
        assertEquals(ProductOrderItemActivity.class, order.getClass());
        RecyclerView lines = order.findViewById(R.id.product_order_item_recycler_view);
        // The adapter is set after loading, so both its presence and a non-empty count are
        // awaited.
        Host.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0);
        settle();
        // The order's one line, the cash coupon.
        assertEquals(1, lines.getAdapter().getItemCount());
    }

    @Test
    public void memberGivesAnOrderFromItsTicketTakesItBackAndTheFriendTakesItsProduct() {
        // The order's ticket gives the order's product.
        giveToBob(ProductOrderTicketActivity.class, "po-1");
        JsonObject product = state().table("myProducts").get(0);
        // The gift went to the second member, m-1002.
        assertEquals("m-1002", product.get("_giftTo").getAsString());
        Activity sent = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductOrderTicketActivity.class).putExtra("TICKET_ID", "po-1"));
        // Withdrawn from a freshly opened ticket screen after the gift.
        cancelGift(sent);
        // Once withdrawn, the product's status is back to A.
        Host.waitFor(() -> "A".equals(product.get("status").getAsString()));

        // By link (the friend list's share-outside bar), withdrawn on the link screen.
        click(waitForText(sent, sent.getString(R.string.product_transfer)));
        next(FriendListActivity.class).findViewById(R.id.share_external_layout).performClick();
        Activity link = next(GiftProductViaLinkActivity.class);
        // The share link ends with the order type, the order id and the product's transactionId as
        // code.
        assertTrue(((TextView) link.findViewById(R.id.url_tv)).getText().toString().endsWith("type=ORDER&refId=po-1&code=" + product.get("transactionId").getAsString()));
        link.findViewById(R.id.cancel_gift_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(link::isFinishing);
        // Withdrawing by link also returns the status to A.
        assertEquals("A", product.get("status").getAsString());

        // Given again; Bob takes it, and his phone shows the order as from Alice.
        assertTrue(callAs("m-1001", "product/gift", "refId", "po-1", "memberIds", "m-1002", "comment", "").contains("\"returnCode\":0"));
        assertTrue(callAs("m-1002", "product/gift/respond", "refId", "mp-1", "status", "A").contains("\"returnCode\":0"));
        // Once accepted, the product's status is V.
        assertEquals("V", product.get("status").getAsString());
        signIn("m-1002");
        Activity mine = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductOrderTicketActivity.class).putExtra("TICKET_ID", "po-1"));
        // The receiver's ticket names the giver through the gift_transfer_from format string.
        waitForText(mine, String.format(mine.getString(R.string.gift_transfer_from), "Alice Chan"));
    }
}
