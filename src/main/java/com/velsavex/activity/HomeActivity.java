/*
 * Runs the app's home screen: five fragment pages in a pager with a custom tab strip, badge
 * counts, deep-link and shortcut routing, and an ad check. onCreate either sends a deep link to
 * DeepLinkActivity first or calls setupMainFragments directly. setupMainFragments records each
 * tab's index, builds the adapter and tabs, subscribes to the ticket bus, and queues intent
 * handling for the first layout. The tab indices and badge views it sets are shared by the event
 * handlers, the tab click listeners and TabTitleView, so all of them rely on it having run. Badge
 * state is mirrored into appSettings so the next build can restore it.
 */
package com.velsavex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.adapter.FragmentListAdapter;
import com.velsavex.event.CrazyAdEvent;
import com.velsavex.event.MyBadgeEvent;
import com.velsavex.event.NotificationEvent;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.fragment.BookmarkListFragment;
import com.velsavex.fragment.MainLandingFragment;
import com.velsavex.fragment.NotificationListFragment;
import com.velsavex.fragment.OtherFragment;
import com.velsavex.fragment.TicketListFragment;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.BadgeView;
import com.velsavex.view.CommonPagerIndicator;
import com.velsavex.view.BadgeTitleView;
import com.velsavex.view.TabViewPager;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.elmefen.AdControl;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.NotificationListDto;
import com.welrorex.share.dto.mobile.MobileMyBadgesDto;

