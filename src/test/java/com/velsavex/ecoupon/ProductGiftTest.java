package com.velsavex.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.GiftProductActivity;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J33: a product given from its ticket and taken back, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProductGiftTest extends Wallet {

    @Test
    public void memberGivesAProductFromItsTicketToAFriendWithAMessage() {
        AddressBook.install(new String[] {"Bob", "9876 5432"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.launch(startSignedInAs("m-1001"));
        // The product as the ticket list opens it.
        Activity ticket = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductEcouponTicketActivity.class).putExtra("TICKET_ID", "mp-1"));
        click(waitForText(ticket, ticket.getString(R.string.product_transfer)));
        Activity friends = next(FriendListActivity.class);
        friends.findViewById(R.id.add_friend_btn).performClick();
        tapRow(friends, "Bob (Bob Lee)");
        friends.findViewById(R.id.confirm_btn).performClick();
        Activity message = next(GiftProductActivity.class);
        ((EditText) message.findViewById(R.id.message_input)).setText("Lunch on me");
        message.findViewById(R.id.confirm_button).performClick();
        Host.waitFor(message::isFinishing);
        JsonObject product = state().table("myProducts").get(0);
        assertEquals("G", product.get("status").getAsString());
        assertEquals("m-1002", product.get("_giftTo").getAsString());
        assertTrue(state().notificationActions().stream().anyMatch(a -> "RACK_PRODUCT_GIFT".equals(a.get("type").getAsString())
                && "mp-1".equals(a.get("refId").getAsString()) && "Lunch on me".equals(a.get("message").getAsString())));

        // The ticket shows the gift waiting, and takes it back.
        Activity sent = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductEcouponTicketActivity.class).putExtra("TICKET_ID", "mp-1"));
        click(waitForText(sent, sent.getString(R.string.gift_transfer_cancel)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "A".equals(product.get("status").getAsString()));
        assertTrue(product.get("_giftTo").isJsonNull() && product.get("transactionId").isJsonNull());
    }
}
