/*
 * Shows the landing screen for one service type: a banner carousel, a list of landing sections,
 * then pages of shop search results with ad cards mixed in. Loading starts at loadLanding(), which
 * applies a sticky landing already posted on the event bus or else asks for location. The location
 * outcome calls loadLanding(lat, lng), whose reply is applied and then followed by loadSectionsAt
 * to fill sections marked uncached. bindSections turns sections into adapter items off the main
 * thread; when the adapter exists, an empty section list instead starts paged search through
 * refreshLanding. itemOffset, lastPosition and the four subscriptions are shared state that each
 * reload resets before new items arrive.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.velsavex.AppConstants;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.SearchActivity;
import com.velsavex.activity.SearchResultActivity;
import com.velsavex.event.CrazyAdEvent;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.model.Service;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.model.solr.Doc;
import com.velsavex.model.solr.Response;
import com.velsavex.model.solr.SearchResult;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SearchParams;
import com.velsavex.view.AdContainer;
import com.velsavex.view.BannerItemClickListener;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.constants.LandingSectionType;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.LandingDto;
import com.welrorex.share.dto.LandingItemDto;
import com.welrorex.share.dto.LandingSectionDto;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.ServiceLandingDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.EnumUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Hours;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

import rx.schedulers.Schedulers;

public class LandingFragment extends LandingFragmentAbstract {

    /**
     * Must be set before any load or search-bar setup, because name() and toString() are called on
     * it without a null check.
     */
    @State ServiceType  mServiceType;
    @State String       mSubServiceType;
    /**
     * Set when a ticket update arrives while this fragment isn't the one shown; setUserVisibleHint
     * reloads once it becomes visible, and loadLanding() clears it.
     */
    @State boolean      mIsRequireRefresh = false;

    /**
     * Count of adapter items that belong to landing sections (plus the extra results header), so
     * ad positions in insertAdCards are counted from the first search result rather than from the
     * top of the list.
     */
    protected int       itemOffset;

    /**
     * Starts already unsubscribed so loadSectionsAt and onDestroyView can unsubscribe it before
     * any request has been made.
     */
    private Subscription sectionsSubscription = Subscriptions.unsubscribed();

    @Nullable
    XBanner bannerViewPager;

    /**
     * Kept as one Runnable instance so each request's onStart can cancel a hide still pending from
     * an earlier request with removeCallbacks.
     */
    protected Runnable hideRefreshTask = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    public static LandingFragment newInstance(ServiceType serviceType) {
        LandingFragment fragment = new LandingFragment();
        fragment.mServiceType = serviceType;
        return fragment;
    }

    /**
     * Replaces the adapter contents with items built from the given sections, or falls back to
     * paged search results when there are none.
     */
    private void bindSections(List<LandingSectionDto> sectionList) {
        if (sectionList == null || sectionList.isEmpty()) {
            // Resetting lastPosition to -1 makes the following refreshLanding request page 0, and
            // itemOffset 0 places ads from the top of the now empty list.
            if (adapter != null) {
                lastPosition = -1;
                unsubscribe(scrollSubscription);
                scrollSubscription = Subscriptions.unsubscribed();
                itemOffset = 0;
                adapter.clear();
                adapter.notifyDataSetChanged();
                refreshLanding();
            }
            return;
        }

        // Any in-flight page request is dropped first so its results can't be appended after the
        // section list replaces the data set.
        lastPosition = -1;
        unsubscribe(scrollSubscription);
        scrollSubscription = Subscriptions.unsubscribed();
        unsubscribe(tabSubscription);
        // Tab sections and sections with no type are dropped; the rest are mapped on the
        // computation scheduler, collected into one list and delivered on the main thread.
        tabSubscription = Observable.from(sectionList)
                .subscribeOn(Schedulers.computation())
                .filter(it -> it.getSectionType() != null && !LandingSectionType.TABS.equals(it.getSectionType()))
                .map(new Func1<LandingSectionDto, SectionItem<LandingSectionDto>>() {
                    @Override
                    public SectionItem<LandingSectionDto> call(final LandingSectionDto it) {
                        SectionItem<LandingSectionDto> sectionItem = new SectionItem<>();
                        sectionItem.setData(it);
                        sectionItem.setLayoutRes(getSectionLayoutRes(it.getSectionType().toString()));
                        sectionItem.setBinder(LandingFragment.this);
                        sectionItem.setExpanded(true);
                        sectionItem.setSelectable(false);

                        // A section still marked uncached gets six placeholder rows under its
                        // header; updateSections later swaps in the real items and rebinds.
                        if (it.getUncachedLandingSection() != null && it.getUncachedLandingSection()) {
                            // Placeholder items shown until the section is loaded
                            List<ListItem<Object>> tmpItemList = new ArrayList<>();
                            for (int i = 0; i < 6; i++) {
                                ListItem<Object> listItem = new ListItem<>();
                                listItem.setData(new LandingItemDto());
                                listItem.setHeader(sectionItem);
                                listItem.setLayoutRes(getItemLayoutRes("LANDING_ITEM_TYPE_TICKET_IMAGE_TEXT"));
                                listItem.setBinder(LandingFragment.this);
                                tmpItemList.add(listItem);
                            }

                            sectionItem.setSubItems(tmpItemList);
                        } else if (it.getItemList() != null && !it.getItemList().isEmpty()) {
                            // Only items whose type passes the filter below become rows; each row
                            // keeps its section as header and picks a layout from the item type.
                            sectionItem.setSubItems(
                                    ListUtils.map(
                                            ListUtils.filter(it.getItemList(), new ListUtils.FilterPredicate<LandingItemDto>() {
                                                @Override
                                                public boolean filter(LandingItemDto itemDto) {
                                                    return itemDto.getItemType() == null;
                                                }
                                            }),
                                            new ListUtils.Mapper<LandingItemDto, ListItem>() {
                                                @Override
                                                public ListItem map(LandingItemDto itemDto) {
                                                    ListItem listItem = new ListItem<>();
                                                    listItem.setData(itemDto);
                                                    listItem.setHeader(sectionItem);
                                                    listItem.setLayoutRes(getItemLayoutRes(itemDto.getItemType().toString()));
                                                    listItem.setBinder(LandingFragment.this);
                                                    return listItem;
                                                }
                                            }
                                    ));
                        }

                        return sectionItem;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<List<SectionItem<LandingSectionDto>>>) sectionItems -> {
                    // The view may have been destroyed while mapping ran off the main thread, so
                    // the result is applied only while the list and adapter still exist.
                    if (landingRecyclerView != null && adapter != null) {
                        adapter.updateDataSet(sectionItems);
                        adapter.notifyDataSetChanged();
                        // After the swap every item belongs to a section, so the whole count
                        // becomes the offset for ad placement.
                        itemOffset = adapter.getItemCount();
                        insertAdCards();
                    }
                });
    }
    @Override
    public void loadLanding() {
        // A landing posted as a sticky event is applied once and then removed, so a later call
        // goes to the network instead of reusing it.
        LandingDto landingDto = eventBus.getStickyEvent(LandingDto.class);
        if (landingDto != null) {
            applyLanding(landingDto);
            eventBus.removeStickyEvent(LandingDto.class);
            // The search subscription is reset because no request is needed when the sticky
            // landing was used.
            searchSubscription = Subscriptions.unsubscribed();
        } else {
            // With no sticky landing, the permission-checked location request leads to
            // loadLanding(lat, lng) with or without coordinates.
            LandingFragmentPermissionsDispatcher.requestLocationWithPermissionCheck(this);
        }
        // Cleared on both paths, since either path reloads the content a pending ticket update
        // asked for.
        mIsRequireRefresh = false;
    }
    // - LandingFragmentAbstract
    @Override
    public void startLocationSearch() {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        // The service filter is added only when the service type's name is also a Service
        // constant; otherwise the location search runs unfiltered.
        if (EnumUtils.isValidEnum(Service.class, mServiceType.name())) {
            SearchWrapper wrapper = new SearchWrapper();
            List<SearchableItem> serviceList = new ArrayList<>();
            serviceList.add(new SearchableItem(mServiceType.toString()));
            wrapper.setServiceList(serviceList);
            intent.putExtra("EXTRA_SEARCH_WRAPPER", wrapper);
        }
        intent.setAction("ACTION_LOCATION_SEARCH");
        startActivity(intent);
        analytics.logEvent(getContext(), "LANDING_NEARBY_SEARCH");
    }

    protected void initBanner() {
        // Each banner page loads its image from the RestaurantBannerDto bound to it, so setData in
        // showBanners must be given RestaurantBannerDto models.
        bannerViewPager.loadImage((banner, model, view, position) -> {
            ImageView imageView = (ImageView) view.findViewById(R.id.image_iv);
            ImageLoader.load(imageView.getContext(), ((RestaurantBannerDto) model).getImageUrl(), imageView);
        });
        bannerViewPager.setOnItemClickListener(new BannerItemClickListener(getContext(),
                landingApiService,
                appSettings,
                analytics));
    }

    /**
     * Requests the landing with no coordinates, the same call made when location is denied or
     * fails.
     */
    public void reloadWithoutLocation() {
        loadLanding(null, null);
    }

    /**
     * The spinner is turned on through post() so it runs after the layout pass, and the view is
     * checked again inside because it may be gone by then.
     */
    public void requestLocation() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        // Elapsed time since the stored prompt time, measured up to now.
        Long dt = (Long) appSettings.get(PrefKeys.LAST_LOCATION_PROMPT_TIME);
        Duration duration = new Duration(new DateTime(dt.longValue()), new DateTime());

        // Example: with location enabled and the last prompt 30 hours ago, 30 > 23 gives true; at
        // exactly 23 hours it is false, as is any case with location disabled.
        final boolean isGrantedBefore = (Boolean) appSettings.get(PrefKeys.LOCATION_ENABLED) && duration.toStandardHours().isGreaterThan(Hours.hours(23));

        // Granted leads to a permission-checked location fetch; denied loads the landing without
        // coordinates.
        LocationHelper.checkLocationSettings(getActivity(), new LocationHelper.PermissionCallback() {
            @Override
            public boolean shouldShowPrompt() {
                return isGrantedBefore;
            }

            @Override
            public void onGranted() {
                LandingFragmentPermissionsDispatcher.fetchCurrentLocationWithPermissionCheck(LandingFragment.this);
            }

            @Override
            public void onDenied() {
                loadLanding(null, null);
            }
        });
    }

    /**
     * Stops any earlier updates before asking again, so only one location callback can drive the
     * load.
     */
    public void fetchCurrentLocation() {
        LocationHelper.stopLocationUpdates();
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                // Either outcome ends in exactly one loadLanding call, with coordinates only when
                // a fix was received.
                loadLanding(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onLocationFailed() {
                loadLanding(null, null);
            }
        });
    }

    /**
     * Adds one ad card per configured ad position, relative to itemOffset, and guarantees at least
     * one ad when search results exist.
     */
    protected void insertAdCards() {
        TicketListAdapter.TicketListType listType = TicketListAdapter.TicketListType.SERVICE_HOME_LIST;
        for (int i = 0; i < listType.adPositions.length; i++) {
            // Position i is filled only while fewer than i+1 ad cards exist, so calling this after
            // every page adds only the ads still missing. Example: with one ad already present, i
            // = 0 is skipped and i = 1 is considered.
            if (adapter.getItemCountOfTypes(new Integer[]{R.layout.item_ad}) <= i) {
                // Example: if adPositions[1] were 5 and itemOffset 12, the card would go to index
                // 17, and only once the adapter holds at least 17 items.
                int adIndex = listType.adPositions[i] + itemOffset;
                AdContainer.AdPlacement placement = listType.adPlacements[i];

                if (adapter.getItemCount() >= adIndex) {
                    List<ListItem<String>> tmpItemList = new ArrayList<>();
                    ListItem<String> itemEmpty = new TicketListAdapter.EmptyItemMarker(
                            getActivity(), placement, listType, false);
                    itemEmpty.setLayoutRes(R.layout.item_ad);
                    tmpItemList.add(itemEmpty);
                    adapter.addItems(adIndex, tmpItemList);
                }
            }
        }

        // If no positioned ad fit but there are items past the section part of the list, one ad
        // with the default placement is appended at the end.
        if (adapter.getItemCountOfTypes(new Integer[]{R.layout.item_ad}) < 1 && adapter.getItemCount() > itemOffset) {
            List<ListItem<String>> tmpItemList = new ArrayList<>();
            ListItem<String> itemEmpty = new TicketListAdapter.EmptyItemMarker(
                    getActivity(), listType.defaultAdPlacement, listType, false);
            itemEmpty.setLayoutRes(R.layout.item_ad);
            tmpItemList.add(itemEmpty);
            adapter.addItems(adapter.getItemCount(), tmpItemList);
        }
    }

    /**
     * Goes straight to the parent's addItems and so skips the ad insertion done by this class's
     * addItems override.
     */
    protected void setAdapterItems(List<ListItem<Object>> items) {
        super.addItems(items);
    }

    /**
     * Autoplay is stopped while the data is replaced and restarted afterwards; null or empty input
     * shows an empty carousel.
     */
    public void showBanners(List<RestaurantBannerDto> bannerList) {
        if (bannerViewPager != null) {
            bannerViewPager.stopAutoPlay();
            bannerViewPager.setData(R.layout.item_image_slider,
                    bannerList == null || bannerList.isEmpty() ? Collections.emptyList() : bannerList,
                            null);
            bannerViewPager.startAutoPlay();
        }
    }

    /**
     * Merges freshly loaded section contents into the cached landing and rebinds the whole section
     * list.
     */
    public void updateSections(List<LandingSectionDto> sections) {
        if (mLanding != null && sections != null) {
            if (!CollectionUtils.isEmpty(sections)) {
                for (LandingSectionDto section : sections) {
                    // Only sections the server marks uncached carry contents to merge; the rest of
                    // the reply is ignored.
                    if (Boolean.TRUE.equals(section.getUncachedLandingSection())) {
                        // The match is made by section id in the cached landing; a section with no
                        // match is dropped.
                        LandingSectionDto sectionCache = ListUtils.find(
                                mLanding.getSectionList(),
                                new ListUtils.ListPredicate<LandingSectionDto>() {
                                    @Override
                                    public boolean test(LandingSectionDto item) {
                                        return item.getId().equals(section.getId());
                                    }
                                }
                        );

                        if (sectionCache != null) {
                            sectionCache.setSectionType(section.getSectionType());
                            // Clearing the uncached flag makes the next bindSections build real
                            // rows instead of six placeholders.
                            sectionCache.setUncachedLandingSection(false);
                            sectionCache.setSectionList(section.getSectionList());
                            sectionCache.setItemList(section.getItemList());
                        }
                    }
                }
            }

            // Runs even when the reply list is empty, so the sections are rebound from the cached
            // landing as they stand.
            bindSections(mLanding.getSectionList());
        }
    }

    // - OVERRIDE
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 35 is handled: OK stores location as enabled and restarts loading,
        // cancel stores it as disabled and loads without coordinates; other result codes change
        // nothing.
        if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                appSettings.put(PrefKeys.LOCATION_ENABLED, true);
                loadLanding();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                appSettings.put(PrefKeys.LOCATION_ENABLED, false);
                loadLanding(null, null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and bound before setupViews, which relies on the
        // bound fields such as the banner view.
        View mRoot = inflater.inflate(R.layout.fragment_landing, null);
        unbinder = ButterKnife.bind(this, mRoot);

        // Setup views
        setupViews();

        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates may outlive the view, so they are stopped only when the fragment itself
        // goes away.
        LocationHelper.stopLocationUpdates();
    }

    @Override
    public void onDestroyView() {
        // All requests are cancelled and the ticket bus listener removed before the views are
        // unbound, so no reply or event reaches the fragment after its views are torn down.
        unsubscribe(searchSubscription);
        unsubscribe(tabSubscription);
        unsubscribe(sectionsSubscription);
        unsubscribe(scrollSubscription);
        unregisterEventBus(ticketEventBus, this);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LandingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTicketStatusUpdateEventReceived(TicketUpdateEvent ticketUpdateEvent) {
        // Reloads at once only if both this fragment and its parent are visible and the event is
        // for this service type; any other case, including a different service type, just marks a
        // refresh for later.
        if (getUserVisibleHint()
                && (getParentFragment() != null && getParentFragment().getUserVisibleHint())
                && mServiceType != null
                && mServiceType.equals(ticketUpdateEvent.getType())) {
            loadLanding();
        } else {
            mIsRequireRefresh = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so ticket events are handled only
        // while the view exists.
        registerEventBus(ticketEventBus, this);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void refreshLanding() {
        // lastPosition holds the last page loaded, so the next page follows it. Example:
        // lastPosition -1 gives page 0 at offset 0; lastPosition 2 gives page 3 at offset 63, each
        // page asking for 21 results.
        final int page = lastPosition + 1;
        final int offset = page * 21;
        final int limit = 21;
        // The search is filtered to this fragment's service type through the same SearchParams
        // used by the search screens.
        List<SearchableItem> serviceList = new ArrayList<>();
        serviceList.add(new SearchableItem(mServiceType.toString()));
        SearchWrapper wrapper = new SearchWrapper();
        wrapper.setServiceList(serviceList);
        SearchParams searchParams = new SearchParams(wrapper);
        String filterQuery = searchParams.getFilterQuery();
        String query = searchParams.getQuery();
        String sort = searchParams.getSort();
        String group = searchParams.getFieldNames();

        unsubscribe(scrollSubscription);

        // The previous page request was cancelled just above, so only one page load runs at a
        // time.
        scrollSubscription = userSessionManager.search(filterQuery, query, sort, offset, limit, group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SearchResult>(getContext(), false, false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postDelayed(hideRefreshTask, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // A hide still pending from an earlier request is cancelled so it
                            // can't switch the spinner off while this one runs.
                            swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String userFriendlyError, Throwable error) {
                        super.onError(userFriendlyError, error);

                        // On error the spinner hides at once rather than after the onFinish delay.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }

                        // Empty list result
                        if (adapter != null) {
                            adapter.onLoadMoreComplete((List) null);
                        }
                    }

                    @Override
                    public void onSuccess(SearchResult searchResult) {
                        // Succeeds only when the result, its response and its docs are all present
                        // and docs is non-empty.
                        if (Optional.ofNullable(searchResult)
                                .map(SearchResult::getResponse)
                                .map(Response::getDocs)
                                .map(it -> it.isEmpty() ? null : it)
                                .isPresent()) {
                            // The page counter moves forward only on a non-empty page, so an empty
                            // or failed page is asked for again on the next call.
                            lastPosition = page;
                            // The first page is introduced by a header section whose title comes
                            // from the service landing, or the generic "more" string when that is
                            // empty; itemOffset then moves past it so ads are counted from the
                            // first result.
                            if (lastPosition == 0 && mLanding instanceof ServiceLandingDto) {
                                LandingSectionDto otherItems = new LandingSectionDto();
                                otherItems.setTitle(TextUtils.isEmpty(((ServiceLandingDto) mLanding).getExtraSectionTitle()) ?
                                        getString(R.string.more) : ((ServiceLandingDto) mLanding).getExtraSectionTitle());
                                otherItems.setSectionType(LandingSectionType.HEADER_ITEMS);
                                otherItems.setItemList(new ArrayList<>());
                                final SectionItem<LandingSectionDto> sectionItem = new SectionItem<>();
                                sectionItem.setData(otherItems);
                                sectionItem.setLayoutRes(getSectionLayoutRes(otherItems.getSectionType().toString()));
                                sectionItem.setBinder(LandingFragment.this);
                                sectionItem.setExpanded(true);
                                sectionItem.setSelectable(false);
                                adapter.addItem((IFlexible) sectionItem);
                                itemOffset = adapter.getItemCount();
                            }
                            // Each doc is turned into a restaurant summary and wrapped in a row
                            // using the shop layout; addItems then inserts any ad cards that now
                            // fit.
                            final List<ListItem<Object>> tmpItemList =
                                    ListUtils.map(
                                            ListUtils.map(searchResult.getResponse().getDocs(),
                                                    (ListUtils.Mapper<Doc, MobileRestaurantSummaryDto>) LandingFragment.this::toRestaurantSummary),
                                            (ListUtils.Mapper<MobileRestaurantSummaryDto, ListItem>) it -> {
                                                ListItem listItem = new ListItem<>();
                                                listItem.setData(it);
                                                listItem.setLayoutRes(getItemLayoutRes("SHOP"));
                                                listItem.setBinder(LandingFragment.this);
                                                return listItem;
                                            });
                            addItems(tmpItemList);
                        } else {
                            // No results: the page subscription is replaced and lastPosition stays
                            // as it was.
                            scrollSubscription = Subscriptions.empty();
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is used as this fragment's show/hide signal: the action bar is hidden, the
        // carousel resumes, an ad event is posted and a refresh marked while hidden is carried
        // out.
        if (isVisibleToUser && getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            if (bannerViewPager != null) {
                bannerViewPager.startAutoPlay();
            }

            eventBus.post(new CrazyAdEvent());

            if (mIsRequireRefresh) {
                loadLanding();
            }
        } else if (!isVisibleToUser) {
            // The carousel stops while hidden so it doesn't keep rotating off screen.
            if (bannerViewPager != null) {
                bannerViewPager.stopAutoPlay();
            }
        }
    }

    @Override
    protected void setupSearchBar() {
        super.setupSearchBar();
        this.leftBtn.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_arrow_left));
        this.leftBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Back first pops this fragment's back stack; if there is no manager or nothing to
                // pop, the activity's own back handling runs.
                if (getFragmentManager() == null || !getFragmentManager().popBackStackImmediate()) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }
        });

        // The hint names the service only when its type matches a Service constant by name;
        // otherwise the layout's default text stays.
        if (EnumUtils.isValidEnum(Service.class, mServiceType.name())) {
            this.searchTv.setText(String.format(getString(R.string.search_shop_by_service_format),
                    getString(Service.valueOf(mServiceType.name()).nameResId)));
        }
        this.searchLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openSearch(false);
            }
        });
        this.voiceBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openSearch(true);
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        initBanner();
    }

    /**
     * Loads the full contents of sections at the same coordinates used for the landing; null
     * coordinates are passed through unchanged.
     */
    public void loadSectionsAt(@Nullable Double lat, @Nullable Double lng) {
        String authToken = appSettings.getToken();
        unsubscribe(sectionsSubscription);
        // Any earlier sections request is cancelled first so only the latest reply is merged.
        sectionsSubscription = landingApiService.getLandingSections(mServiceType.toString(), mSubServiceType, lat, lng, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<LandingSectionDto>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postDelayed(hideRefreshTask, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String userFriendlyError, Throwable error) {
                        super.onError(userFriendlyError, error);

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<LandingSectionDto>> genericReplyData) {
                        // A reply with no payload leaves the current sections as they are.
                        if (genericReplyData.getPayload() != null) {
                            updateSections(genericReplyData.getPayload());
                        }
                    }
                });
    }

    /**
     * Fetches the landing for this service type and sub-type at the given coordinates, or without
     * location when both are null.
     */
    public void loadLanding(@Nullable Double lat, @Nullable Double lng) {
        unsubscribe(searchSubscription);
        String authToken = appSettings.getToken();
        // Cancelling the previous request first keeps an older reply from overwriting a newer one.
        searchSubscription = landingApiService.getServiceLanding(mServiceType.toString(), mSubServiceType, AppConstants.LANDING_VERSION, lat, lng, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ServiceLandingDto>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postDelayed(hideRefreshTask, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String userFriendlyError, Throwable error) {
                        super.onError(userFriendlyError, error);

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<ServiceLandingDto> genericReplyData) {
                        Optional<ServiceLandingDto> landingDtoChain = Optional.ofNullable(genericReplyData)
                                .map(GenericReplyData::getPayload);
                        if (landingDtoChain.isPresent()) {
                            applyLanding(landingDtoChain.get());
                            // Sections are loaded only when the landing has some, using the same
                            // coordinates so both calls describe the same place.
                            if (!CollectionUtils.isEmpty(landingDtoChain.get().getSectionList())) {
                                loadSectionsAt(lat, lng);
                            }
                        }
                    }
                });
    }

    /**
     * The landing must be non-null; it becomes the cache that updateSections merges into before
     * banners and sections are shown from it.
     */
    public void applyLanding(LandingDto landing) {
        mLanding = landing;

        showBanners(mLanding.getBannerList());
        bindSections(mLanding.getSectionList());
    }

    /**
     * Every batch added through this path is followed by ad insertion so ads stay at their
     * positions as pages arrive.
     */
    @Override
    protected void addItems(List items) {
        super.addItems(items);
        insertAdCards();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Restaurant rows open the detail screen with an action chosen by service type, and the
        // click is consumed; coupon rows open the coupon screen and then still fall through to the
        // parent handler.
        IFlexible item = adapter.getItem(position);
        if (item instanceof ListItem && ((ListItem) item).getData() instanceof MobileRestaurantSummaryDto) {
            MobileRestaurantSummaryDto restDto = (MobileRestaurantSummaryDto) ((ListItem) item).getData();
            if (restDto != null) {
                Intent intent = new Intent(getActivity(), RestDetailActivity.class);
                intent.putExtra("FROM", "LANDING");
                if (mServiceType != null) {
                    // Service types not listed here open the detail screen with no action set.
                    switch (mServiceType) {
                        case QUEUE:
                            intent.setAction("com.velsavex.ACTION_QUEUE");
                            break;
                        case RESERVE:
                            intent.setAction("com.velsavex.ACTION_RESERVATION");
                            break;
                        case APPOINTMENT:
                            intent.setAction("com.velsavex.ACTION_APPOINTMENT");
                            break;
                        case TAKEAWAY:
                            intent.setAction("com.velsavex.ACTION_TAKEAWAY");
                            break;
                        case BANQUET:
                            intent.setAction("com.velsavex.ACTION_BANQUET");
                            break;
                    }
                }
                intent.putExtra("REST_URL_ID", restDto.getRestUrlId());
                startActivity(intent);

                return true;
            }

            return false;
        } else if (item instanceof ListItem
                && ((ListItem) item).getData() instanceof MobileEcouponDto) {
            // The coupon object itself is passed as an extra rather than an id.
            MobileEcouponDto ecouponDetail = (MobileEcouponDto) ((ListItem) item).getData();
            Intent intent = new Intent(getActivity(), EcouponDetailActivity.class);
            intent.putExtra("ECOUPON_DETAIL", ecouponDetail);
            intent.putExtra("FROM", "LANDING");
            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
        }

        // Reached by coupon rows and by every other row type, so the parent decides the return
        // value for them.
        return super.onItemClick(view, position);
    }

    /**
     * Opens the search screen, pre-filtered to this service when its type matches a Service
     * constant, and starts voice input only when asked.
     */
    protected void openSearch(boolean isVoice) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        if (EnumUtils.isValidEnum(Service.class, mServiceType.name())) {
            SearchWrapper wrapper = new SearchWrapper();
            List<SearchableItem> serviceList = new ArrayList<>();
            serviceList.add(new SearchableItem(mServiceType.toString()));
            wrapper.setServiceList(serviceList);
            intent.putExtra("EXTRA_SEARCH_WRAPPER", wrapper);
        }
        if (isVoice) {
            intent.setAction("ACTION_VOICE_SEARCH");
        }
        startActivity(intent);
        analytics.logEvent(getContext(), "LANDING_SEARCH");
    }
}
