/*
 * Runs one end-to-end sharing journey against the in-process server. A paper queue code is first
 * turned into a ticket through the API, and the test keeps the server's own row for that ticket.
 * The host then adds a friend through the share screen and the friend list, then acts as the
 * friend by swapping the stored session through signIn and opening the share deep link, and
 * finally returns as host to remove the friend. Assertions read the kept ticket row's _invitees
 * and the share screen's count, so the steps must run in this order.
 */
package com.velsavex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.ShareTicketActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.util.SystemInfoUtils;
import com.velsavex.ecoupon.AddressBook;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J22: the host shares a queue ticket with a friend from the friend list, the friend accepts it, the host removes them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends DiscoveryBase {

    @Test
    public void shareWithFriendAcceptAndRemove() {
        startSignedInAs("m-1001");
        // Firebase hands the device its push token (FCMMessagingService keeps it this way; Firebase's service itself can't start here).
        SystemInfoUtils.savePushToken("fcm-5a1d2c3b", "GMS");
        AddressBook.install(new String[] {"Bob", "+852 9876 5432"}); // Bob: member m-1002 by his number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The blocking call makes the server create the ticket before its row is searched for by
        // _paperNumber.
        MainApplication.getApiService().transformTicketFromPaper("TW8K3Q", "EN").toBlocking().first();
        // This row is read again after the share and after the removal rather than fetched again,
        // so those checks rely on the table holding this same object.
        JsonObject ticket = server.state().table("queueTickets").stream()
                .filter(t -> t.has("_paperNumber") && "TW8K3Q".equals(t.get("_paperNumber").getAsString())).findFirst().get();
        String ticketId = ticket.get("id").getAsString();

        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class).putExtra("TICKET_ID", ticketId));
        settle();
        actionButton(screen, R.string.share_ticket).performClick();
        ShareTicketActivity share = (ShareTicketActivity) Host.next();
        settle();
        // "1 / 3" counts only the host before anyone is added.
        assertEquals("1 / 3", shareCount(share));
        // Host and the empty "+" slot: tapping it opens the friend list.
        share.onItemClick(null, 0);
        // Several activities may have been started for a result, so they are skipped until one
        // targets the friend list; that intent is later used to hand back the result.
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        while (pick.getComponent() == null || !pick.getComponent().getClassName().equals(FriendListActivity.class.getName())) {
            pick = shadowOf(share).getNextStartedActivityForResult().intent;
        }
        FriendListActivity friends = (FriendListActivity) Host.launch(pick);
        settle();
        // Choosing the first friend and confirming must finish the list, and the server must then
        // list m-1002 among the ticket's invitees.
        friends.onItemClick(null, 0);
        friends.findViewById(R.id.confirm_btn).performClick();
        Host.waitFor(friends::isFinishing);
        assertTrue(ticket.getAsJsonArray("_invitees").toString().contains("m-1002"));
        // The result is delivered by hand because Robolectric does not pass it from the finished
        // friend list to the share screen.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, null);
        settle();

        // Bob opens the shared link on his phone and the ticket shows.
        signIn("m-1002");
        // The deep link names the service type and the ticket id. DeepLinkActivity must answer
        // with an ACTION_SHARE_TICKET intent, which is then launched as the friend's ticket
        // screen.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://share?serviceType=QUEUE&refId=" + ticketId),
                RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        Intent shared = Host.nextIntent();
        assertEquals("ACTION_SHARE_TICKET", shared.getAction());
        Activity bobs = Host.launch(shared);
        settle();
        assertEquals("B012", ((android.widget.TextView) bobs.findViewById(R.id.ticket_label_tv)).getText().toString());

        // The host removes Bob.
        signIn("m-1001");
        // The same position as before now brings a dialog, and its positive button removes the
        // friend.
        share.onItemClick(null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("[]", ticket.getAsJsonArray("_invitees").toString());
        // After removal the count is back to the host alone.
        assertEquals("1 / 3", shareCount(share));
    }

    private static String shareCount(Activity share) {
        // The count is read from the form column's input text, not from a plain TextView.
        return ((com.velsavex.view.FormColumn) share.findViewById(R.id.share_form_column)).getInputText();
    }

    private static void signIn(String memberId) {
        PrefKeys prefs = MainApplication.getPrefs();
        // A new server session for this member and device replaces the stored token, so later API
        // calls act as that member without restarting any screen.
        prefs.put(PrefKeys.sessionToken, server.state().newSession(memberId, ListUtils.getDeviceId()).token);
        prefs.put(PrefKeys.memberId, memberId);
    }

    private static android.view.View actionButton(Activity screen, int text) {
        android.view.ViewGroup actions = screen.findViewById(R.id.ticket_action_button_layout);
        for (int i = 0; i < actions.getChildCount(); i++) {
            android.view.View child = actions.getChildAt(i);
            // Any TextView child whose text matches the string resource is returned, which
            // includes buttons, since those extend TextView.
            if (child instanceof android.widget.TextView && screen.getString(text).contentEquals(((android.widget.TextView) child).getText())) {
                return child;
            }
        }
        // Failing here means no action button carried the requested text.
        throw new AssertionError("no button");
    }
}
