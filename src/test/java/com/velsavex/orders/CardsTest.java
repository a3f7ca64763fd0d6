/*
 * Checks the card payment path for repaying the member's unpaid order. It covers listing and
 * removing a saved card, a failing saved-card payment, and a new card that is paid with and saved.
 * cardList walks from the order screen through the payment method screen to the card list and
 * returns all three screens; paid follows the relay screen to the app's result screen. The server
 * is shared across tests, so @Before restores m-1001's cards from the seed and @After switches
 * payment approval off, leaving declined payments as the default.
 */
package com.velsavex.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.PaymentCardListActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.view.OptionField;
import com.velsavex.server.ServerState;
import com.velsavex.server.VelsavexServer;
import com.stripe.android.view.CardInputWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J29: the member's saved cards, listed when paying by card, one removed, one paid with, and a new one paid with and saved (Stripe stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends DiscoveryBase {

    /** The tests share the server: each starts from the seeded cards. */
    @Before
    public void seededCards() throws java.io.IOException {
        // Loads the seed file again and puts its card array back on the member; JsonObject.add
        // replaces the existing _cards member.
        server.state().member("m-1001").add("_cards", ServerState.load(VelsavexServer.seedPath()).member("m-1001").get("_cards"));
    }

    @After
    public void unpaid() {
        server.state().setPaymentApproved(false);
    }

    /** The member's unpaid order paid again by card: the payment screen, then the card list it opens. */
    static Activity[] cardList() {
        startSignedInAs("m-1001");
        // Points the Stripe client at the test server's base URL before any payment screen opens.
        StripeHost.route(server.baseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderActivity.class);
        intent.putExtra("PRODUCT_ORDER_ID", RepayTest.unpaidOrder());
        Activity order = Host.launch(intent);
        RepayTest.repayButton(order).performClick();
        Activity method = Host.next();
        RecyclerView types = method.findViewById(R.id.payment_method_recycler_view);
        // More than one payment type row must be laid out before the first can be tapped.
        Host.waitFor(() -> types.getChildCount() > 1);
        // Visa / Mastercard
        types.getChildAt(0).performClick();
        method.findViewById(R.id.next_btn).performClick();
        Activity cards = Host.next();
        assertEquals(PaymentCardListActivity.class, cards.getClass());
        RecyclerView list = cards.findViewById(R.id.card_list_recycler_view);
        // Exactly one row: the card restored in @Before.
        Host.waitFor(() -> list.getChildCount() == 1);
        // Returned in start order, which the unwinding in the new-card test relies on.
        return new Activity[] {order, method, cards};
    }

    /** Stripe's relay screen hands the confirmed intent back; the app opens its result screen with what Stripe reports. */
    static Activity paid(Activity payer) {
        // The first screen started after paying is the relay; its result must reach the paying
        // screen before the result screen is started.
        Activity relay = Host.next();
        RedeemTest.returnTo(payer, relay);
        return Host.next();
    }

    static String message(Activity result) {
        return ((TextView) result.findViewById(R.id.payment_message_tv)).getText().toString();
    }

    @Test
    public void payingByCardListsTheSavedCardAndRemovesIt() {
        Activity cards = cardList()[2];
        RecyclerView list = cards.findViewById(R.id.card_list_recycler_view);
        assertEquals("**** **** **** 4242", ((TextView) list.getChildAt(0).findViewById(R.id.card_number_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.remove_icon).performClick();
        assertEquals(cards.getString(R.string.msg_remove_card), CampaignTest.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal empties both the list adapter and the member's card array on the server.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.state().member("m-1001").getAsJsonArray("_cards").size());
    }

    @Test
    public void aSavedCardLeftUnpaidShowsTheFailure() {
        Activity cards = cardList()[2];
        // Pays with the saved card while approval is off, so the payment fails.
        cards.findViewById(R.id.action_btn).performClick();
        Activity result = paid(cards);
        assertEquals(cards.getString(R.string.payment_failure), message(result));
        // The transaction id comes from the card list's TRANSACTION extra, and the server's
        // transaction row records the decline code.
        assertEquals("card_declined", RepayTest.row("transactions", ((PaymentCardListActivity) cards).getIntent().getStringExtra("TRANSACTION"))
                .getAsJsonObject("_lastPaymentError").get("code").getAsString());
    }

    @Test
    public void aNewCardPaidAndSavedShowsSuccessAndJoinsTheCards() {
        Activity[] screens = cardList();
        server.state().setPaymentApproved(true);
        screens[2].findViewById(R.id.pay_with_other_card_btn).performClick();
        Activity input = Host.next();
        CardInputWidget card = input.findViewById(R.id.card_input);
        card.setCardNumber("5555555555554444");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
        // Ticks saving, so the card joins the member's cards after payment.
        input.findViewById(R.id.save_card_checkbox).performClick();
        input.findViewById(R.id.next_btn).performClick();
        Activity result = paid(input);
        assertEquals(input.getString(R.string.payment_success), message(result));
        // Each finished screen's result is handed back in turn, from result to input to card list
        // to payment method, until the method screen finishes and the order screen gets its
        // result.
        result.findViewById(R.id.confirm_button).performClick();
        RedeemTest.returnTo(input, result);
        RedeemTest.returnTo(screens[2], input);
        RedeemTest.returnTo(screens[1], screens[2]);
        Host.waitFor(() -> screens[1].isFinishing());
        RedeemTest.returnTo(screens[0], screens[1]);
        OptionField status = screens[0].findViewById(R.id.order_status_option_field);
        Host.waitFor(() -> "Paid".equals(status.getOptionTv().getText().toString()));
        // The new card is appended after the seeded one, at index 1, with last four digits 4444.
        assertEquals("4444", server.state().member("m-1001").getAsJsonArray("_cards").get(1).getAsJsonObject().getAsJsonObject("card").get("last4").getAsString());
    }
}
