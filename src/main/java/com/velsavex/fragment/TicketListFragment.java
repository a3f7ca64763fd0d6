/*
 * Hosts eight ticket-list child fragments in a ViewPager and a MagicIndicator tab strip whose
 * titles carry red badge dots driven by a MobileMyBadgesDto. Badge data comes from the last sticky
 * MyBadgeEvent when the view is created, then from later MyBadgeEvent posts, and survives state
 * loss through the @State field. The starting tab is chosen either by a redirect intent, which may
 * also open a ticket detail screen, or by the badge counts. Once initialTabSelected is set, later
 * badge events only refresh the dots and no longer move the pager. Visibility hints are passed
 * down to the child pages, and guests are kept on the queue, reservation and appointment tabs.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AppointmentTicketActivity;
import com.velsavex.activity.BanquetTicketActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.velsavex.activity.ProductOrderTicketActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.activity.TakeawayTicketActivity;
import com.velsavex.adapter.FragmentListAdapter;
import com.velsavex.event.MyBadgeEvent;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.fragment.base.IntentHandler;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.BadgeTitleView;
import com.velsavex.view.CommonPagerIndicator;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.mobile.MobileMyBadgesDto;

import java.util.Optional;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.apache.commons.lang3.EnumUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TicketListFragment extends BaseFragment implements IntentHandler {

    ViewPager mTicketListPager;
    Toolbar mToolbar;
    private Unbinder unbinder;

    /**
     * Null until a sticky or posted MyBadgeEvent supplies it. It is read when choosing the first
     * tab and when drawing each tab's badge dot.
     */
    @State
    MobileMyBadgesDto mMyBadges;
    /**
     * Pager indices of each tab, filled in setupTabs from the order of the fragments list. With
     * the current order, express is 0, queue 1, takeaway 2, product 3, reservation 4, appointment
     * 5, ecoupon 6 and banquet 7.
     */
    private int queuePosition;
    private int reservationPosition;
    private int appointmentPosition;
    private int takeawayPosition;
    private int banquetPosition;
    private int productPosition;
    private int expressTicketPosition;
    private int ecouponPosition;

    /**
     * Child pages in tab order. The list is cleared and refilled each time setupTabs runs, and it
     * is also walked when this fragment is hidden.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    MagicIndicator ticketListIndicator;

    private FragmentListAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Set once a tab has been chosen from a redirect or from badge data, so that later badge
     * events stop moving the pager.
     */
    private boolean initialTabSelected = false;

    @Inject
    ApiService apiService;

    @Inject
    @Named("DEFAULT_EVENT_BUS")
    EventBus eventBus;

    public static TicketListFragment newInstance() {
        return new TicketListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar is set up here only when the fragment is already visible; otherwise
        // setUserVisibleHint(true) does it later.
        if (getUserVisibleHint()) {
            setupActionBar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Badges are read before setupTabs because the starting tab is chosen from them. This
        // reads the injected eventBus, so injection must already have happened.
        loadStickyBadges();
        View view = inflater.inflate(R.layout.fragment_my_ticket_list, null);
        // Binding fills mTicketListPager, mToolbar and ticketListIndicator, and setupTabs uses all
        // three right after.
        unbinder = ButterKnife.bind(this, view);

        setupTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated, so badge events reach this fragment only
        // while its view exists.
        unregisterEventBus(eventBus, this);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Runs on the main thread and stores the new badges, then rebuilds the tab titles so their
     * dots follow. If no tab was chosen yet, it picks express only when there are express vouchers
     * and no queue tickets. For example, express 2 with queue 0 selects express, while express 2
     * with queue 1 selects queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBadgeEvent(MyBadgeEvent event) {
        if (event != null && event.getMobileMyBadges() != null) {
            this.mMyBadges = event.getMobileMyBadges();
            if (navigatorAdapter != null) {
                navigatorAdapter.notifyDataSetChanged();
            }

            if (mTicketListPager != null && !initialTabSelected) {
                if (mMyBadges != null && mMyBadges.getExpressTicketVoucher() > 0 && mMyBadges.getQueue() < 1) {
                    mTicketListPager.setCurrentItem(expressTicketPosition);
                } else {
                    mTicketListPager.setCurrentItem(queuePosition);
                }
                // After this, further events leave the current tab alone.
                initialTabSelected = true;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerEventBus(eventBus, this);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * When the host is an AppCompatActivity, its support action bar is hidden and this fragment's
     * own toolbar carries the title. mToolbar must be bound, so this only works after
     * onCreateView.
     */
    protected void setupActionBar() {
        ActionBar actionBar = null;
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        if (actionBar != null) {
            actionBar.hide();
        }

        mToolbar.setTitle(getString(R.string.nav_ticket));
    }

    /**
     * On becoming visible while attached, this marks the pager's current child visible if it is
     * not already, sets up the toolbar, and asks for badges when none are held.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isAdded()) {
                // Resolves the child at the current pager index. It yields null when the pager or
                // adapter is not set up yet, for example before onCreateView.
                Fragment ticketFragment = Optional.ofNullable(mTicketListPager)
                        .map(ViewPager::getCurrentItem)
                        .map(i -> Optional.ofNullable(pagerAdapter)
                                .map(ad -> ad.getItem(i))
                                .orElse(null))
                        .orElse(null);

                if (ticketFragment != null && !ticketFragment.getUserVisibleHint()) {
                    ticketFragment.setUserVisibleHint(true);
                }

                setupActionBar();

                // A fetch is requested only when no badge data is held, so badges already known
                // are not fetched again each time the tab is shown.
                if (mMyBadges == null) {
                    MainApplication.getInstance().fetchMyBadges();
                }
            }

        } else {
            // only setUserVisibleHint(false) for FCM aware fragments
            if (fragments != null) {
                for (BaseFragment fragment : fragments) {
                    if (fragment instanceof FcmAwareTicketListFragment && fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(false);
                    }
                }
            }
        }
    }

    /**
     * Badges posted before this fragment registered are still picked up through the sticky event.
     * With no sticky event, mMyBadges keeps its current value, which may have come from restored
     * state.
     */
    protected void loadStickyBadges() {
        MyBadgeEvent myBadgeEvent = eventBus.getStickyEvent(MyBadgeEvent.class);

        if (myBadgeEvent != null) {
            mMyBadges = myBadgeEvent.getMobileMyBadges();
        }
    }

    /**
     * Builds the eight child lists, each with a title and theme colour, puts them in tab order and
     * records each index. It then wires the pager and the indicator, and finally chooses the
     * starting tab.
     */
    protected void setupTabs() {
        BaseFragment expressTicketFragment = VoucherTicketListFragment.newInstance();
        expressTicketFragment.setFragmentTitle(getString(R.string.express_ticket));
        expressTicketFragment.setThemeColor(getAppResources().getColor(R.color.express_ticket));

        BaseFragment queueFragment = QueueTicketListFragment.newInstance();
        queueFragment.setFragmentTitle(getString(R.string.queue));
        queueFragment.setThemeColor(getAppResources().getColor(R.color.queue));

        BaseFragment takeawayFragment = TakeawayTicketListFragment.newInstance();
        takeawayFragment.setFragmentTitle(getString(R.string.takeaway));
        takeawayFragment.setThemeColor(getAppResources().getColor(R.color.takeaway_light));

        BaseFragment productTicketFragment = ProductTicketListFragment.newInstance();
        productTicketFragment.setFragmentTitle(getString(R.string.product));
        productTicketFragment.setThemeColor(getAppResources().getColor(R.color.product));

        BaseFragment reservationFragment = ReservationTicketListFragment.newInstance();
        reservationFragment.setFragmentTitle(getString(R.string.reservation));
        reservationFragment.setThemeColor(getAppResources().getColor(R.color.reservation));

        BaseFragment appointmentFragment = AppointmentTicketListFragment.newInstance();
        appointmentFragment.setFragmentTitle(getString(R.string.appointment));
        appointmentFragment.setThemeColor(getAppResources().getColor(R.color.appointment));

        BaseFragment ecouponFragment = EcouponTicketListFragment.newInstance();
        ecouponFragment.setFragmentTitle(getString(R.string.ecoupon));
        ecouponFragment.setThemeColor(getAppResources().getColor(R.color.ecoupon));

        BaseFragment banquetTicketFragment = BanquetTicketListFragment.newInstance();
        banquetTicketFragment.setFragmentTitle(getString(R.string.banquet));
        banquetTicketFragment.setThemeColor(getAppResources().getColor(R.color.banquet));

        // The list is a field that outlives the view, so without this clear a recreated view would
        // append a second set of eight tabs.
        fragments.clear();
        fragments.add(expressTicketFragment);
        fragments.add(queueFragment);
        fragments.add(takeawayFragment);
        fragments.add(productTicketFragment);
        fragments.add(reservationFragment);
        fragments.add(appointmentFragment);
        fragments.add(ecouponFragment);
        fragments.add(banquetTicketFragment);

        // Indices are taken from the list rather than hard-coded, so reordering the adds above
        // moves every tab's position along with it.
        expressTicketPosition = fragments.indexOf(expressTicketFragment);
        queuePosition = fragments.indexOf(queueFragment);
        reservationPosition = fragments.indexOf(reservationFragment);
        appointmentPosition = fragments.indexOf(appointmentFragment);
        takeawayPosition = fragments.indexOf(takeawayFragment);
        banquetPosition = fragments.indexOf(banquetTicketFragment);
        productPosition = fragments.indexOf(productTicketFragment);
        ecouponPosition = fragments.indexOf(ecouponFragment);

        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        // A limit equal to the page count keeps every child page alive once created, so switching
        // tabs does not rebuild them.
        mTicketListPager.setOffscreenPageLimit(fragments.size());
        mTicketListPager.setAdapter(pagerAdapter);

        // The indicator reads titles and colours from pagerAdapter, so it must be built after the
        // adapter is set.
        setupIndicator(pagerAdapter);

        Optional<Intent> intentChain = Optional.ofNullable(getActivity())
                .map(Activity::getIntent);
        // A redirect action on the host activity's intent decides the tab and may open a ticket
        // screen; otherwise the badge counts decide.
        if ("ACTION_REDIRECT_TICKET_LIST".equals(intentChain.get().getAction())) {
            handleRedirect(intentChain.get());
            initialTabSelected = true;
        } else {
            if (mMyBadges != null) {
                initialTabSelected = true;
                if (mMyBadges.getExpressTicketVoucher() > 0 && mMyBadges.getQueue() < 1) {
                    mTicketListPager.setCurrentItem(expressTicketPosition);
                } else {
                    mTicketListPager.setCurrentItem(queuePosition);
                }
            } else {
                // With no badge data the queue tab is shown but initialTabSelected stays false, so
                // the first MyBadgeEvent may still switch to express.
                mTicketListPager.setCurrentItem(queuePosition);
            }
        }
    }

    /**
     * First pops one child back-stack entry, if any. For a SERVICE_TYPE extra naming a ServiceType
     * constant, it then switches to the matching tab. When a TICKET_ID extra exists and an
     * activity is attached, it retargets the same intent, with its extras, to that type's ticket
     * screen and starts it with a fade-up animation. A missing or unknown type name changes
     * nothing.
     */
    private void handleRedirect(Intent intent) {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
        }

        String ticketId = intent.getStringExtra("TICKET_ID");
        String serviceTypeName = intent.getStringExtra("SERVICE_TYPE");
        // TYPE is only read for RACK_PRODUCT, where ECOUPON and ORDER open different screens; any
        // other value there switches the tab without opening a ticket.
        String serviceType = intent.getStringExtra("TYPE");

        if (EnumUtils.isValidEnum(ServiceType.class, serviceTypeName)) {
            switch (ServiceType.valueOf(serviceTypeName)) {
                case QUEUE:
                    mTicketListPager.setCurrentItem(queuePosition);
                    if (ticketId != null && getActivity() != null) {
                        intent.setClass(getActivity(), QueueTicketActivity.class);
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                    break;
                case RESERVE:
                    mTicketListPager.setCurrentItem(reservationPosition);
                    if (ticketId != null && getActivity() != null) {
                        intent.setClass(getActivity(), ReservationTicketActivity.class);
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                    break;
                case APPOINTMENT:
                    mTicketListPager.setCurrentItem(appointmentPosition);
                    if (ticketId != null && getActivity() != null) {
                        intent.setClass(getActivity(), AppointmentTicketActivity.class);
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                    break;
                case TAKEAWAY:
                    mTicketListPager.setCurrentItem(takeawayPosition);
                    if (ticketId != null && getActivity() != null) {
                        intent.setClass(getActivity(), TakeawayTicketActivity.class);
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                    break;
                case BANQUET:
                    mTicketListPager.setCurrentItem(banquetPosition);
                    if (ticketId != null && getActivity() != null) {
                        intent.setClass(getActivity(), BanquetTicketActivity.class);
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                    break;
                case RACK_PRODUCT:
                    mTicketListPager.setCurrentItem(productPosition);
                    if (ticketId != null && getActivity() != null) {
                        if ("ECOUPON".equals(serviceType)) {
                            intent.setClass(getActivity(), ProductEcouponTicketActivity.class);
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                        } else if ("ORDER".equals(serviceType)) {
                            intent.setClass(getActivity(), ProductOrderTicketActivity.class);
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                        }
                    }
                    break;
                case ECOUPON:
                    mTicketListPager.setCurrentItem(ecouponPosition);
                    if (ticketId != null && getActivity() != null) {
                        intent.setClass(getActivity(), EcouponTicketActivity.class);
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                    break;
                // Service types without a tab in this pager are ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public void handleNewIntent(Intent intent) {
        super.handleNewIntent(intent);
        if (isAdded()) {
            handleRedirect(intent);
            initialTabSelected = true;
        }
    }

    /**
     * Builds the tab-strip adapter, whose titles and underline colour follow pagerAdapter, and
     * attaches it through a CommonNavigator to the indicator view. It then forwards pager events
     * to the strip, and after the first layout it decides whether the titles should stretch to
     * fill the width.
     */
    protected void setupIndicator(FragmentListAdapter adapter) {
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline takes the colour of each newly selected page, starting from the
                // colour of the pager's current item.
                CommonPagerIndicator indicator = new CommonPagerIndicator(context) {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        if (adapter != null) {
                            setIndicatorColor(adapter.getPageColor(position));
                        }
                    }
                };

                if (adapter != null && mTicketListPager != null) {
                    indicator.setIndicatorColor(adapter.getPageColor(mTicketListPager.getCurrentItem()));
                }
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                BadgeTitleView titleView = new BadgeTitleView(context);
                titleView.setContentView(R.layout.tab_title_badge);
                titleView.setMinimumWidth(ListUtils.dpToPx(60.0F));

                final TextView titleText = (TextView) titleView.findViewById(R.id.tab_title_tv);
                final View badgeView = titleView.findViewById(R.id.tab_badge_iv);


                // The title text is matched against the tab string resources to decide which badge
                // count applies, so tab identity here rests on titles, not positions.
                String title = Optional.ofNullable(adapter)
                        .map(adapter1 -> adapter1.getPageTitle(position))
                        .map(CharSequence::toString).orElse(null);

                if (adapter != null && mTicketListPager != null) {
                    titleText.setText(adapter.getPageTitle(position));
                    // The selected tab gets its page colour and the others the primary text
                    // colour; the listener below keeps this in step as the selection changes.
                    titleText.setTextColor(
                            mTicketListPager.getCurrentItem() == position ? adapter.getPageColor(position) : getAppResources().getColor(R.color.primary_text)
                    );

                    // Setup badges
                    badgeView.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.red),
                            getAppResources().getDimension(R.dimen.icon_size_extra_small) / 2, null, null));

                    // Without badge data each dot keeps the visibility the layout gives it. With
                    // data, a dot shows only for a positive count: queue 0 hides the queue dot,
                    // and queue 3 shows it. INVISIBLE keeps the dot's space so titles do not
                    // shift.
                    if (mMyBadges != null) {
                        if (getString(R.string.express_ticket).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getExpressTicketVoucher() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.queue).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getQueue() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.reservation).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getReservation() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.appointment).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getAppointment() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.takeaway).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getTakeaway() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.banquet).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getBanquet() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.product).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getRackProduct() > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else if (getString(R.string.ecoupon).equals(title)) {
                            badgeView.setVisibility(mMyBadges.getEcoupon() > 0 ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }

                // Only selection changes matter here: the selected title takes its page colour and
                // the deselected one goes back to primary text, while enter and leave progress are
                // ignored.
                titleView.setOnPagerTitleChangeListener(new IPagerTitleView() {
                    @Override
                    public void onEnter(final int index, int totalCount, final float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(final int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(final int index, int totalCount) {
                        if (titleText != null && adapter != null) {
                            titleText.setTextColor(adapter.getPageColor(position));
                        }

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        if (titleText != null) {
                            titleText.setTextColor(getAppResources().getColor(R.color.primary_text));
                        }
                    }
                });

                // A tap switches to the tab's page. On the product and ecoupon tabs it also stores
                // the tap time in app settings and hides that dot with GONE until the title views
                // are rebuilt.
                titleView.setOnClickListener(v -> {
                    if (mTicketListPager != null) {
                        mTicketListPager.setCurrentItem(position);
                    }

                    if (getString(R.string.product).equals(title)) {
                        appSettings.put(PrefKeys.PRODUCT_TAB_LAST_CLICKED, System.currentTimeMillis());
                        badgeView.setVisibility(View.GONE);
                    } else if (getString(R.string.ecoupon).equals(title)) {
                        appSettings.put(PrefKeys.ECOUPON_TAB_LAST_CLICKED, System.currentTimeMillis());
                        badgeView.setVisibility(View.GONE);
                    }
                });
                return titleView;
            }
        };

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.25F);
        navigator.setSkimOver(true);
        navigator.setSmoothScroll(true);

        navigator.setAdapter(navigatorAdapter);
        ticketListIndicator.setNavigator(navigator);

        // The strip only tracks swipes and page changes because these pager callbacks are passed
        // on to it.
        mTicketListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                ticketListIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ticketListIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                ticketListIndicator.onPageSelected(position);

                // Guests are sent back to the queue tab from any tab other than queue/reservation/appointment
                if (userManager.getUserType().equals(UserType.GUEST) &&
                        position != queuePosition &&
                        position != reservationPosition &&
                        position != appointmentPosition) {
                    // Moving back to the queue fires onPageSelected again with queuePosition,
                    // which passes the check, so this does not loop before the guest is sent to
                    // log in.
                    mTicketListPager.setCurrentItem(queuePosition);
                    navigateToGuestLogin(-1);
                }
            }
        });

        // Runs once after the first layout and removes itself first. If the titles' combined width
        // is less than the indicator's width, adjust mode spreads them to fill it, and the refresh
        // rebuilds the titles under that mode.
        ticketListIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ticketListIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                navigator.setAdjustMode(navigator.getTitleContainer().getWidth() < ticketListIndicator.getWidth());
                navigatorAdapter.notifyDataSetChanged();
            }
        });
    }
}
