/*
 * Drives the voucher screens under Robolectric against the fake server state inherited from
 * DiscoveryBase. One test opens the list, taps its only row and reads the group's balance, then
 * empties the server's group table and runs a refresh to see the list emptied. The other plants a
 * reward notification, taps it from the Home notification tab, follows the intents to the reward
 * screen and presses its use button. The tests edit server.state() tables directly, and settle()
 * is called after each launch or refresh before any view is read.
 */
package com.velsavex.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velsavex.Host;
import com.velsavex.R;
import com.google.gson.JsonObject;
import com.velsavex.account.Member;
import com.velsavex.activity.ExpressTicketVoucherGroupActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.RewardActivity;
import com.velsavex.activity.ExpressTicketVoucherGroupListActivity;
import com.velsavex.discovery.DiscoveryBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J34: the member's express-ticket vouchers: the list (Other tab's row), a group, and a reward. */
@RunWith(RobolectricTestRunner.class)
public class ExpressVoucherTest extends DiscoveryBase {

    @Test
    public void voucherListOpensGroupWithBalance() {
        startSignedInAs("m-1001");
        ExpressTicketVoucherGroupListActivity list = (ExpressTicketVoucherGroupListActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), ExpressTicketVoucherGroupListActivity.class));
        settle();
        RecyclerView rows = list.findViewById(R.id.express_ticket_voucher_group_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The row click is called directly with a null view, so the list's handler must work from
        // the position alone.
        list.onItemClick(null, 0);
        Activity group = Host.next();
        assertTrue(group instanceof ExpressTicketVoucherGroupActivity);
        settle();
        assertEquals("2", ((TextView) group.findViewById(R.id.balance_tv)).getText().toString());

        // While the group is withdrawn, a pull leaves nothing to tap.
        List<JsonObject> groups = new ArrayList<>(server.state().table("voucherGroups"));
        server.state().table("voucherGroups").clear();
        // The swipe layout's private mListener field is read by reflection and called, running the
        // same refresh a pull gesture would without faking touches.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.findViewById(R.id.swipe_refresh_layout), "mListener").onRefresh();
        settle();
        server.state().table("voucherGroups").addAll(groups);
        // rows is the RecyclerView found earlier, so a count of 0 shows the refresh replaced the
        // data behind the existing list.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void rewardNoticeOpensTheRewardAndItsGroup() {
        // The notice must be in the server's notifications before Home is launched with this
        // intent, so the notification tab can load it.
        Intent homeIntent = startSignedInAs("m-1001");
        // A paid order of express-ticket vouchers left the member this notice (as the server's fulfilment writes it).
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "n-reward");
        notice.addProperty("_memberId", "m-1001");
        notice.addProperty("_read", false);
        notice.addProperty("createTimestamp", System.currentTimeMillis());
        notice.addProperty("refId", "po-77");
        notice.addProperty("serviceType", "RACK_PRODUCT");
        notice.addProperty("type", "EXPRESS_TICKET_REWARD");
        notice.addProperty("title", "Express tickets for you");
        // The content is a JSON string nested inside one property; its count 3 drives the reward
        // text checked below and its group code becomes the extra on the use intent.
        notice.addProperty("content", "{\"expressTicketVoucherGroupCode\":\"VG-IPPUDO\",\"refId\":\"po-77\",\"expressTicketVoucherCount\":3}");
        server.state().notifications().add(notice);

        HomeActivity home = (HomeActivity) Host.launch(homeIntent);
        tap(home.findViewById(R.id.fragment_tab_indicator), home.getString(R.string.nav_notification));
        // tap returns false while the title isn't shown, so waitFor keeps polling until a TextView
        // exists and the notice row has been clicked.
        Host.waitFor(() -> Host.find(home.getWindow().getDecorView(), TextView.class) != null && tap(home.getWindow().getDecorView(), "Express tickets for you"));
        Intent reward = Host.nextIntent();
        // Intents started ahead of the reward screen's are skipped until one names RewardActivity.
        while (!reward.getComponent().getClassName().equals(RewardActivity.class.getName())) {
            reward = Host.nextIntent();
        }
        Activity screen = Host.launch(reward);
        settle();
        // The expected text is the format string with the notice's count put in, so a format of
        // "%d tickets" would give "3 tickets".
        assertEquals(String.format(screen.getString(R.string.express_ticket_reward_format), 3),
                ((TextView) screen.findViewById(R.id.reward_tv)).getText().toString());
        screen.findViewById(R.id.use_btn).performClick();
        Intent use = Host.nextIntent();
        assertEquals(ExpressTicketVoucherGroupActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("VG-IPPUDO", use.getStringExtra("EXPRESS_TICKET_VOUCHER_CODE"));
    }

    /** Taps the clickable view around the text; false while the text isn't shown. */
    private static boolean tap(View root, String text) {
        View view = Host.findText(root, text, true);
        if (view == null) {
            return false;
        }
        // Climbs from the matched text to the nearest ancestor with a click listener, since the
        // text often sits inside a clickable row without being clickable itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.idle();
        return true;
    }
}
