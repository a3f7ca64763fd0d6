/*
 * Exercises a campaign product's timed purchase flow, entered the way a browser opens the app's
 * campaign link. Each test launches Home signed in and drains the activities Home starts. It then
 * opens the link and walks the detail, form, payment method and order screens with Host.next.
 * Along the way it shifts the second campaigns row's start and end timestamps to make the session
 * open, not yet started, or about to end. Screens with countdowns are recorded in timed so the
 * @After method can pause them; that method also resets payment approval and the campaign window.
 */
package com.velsavex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.CampaignProductDetailActivity;
import com.velsavex.activity.CampaignProductFormActivity;
import com.velsavex.activity.CampaignProductPaymentMethodActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.view.FormColumn;
import com.velsavex.view.OptionField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J31: a campaign product bought within its timed session, from the campaign's link. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest extends DiscoveryBase {

    /** The screens with a countdown this test opened. */
    private final java.util.List<Activity> timed = new java.util.ArrayList<>();

    /**
     * Payment approval is switched off and the campaign window is reset to run from one hour
     * (3,600,000 ms) before now to one hour after. Every test therefore starts with the campaign
     * open, whatever the previous test set.
     */
    @After
    public void unpaid() {
        // their countdowns stop, as when the screens go away
        timed.forEach(a -> androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a));
        server.state().setPaymentApproved(false);
        campaign().addProperty("startTimestamp", System.currentTimeMillis() - 3_600_000L);
        campaign().addProperty("_endTimestamp", System.currentTimeMillis() + 3_600_000L);
    }

    /**
     * The second row of the server's campaigns table; the tests change its timestamps in place to
     * control the session the links open.
     */
    static JsonObject campaign() {
        return server.state().table("campaigns").get(1);
    }

    /** The campaign's link, as a browser hands it to the app; the screen it leads to. */
    static Activity openCampaign(String refId) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://campaign?serviceType=RACK_PRODUCT&refId=" + refId));
        // Limiting the intent to the app's own package makes it resolve within the app rather than
        // to another handler.
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Host.launch(view);
        // Host.next returns the next started screen, which the tests expect to be the campaign
        // product detail.
        return Host.next();
    }

    @Test
    public void campaignProductBoughtInItsSessionShowsThePaidOrder() {
        Host.launch(startSignedInAs("m-1001"));
        // what Home opened on its own
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The seeded egg rolls, bought without their flavour asked, as the campaign's flow sends them.
        Activity detail = openCampaign("CP-EGGROLL");
        assertEquals(CampaignProductDetailActivity.class, detail.getClass());
        Host.waitFor(() -> Host.visibleTexts(detail).contains("Handmade egg roll gift box"));
        detail.findViewById(R.id.action_btn).performClick();
        Activity form = Host.next();
        assertEquals(CampaignProductFormActivity.class, form.getClass());
        // Recorded so @After pauses their countdowns even if a later assertion fails.
        timed.add(detail);
        timed.add(form);
        ((FormColumn) form.findViewById(R.id.name_form_column)).setInputText("Alice Chan");
        ((FormColumn) form.findViewById(R.id.phone_form_column)).setInputText("91234567");
        ((FormColumn) form.findViewById(R.id.email_form_column)).setInputText("alice@velsavex.test");
        form.findViewById(R.id.pick_up_layout).performClick();
        form.findViewById(R.id.action_btn).performClick();
        Activity method = Host.next();
        assertEquals(CampaignProductPaymentMethodActivity.class, method.getClass());
        timed.add(method);
        // Approval is switched on before paying so the gateway confirms the payment; @After
        // switches it off again.
        server.state().setPaymentApproved(true);
        RepayTest.payThroughGateway(method);
        Activity order = Host.next();
        assertEquals(ProductOrderActivity.class, order.getClass());
        OptionField status = order.findViewById(R.id.order_status_option_field);
        Host.waitFor(() -> "Paid".equals(status.getOptionTv().getText().toString()));
        // The order is matched by its _campaignRefId, treating a missing or JSON-null field as no
        // match, since other orders in the table may lack it.
        JsonObject stored = server.state().table("productOrders").stream().filter(o -> "CP-EGGROLL".equals(o.has("_campaignRefId") && !o.get("_campaignRefId").isJsonNull() ? o.get("_campaignRefId").getAsString() : null)).findFirst().get();
        // Alongside the screen's Paid, the server's stored order must have orderStatus A.
        assertEquals("A", stored.get("orderStatus").getAsString());
        // One order screen only.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The message of the dialog the app shows, once it shows. */
    static String dialogMessage() {
        // Polls until the most recent dialog is showing, so a dialog opened late, such as when a
        // countdown runs out, is still caught.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aCampaignNotStartedOrASessionRunOutIsRefused() {
        Host.launch(startSignedInAs("m-1001"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // A start one hour ahead makes the link open on a campaign that has not begun.
        campaign().addProperty("startTimestamp", System.currentTimeMillis() + 3_600_000L);
        Activity early = openCampaign("CP-TWCASH");
        // Recorded so @After pauses it.
        timed.add(early);
        assertEquals("the campaign has not started", dialogMessage());
        // Cancel rather than retry.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the refusal closes the detail screen.
        Host.waitFor(early::isFinishing);
        // In its session, with two seconds left: the form closes when they run out.
        campaign().addProperty("startTimestamp", System.currentTimeMillis() - 60_000L);
        campaign().addProperty("_endTimestamp", System.currentTimeMillis() + 2_000L);
        Activity detail = openCampaign("CP-TWCASH");
        Host.waitFor(() -> Host.visibleTexts(detail).contains("Tsui Wah $50 cash coupon"));
        detail.findViewById(R.id.action_btn).performClick();
        // The detail goes behind the form, as the system pauses it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        Activity form = Host.next();
        // dialogMessage waits until the expiry dialog is showing after the two seconds pass.
        assertEquals(form.getString(R.string.msg_session_expired), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(form::isFinishing);
        // The form finishes with result code -4, which the detail's handling receives next.
        assertEquals(-4, shadowOf(form).getResultCode());
        // and the detail closes with it
        RedeemTest.returnTo(detail, form);
        assertTrue(detail.isFinishing());
        // The orders table must hold exactly one row after both refusals.
        assertEquals(1, server.state().table("productOrders").size());
    }
}
