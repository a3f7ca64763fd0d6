package com.velsavex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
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

/** J30 from the product screen's order history and a product ticket, and J33 an order given from its ticket, against the server replacement. */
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
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Activity order = Host.next();
        assertEquals(ProductOrderActivity.class, order.getClass());
        assertEquals("po-1", order.getIntent().getStringExtra("PRODUCT_ORDER_ID"));
        OptionField ref = order.findViewById(R.id.order_ref_number_option_field);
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
        settle();
        ArrayList<View> items = new ArrayList<>();
        ticket.getWindow().getDecorView().findViewsWithText(items, ticket.getString(R.string.product_item), View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        Activity order = Host.next();
        assertEquals(ProductOrderItemActivity.class, order.getClass());
        RecyclerView lines = order.findViewById(R.id.product_order_item_recycler_view);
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
        assertEquals("m-1002", product.get("_giftTo").getAsString());
        Activity sent = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductOrderTicketActivity.class).putExtra("TICKET_ID", "po-1"));
        cancelGift(sent);
        Host.waitFor(() -> "A".equals(product.get("status").getAsString()));

        // Given again; Bob takes it.
        assertTrue(callAs("m-1001", "product/gift", "refId", "po-1", "memberIds", "m-1002", "comment", "").contains("\"returnCode\":0"));
        assertTrue(callAs("m-1002", "product/gift/respond", "refId", "mp-1", "status", "A").contains("\"returnCode\":0"));
        assertEquals("V", product.get("status").getAsString());
        assertTrue(state().table("myProducts").stream().anyMatch(p -> "m-1002".equals(p.get("_memberId").getAsString()) && "po-1".equals(p.get("rackProductOrderId").getAsString())));
    }
}