import java.util.Optional;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivity extends VelsavexActivity
{
    /**
     * These views are bound by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.fragment_pager) @SuppressWarnings("all") TabViewPager fragmentPager;
    @BindView(R.id.fragment_tab_indicator) @SuppressWarnings("all") MagicIndicator fragmentTabIndicator;

    /**
     * This activity registers on the bus in setupMainFragments and unregisters in onDestroy.
     */
    @Inject @Named("TICKET_UPDATE_EVENT_BUS") EventBus ticketUpdateBus;
    /**
     * Used only by refreshUnreadNotifications to fetch the notification list.
     */
    @Inject ApiService notificationService;

    /**
     * Pager positions of each page, filled by setupMainFragments from the list order. All of them
     * default to 0 until then, so before setup every index compares equal to the landing tab.
     */
    private int landingTabIndex;
    /**
     * Package-private because TabTitleView compares against it to pick the animated ticket tab.
     */
    int ticketTabIndex;
    private int bookmarkTabIndex;
    private int notificationTabIndex;
    private int otherTabIndex;

    /**
     * Found inside the tab layouts by setupTabs. They stay null until it runs, which is why the
     * event handlers check them before use.
     */
    private BadgeView ticketBadgeView;
    private ImageView expressTicketBadgeIcon;
    private BadgeView notificationBadgeView;
    @State boolean showExpressTicketBadge;

    @Override
    protected boolean isActionBarEnabled() { return false; }

    @Override
    protected void injectDependencies() { MainApplication.getAppComponent().inject(this); }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // handle redirected deep link URL intent
        String intentAction = Optional.ofNullable(getIntent()).map(Intent::getAction).orElse(null);
        // A redirect deep link on a fresh start opens DeepLinkActivity first and defers page setup
        // until its result comes back with request code 59. On recreation with saved state, the
        // pages are built straight away.
        if (savedInstanceState == null && "ACTION_REDIRECT_DEEP_LINK".equals(intentAction))
        {
            Intent panelIntent = new Intent(this, DeepLinkActivity.class);
            panelIntent.setData(getIntent().getData());
            startActivityForResult(panelIntent, 59);
        }
        else
            setupMainFragments();
    }

    /**
     * Can run from onCreate, or after a deep link from onActivityResult, which checks for an
     * existing adapter before calling it.
     */
    @SuppressWarnings("unchecked")
    protected void setupMainFragments()
    {
        // setup toolbar
        setupToolbar();

        // Each page carries its tab title plus an outline icon and a checked icon, and the tab
        // views swap between them on deselect and select. The ticket page uses the same icon for
        // both.
        BaseFragment landingFragment = MainLandingFragment.newInstance();
        landingFragment.setFragmentTitle(getString(R.string.nav_home));
        landingFragment.setIconSvg(SvgFont.Icon.svg_home.getName());
        landingFragment.setCheckedIconSvg(SvgFont.Icon.svg_home_fill.getName());

        BaseFragment bookmarkFragment = BookmarkListFragment.newInstance();
        bookmarkFragment.setFragmentTitle(getString(R.string.nav_bookmark));
        bookmarkFragment.setIconSvg(SvgFont.Icon.svg_heart.getName());
        bookmarkFragment.setCheckedIconSvg(SvgFont.Icon.svg_heart_full.getName());

        BaseFragment ticketFragment = TicketListFragment.newInstance();
        ticketFragment.setFragmentTitle(getString(R.string.nav_ticket));
        ticketFragment.setIconSvg(SvgFont.Icon.svg_circular_gorilla.getName());
        ticketFragment.setCheckedIconSvg(SvgFont.Icon.svg_circular_gorilla.getName());

        BaseFragment notificationFragment = NotificationListFragment.newInstance();
        notificationFragment.setFragmentTitle(getString(R.string.nav_notification));
        notificationFragment.setIconSvg(SvgFont.Icon.svg_bell.getName());
        notificationFragment.setCheckedIconSvg(SvgFont.Icon.svg_bell_fill.getName());

        BaseFragment otherFragment = OtherFragment.newInstance();
        otherFragment.setFragmentTitle(getString(R.string.nav_other));
        otherFragment.setIconSvg(SvgFont.Icon.svg_list.getName());
        otherFragment.setCheckedIconSvg(SvgFont.Icon.svg_list_fill.getName());

        // List order defines tab order: landing 0, bookmark 1, ticket 2, notification 3, other 4.
        // The indices below are read back from the list, so reordering the adds moves the tabs.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(landingFragment);
        fragmentList.add(bookmarkFragment);
        fragmentList.add(ticketFragment);
        fragmentList.add(notificationFragment);
        fragmentList.add(otherFragment);

        landingTabIndex = fragmentList.indexOf(landingFragment);
        ticketTabIndex = fragmentList.indexOf(ticketFragment);
        bookmarkTabIndex = fragmentList.indexOf(bookmarkFragment);
        notificationTabIndex = fragmentList.indexOf(notificationFragment);
        otherTabIndex = fragmentList.indexOf(otherFragment);

        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        fragmentPager.setAdapter(fragmentListAdapter);
        // The offscreen limit equals the page count, so with five pages each created fragment is
        // kept instead of being destroyed when the user swipes away.
        fragmentPager.setOffscreenPageLimit(fragmentList.size());
        // Tabs are built only after the indices are assigned, because setupTabs compares each
        // position against ticketTabIndex and notificationTabIndex.
        setupTabs(fragmentListAdapter);

        // Registering here means that after a deep-link start, bus events arrive only once setup
        // runs on return from DeepLinkActivity.
        registerEventBus(ticketUpdateBus, this);
        ((MainApplication) getApplication()).fetchNotificationActions();
        ((MainApplication) getApplication()).fetchMyBadges();
        ((MainApplication) getApplication()).syncDeviceInfo(false);

        // wait for the pager to be laid out
        if (fragmentPager.getViewTreeObserver() != null)
        {
            // Intent routing calls setCurrentItem and looks up fragments, so it waits for a layout
            // pass. The listener removes itself so that later layouts do not route the intent
            // again.
            fragmentPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // run only once
                    fragmentPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    handleIntentAction(getIntent());
                }
            });
        }

        // Dynamic shortcuts need API 25 (N_MR1), which matches the RequiresApi on
        // createDynamicShortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            createDynamicShortcuts();

        ((MainApplication) getApplication()).setSessionFlag(true);
    }

    /**
     * Publishes four launcher shortcuts, each using its action string as the shortcut id.
     * setDynamicShortcuts replaces the previous dynamic set, so repeated setups do not add
     * duplicates.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void createDynamicShortcuts()
    {
        // The array order is the order of the list handed to the shortcut manager.
        String[] actionList = {"QR_CODE", "LOCATION_SEARCH", "BOOKMARK", "MY_TICKET"};
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

        for (String action : actionList)
        {
            String shortLabel;
            int iconId;
            // MY_TICKET shares the default branch, so any unlisted action string would also get
            // the ticket label and icon.
            switch (action)
            {
                case "MY_TICKET":
                default:
                    shortLabel = getString(R.string.nav_ticket);
                    iconId = R.drawable.ic_circular_gorilla;
                    break;
                case "QR_CODE":
                    shortLabel = getString(R.string.scan_qr_code);
                    iconId = R.drawable.ic_qrcode_scan;
                    break;
                case "BOOKMARK":
                    shortLabel = getString(R.string.nav_bookmark);
                    iconId = R.drawable.ic_heart;
                    break;
                case "LOCATION_SEARCH":
                    shortLabel = getString(R.string.search_location);
                    iconId = R.drawable.ic_search;
                    break;
            }
            // Each shortcut opens TrampolineActivity with the action in the SHORTCUT_ACTION extra.
            // CLEAR_TOP with NEW_TASK lets the launcher start it outside any existing task.
            Intent intent = new Intent(getApplicationContext(), TrampolineActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SHORTCUT_ACTION", action);
            shortcuts.add(new ShortcutInfo.Builder(this, action)
                    .setIntent(intent)
                    .setShortLabel(shortLabel)
                    .setIcon(Icon.createWithResource(this, iconId))
                    .build());
        }
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    @Override
    protected void onPause()
    {
        // Each fragment currently flagged as visible is marked hidden before pausing. onResume
        // restores the hint only for the page the pager shows.
        if (getSupportFragmentManager() != null)
        {
            for (Fragment fragment : getSupportFragmentManager().getFragments())
                if (fragment.getUserVisibleHint())
                    fragment.setUserVisibleHint(false);
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The fragment manager's list is indexed by pager position. The size check avoids an
        // out-of-range get, for example after a deep-link start where no pages exist yet: the list
        // size is 0 and the current item is 0, so nothing is read.
        if (getSupportFragmentManager() != null && fragmentPager != null && getSupportFragmentManager().getFragments().size() > fragmentPager.getCurrentItem())
        {
            Fragment currentFragment = getSupportFragmentManager().getFragments().get(fragmentPager.getCurrentItem());
            if (currentFragment != null && !currentFragment.getUserVisibleHint())
                currentFragment.setUserVisibleHint(true);
        }

        // Both calls run on every resume. The ad has its own gating in shouldShowAd, and the
        // notification fetch is throttled to once a minute.
        showAdIfEligible();
        refreshUnreadNotifications();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 59 is the request code onCreate uses for DeepLinkActivity. Pages are built if none exist
        // yet, whatever the result code.
        if (59 == requestCode)
        {
            if (fragmentPager.getAdapter() == null)
                setupMainFragments();
        }
        else
        {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null)
            {
                // Other results go to every attached BaseFragment, not only to the one on screen.
                for (Fragment fragment : fm.getFragments())
                    if (fragment instanceof BaseFragment)
                        fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // A missing pager maps to -1 for the position and -2 for the count. With no pages the
        // count test fails (-2 >= 0 is false) and back falls through to super.
        int currentItem = Optional.ofNullable(fragmentPager).map(ViewPager::getCurrentItem).orElse(-1);
        int fragmentCount = Optional.ofNullable(fragmentPager).map(ViewPager::getAdapter).map(PagerAdapter::getCount).orElse(-2);
        // Back first pops a nested stack. If nothing was popped, it returns to the landing tab,
        // and only when already on the landing tab does it leave the activity.
        if (!popFragmentBackStack())
        {
            if (currentItem != landingTabIndex && fragmentCount >= landingTabIndex)
            {
                fragmentPager.setCurrentItem(landingTabIndex);
                return;
            }

            // chain ended, call super
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with registerEventBus in setupMainFragments.
        unregisterEventBus(ticketUpdateBus, this);

        ((MainApplication) getApplication()).setSessionFlag(false);

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Unlike onCreate, a deep link arriving while running starts DeepLinkActivity without
        // waiting for a result, and the same intent is still routed by handleIntentAction.
        String intentAction = Optional.ofNullable(intent).map(Intent::getAction).orElse(null);
        if ("ACTION_REDIRECT_DEEP_LINK".equals(intentAction))
        {
            Intent panelIntent = new Intent(this, DeepLinkActivity.class);
            panelIntent.setData(intent.getData());
            startActivity(panelIntent);
        }

        handleIntentAction(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBadgeEvent(MyBadgeEvent event)
    {
        // A null event or missing badge data leaves the express badge untouched. Otherwise a
        // positive voucher count shows it and zero hides it.
        MobileMyBadgesDto myBadges = Optional.ofNullable(event).map(MyBadgeEvent::getMobileMyBadges).orElse(null);
        if (myBadges != null)
        {
            if (expressTicketBadgeIcon != null)
                setExpressTicketBadgeVisible(myBadges.getExpressTicketVoucher() > 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewTicketUpdateEvent(TicketUpdateEvent event)
    {
        // The badge is raised only while the user is on another tab, since being on the ticket tab
        // already shows the update.
        if (ticketBadgeView != null && fragmentPager.getCurrentItem() != ticketTabIndex)
        {
            setTicketBadgeHidden(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event)
    {
        // Zero counts are ignored here, so this event never clears the badge; clearing happens
        // when the notification tab is tapped.
        if (notificationBadgeView != null && event.getUnreadCount() > 0 && fragmentPager.getCurrentItem() != notificationTabIndex)
        {
            setNotificationBadgeCount(event.getUnreadCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrazyAdEventReceived(CrazyAdEvent event)
    {
        showAdIfEligible();
    }

    protected void setupToolbar()
    {
        // The toolbar is installed as the support action bar and then hidden right away, in line
        // with isActionBarEnabled returning false.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    /**
     * Maps a redirect action to a tab; service landings also ask the landing fragment to open that
     * service type. A null action selects the landing tab, and an unknown action leaves the page
     * as it is. Afterwards any shortcut action stored in appSettings is applied, so it can
     * override the tab chosen here.
     */
    private void handleIntentAction(Intent intent) {
        String intentAction = Optional.ofNullable(intent)
                .map(Intent::getAction)
                .orElse(null);

        if (intentAction != null)
        {
            switch (intentAction)
            {
                // Switching first makes the pop act on the landing page, because
                // popFragmentBackStack works on the pager's current item.
                case "ACTION_REDIRECT_LANDING_AND_POP_ROOT":
                    fragmentPager.setCurrentItem(landingTabIndex);
                    popFragmentBackStack();
                    break;
                case "ACTION_REDIRECT_TICKET_LIST":
                    fragmentPager.setCurrentItem(ticketTabIndex);
                    break;
                case "ACTION_REDIRECT_BOOKMARK_LIST":
                    fragmentPager.setCurrentItem(bookmarkTabIndex);
                    break;
                // Each service case finds the landing fragment by type among the attached
                // fragments, and opens nothing if that fragment is not attached.
                case "ACTION_REDIRECT_QUEUE_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.QUEUE, null);
                    break;
                }
                case "ACTION_REDIRECT_RESERVATION_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.RESERVE, null);
                    break;
                }
                case "ACTION_REDIRECT_TAKEAWAY_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.TAKEAWAY, null);
                    break;
                }
                case "ACTION_REDIRECT_APPOINTMENT_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.APPOINTMENT, null);
                    break;
                }
                case "ACTION_REDIRECT_BANQUET_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.BANQUET, null);
                    break;
                }
                case "ACTION_REDIRECT_PRODUCT_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.RACK_PRODUCT, null);
                    break;
                }
                // Cash coupons reuse the RACK_PRODUCT type and pass CASH_COUPON as the second
                // argument, where the other cases pass null.
                case "ACTION_REDIRECT_CASH_COUPON_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.RACK_PRODUCT, "CASH_COUPON");
                    break;
                }
                case "ACTION_REDIRECT_ECOUPON_LANDING":
                {
                    fragmentPager.setCurrentItem(landingTabIndex);
                    MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                            .map(FragmentManager::getFragments)
                            .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                            .orElse(null);
                    if (landingFragment != null)
                        landingFragment.openServiceLanding(ServiceType.ECOUPON, null);
                    break;
                }
            }
        }
        else
            fragmentPager.setCurrentItem(landingTabIndex);

        // handle shortcut action if any
        if (!TextUtils.isEmpty((CharSequence) appSettings.get(PrefKeys.SHORTCUT_ACTION)))
            handleShortcutAction((String) appSettings.get(PrefKeys.SHORTCUT_ACTION));
    }

    /**
     * Routes a stored shortcut action to a tab, then blanks the stored value. Every action,
     * unknown ones included, is therefore applied at most once.
     */
    private void handleShortcutAction(String action)
    {
        switch (action)
        {
            case "MY_TICKET":
                fragmentPager.setCurrentItem(ticketTabIndex);
                break;
            case "QR_CODE":
                fragmentPager.setCurrentItem(landingTabIndex);
                // The landing fragment is looked up only when the 300 ms timer fires on the main
                // thread, after the tab switch has been requested. The call is skipped if the
                // fragment is absent.
                Observable.timer(300L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Action1<Long>) tick -> {
                            MainLandingFragment landingFragment = (MainLandingFragment) ListUtils.find(getSupportFragmentManager().getFragments(), fragment -> fragment instanceof MainLandingFragment);
                            if (landingFragment != null)
                                landingFragment.onLocationDisabled();
                        });
                break;
            case "BOOKMARK":
                // The bookmark tab switch itself is delayed by 100 ms instead of happening
                // immediately.
                Observable.timer(100L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Action1<Long>) tick -> fragmentPager.setCurrentItem(bookmarkTabIndex));
                break;
            case "LOCATION_SEARCH":
                fragmentPager.setCurrentItem(landingTabIndex);
                Observable.timer(300L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Action1<Long>) tick -> {
                            // Same delayed lookup as the QR_CODE case, but it calls
                            // onLocationEnabled.
                            MainLandingFragment landingFragment = (MainLandingFragment) ListUtils.find(getSupportFragmentManager().getFragments(), fragment -> fragment instanceof MainLandingFragment);
                            if (landingFragment != null)
                                landingFragment.onLocationEnabled();
                        });
                break;
        }
        appSettings.put(PrefKeys.SHORTCUT_ACTION, "");
    }

    /**
     * Pops one entry, trying the current page's child fragment manager first and the activity's
     * own back stack second, and reports whether anything was popped. The activity stack is left
     * alone once state is saved, since popping then throws. Any exception is printed and yields
     * false.
     */
    private boolean popFragmentBackStack()
    {
        boolean result = false;
        try
        {
            if (getSupportFragmentManager() != null && fragmentPager != null && getSupportFragmentManager().getFragments().size() > fragmentPager.getCurrentItem())
            {
                Fragment currentFragment = getSupportFragmentManager().getFragments().get(fragmentPager.getCurrentItem());
                // The activity-level pop is reached only when the current page is not a
                // BaseFragment or its child stack had nothing to pop.
                if (currentFragment instanceof BaseFragment && currentFragment.getChildFragmentManager().popBackStackImmediate())
                    result = true;
                else if (getSupportFragmentManager() != null && !getSupportFragmentManager().isStateSaved() && getSupportFragmentManager().popBackStackImmediate())
                    result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The hidden flag is persisted so setupTabs can restore it on the next build. INVISIBLE keeps
     * the badge's layout space.
     */
    private void setTicketBadgeHidden(boolean hidden)
    {
        ticketBadgeView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        appSettings.put(PrefKeys.TICKET_BADGE_HIDDEN, hidden);
    }

    /**
     * Walks the tree below view depth first and turns off child and padding clipping on every
     * nested ViewGroup, so content such as the lifted, enlarged ticket icon is not cut at its
     * parent's edges. The root view itself is not changed.
     */
    private void disableClipChildren(View view)
    {
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof ViewGroup)
                {
                    ((ViewGroup) child).setClipChildren(false);
                    ((ViewGroup) child).setClipToPadding(false);
                    disableClipChildren(child);
                }
            }
        }
    }

    /**
     * Shows the count as text and hides the badge for zero or less. The count is stored so the
     * next setupTabs shows it again; tapping the tab writes 0.
     */
    private void setNotificationBadgeCount(int unreadCount)
    {
        notificationBadgeView.setBadgeText(String.valueOf(unreadCount));
        notificationBadgeView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        appSettings.put(PrefKeys.NOTIFICATION_UNREAD_COUNT, unreadCount);
    }

    private void refreshUnreadNotifications()
    {
        //fetch the notification list if the last fetch is more than 1 minute ago
        long lastFetchTime = Optional.ofNullable(appSettings)
                .map(prefs -> prefs.get(PrefKeys.notificationsSyncTime))
                .map(o -> o instanceof Long ? (Long)o : null)
                .orElse(0L);
        // Users of type NONE are skipped. A sync stored at 100000 ms allows the next fetch only
        // once the clock passes 160000. A missing or non-Long stored time counts as 0, so the time
        // test passes on the first check.
        if (userManager.getUserType() != UserType.NONE && System.currentTimeMillis() - lastFetchTime  > 60 * 1000)
        {
            ApiService service = notificationService;
            service.getNotifications((String) appSettings.get(PrefKeys.memberId), appSettings.getLanguage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<NotificationListDto>>()
                    {
                        @Override
                        public void onSuccess(GenericReplyData<NotificationListDto> data)
                        {
                            // The sync time changes only when the reply carries a payload, so a
                            // reply without one does not start a new one-minute window.
                            if (data != null && data.getPayload() !=null)
                            {
                                //update last fetch time
                                appSettings.put(PrefKeys.notificationsSyncTime, System.currentTimeMillis());
                                // Same rule as onNotificationEvent: positive counts only, and not
                                // while the notification tab is current.
                                if (notificationBadgeView != null && data.getPayload().getUnreadCount() > 0 && fragmentPager.getCurrentItem() != notificationTabIndex)
                                {
                                    setNotificationBadgeCount(data.getPayload().getUnreadCount());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Requests an ad only when shouldShowAd allows it and an ad sid is stored. The ad is shown
     * from the load callback. LAST_AD_SHOWN_TIME is written when the request is made, before
     * loading completes.
     */
    private synchronized void showAdIfEligible()
    {
        MainLandingFragment mainLandingFragment =  Optional.ofNullable(getSupportFragmentManager())
                .map(FragmentManager::getFragments)
                .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                .orElse(null);
        // do not show ad while the landing fragment is not visible to the user
        if (mainLandingFragment != null && !mainLandingFragment.getUserVisibleHint())
            return;

        String sid = (String) appSettings.get(PrefKeys.AppPrefKeys.crazyAdSid);

        if (shouldShowAd() && !TextUtils.isEmpty(sid))
        {
            // Only onAdLoadCompleted acts; the feed, browser-close and failure callbacks do
            // nothing.
            final AdControl adControl = new AdControl(this);
            adControl.setOnPMAdListener(new AdControl.OnPMAdListener()
            {
                @Override
                public void onFeedCompleted()
                {
                }

                @Override
                public void onAdLoadCompleted()
                {
                    adControl.showAd();
                }

                @Override
                public void onBrowserClosed()
                {
                }

                @Override
                public void onFailedToLoad(Exception e)
                {
                }
            });
            adControl.setSID(sid);
            appSettings.put(PrefKeys.LAST_AD_SHOWN_TIME, System.currentTimeMillis());
        }
    }

    private void setExpressTicketBadgeVisible(boolean visible)
    {
        expressTicketBadgeIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        showExpressTicketBadge = visible;
    }

    /**
     * Builds one BadgeTitleView per page with the fragment's icon and title. The ticket tab gets a
     * circular background and badges, and the notification tab a count badge. The tabs are wired
     * into a CommonNavigator, and the indicator is kept in step with the pager. This relies on the
     * tab indices being set first.
     */
    private void setupTabs(FragmentListAdapter fragmentListAdapter)
    {
        List<IPagerTitleView> tabList = new ArrayList<>();
        for (int i = 0; i < fragmentListAdapter.getCount(); i++)
        {
            BadgeTitleView tabItem = new BadgeTitleView(fragmentTabIndicator.getContext());
            tabItem.setContentView(R.layout.tab_icon_title);
            tabItem.setClipChildren(false);

            final ConstraintLayout rootLayout = tabItem.findViewById(R.id.root_layout);
            final IconicsImageView icon = tabItem.findViewById(R.id.tab_icon_iv);
            final TextView title = tabItem.findViewById(R.id.tab_title_tv);
            final RelativeLayout backgroundLayout = tabItem.findViewById(R.id.background_layout);
            // A copy of i, because the click lambda needs an effectively final value.
            final int index = i;

            // Non-ticket tabs keep this plain view, which is never added to a layout. TabTitleView
            // receives it, but only the ticket animations scale it.
            View background = new View(backgroundLayout.getContext());
            if (i == ticketTabIndex)
            {
                ticketBadgeView = tabItem.findViewById(R.id.tab_badge_tv);
                expressTicketBadgeIcon = tabItem.findViewById(R.id.image_badge_iv);

                //show the ticket badge unless it was hidden
                if (!(Boolean) appSettings.get(PrefKeys.TICKET_BADGE_HIDDEN))
                {
                    setTicketBadgeHidden(false);
                }
                setExpressTicketBadgeVisible(showExpressTicketBadge);
                // The ticket icon starts at the extra-small size, and the expand and collapse
                // animations scale relative to this height.
                icon.getLayoutParams().width = getAppResources().getDimensionPixelSize(R.dimen.image_icon_size_extra_small);
                icon.getLayoutParams().height = getAppResources().getDimensionPixelSize(R.dimen.image_icon_size_extra_small);

                // extra view drawing a white background circle
                final int bgSize = getAppResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);
                // Up to KitKat the circle is an ImageView with a drawn white circle. Later
                // versions use a CardView with radius half the size and elevation 10. With a 56px
                // bar, bgSize is 56 and the radius 28.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)
                {
                    ImageView imgViewBg = new ImageView(backgroundLayout.getContext());
                    background = imgViewBg;
                    imgViewBg.setTag(String.valueOf(index));
                    backgroundLayout.addView(imgViewBg);
                    imgViewBg.getLayoutParams().height = bgSize;
                    imgViewBg.getLayoutParams().width = bgSize;
                    imgViewBg.setImageDrawable(PriceFormatter.createCircleDrawable(getAppResources().getColor(R.color.white), bgSize, bgSize, bgSize/2f));
                }
                else
                {
                    CardView cardViewBg = new CardView(backgroundLayout.getContext());
                    background = cardViewBg;
                    cardViewBg.setTag(String.valueOf(index));
                    backgroundLayout.addView(cardViewBg);
                    cardViewBg.getLayoutParams().height = bgSize;
                    cardViewBg.getLayoutParams().width = bgSize;
                    cardViewBg.setRadius(bgSize/2f);
                    cardViewBg.setCardBackgroundColor(getAppResources().getColor(R.color.white));
                    cardViewBg.setCardElevation(10.0f);
                    cardViewBg.setPreventCornerOverlap(false);
                    cardViewBg.setUseCompatPadding(false);
                }
                backgroundLayout.setVisibility(View.VISIBLE);

                // align badge and icon
                ConstraintSet badgeConstraintSet = new ConstraintSet();
                // Cloning keeps every other constraint of the root layout and changes one
                // connection: the badge's right edge is pinned to the icon's right edge.
                badgeConstraintSet.clone(rootLayout);
                badgeConstraintSet.connect(R.id.tab_badge_tv, ConstraintSet.RIGHT, R.id.tab_icon_iv, ConstraintSet.RIGHT);
                badgeConstraintSet.applyTo(rootLayout);

                // arrange for good margin
                ((ConstraintLayout.LayoutParams)ticketBadgeView.getLayoutParams()).setMargins(0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small), 0, 0);
            }
            else if (i == notificationTabIndex)
            {
                // The notification tab reuses the same badge view id as the ticket tab inside its
                // own layout.
                notificationBadgeView = tabItem.findViewById(R.id.tab_badge_tv);

                // A stored positive count is shown right away, before any fetch. The stored value
                // is read as an Integer, the type setNotificationBadgeCount writes.
                if ((Integer) appSettings.get(PrefKeys.NOTIFICATION_UNREAD_COUNT) > 0)
                {
                    setNotificationBadgeCount((Integer) appSettings.get(PrefKeys.NOTIFICATION_UNREAD_COUNT));
                }
            }

            // Every tab starts with the outline icon, and TabTitleView switches to the checked
            // icon on selection.
            icon.setIcon(new IconicsDrawable(this, ((BaseFragment) fragmentListAdapter.getItem(index)).getIconSvg()));
            title.setText(((BaseFragment) fragmentListAdapter.getItem(index)).getFragmentTitle());
            // TabTitleView gets this tab's views and the shared adapter, and the indicator calls
            // it on select and deselect.
            tabItem.setOnPagerTitleChangeListener(new TabTitleView(this, tabItem, icon, fragmentListAdapter, background, title));
            tabItem.setOnClickListener(v ->
            {
                // Tapping the landing tab while on it pops its back stack, or scrolls it to the
                // top when nothing pops. Tapping any other tab switches to it. Tapping the current
                // non-landing tab pops its stack and calls setCurrentItem only if nothing popped,
                // which then changes nothing.
                if (index == landingTabIndex && fragmentPager.getCurrentItem() == landingTabIndex)
                {
                    if (!popFragmentBackStack())
                    {
                        MainLandingFragment landingFragment = Optional.ofNullable(getSupportFragmentManager())
                                .map(FragmentManager::getFragments)
                                .map(list -> (MainLandingFragment) ListUtils.find(list, fragment -> fragment instanceof MainLandingFragment))
                                .orElse(null);
                        if (landingFragment != null)
                            landingFragment.scrollToTop();
                    }
                }
                else if (index != fragmentPager.getCurrentItem() || !popFragmentBackStack())
                    fragmentPager.setCurrentItem(index);

                // Logging runs for every tap, including taps on the current tab. Ticket and
                // notification taps also clear their badges.
                if (index == landingTabIndex)
                {
                    analytics.logEvent(this, "NAVIGATION_LANDING");
                }
                else if (index == bookmarkTabIndex)
                {
                    analytics.logEvent(this, "NAVIGATION_BOOKMARK");
                }
                else if (index == ticketTabIndex)
                {
                    setTicketBadgeHidden(true);
                    analytics.logEvent(this, "NAVIGATION_TICKET_LIST");
                }
                else if (index == notificationTabIndex)
                {
                    setNotificationBadgeCount(0);
                    analytics.logEvent(this, "NAVIGATION_NOTIFICATION");
                }
                else if (index == otherTabIndex)
                {
                    analytics.logEvent(this, "NAVIGATION_OTHER");
                }
            });
            tabList.add(tabItem);
        }

        // Adjust mode spreads the tabs evenly over the width. Clipping is turned off here and
        // below so the raised ticket tab can draw past the bar.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setClipChildren(false);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return fragmentListAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index)
            {
                // tabList was filled in adapter order, so index i here is the tab for page i.
                return tabList.get(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                return new CommonPagerIndicator(context);
            }
        });
        fragmentTabIndicator.setNavigator(commonNavigator);
        // Runs after setNavigator, so the navigator's inner views exist when the tree is walked.
        disableClipChildren(commonNavigator);

        fragmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // The last page a guest was allowed on. It starts at 0, the landing position.
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                fragmentTabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // Scrolling away from the landing page dismisses its location and service tooltips
                // so they do not stay over other pages.
                if (position != landingTabIndex && fragmentListAdapter.getCount() > landingTabIndex)
                {
                    // hide tooltips
                    Fragment fragment = fragmentListAdapter.getItem(landingTabIndex);
                    if (fragment instanceof MainLandingFragment)
                    {
                        MainLandingFragment landingFragment = ((MainLandingFragment) fragment);
                        PopupWindow locationPopup = landingFragment.getLocationTooltip();
                        PopupWindow servicePopup = landingFragment.getServiceTooltip();

                        if(locationPopup!=null && locationPopup.isShowing()){
                            locationPopup.dismiss();
                        }
                        if(servicePopup!=null && servicePopup.isShowing()){
                            servicePopup.dismiss();
                        }
                    }
                }

                // Guests cannot stay on the bookmark page. A guest swiping from ticket (2) toward
                // bookmark (1) is sent back to 2 as soon as the scroll position reports 1.
                if (userManager.getUserType().equals(UserType.GUEST))
                {
                    if (position == bookmarkTabIndex)
                    {
                        fragmentPager.setCurrentItem(lastPosition);
                    }
                    else
                        lastPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                fragmentTabIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                fragmentTabIndicator.onPageScrollStateChanged(state);
            }
        });
        // Binds the indicator to the pager's page changes as well.
        ViewPagerHelper.bind(fragmentTabIndicator, fragmentPager);
    }
}
