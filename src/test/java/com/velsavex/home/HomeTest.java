/*
 * Runs Home for a device with no member signed in, against a VelsavexServer that is started once
 * for the class and whose base URL is set in the velsavex.api.url system property. firstRunToHome
 * walks the launcher trampoline, grants phone-state permission, passes the screens that follow and
 * answers the landing's location prompt with a denial, so every test starts from the same Home.
 * landingTitles and tap read and click the landing list's FlexibleAdapter items by their
 * LandingItemDto title, and tab finds a tab's clickable ancestor. The tests cover the landing's
 * sections and a service landing, the bookmark tab being refused, and the cached landing used when
 * a fetch fails.
 */
package com.velsavex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.event.LandingEvent;
import com.velsavex.fragment.LandingFragment;
import com.velsavex.fragment.MainLandingFragment;
import com.velsavex.item.ListItem;
import com.velsavex.server.VelsavexServer;
import com.welrorex.share.dto.LandingItemDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** J2, J15: Home's tabs and the landing, from the start, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both location permissions, paired with DENIED, are given to the landings' permission
     * callbacks so that they go on with location refused.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Shared by every test in the class: startServer sets it and stopServer stops it.
     */
    private static VelsavexServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = VelsavexServer.start(0);
        // stopServer clears this property again after the class has run.
        System.setProperty("velsavex.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("velsavex.api.url");
    }

    /** First run from the launcher: device sign-in, language, Home; the landing's location prompt denied. */
    private static HomeActivity firstRunToHome() {
        Activity trampoline = Host.launch(Host.launcherIntent());
        // The permission is granted in the shadow application before the result callback, so any
        // check made afterwards also finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Host.next();
        Host.next();
        // The first two screens after the trampoline are passed over, and the third one's action
        // button leads on to Home.
        Host.next().findViewById(R.id.action_button_layout).performClick();
        HomeActivity home = (HomeActivity) Host.next();
        // The main landing is the first fragment in the support fragment manager.
        MainLandingFragment landing = (MainLandingFragment) home.getSupportFragmentManager().getFragments().get(0);
        // The location prompt is answered only once the landing list holds at least one titled
        // item.
        Host.waitFor(() -> landingTitles(landing).size() > 0);
        landing.onRequestPermissionsResult(14, LOCATION, DENIED);
        return home;
    }

    /** The titles of the landing items a landing fragment's list holds. */
    private static List<String> landingTitles(Fragment fragment) {
        List<String> titles = new ArrayList<>();
        // Returns an empty list while the fragment has no view, so it can be polled inside
        // Host.waitFor before the fragment is created.
        if (fragment.getView() == null) {
            return titles;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.landing_recycler_view);
        for (Object item : ((FlexibleAdapter<?>) list.getAdapter()).getCurrentItems()) {
            if (title(item) != null) {
                titles.add(title(item));
            }
        }
        return titles;
    }

    private static String title(Object item) {
        // Any item that is not a ListItem holding a LandingItemDto gives null, and callers treat
        // that as having no title.
        return item instanceof ListItem && ((ListItem<?>) item).getData() instanceof LandingItemDto
                ? ((LandingItemDto) ((ListItem<?>) item).getData()).getTitle() : null;
    }

    /** Taps the landing item with that title; the intent it starts. */
    private static Intent tap(Fragment fragment, String title) {
        RecyclerView list = fragment.getView().findViewById(R.id.landing_recycler_view);
        List<?> items = ((FlexibleAdapter<?>) list.getAdapter()).getCurrentItems();
        int position = 0;
        // Linear search by title; a title that is not in the list runs past its end and List.get
        // throws IndexOutOfBoundsException.
        while (!title.equals(title(items.get(position)))) {
            position++;
        }
        // Scrolling to the row and then idling lays it out, so findViewHolderForAdapterPosition
        // can return its holder.
        list.scrollToPosition(position);
        Host.idle();
        // Clearing the earlier started activities makes nextIntent return the intent that this
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Host.nextIntent();
    }

    private static View tab(HomeActivity home, String title) {
        View view = Host.findText(home.findViewById(R.id.fragment_tab_indicator), title);
        // Climbs from the title text to the nearest ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }


    @Test
    public void landingShowsTheServersSectionsAndAServiceShortcutOpensItsNearbyShops() {
        HomeActivity home = firstRunToHome();
        MainLandingFragment landing = (MainLandingFragment) home.getSupportFragmentManager().getFragments().get(0);
        // Waits for a shop's title, then expects the service items and another shop in the same
        // list.
        Host.waitFor(() -> landingTitles(landing).contains("Sha Tin 18"));
        assertTrue(landingTitles(landing).containsAll(List.of("Queue", "Reserve", "Takeaway", "Ippudo")));
        // The search suggestions are looked for in all of Home's visible text, not in the landing
        // list.
        assertTrue(Host.visibleTexts(home).containsAll(List.of("Hot pot", "Dim sum", "Ramen")));
        // A shop and a service item open what they name, as a shop of a service landing does below.
        assertEquals("shatin-18", tap(landing, "Sha Tin 18").getStringExtra("REST_URL_ID"));
        assertEquals("QUEUE", tap(landing, "Queue").getStringExtra("SERVICE_TYPE"));

        landing.getView().findViewById(R.id.queue_option_btn).performClick();
        Host.idle();
        // The queue button places a LandingFragment as the first child fragment of the main
        // landing.
        LandingFragment queueLanding = (LandingFragment) landing.getChildFragmentManager().getFragments().get(0);
        Host.waitFor(() -> queueLanding.getView() != null);
        queueLanding.onRequestPermissionsResult(12, LOCATION, DENIED);
        // The restaurants offering queueing, in the section the service landing loads.
        Host.waitFor(() -> landingTitles(queueLanding).containsAll(List.of("Ippudo", "Tai Hing", "Tsui Wah Cafe")));
        // The service landing holds only the restaurants of its section, so a shop from the main
        // landing is absent.
        assertTrue(!landingTitles(queueLanding).contains("Sha Tin 18"));
        assertEquals("ippudo-tst", tap(queueLanding, "Ippudo").getStringExtra("REST_URL_ID"));
    }

    @Test
    public void guestIsBouncedOffTheBookmarkTab() {
        HomeActivity home = firstRunToHome();
        ViewPager pager = home.findViewById(R.id.fragment_pager);
        tab(home, home.getString(R.string.nav_bookmark)).performClick();
        Host.idle();
        // The bookmark tap leaves the pager on item 0, while the ticket tap below moves it to 2,
        // which shows that the tab bar itself still responds.
        assertEquals(0, pager.getCurrentItem());
        tab(home, home.getString(R.string.nav_ticket)).performClick();
        Host.idle();
        assertEquals(2, pager.getCurrentItem());
    }

    /** Takes the landing events the app posts. */
    public static class LandingEvents {
        final List<LandingEvent> received = new ArrayList<>();

        /**
         * A sticky subscriber also receives the latest sticky event as soon as it registers.
         */
        @Subscribe(sticky = true)
        public void onLandingEvent(LandingEvent event) {
            received.add(event);
        }
    }

    @Test
    public void landingFallsBackToTheCachedLandingWhenTheServerFails() {
        firstRunToHome();
        LandingEvents events = new LandingEvents();
        // Removing the sticky event first keeps the landing posted during firstRunToHome from
        // reaching the new subscriber.
        MainApplication.getEventBus().removeStickyEvent(LandingEvent.class);
        MainApplication.getEventBus().register(events);
        // Only one coordinate: the server refuses the request.
        MainApplication.getInstance().fetchLanding(22.3, null);
        Host.waitFor(() -> !events.received.isEmpty());
        // Unregistered before the assertions, so the subscriber does not stay on the app-wide bus
        // after this test.
        MainApplication.getEventBus().unregister(events);
        LandingEvent cached = events.received.get(0);
        // The cached landing's suggestions match the ones Home showed, and the event still carries
        // the latitude that was asked for.
        assertEquals(List.of("Hot pot", "Dim sum", "Ramen"), cached.getLandingDto().getSearchSuggestionList());
        assertEquals(22.3, cached.getLatitude(), 0);
    }
}
