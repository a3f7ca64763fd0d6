/*
 * Covers e-coupon claiming, transferring and cancelling against the test server. The tests mix
 * screen taps with direct API calls made through `callAs`. Each test checks the app's reaction,
 * such as a toast or a button text, and also the server's stored JSON for the coupon copies, whose
 * status moves between values such as A, G and V. Activity results between screens are passed on
 * by hand with `receiveResult`, in the order the app's own screens would return them. `later`
 * advances the main looper's clock between two claims in one test.
 */
package com.velsavex.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.activity.FriendListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J32: e-coupons from Other's e-coupon row, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class EcouponTest extends Wallet {

    @Test
    public void memberTransfersACouponToAFriendWithAMessageThenCancelsTheTransfer() {
        // Exactly one contact is installed. READ_CONTACTS is granted so the friend picker may read
        // the address book.
        AddressBook.install(new String[] {"Alice", "+852 9123 4567"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity list = openEcouponList("m-1002");
        tapRow(list, "A free iced lemon tea");
        next(EcouponDetailActivity.class).findViewById(R.id.get_btn).performClick();
        EcouponTicketActivity ticket = next(EcouponTicketActivity.class);
        // The server's JSON object for the member's first ec-1 copy. Later asserts read it without
        // fetching again, relying on the server changing this same object.
        JsonObject copy = copies("m-1002", "ec-1").get(0);

        // The transfer action is found by its string resource text.
        click(waitForText(ticket, ticket.getString(R.string.ecoupon_transfer)));
        // `nextIntent` yields the friend-list intent without launching it. It is built by hand so
        // that the same intent can be used to return the result to the ticket later.
        Intent toFriends = Host.nextIntent();
        Activity friends = Robolectric.buildActivity(FriendListActivity.class, toFriends).setup().get();
        friends.findViewById(R.id.add_friend_btn).performClick();
        // The row's label joins the contact's name with a second name in parentheses.
        tapRow(friends, "Alice (Alice Chan)");
        // Confirming the chosen friend starts the message screen.
        friends.findViewById(R.id.confirm_btn).performClick();
        Intent toMessage = Host.nextIntent();
        Activity message = Host.launch(toMessage);
        ((EditText) message.findViewById(R.id.message_input)).setText("Enjoy the tea");
        message.findViewById(R.id.confirm_button).performClick();
        // The message screen finishes once the gift request has completed.
        Host.waitFor(message::isFinishing);
        // Status G with `_giftTo` set to m-1001 means the copy is now held as a gift to that
        // member.
        assertEquals("G", copy.get("status").getAsString());
        assertEquals("m-1001", copy.get("_giftTo").getAsString());

        // The results travel back: the friend list closes, the ticket reloads and offers the cancel.
        shadowOf(friends).receiveResult(toMessage, Activity.RESULT_OK, shadowOf(message).getResultIntent());
        // This must come after the message result has reached the friend list, because that is
        // when the friend list sets its own result. Delivering it makes the ticket reload.
        shadowOf(ticket).receiveResult(toFriends, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        // The cancel action appears only after the reload shows the copy as given.
        click(waitForText(ticket, ticket.getString(R.string.gift_transfer_cancel)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling returns the copy to status A, and `_giftTo` is cleared to JSON null.
        Host.waitFor(() -> "A".equals(copy.get("status").getAsString()));
        assertTrue(copy.get("_giftTo").isJsonNull());
    }

    /** Transfer states: a gift the friend has accepted can't be taken back; the giver is told why. */
    @Test
    public void aTransferTheFriendAcceptedCanNoLongerBeCancelled() {
        // The app is signed in as the giver, while the coupon is claimed and given through direct
        // API calls.
        Host.launch(startSignedInAs("m-1001"));
        // The claim's response payload carries the `infoId` of the new copy, which the gift and
        // ticket calls use.
        String infoId = JsonParser.parseString(callAs("m-1001", "ecoupon/request", "ecouponId", "ec-3"))
                .getAsJsonObject().getAsJsonObject("payload").get("infoId").getAsString();
        callAs("m-1001", "ecoupon/gift", "infoId", infoId, "mobileId", "m-1002", "message", "Egg rolls");
        Activity ticket = Host.launch(new Intent(RuntimeEnvironment.getApplication(), EcouponTicketActivity.class).putExtra("TICKET_ID", infoId));
        // The cancel action is taken while the gift is still in status G, before the friend
        // answers.
        View cancel = waitForText(ticket, ticket.getString(R.string.gift_transfer_cancel));
        // The receiver accepts through the API after the ticket has loaded, so the screen still
        // offers a cancel the server will now refuse.
        callAs("m-1002", "ecoupon/gift/respond", "refId", infoId, "status", "A", "notify", "false");
        click(cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal reaches the giver as a toast naming the copy's current status and the status
        // a cancel needs.
        Host.waitFor(() -> "the gift is in status V, not G".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("V", copies("m-1001", "ec-3").get(0).get("status").getAsString());
        // Acceptance leaves the giver's copy at V and gives the receiver an active copy with
        // status A.
        assertEquals("A", copies("m-1002", "ec-3").get(0).get("status").getAsString());
    }

    /** Claim limits: none once the coupon has run out, one copy a member (Alice has used hers); each refusal shows its message. */
    @Test
    public void claimingARunOutCouponOrASecondCopyShowsWhy() {
        Activity list = openEcouponList("m-1001");
        tapRow(list, "$10 off at Ippudo");
        Activity detail = next(EcouponDetailActivity.class);
        // The ecoupons definition at index 1 is the ec-2 coupon claimed below. Its quota is edited
        // in place on the server.
        JsonObject def = state().table("ecoupons").get(1);
        int quota = def.get("_quota").getAsInt();
        // A quota of 0 makes the next claim fail as run out.
        def.addProperty("_quota", 0);
        detail.findViewById(R.id.get_btn).performClick();
        Host.waitFor(() -> "all e-coupons have been claimed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Restores the quota so that the second refusal comes from the one-copy-per-member rule
        // instead.
        def.addProperty("_quota", quota);
        // Lets up to two seconds of the app's delayed main-thread work run before the second tap.
        later();
        detail.findViewById(R.id.get_btn).performClick();
        // m-1001 already holds an ec-2 copy, so the claim is refused.
        Host.waitFor(() -> "you have claimed this e-coupon already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, copies("m-1001", "ec-2").size());
        // Neither refusal used up quota or created a copy, and the detail screen stays open.
        assertEquals(quota, def.get("_quota").getAsInt());
        assertTrue(!detail.isFinishing());
    }

    private static void later() {
        // Advances the main looper's clock by two seconds, running every task that falls due in
        // that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void memberBrowsesClaimsAndOpensTheTicketCode() {
        Activity list = openEcouponList("m-1002");
        waitForText(list, "Restaurant offers");
        // Down through both sections to the last coupon (the sticky header changing section), and back.
        androidx.recyclerview.widget.RecyclerView coupons = list.findViewById(R.id.ecoupon_recycler_view);
        // Scrolls by 10,000 pixels, far enough to reach the last coupon of the second section.
        // `Host.idle` lets the layout catch up.
        coupons.scrollBy(0, 10_000);
        Host.idle();
        waitForText(list, "Spring treat");
        // Scrolling back up attaches the Ippudo row again so that `tapRow` can find it.
        coupons.scrollBy(0, -10_000);
        tapRow(list, "$10 off at Ippudo");
        Activity detail = next(EcouponDetailActivity.class);
        // A successful claim opens the ticket screen directly.
        detail.findViewById(R.id.get_btn).performClick();
        Activity ticket = next(EcouponTicketActivity.class);

        List<JsonObject> mine = copies("m-1002", "ec-2");
        assertEquals(1, mine.size());
        assertEquals("A", mine.get(0).get("status").getAsString());
        // The ticket code is written to the copy asynchronously. The screen must show that exact
        // code.
        Host.waitFor(() -> mine.get(0).has("_ticketCode"));
        waitForText(ticket, mine.get(0).get("_ticketCode").getAsString());
    }
}
