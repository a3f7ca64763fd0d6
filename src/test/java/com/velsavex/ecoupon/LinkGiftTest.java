/*
 * Drives the gift-by-link flows through the real screens under Robolectric, and checks both what
 * the screens show and the records in the server replacement's state. The first two tests sign in
 * as the giver, open a ticket, tap its transfer text and then the friend list's share-outside bar.
 * sharedText reads the link out of the share chooser's intent, get fetches the shared page over
 * HTTP, and open delivers an app link through DeepLinkActivity to the member signed in at that
 * point. The withdrawn-link test makes its link and cancels it with direct callAs server calls
 * instead of the screens.
 */
package com.velsavex.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.EcouponGiftViaLinkActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.GiftProductViaLinkActivity;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J32/J33: gifts by link (the friend list's share-outside bar), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LinkGiftTest extends Wallet {

    @Test
    public void memberCreatesALinkForAProductTicketAndCancelsIt() {
        Host.launch(startSignedInAs("m-1001"));
        Activity ticket = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductEcouponTicketActivity.class).putExtra("TICKET_ID", "mp-1"));
        click(waitForText(ticket, ticket.getString(R.string.product_transfer)));
        // next passes over any other activities the app starts until FriendListActivity comes up.
        next(FriendListActivity.class).findViewById(R.id.share_external_layout).performClick();
        Activity link = next(GiftProductViaLinkActivity.class);
        // The record is read once and checked again after cancelling, so these checks rely on the
        // server changing this same JsonObject in place.
        JsonObject product = state().table("myProducts").get(0);
        assertEquals("G", product.get("status").getAsString());
        // The gift parameters sit unescaped inside the gift= value, and code is the transactionId
        // the server has just assigned; for a transactionId t-9 the link ends refId=mp-1&code=t-9.
        String url = server.baseUrl() + "download.html?gift=serviceType=RACK_PRODUCT&type=ECOUPON&refId=mp-1&code=" + product.get("transactionId").getAsString();
        assertEquals(url, ((TextView) link.findViewById(R.id.url_tv)).getText().toString());
        // contains rather than equals: the share text may carry other words around the link.
        assertTrue(sharedText().contains(url));

        link.findViewById(R.id.cancel_gift_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the screen to finish puts the record checks after the server's cancel has
        // been applied.
        Host.waitFor(link::isFinishing);
        assertEquals("A", product.get("status").getAsString());
        assertFalse(product.get("viaLink").getAsBoolean());
        assertTrue(product.get("transactionId").isJsonNull());
    }

    @Test
    public void friendOpensACouponLinkAndTakesTheCoupon() {
        Host.launch(startSignedInAs("m-1001"));
        Activity ticket = Host.launch(new Intent(RuntimeEnvironment.getApplication(), EcouponTicketActivity.class).putExtra("TICKET_ID", "ei-1"));
        click(waitForText(ticket, ticket.getString(R.string.ecoupon_transfer)));
        next(FriendListActivity.class).findViewById(R.id.share_external_layout).performClick();
        next(EcouponGiftViaLinkActivity.class);
        // Takes the first run of non-whitespace characters starting with http as the link,
        // whatever message surrounds it.
        Matcher url = Pattern.compile("http\\S+").matcher(sharedText());
        assertTrue(url.find());

        // Bob's phone: the browser opens the shared page, whose app link the system hands to the app.
        signIn("m-1002");
        // The shared URL serves an HTML page, and the first href attribute in it is taken as the
        // app link.
        Matcher app = Pattern.compile("href=\"([^\"]+)\"").matcher(get(url.group()));
        assertTrue(app.find());
        Activity mine = open(app.group(1));
        waitForText(mine, String.format(mine.getString(R.string.gift_transfer_from), "Alice Chan"));
        assertEquals("A", copies("m-1002", "ec-1").get(0).get("status").getAsString());
        assertEquals(0, copies("m-1001", "ec-1").size());
    }

    /** A link its giver has withdrawn takes nothing: the friend is told why and the giver keeps the coupon. */
    @Test
    public void aWithdrawnLinkCanNoLongerBeTaken() {
        Host.launch(startSignedInAs("m-1002"));
        // Requesting ec-3 as m-1001 yields the infoId that the link and cancel calls take.
        String infoId = JsonParser.parseString(callAs("m-1001", "ecoupon/request", "ecouponId", "ec-3"))
                .getAsJsonObject().getAsJsonObject("payload").get("infoId").getAsString();
        String code = JsonParser.parseString(callAs("m-1001", "ecoupon/gift/link", "infoId", infoId))
                .getAsJsonObject().getAsJsonObject("payload").get("transactionId").getAsString();
        callAs("m-1001", "ecoupon/transfer/cancel", "infoId", infoId);
        Activity ticket = open("tablehub://gift?serviceType=ECOUPON&refId=" + infoId + "&code=" + code);
        // getLatestDialog is null until a dialog is shown, so it is checked before its window is
        // searched for the refusal text.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "this gift link is no longer open (status C)", true) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(ticket::isFinishing);
        assertEquals("A", copies("m-1001", "ec-3").get(0).get("status").getAsString());
        assertEquals(0, copies("m-1002", "ec-3").size());
    }

    /** The text the app handed to the share sheet. */
    private static String sharedText() {
        // Started intents are consumed and dropped until one with ACTION_CHOOSER appears.
        Intent chooser = Host.nextIntent();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = Host.nextIntent();
        }
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its EXTRA_TEXT is the
        // shared message.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A link as the system delivers it to the app (DeepLinkActivity), and the screen that opens. */
    private static Activity open(String link) {
        // setPackage limits resolution to this app, so the view intent goes to its
        // DeepLinkActivity and not to a browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(Host.launch(view) instanceof DeepLinkActivity);
        // DeepLinkActivity starts the real screen, and Host.next returns that screen.
        return Host.next();
    }

    private static String get(String url) {
        try {
            // IOException is rethrown unchecked, so the tests need no throws clause.
            return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
