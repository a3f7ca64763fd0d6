/*
 * Opens app links the way the system does and checks which screen each one starts. `open` sends a
 * VIEW intent limited to the app's package so the manifest's filters pick the screen, and
 * `started` drains the shadow application's queue of started activities into start order. Tests
 * drain that queue before opening a link, so only the intents the link caused are compared. The
 * table test checks each started intent's class, action and string extras, and the paper-ticket
 * test also checks the queue ticket the server creates.
 */
package com.velsavex.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.model.custom.SearchWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J3: app links opened from outside the app, through the manifest's filters, to their screens. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends DiscoveryBase {

    /** The system's VIEW intent for a link, resolved to the app's screen by the manifest; the screen started. */
    static Activity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Limiting the intent to this package means only the app's own intent filters can match
        // the link.
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Host.launch(view);
    }

    /** The screens the app started since the last call, in order. */
    static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent next;
        // Each call consumes the most recently started intent, so inserting at the front yields
        // start order; the queue ends empty, so the next call sees only newer starts.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(0, next);
        }
        return intents;
    }

    private static String screen(Intent intent) {
        // The short name is relative to the app package, so ".activity.HomeActivity" becomes
        // "HomeActivity".
        return intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    @Test
    public void restaurantLinkOpensTheRestaurantOnItsQueueTab() {
        Host.launch(startSignedInAs("m-1001"));
        // Drains the intents from the sign-in launch.
        started();
        Activity link = open("tablehub://rest?restUrlId=ippudo-tst&action=getRestQueue");
        assertTrue(link instanceof DeepLinkActivity);
        // The link screen finishes itself once it has forwarded the link.
        assertTrue(link.isFinishing());
        Intent rest = Host.nextIntent();
        assertEquals("com.velsavex.ACTION_QUEUE", rest.getAction());
        // Launching the forwarded intent checks that the restaurant's details load from the
        // server, not just that the intent was built.
        Activity restaurant = Host.launch(rest);
        assertTrue(restaurant instanceof RestDetailActivity);
        Host.waitFor(() -> Host.visibleTexts(restaurant).contains("Harbour City, 3-27 Canton Road, Tsim Sha Tsui"));
        assertTrue(Host.visibleTexts(restaurant).contains("Ippudo"));
    }

    @Test
    public void eachKindOfLinkStartsItsScreenWithTheLinksValues() {
        Host.launch(startSignedInAs("m-1001"));
        // Row layout: [0] link, [1] screen class, [2] expected action (null where none is set),
        // then any number of "KEY=value" string extras.
        String[][] table = {
            // link, screen, action, extra=value ...
            {"exampleapp://rest?restUrlId=tai-hing-mk&action=getRestOrderAtTheTable&tableNumber=7", "RestDetailActivity", "com.velsavex.ACTION_ORDER_AT_THE_TABLE", "REST_URL_ID=tai-hing-mk", "TABLE_NUMBER=7"},
            {"exampleapp://folder?folderCode=cafes&from=BANNER", "FolderActivity", null, "FOLDER_CODE=cafes", "FROM=BANNER"},
            {"exampleapp://web?type=CAMPAIGN&action=https://c.example/x", "CampaignWebViewActivity", null, "URL=https://c.example/x"},
            {"exampleapp://web?type=CLP", "ClpWebViewActivity", null, "URL=https://fm.dining.example/clp"},
            {"exampleapp://web?type=NEWS&action=https://n.example/y", "WebViewActivity", null, "URL=https://n.example/y"},
            {"exampleapp://ecoupon?ecouponId=ec-1", "EcouponDetailActivity", null, "ECOUPON_ID=ec-1"},
            {"exampleapp://review?restUrlId=ippudo-tst&action=NEW_REVIEW", "RestDetailActivity", "com.velsavex.ACTION_NEW_REVIEW", "REST_URL_ID=ippudo-tst"},
            {"exampleapp://review?action=NEW_REVIEW", "SearchActivity", "com.velsavex.ACTION_NEW_REVIEW"},
            {"exampleapp://campaign?promotionCode=TWDRINK", "EcouponTicketActivity", null, "PROMOTION_CODE=TWDRINK"},
            {"exampleapp://campaign?serviceType=RACK_PRODUCT&refId=p-1", "CampaignProductDetailActivity", null, "REF_ID=p-1"},
            {"exampleapp://gift?serviceType=ECOUPON&refId=ei-1&code=T1", "EcouponTicketActivity", null, "TICKET_ID=ei-1", "TRANSACTION=T1"},
            {"exampleapp://gift?serviceType=RACK_PRODUCT&refId=mp-1&code=T2&type=ORDER", "ProductOrderTicketActivity", null, "TICKET_ID=mp-1", "TRANSACTION=T2"},
            {"exampleapp://gift?serviceType=RACK_PRODUCT&refId=mp-2&code=T3&type=ECOUPON", "ProductEcouponTicketActivity", null, "TICKET_ID=mp-2"},
            {"exampleapp://share?serviceType=QUEUE&refId=qt-1", "QueueTicketActivity", "ACTION_SHARE_TICKET", "TICKET_ID=qt-1"},
            {"exampleapp://share?serviceType=RESERVE&refId=rs-1", "ReservationTicketActivity", "ACTION_SHARE_TICKET", "TICKET_ID=rs-1"},
            {"exampleapp://search?query=BANQUET", "HomeActivity", "ACTION_REDIRECT_BANQUET_LANDING"},
            {"exampleapp://search?query=RACK_PRODUCT&subQuery=CASH_COUPON", "HomeActivity", "ACTION_REDIRECT_CASH_COUPON_LANDING"},
            {"exampleapp://search?name=ramen", "SearchActivity", "ACTION_SEARCH"},
            {"exampleapp://searchNearby", "SearchResultActivity", "ACTION_LOCATION_SEARCH"},
            {"exampleapp://sf?shortCode=GLOW1", "RestDetailActivity", "com.velsavex.ACTION_SF_RESERVATION", "SHORT_CODE=GLOW1"},
            {"exampleapp://product?productCode=p-1&categoryCode=c-1", "ProductActivity", "ACTION_OPEN_PRODUCT_DETAIL", "PRODUCT_CODE=p-1", "CATEGORY_CODE=c-1"},
            {"exampleapp://expressTicketVoucher?groupCode=g1", "ExpressTicketVoucherGroupActivity", null, "EXPRESS_TICKET_VOUCHER_CODE=g1"},
            {"exampleapp://expressTicketVoucher", "ExpressTicketVoucherGroupListActivity", null},
            {"exampleapp://myTicket?refId=qt-1&serviceType=QUEUE&type=ACTIVE", "HomeActivity", "ACTION_REDIRECT_TICKET_LIST", "TICKET_ID=qt-1", "SERVICE_TYPE=QUEUE"},
            {"mealapp://bookmark", "BookmarkListActivity", null},
            {"exampleapp://scanQrCode", "QrCodeScannerActivity", null},
            {"https://sb.dining.example/restaurant/shatin-18/queue", "RestDetailActivity", "com.velsavex.ACTION_QUEUE", "REST_URL_ID=shatin-18", "FROM=springBoard"},
        };
        for (String[] row : table) {
            // Draining before each row keeps the previous row's intents out of this row's count.
            started();
            Activity link = open(row[0]);
            List<Intent> intents = started();
            // one screen a link (a CLP link once, not twice)
            assertEquals(row[0], 1, intents.size());
            Intent intent = intents.get(0);
            assertEquals(row[0], row[1], screen(intent));
            assertEquals(row[0], row[2], intent.getAction());
            for (int i = 3; i < row.length; i++) {
                String[] extra = row[i].split("=", 2);
                assertEquals(row[0], extra[1], intent.getStringExtra(extra[0]));
            }
            // Every forwarded intent must carry `FROM_DEEP_LINK` set to true.
            assertTrue(row[0], intent.getBooleanExtra("FROM_DEEP_LINK", false));
            assertTrue(row[0], link.isFinishing());
            // Only the name search row carries a SearchWrapper, and its keyword must be the link's
            // `name` value.
            if (row[0].contains("name=ramen")) {
                assertEquals("ramen", ((SearchWrapper) intent.getSerializableExtra("EXTRA_SEARCH_WRAPPER")).getKeywordStr());
            }
        }
        // A host the app doesn't know opens nothing and closes the link screen.
        Activity unknown = open("exampleapp://lottery?id=1");
        assertTrue(started().isEmpty());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void paperTicketLinkTakesTheTicketIntoTheApp() {
        Host.launch(startSignedInAs("m-1001"));
        started();
        // Peeking leaves the queue intact, and the wait ends once Home is the most recent start.
        open("https://fm.dining.example/TW8K3Q");
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && screen(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()).equals("HomeActivity"));
        List<Intent> intents = started();
        // The server must have bound the paper ticket to the signed-in member; 12 is the ticket
        // number the fixture data gives it.
        JsonObject ticket = server.state().table("queueTickets").stream()
                .filter(t -> t.has("_paperNumber") && "TW8K3Q".equals(t.get("_paperNumber").getAsString())).findFirst().get();
        assertEquals("m-1001", ticket.get("_memberId").getAsString());
        assertEquals(12, ticket.get("ticketNumber").getAsInt());
        // The first intent in start order is the ticket screen, started before Home.
        Intent ticketIntent = intents.get(0);
        assertEquals("QueueTicketActivity", screen(ticketIntent));
        assertEquals(ticket.get("id").getAsString(), ticketIntent.getStringExtra("TICKET_ID"));
        Activity ticketScreen = Host.launch(ticketIntent);
        assertTrue(ticketScreen instanceof QueueTicketActivity);
        Host.waitFor(() -> Host.visibleTexts(ticketScreen).contains("Tsui Wah Cafe"));

        // A ticket code that names no paper ticket: the error, then Home; no ticket taken.
        int tickets = server.state().table("queueTickets").size();
        started();
        Activity link = open("exampleapp://transformTicketFromPaper?ticketId=ZZ");
        Host.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the started intents are read.
        Host.idle();
        // Any screens started after the dialog must be Home; an empty list also passes.
        for (Intent intent : started()) {
            assertEquals("HomeActivity", screen(intent));
        }
        assertEquals(tickets, server.state().table("queueTickets").size());
        // Unlike the other links, the link screen stays open after this error.
        assertTrue(!link.isFinishing());
    }
}
