/*
 * Sets up two pending gifts from m-1001 to m-1002 through direct API calls, one a product and one
 * an e-coupon. It then signs in as m-1002 and answers both on the action list, which opens next
 * after Home. Acceptance is checked in the `myProducts` table, and rejection through both members'
 * ec-1 copies. `row` climbs from a matched text view to its list row so that the row's own buttons
 * can be pressed.
 */
package com.velsavex.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.ActionListActivity;
import com.velsavex.activity.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J33: gifts between members, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends Wallet {

    @Test
    public void friendAcceptsOneGiftAndRejectsTheOther() {
        // Alice gives Bob her product and her e-coupon.
        assertTrue(callAs("m-1001", "product/gift", "refId", "mp-1", "memberIds", "m-1002", "comment", "For you").contains("\"returnCode\":0"));
        // Both gifts must be accepted by the server, with `returnCode` 0, before the receiver's
        // app starts.
        assertTrue(callAs("m-1001", "ecoupon/gift", "infoId", "ei-1", "mobileId", "m-1002", "message", "Tea time").contains("\"returnCode\":0"));

        // Launching Home as the receiver brings up the action list of pending gifts.
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1002"));
        Activity actions = next(ActionListActivity.class);
        View productRow = row(waitForText(actions, "Tsui Wah $50 cash coupon"));
        productRow.findViewById(R.id.accept_button).performClick();
        JsonObject given = state().table("myProducts").get(0);
        // The giver's product moves to V once the gift is accepted.
        Host.waitFor(() -> "V".equals(given.get("status").getAsString()));
        // The receiver gets a separate active product record with the same product code.
        Host.waitFor(() -> state().table("myProducts").stream().anyMatch(p -> "m-1002".equals(p.get("_memberId").getAsString())
                && "P-TW-CASH50".equals(p.get("productCode").getAsString()) && "A".equals(p.get("status").getAsString())));

        View couponRow = row(waitForText(actions, "A free iced lemon tea"));
        couponRow.findViewById(R.id.reject_button).performClick();
        // Rejecting returns the giver's copy to status A, and the receiver is left with no ec-1
        // copy.
        Host.waitFor(() -> "A".equals(copies("m-1001", "ec-1").get(0).get("status").getAsString()));
        assertEquals(0, copies("m-1002", "ec-1").size());
    }

    /**
     * Walks up the parents until the direct child of a RecyclerView is reached. This requires the
     * view to sit inside a list.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
