/*
 * Checks Home for signed-in members: each of the five tabs against the server's data for m-1002
 * together with their badges, the MY_TICKET shortcut and a queue search link reaching their tabs,
 * and a full SMS sign-in that ends on Home as m-1001. The helpers find views by their visible text
 * and climb the view tree: tapTab climbs to a clickable ancestor, and badgeOf climbs to the
 * ancestor that holds a given badge id. tabFragment takes fragments from the support fragment
 * manager by index, and the tests read index 1 as bookmark, 3 as notification and 4 as other,
 * matching the pager positions they assert.
 */
package com.velsavex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.TrampolineActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.event.MyBadgeEvent;
import com.velsavex.fragment.LandingFragment;
import com.velsavex.fragment.MainLandingFragment;
import com.velsavex.fragment.TicketListFragment;
import com.velsavex.model.UserType;
import com.velsavex.mytickets.Tickets;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: Home's five tabs, badges, redirects and shortcuts for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeTest extends DiscoveryBase {

    /** Taps one of Home's tabs by its title. */
    private static void tapTab(HomeActivity home, int title) {
        // Climbs from the title to the nearest ancestor with a click listener; Host.idle then lets
        // the tab switch settle.
        View tab = Host.findText(home.findViewById(R.id.fragment_tab_indicator), home.getString(title));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        Host.idle();
    }

    /** The tab (of Home's bar or the ticket list's strip) whose title is the text; its badge view. */
    private static View badgeOf(View bar, String title, int badgeId) {
        View view = Host.findText(bar, title);
        // Climbs until an ancestor contains the badge id, so the badge returned is the one
        // belonging to this title's tab.
        while (view.findViewById(badgeId) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(badgeId);
    }

    private static boolean shows(Fragment fragment, String text) {
        // False while the fragment has no view, so it can be polled with Host.waitFor.
        return fragment.getView() != null && Host.findText(fragment.getView(), text) != null;
    }

    private static Fragment tabFragment(HomeActivity home, int index) {
        return home.getSupportFragmentManager().getFragments().get(index);
    }

    @Test
    public void eachTabShowsWhatTheServerHoldsForTheMemberWithTheBadges() {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1002"));
        ViewPager pager = home.findViewById(R.id.fragment_pager);
        View bar = home.findViewById(R.id.fragment_tab_indicator);
        // The inbox tab's unread count, from the server's notifications of this member.
        TextView unread = (TextView) badgeOf(bar, home.getString(R.string.nav_notification), R.id.tab_badge_tv);
        // The unread badge is read from the tab bar before any tab has been tapped; it is checked
        // again once the inbox opens.
        Host.waitFor(() -> unread.getVisibility() == View.VISIBLE && "1".contentEquals(unread.getText()));

        tapTab(home, R.string.nav_bookmark);
        assertEquals(1, pager.getCurrentItem());
        Host.waitFor(() -> shows(tabFragment(home, 1), "Tai Hing"));

        // Tickets.open moves the pager to the ticket tab at index 2.
        TicketListFragment tickets = Tickets.open(home);
        assertEquals(2, pager.getCurrentItem());
        // Badge states are read only after a sticky MyBadgeEvent has been posted and the UI has
        // settled.
        Host.waitFor(() -> MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class) != null);
        settle();
        // One queue ticket and nothing else: only the queue list is badged.
        View strip = tickets.getView().findViewById(R.id.ticket_list_indicator);
        // Only the queue entry of the ticket list's strip shows its badge; reservation and
        // takeaway stay INVISIBLE.
        assertEquals(View.VISIBLE, badgeOf(strip, home.getString(R.string.queue), R.id.tab_badge_iv).getVisibility());
        assertEquals(View.INVISIBLE, badgeOf(strip, home.getString(R.string.reservation), R.id.tab_badge_iv).getVisibility());
        assertEquals(View.INVISIBLE, badgeOf(strip, home.getString(R.string.takeaway), R.id.tab_badge_iv).getVisibility());

        tapTab(home, R.string.nav_notification);
        assertEquals(3, pager.getCurrentItem());
        // Opening the inbox hides the unread badge at once, before the list's contents are waited
        // for.
        assertEquals(View.INVISIBLE, unread.getVisibility());
        Host.waitFor(() -> shows(tabFragment(home, 3), "Your table is ready"));

        tapTab(home, R.string.nav_other);
        assertEquals(4, pager.getCurrentItem());
        Host.waitFor(() -> shows(tabFragment(home, 4), "Bob Lee"));
    }

    @Test
    public void myTicketShortcutAndAQueueLinkRedirectOpenTheirTabs() {
        // The app is running (Home up): the shortcut's trampoline goes straight to Home.
        Host.launch(startSignedInAs("m-1002"));
        // Built like a launcher shortcut: ACTION_VIEW to TrampolineActivity with CLEAR_TOP and
        // NEW_TASK, and the action in the SHORTCUT_ACTION extra.
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), TrampolineActivity.class);
        shortcut.setAction(Intent.ACTION_VIEW);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.putExtra("SHORTCUT_ACTION", "MY_TICKET");
        Host.launch(shortcut);
        HomeActivity home = (HomeActivity) Host.next();
        ViewPager pager = home.findViewById(R.id.fragment_pager);
        // Home ends on the ticket tab, and the stored SHORTCUT_ACTION reads as empty afterwards.
        Host.waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals("", MainApplication.getPrefs().get(PrefKeys.SHORTCUT_ACTION));

        // A queue search link, as DeepLinkActivity hands it to Home.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://search?query=QUEUE")));
        Intent redirect = Host.nextIntent();
        // The search link produces an intent with ACTION_REDIRECT_QUEUE_LANDING, which is launched
        // by hand as a new Home.
        assertEquals("ACTION_REDIRECT_QUEUE_LANDING", redirect.getAction());
        HomeActivity redirected = (HomeActivity) Host.launch(redirect);
        ViewPager redirectedPager = redirected.findViewById(R.id.fragment_pager);
        MainLandingFragment landing = (MainLandingFragment) tabFragment(redirected, 0);
        Host.waitFor(() -> !landing.getChildFragmentManager().getFragments().isEmpty());
        assertEquals(0, redirectedPager.getCurrentItem());
        // The redirected Home stays on tab 0, and its landing's first child is a LandingFragment,
        // the same kind the queue button opens.
        assertTrue(landing.getChildFragmentManager().getFragments().get(0) instanceof LandingFragment);
    }

    @Test
    public void smsSignInBringsHomeUpAsThatMember() {
        Activity trampoline = Host.launch(Host.launcherIntent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Host.next();
        // The language is stored as EN in prefs between these screens, before the following one
        // starts.
        MainApplication.getPrefs().put(PrefKeys.LANGUAGE, "EN");
        Host.next();
        // The third screen after the trampoline is the login form.
        AuthLoginActivity login = (AuthLoginActivity) Host.next();
        ((FormColumn) login.findViewById(R.id.mobile_form_column)).setInputText("91234567");
        login.findViewById(R.id.login_button).performClick();
        Host.next().findViewById(R.id.verify_sms_button).performClick();
        Activity sms = Host.next();
        ((EditText) sms.findViewById(R.id.sms_input)).setText(server.state().code("852", "91234567"));
        sms.findViewById(R.id.sms_confirm_button).performClick();
        // Back to the login screen (IS_FINISH_SELF), which routes on to Home.
        assertTrue(Host.next() instanceof AuthLoginActivity);
        HomeActivity home = (HomeActivity) Host.next();
        assertEquals(UserType.USER, home.getUserType());
        // Home now has user type USER, and the stored memberId is that of the number that signed
        // in.
        assertEquals("m-1001", MainApplication.getPrefs().get(PrefKeys.memberId));
        tapTab(home, R.string.nav_other);
        Host.waitFor(() -> shows(tabFragment(home, 4), "Alice Chan"));
        tapTab(home, R.string.nav_bookmark);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.fragment_pager)).getCurrentItem());
    }
}
