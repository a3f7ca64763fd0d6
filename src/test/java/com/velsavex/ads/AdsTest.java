/*
 * Runs the home, queue-ticket and restaurant screens under Robolectric against a local ad feed
 * server that is started before each test and stopped after it. The server records every path it
 * is asked for and answers with the ad type and frequency cap each test puts in its maps. Its base
 * URL reaches the ad SDK through a system property. Assertions read the server's request list,
 * matching feed requests by SID and counting "/track/view" hits as impressions, and count dialogs
 * through ShadowDialog. One test installs the RecordedLoads shadow to see which unit ids the
 * Google AdViews load.
 */
package com.velsavex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import android.content.Intent;

import com.elmefen.AdControl;
import com.elmefen.AdServer;
import com.elmefen.MediaPlayerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.util.PrefKeys;
import com.elmefen.FullScreenBrowser;
import com.velsavex.Host;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.fragment.QueueTicketListFragment;
import com.velsavex.mytickets.Tickets;
import com.velsavex.server.AdFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** J38: Home's landing pop-up ad through the bundled ad SDK, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends DiscoveryBase {

    /**
     * The feed server for the current test, replaced in startAdServer and stopped in stopAdServer,
     * so its request list never carries entries from an earlier test.
     */
    private AdFeedServer ads;

    @Before
    public void startAdServer() throws Exception {
        // Port 0 lets the server bind any free port, and baseUrl then reports the port it chose,
        // so the property can only be set once start has returned.
        ads = AdFeedServer.start(0);
        System.setProperty(AdServer.PROPERTY, ads.baseUrl());
        // The transition ad's event is sticky on the process-wide bus: none is left from an earlier test, and
        // the activities of earlier tests (never destroyed by Robolectric) no longer take it with their own settings.
        EventBus.getDefault().removeAllStickyEvents();
        // The bus keeps its subscribers in a private map that is read by reflection here, because
        // the bus offers no public way to list them.
        java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied into a new list before unregister is called, since unregister
        // changes that same map while it is being walked. Only Activity subscribers are removed,
        // and any other subscriber stays registered.
        for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof Activity) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    @After
    public void stopAdServer() {
        ads.stop();
        // Clearing the property after stopping keeps the next test from picking up the address of
        // a closed server.
        System.clearProperty(AdServer.PROPERTY);
    }


    @Test
    public void homesPopUpAdLoadsShowsAndClosesBackToHome() {
        // the server config's crazy-ad SID
        ads.adTypes.put("test-crazy-sid", "crazyad");
        // Home asks for its pop-up when it launches, and the feed load is asynchronous, so the
        // next line polls until a dialog is actually showing.
        Activity home = Host.launch(startSignedInAs("m-1001"));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp instanceof FullScreenBrowser);
        // The pop-up feed is the server's first request, and the "&" after the SID means more
        // query parameters follow it.
        assertTrue(ads.requests.get(0).startsWith("/adjxml.php?sid=test-crazy-sid&"));
        // showing counts the impression
        Host.waitFor(() -> ads.requests.contains("/track/view?sid=test-crazy-sid"));

        // The ImageButton found in the dialog's decor view is clicked as its close control. After
        // idle the dialog must be gone while Home is not finishing and still shows its "Home"
        // text.
        Host.find(popUp.getWindow().getDecorView(), ImageButton.class).performClick();
        Host.idle();
        assertFalse(popUp.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(Host.visibleTexts(home).contains("Home"));
    }

    /** An audio pop-up plays in the player dialog, whose position refresh stops once it is closed. */
    @Test
    public void homesAudioPopUpStopsRefreshingOnceClosed() {
        ads.adTypes.put("test-crazy-sid", "audioad");
        Host.launch(startSignedInAs("m-1001"));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MediaPlayerDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog player = ShadowDialog.getLatestDialog();
        // The handler and the runnable are private fields read by reflection. Checking the same
        // pair with hasCallbacks before and after closing shows that the queued refresh was
        // removed, not merely left unrun.
        Handler handler = ReflectionHelpers.getField(player, "handler");
        Runnable refresh = ReflectionHelpers.getField(player, "updatePositionRunnable");
        assertTrue(handler.hasCallbacks(refresh));

        Host.find(player.getWindow().getDecorView(), ImageButton.class).performClick();
        Host.idle();
        assertFalse(player.isShowing());
        assertFalse(handler.hasCallbacks(refresh));
    }

    @Test
    public void homesPopUpWaitsForTheServerConfigsLimit() {
        ads.adTypes.put("test-crazy-sid", "crazyad");
        Intent homeIntent = startSignedInAs("m-1001");
        PrefKeys prefs = MainApplication.getPrefs();
        // The limit comes from the server's config, and the assertion confirms the app copied it
        // into prefs before the timestamps below rely on it.
        int limit = server.state().config().get("crazyAdLimitSecond").getAsInt();
        assertTrue(prefs.get(PrefKeys.AppPrefKeys.crazyAdLimitSecond) == limit);
        // the last pop-up was requested within the limit: Home opens without one
        prefs.put(PrefKeys.LAST_AD_SHOWN_TIME, System.currentTimeMillis() - (limit - 2) * 1000L);
        Host.launch(homeIntent);
        // settle lets pending asynchronous work run, so the empty checks that follow mean no
        // request was made at all, not one still pending.
        settle();
        assertTrue(feedRequests("test-crazy-sid").isEmpty());
        assertTrue(browsersShown() == 0);

        // past the limit: the next Home shows it
        prefs.put(PrefKeys.LAST_AD_SHOWN_TIME, System.currentTimeMillis() - (limit + 1) * 1000L);
        // A copy of the first intent launches a second Home. browsersShown counts dialogs over the
        // whole test, so a count of 1 means only this second launch showed one.
        Host.launch(new Intent(homeIntent));
        Host.waitFor(() -> browsersShown() == 1);
        assertTrue(feedRequests("test-crazy-sid").size() == 1);
    }

    @Test
    public void aFeedWithNoAdLeavesHomeAsItWas() {
        // No ad type is put for the SID, so the feed answers with no ad. The test waits for the
        // feed request itself, then settles so that a late dialog would still be caught.
        Activity home = Host.launch(startSignedInAs("m-1001"));
        Host.waitFor(() -> ads.requests.stream().anyMatch(r -> r.startsWith("/adjxml.php?sid=test-crazy-sid&")));
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof FullScreenBrowser));
        assertFalse(home.isFinishing());
    }

    /**
     * Matching "sid=" plus the SID plus "&" keeps a SID that is a prefix of another, such as "a"
     * against "ab", from counting the longer SID's requests.
     */
    private List<String> feedRequests(String sid) {
        return ads.requests.stream().filter(r -> r.startsWith("/adjxml.php?sid=" + sid + "&")).collect(Collectors.toList());
    }

    /**
     * distinct drops repeated entries of the same dialog object, so the result counts dialogs
     * rather than shows.
     */
    private static long browsersShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FullScreenBrowser).distinct().count();
    }

    /** The member's queue ticket from paper ticket TW8K3Q, as stored by the server. */
    private static JsonObject queueTicket() {
        // The conversion call is blocked on so the server has written the ticket before its table
        // is searched. The search uses the stored "_paperNumber" field, and get() fails the test
        // if no row matches.
        MainApplication.getApiService().transformTicketFromPaper("TW8K3Q", "EN").toBlocking().first();
        return server.state().table("queueTickets").stream()
                .filter(t -> t.has("_paperNumber") && "TW8K3Q".equals(t.get("_paperNumber").getAsString())).findFirst().get();
    }

    /** A queue ticket opened just after it was requested is left: the screen below gets the transition ad event. */
    private static void leaveRequestedTicket(String ticketId) {
        // IS_FROM_REQUEST_TICKET marks the screen as opened straight after a request, which is the
        // case where leaving it posts the transition ad event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class)
                .putExtra("TICKET_ID", ticketId).putExtra("IS_FROM_REQUEST_TICKET", true);
        org.robolectric.android.controller.ActivityController<QueueTicketActivity> ticket =
                Robolectric.buildActivity(QueueTicketActivity.class, intent).setup();
        settle();
        // finish() is called before the pause, stop and destroy steps so the screen is finishing
        // while it tears down. The final idle runs what the screen below does with the event.
        ticket.get().finish();
        ticket.pause().stop().destroy();
        Host.idle();
    }

    @Test
    public void leavingARequestedTicketShowsTheTransitionAdOverTheScreenBelow() {
        // the server config's transition-ad SID
        ads.adTypes.put("test-transition-sid", "crazyad");
        Activity home = Host.launch(startSignedInAs("m-1001"));
        settle();
        String ticketId = queueTicket().get("id").getAsString();
        leaveRequestedTicket(ticketId);
        Host.waitFor(() -> browsersShown() > 0);
        assertTrue(!feedRequests("test-transition-sid").isEmpty());
        Host.waitFor(() -> ads.requests.contains("/track/view?sid=test-transition-sid"));
        // A positive lastTransitionAdTime shows the app stored when the ad appeared. The interval
        // test below sets this same key to control whether the next leave shows an ad.
        assertTrue(MainApplication.getPrefs().get(PrefKeys.lastTransitionAdTime) > 0);
        assertFalse(home.isFinishing());
    }

    @Test
    public void theTransitionAdWaitsForItsIntervalAndCountsToTheFrequencyCap() {
        ads.adTypes.put("test-transition-sid", "crazyad");
        // The served banner gets a one-hour cap, so once its view is counted the server should
        // withhold it for the rest of the test.
        ads.capSeconds.put("test-transition-sid", 3600);
        Host.launch(startSignedInAs("m-1001"));
        settle();
        String ticketId = queueTicket().get("id").getAsString();
        PrefKeys prefs = MainApplication.getPrefs();
        // With a 60 s interval, a last ad 30 s ago is still under the interval, so leaving the
        // ticket must request nothing. Setting it 61 s ago puts it over the interval, so the ad
        // loads.
        prefs.put(PrefKeys.transitionAdInterval, 60);
        // 30 s since the last transition ad: not yet
        prefs.put(PrefKeys.lastTransitionAdTime, System.currentTimeMillis() - 30_000);
        leaveRequestedTicket(ticketId);
        settle();
        assertTrue(feedRequests("test-transition-sid").isEmpty());
        assertTrue(browsersShown() == 0);

        // 61 s: the ad loads and shows, and its impression counts to its cap
        prefs.put(PrefKeys.lastTransitionAdTime, System.currentTimeMillis() - 61_000);
        leaveRequestedTicket(ticketId);
        Host.waitFor(() -> browsersShown() == 1);
        // The first feed request is kept to check the fc parameter it carried before any view had
        // been counted.
        String capped = feedRequests("test-transition-sid").get(0);
        Dialog ad = ShadowDialog.getLatestDialog();
        Host.find(ad.getWindow().getDecorView(), ImageButton.class).performClick();
        Host.idle();

        // past the interval again: the feed is told the banner was seen once, and the capped banner is not served
        prefs.put(PrefKeys.lastTransitionAdTime, System.currentTimeMillis() - 61_000);
        leaveRequestedTicket(ticketId);
        Host.waitFor(() -> feedRequests("test-transition-sid").size() > 1);
        settle();
        // Before any view, fc is empty, either in the middle of the query or at its end. The
        // second request carries the banner id with a count of 1 in URL-encoded form, and
        // browsersShown staying at 1 shows the capped banner was not served again.
        assertTrue(capped.contains("&fc=&") || capped.endsWith("&fc="));
        assertTrue(feedRequests("test-transition-sid").get(1).contains("&fc=" + ads.bannerId("test-transition-sid") + "%3A1"));
        assertTrue(browsersShown() == 1);
    }

    @Test
    public void aTicketsPixelAdRowLoadsItsBannerFromTheAdServer() {
        ads.adTypes.put("ticket-pixel-sid", "bannerad");
        Host.launch(startSignedInAs("m-1001"));
        JsonObject ticket = queueTicket();
        // The promotion is added to the server's stored ticket object, so the ticket screen
        // fetches a PIXEL promotion naming this SID as its banner unit.
        ticket.add("ticketPromotion", JsonParser.parseString("{\"promotionType\":\"PIXEL\",\"bannerAdUnitId\":\"ticket-pixel-sid\"}"));
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class)
                .putExtra("TICKET_ID", ticket.get("id").getAsString()));
        // The row is looked up on every poll and its children are awaited, because it is filled
        // only after the feed answers.
        Host.waitFor(() -> screen.findViewById(R.id.ad_control) != null
                && ((ViewGroup) screen.findViewById(R.id.ad_control)).getChildCount() > 0);
        AdControl row = screen.findViewById(R.id.ad_control);
        assertTrue(Host.find(row, android.webkit.WebView.class) != null);
        assertTrue(row.getVisibility() == View.VISIBLE);
        assertTrue(!feedRequests("ticket-pixel-sid").isEmpty());
        Host.waitFor(() -> ads.requests.contains("/track/view?sid=ticket-pixel-sid"));
    }

    @Test
    public void aRestaurantsInfoTabShowsItsPixelAdRow() {
        ads.adTypes.put("rest-pixel-sid", "bannerad");
        JsonObject ippudo = server.state().table("restaurants").stream()
                .filter(r -> "ippudo-tst".equals(r.get("restUrlId").getAsString())).findFirst().get();
        // These two properties change the shared restaurant record, and the last lines of the test
        // remove them again.
        ippudo.addProperty("customBannerAdUnit", true);
        ippudo.addProperty("restaurantInfoBannerAdUnitId", "rest-pixel-sid");
        startToHome();
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class)
                .putExtra("REST_URL_ID", "ippudo-tst"));
        // the info tab's last row: the member scrolls down to it
        androidx.recyclerview.widget.RecyclerView info = detail.findViewById(R.id.rest_info_recycler_view);
        Host.waitFor(() -> info.getAdapter() != null && info.getAdapter().getItemCount() > 0);
        settle();
        // The ad row is the info list's last item and is bound only once it is scrolled into view,
        // which is what issues its feed request and impression.
        info.scrollToPosition(info.getAdapter().getItemCount() - 1);
        Host.waitFor(() -> ads.requests.contains("/track/view?sid=rest-pixel-sid"));
        assertTrue(!feedRequests("rest-pixel-sid").isEmpty());
        // the row, drawn with its banner, is brought into the list's view again
        info.scrollToPosition(info.getAdapter().getItemCount() - 1);
        settle();
        View row = info.getLayoutManager().findViewByPosition(info.getAdapter().getItemCount() - 1);
        assertTrue(row instanceof AdControl && Host.find(row, android.webkit.WebView.class) != null);
        ippudo.remove("customBannerAdUnit");
        ippudo.remove("restaurantInfoBannerAdUnitId");
    }

    @Test
    public void aFeedThatFailsToLoadLeavesTheScreensAsTheyWere() {
        ads.adTypes.put("test-transition-sid", "crazyad");
        ads.adTypes.put("ticket-pixel-sid", "bannerad");
        Activity home = Host.launch(startSignedInAs("m-1001"));
        settle();
        // the ad server cannot be reached
        ads.stop();
        List<String> before = Host.visibleTexts(home);
        JsonObject ticket = queueTicket();
        ticket.add("ticketPromotion", JsonParser.parseString("{\"promotionType\":\"PIXEL\",\"bannerAdUnitId\":\"ticket-pixel-sid\"}"));
        leaveRequestedTicket(ticket.get("id").getAsString());
        settle();
        assertTrue(browsersShown() == 0);
        assertFalse(home.isFinishing());
        assertTrue(Host.visibleTexts(home).containsAll(before));

        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class)
                .putExtra("TICKET_ID", ticket.get("id").getAsString()));
        settle();
        // With the feed unreachable, the ad row keeps no children, while the ticket's own text
        // B012 still shows and the screen is not finishing.
        assertTrue(((ViewGroup) screen.findViewById(R.id.ad_control)).getChildCount() == 0);
        assertFalse(screen.isFinishing());
        assertTrue(Host.visibleTexts(screen).contains("B012"));
    }

    /** Each AdView whose loadAd was called, which then runs as the SDK's own. */
    @Implements(className = "com.google.android.gms.ads.BaseAdView")
    public static class RecordedLoads extends org.robolectric.shadows.ShadowViewGroup {
        /**
         * A static list, so every load made while the shadow is installed is collected here for
         * the test to read.
         */
        static final List<AdView> loaded = new ArrayList<>();
        /**
         * Robolectric injects the real BaseAdView being shadowed into this field.
         */
        @RealObject
        ViewGroup adView;

        @Implementation
        public void loadAd(AdRequest request) {
            loaded.add((AdView) adView);
            // The reflector's @Direct method calls the real BaseAdView.loadAd and bypasses this
            // shadow, so the SDK still performs its own load after the record is taken. Calling
            // adView.loadAd directly would come back into this same method.
            Reflector.reflector(Loader.class, adView).loadAd(request);
        }

        @ForType(className = "com.google.android.gms.ads.BaseAdView")
        interface Loader {
            @Direct
            void loadAd(AdRequest request);
        }
    }

    @Test
    @Config(shadows = RecordedLoads.class)
    public void bannerPlacementsLoadTheConfigsUnitsAndStayEmptyWithNoAdServer() {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        // Opens Tickets and its queue ticket list, so the ticket list placement builds and loads
        // its banner.
        Tickets.child(Tickets.open(home), QueueTicketListFragment.class);
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class)
                .putExtra("REST_URL_ID", "ippudo-tst"));
        androidx.recyclerview.widget.RecyclerView info = detail.findViewById(R.id.rest_info_recycler_view);
        Host.waitFor(() -> info.getAdapter() != null && info.getAdapter().getItemCount() > 0);
        info.scrollToPosition(info.getAdapter().getItemCount() - 1);
        settle();
        // The unit ids of all recorded loads are gathered, and each of the three config slots must
        // appear among them.
        List<String> units = RecordedLoads.loaded.stream().map(AdView::getAdUnitId).collect(Collectors.toList());
        for (String slot : new String[] {"homePageFirstBannerAdUnitId", "ticketListBannerAdUnitId", "restaurantInfoBannerAdUnitId"}) {
            assertTrue(units.contains(server.state().config().get(slot).getAsString()));
        }
        // no Google ad server (nor Play services) is here: the SDK fails each load, so no placement adds its AdView
        assertTrue(RecordedLoads.loaded.stream().allMatch(adView -> adView.getParent() == null));
        assertFalse(home.isFinishing() || detail.isFinishing());
    }
}
