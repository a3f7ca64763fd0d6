package com.velsavex.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J32: e-coupons from Other's e-coupon row, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class EcouponTest extends Wallet {

    @Test
    public void memberBrowsesClaimsAndOpensTheTicketCode() {
        Activity list = openEcouponList("m-1002");
        waitForText(list, "Restaurant offers");
        tapRow(list, "$10 off at Ippudo");
        Activity detail = next(EcouponDetailActivity.class);
        detail.findViewById(R.id.get_btn).performClick();
        Activity ticket = next(EcouponTicketActivity.class);

        List<JsonObject> mine = copies("m-1002", "ec-2");
        assertEquals(1, mine.size());
        assertEquals("A", mine.get(0).get("status").getAsString());
        Host.waitFor(() -> mine.get(0).has("_ticketCode"));
        waitForText(ticket, mine.get(0).get("_ticketCode").getAsString());
    }
}
