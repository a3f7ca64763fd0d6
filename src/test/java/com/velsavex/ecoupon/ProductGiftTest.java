package com.velsavex.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: a product given from its ticket and taken back, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProductGiftTest extends Wallet {

    @Test
    public void memberGivesAProductFromItsTicketToAFriendWithAMessage() {
        // The product as the ticket list opens it.
        giveToBob(ProductEcouponTicketActivity.class, "mp-1");
        JsonObject product = state().table("myProducts").get(0);
        assertEquals("G", product.get("status").getAsString());
        assertEquals("m-1002", product.get("_giftTo").getAsString());
        assertTrue(state().notificationActions().stream().anyMatch(a -> "RACK_PRODUCT_GIFT".equals(a.get("type").getAsString())
                && "mp-1".equals(a.get("refId").getAsString()) && "Lunch on me".equals(a.get("message").getAsString())));

        // The ticket shows the gift waiting, and takes it back.
        Activity sent = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductEcouponTicketActivity.class).putExtra("TICKET_ID", "mp-1"));
        cancelGift(sent);
        Host.waitFor(() -> "A".equals(product.get("status").getAsString()));
        assertTrue(product.get("_giftTo").isJsonNull() && product.get("transactionId").isJsonNull());
    }
}
