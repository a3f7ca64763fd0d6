/*
 * Runs the main landing screen: a collapsible header with service shortcuts, search chips, banners
 * and round action buttons sits above a recycler list of landing sections. A LandingEvent, sticky
 * or live, goes to showLanding, which stores it in mLanding and renders sections, banners and
 * chips. loadLandingSections then fetches fresh data for sections flagged uncached, and
 * updateSections merges it before rendering again. When no landing is ready, a location flow
 * fetches one with or without coordinates. refreshLanding pages search results 21 at a time, using
 * lastPosition and scrollSubscription, which renderSections resets; onDestroyView releases every
 * subscription held in fields.
 */
package com.velsavex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.SearchActivity;
import com.velsavex.activity.SplashActivity;
import com.velsavex.event.CrazyAdEvent;
import com.velsavex.event.LandingEvent;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.Service;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.model.solr.Doc;
import com.velsavex.model.solr.Response;
import com.velsavex.model.solr.SearchResult;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SearchParams;
import com.velsavex.view.AppBarLayout;
import com.velsavex.view.ChipView;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.Tooltip;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.BannerItemClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.iconics.view.IconicsImageView;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.constants.LandingSectionType;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.LandingDto;
import com.welrorex.share.dto.LandingItemDto;
import com.welrorex.share.dto.LandingSectionDto;
import com.welrorex.share.dto.RestaurantBannerDto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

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

/**
 * Besides its own fields it reads and resets inherited state such as adapter, swipeRefreshLayout,
 * landingRecyclerView, lastPosition, mLanding and the search, tab and scroll subscriptions, so
 * callbacks that may run after the view is gone check the view fields for null first.
 */
public class MainLandingFragment extends LandingFragmentAbstract {

    @Nullable
    RelativeLayout actionButtonLayout;

    /**
     * Nullable like actionButtonLayout; scrollToTop checks it before expanding it.
     */
    @Nullable
    AppBarLayout appBarLayout;

    /**
     * The scroll listener stores its first non-zero measured height in searchOuterHeight.
     */
    LinearLayout searchOuterLayout;

    LinearLayout searchInnerLayout;

    /**
     * Row of service shortcuts; the header animation shrinks its height by 15dp when collapsing
     * and restores the stored full height when expanding.
     */
    LinearLayout serviceButtonLayout;

    FrameLayout serviceButtonOuterLayout;

    /**
     * Holds at most two chips from refreshSearchChips, or the landing's suggestions; collapsing
     * animates its height and alpha to 0.
     */
    LinearLayout chipLayout;

    /**
     * setupViews gives it a touch listener that consumes every touch.
     */
    LinearLayout topBarLayout;

    /**
     * First of eight shortcut buttons; setupViews tags each with a Pair of service type and
     * optional subtype and sends all their clicks through one listener.
     */
    ImageView ecouponOptionBtn;

    ImageView cashCouponOptionBtn;

    ImageView queueOptionBtn;

    ImageView reservationOptionBtn;

    ImageView takeawayOptionBtn;

    ImageView productOptionBtn;

    ImageView banquetOptionBtn;

    ImageView appointmentOptionBtn;

    /**
     * Label views under the shortcut buttons; collapsing slides each one up by its own height and
     * fades it out, and expanding reverses both.
     */
    TextView ecouponOptionTv;

    TextView cashCouponOptionTv;

    TextView queueOptionTv;

    TextView reservationOptionTv;

    TextView productOptionTv;

    TextView banquetOptionTv;

    TextView takeawayOptionTv;

    TextView appointmentOptionTv;

    /**
     * Its first measured height, or the QR icon's if this one is not measured, becomes
     * voiceIconHeight, the base size for scaling both icons.
     */
    IconicsImageView voiceIv;

    /**
     * One of the three round buttons that resizeHeaderButtons resizes together.
     */
    CardView qrCodeScannerBtn;

    IconicsImageView qrCodeScannerIv;

    /**
     * Autoplay runs only while it is VISIBLE; updateBanners fades it in the first time data
     * arrives while it is INVISIBLE.
     */
    XBanner bannerViewPager;

    /**
     * onViewCreated sets its height from SplashActivity.calculateLogoHeight, and updateBanners
     * fades it out when banners first appear.
     */
    AppCompatImageView appLogoIv;

    /**
     * Bounces on a repeating timer that starts after its first layout.
     */
    ImageView locationPinIv;

    /**
     * On the first two view creations it scrolls to the right end and back as a hint that more
     * buttons exist.
     */
    HorizontalScrollView serviceButtonScrollView;

    /**
     * Null until the first-run tutorial in onViewCreated builds it; the service tooltip's dismiss
     * listener also dismisses this one.
     */
    private Tooltip locationTooltip;
    private Tooltip serviceTooltip;

    /**
     * Full heights in pixels, captured by the scroll listener on the first call after each view is
     * measured; 0 means not yet known, and the collapse and expand steps that need a height are
     * skipped while it is 0.
     */
    private int searchOuterHeight = 0;
    private int serviceButtonHeight = 0;
    private int chipLayoutHeight = 0;
    private int locationSearchBtnHeight = 0;
    private int voiceIconHeight = 0;

    /**
     * Changed only in onAnimationEnd of a collapse or expand set, so a cancelled set leaves it as
     * it was.
     */
    private boolean headerExpanded = true;
    /**
     * Set by animatorListener while any header set runs, so the scroll listener does not start a
     * second set on top of it.
     */
    private boolean isAnimating;
    /**
     * Both header sets share this listener. Cancel clears the flag as well as end, so an
     * interrupted set does not leave the header unable to animate again.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Runs on every scroll event. At an offset of at least 90dp it collapses the header once, and
     * below that it expands it once, driven by headerExpanded and isAnimating.
     */
    private RecyclerView.OnScrollListener headerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // remember the full sizes once the views have been measured
            if (searchOuterLayout != null && searchOuterLayout.getMeasuredHeight() > 0 && searchOuterHeight == 0) {
                // Each height is stored only while it is still 0, so the shrunken size after a
                // collapse is never recorded as the full size the expand animation returns to.
                searchOuterHeight = searchOuterLayout.getMeasuredHeight();
            }
            if (serviceButtonLayout != null && serviceButtonLayout.getMeasuredHeight() > 0 && serviceButtonHeight == 0) {
                serviceButtonHeight = serviceButtonLayout.getMeasuredHeight();
            }
            if (chipLayout != null && chipLayout.getMeasuredHeight() > 0 && chipLayoutHeight == 0) {
                chipLayoutHeight = chipLayout.getMeasuredHeight();
            }
            if (locationSearchBtn != null && locationSearchBtn.getMeasuredHeight() > 0 && locationSearchBtnHeight == 0) {
                locationSearchBtnHeight = locationSearchBtn.getMeasuredHeight();
            }
            // Falls back to the QR icon's height when the voice icon has no measured height, for
            // example when voiceBtn is GONE.
            if (voiceIconHeight == 0) {
                if (voiceIv != null && voiceIv.getMeasuredHeight() > 0) {
                    voiceIconHeight = voiceIv.getMeasuredHeight();
                } else if (qrCodeScannerIv != null && qrCodeScannerIv.getMeasuredHeight() > 0) {
                    voiceIconHeight = qrCodeScannerIv.getMeasuredHeight();
                }
            }

            // computeVerticalScrollOffset is the total scrolled distance in pixels. If dpToPx(90f)
            // gave 270, an offset of 300 would take the collapse branch and 200 the expand branch.
            if (recyclerView.computeVerticalScrollOffset() >= ListUtils.dpToPx(90f)) {
                // collapse the header
                if (headerExpanded && !isAnimating) {
                    // Animators added with play and no before or after links all start at the same
                    // moment, so labels fade over 100 ms while the layouts resize over 200 ms.
                    AnimatorSet set = new AnimatorSet();
                    View[] labels = new View[]{cashCouponOptionTv, queueOptionTv, reservationOptionTv, productOptionTv,
                            appointmentOptionTv, takeawayOptionTv, banquetOptionTv, ecouponOptionTv};
                    for (View label : labels) {
                        // Each label moves from 0 to minus its current height, so labels of
                        // different sizes each slide just out of place.
                        set.play(ObjectAnimator.ofFloat(label, "translationY", 0f, -label.getHeight()).setDuration(100));
                        set.play(ObjectAnimator.ofFloat(label, "alpha", 1f, 0f).setDuration(100));
                    }
                    if (serviceButtonHeight > 0) {
                        // If serviceButtonHeight were 300 and dpToPx(15f) gave 45, each frame
                        // would write a value from 300 down to 255 into the layout params, and
                        // setLayoutParams triggers the relayout.
                        ValueAnimator serviceAnimator = ValueAnimator.ofInt(serviceButtonHeight, serviceButtonHeight - ListUtils.dpToPx(15f));
                        serviceAnimator.setDuration(200);
                        serviceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (serviceButtonLayout != null) {
                                    ViewGroup.LayoutParams layoutParams = serviceButtonLayout.getLayoutParams();
                                    layoutParams.height = (Integer) animation.getAnimatedValue();
                                    serviceButtonLayout.setLayoutParams(layoutParams);
                                }
                            }
                        });
                        set.play(serviceAnimator);
                    }
                    if (chipLayoutHeight > 0) {
                        // Animates the chip row from its stored full height to 0 while its alpha
                        // drops over 100 ms.
                        ValueAnimator chipAnimator = ValueAnimator.ofInt(chipLayoutHeight, 0);
                        chipAnimator.setDuration(200);
                        chipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (chipLayout != null) {
                                    ViewGroup.LayoutParams layoutParams = chipLayout.getLayoutParams();
                                    layoutParams.height = (Integer) animation.getAnimatedValue();
                                    chipLayout.setLayoutParams(layoutParams);
                                }
                            }
                        });
                        set.playTogether(ObjectAnimator.ofFloat(chipLayout, "alpha", 1f, 0f).setDuration(100), chipAnimator);
                    }
                    // Button resizing runs only on Lollipop or later and once the button's height
                    // is known. Its range drops by 25dp, for example 150 to 75 if dpToPx(25f) gave
                    // 75.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && locationSearchBtnHeight > 0) {
                        ValueAnimator buttonAnimator = ValueAnimator.ofInt(locationSearchBtnHeight, locationSearchBtnHeight - ListUtils.dpToPx(25f));
                        buttonAnimator.setDuration(200);
                        buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Each frame resizes all three round buttons and both icons to the
                                // same animated value.
                                resizeHeaderButtons((Integer) animation.getAnimatedValue());
                            }
                        });
                        set.play(buttonAnimator);
                    }
                    // The shared listener handles isAnimating; the second listener marks the
                    // header collapsed only after the whole set ends.
                    set.addListener(animatorListener);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            headerExpanded = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    set.start();
                }
            } else if (!headerExpanded && !isAnimating) {
                // expand the header
                AnimatorSet set = new AnimatorSet();
                // Expanding uses the same stored heights as collapsing, in reverse, so each view
                // goes back to its captured full size and not to its current one.
                if (serviceButtonHeight > 0) {
                    ValueAnimator serviceAnimator = ValueAnimator.ofInt(serviceButtonHeight - ListUtils.dpToPx(15f), serviceButtonHeight);
                    serviceAnimator.setDuration(200);
                    serviceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (serviceButtonLayout != null) {
                                ViewGroup.LayoutParams layoutParams = serviceButtonLayout.getLayoutParams();
                                layoutParams.height = (Integer) animation.getAnimatedValue();
                                serviceButtonLayout.setLayoutParams(layoutParams);
                            }
                        }
                    });
                    set.play(serviceAnimator);
                }
                if (chipLayoutHeight > 0) {
                    ValueAnimator chipAnimator = ValueAnimator.ofInt(0, chipLayoutHeight);
                    chipAnimator.setDuration(200);
                    chipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (chipLayout != null) {
                                ViewGroup.LayoutParams layoutParams = chipLayout.getLayoutParams();
                                layoutParams.height = (Integer) animation.getAnimatedValue();
                                chipLayout.setLayoutParams(layoutParams);
                            }
                        }
                    });
                    // The chip row grows back over 200 ms while fading in over a longer 250 ms.
                    set.playTogether(chipAnimator, ObjectAnimator.ofFloat(chipLayout, "alpha", 0f, 1f).setDuration(250));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && locationSearchBtnHeight > 0) {
                    ValueAnimator buttonAnimator = ValueAnimator.ofInt(locationSearchBtnHeight - ListUtils.dpToPx(25f), locationSearchBtnHeight);
                    buttonAnimator.setDuration(200);
                    buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            resizeHeaderButtons((Integer) animation.getAnimatedValue());
                        }
                    });
                    set.play(buttonAnimator);
                }
                View[] labels = new View[]{cashCouponOptionTv, queueOptionTv, reservationOptionTv, productOptionTv,
                        appointmentOptionTv, takeawayOptionTv, banquetOptionTv, ecouponOptionTv};
                // Labels are null-checked here and take 500 ms to return, much slower than their
                // 100 ms exit.
                for (View label : labels) {
                    if (label != null) {
                        set.play(ObjectAnimator.ofFloat(label, "translationY", -label.getHeight(), 0f).setDuration(500));
                        set.play(ObjectAnimator.ofFloat(label, "alpha", 0f, 1f).setDuration(500));
                    }
                }
                set.addListener(animatorListener);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Marks the header expanded only after the set ends, so the collapse
                        // branch cannot start while the expansion is still running.
                        headerExpanded = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();
            }
        }
    };

    /**
     * Each subscription is cancelled before it is replaced, and onDestroyView cancels all of them.
     */
    private Subscription skeletonSubscription;
    private Subscription pinAnimationSubscription;
    private Subscription landingSectionsSubscription;

    /**
     * Loads the next page of search results across every Service value and appends the results
     * below the landing sections as list items.
     */
    @Override
    public void refreshLanding() {
        // Paging starts from lastPosition, which renderSections resets to -1. The first call asks
        // for offset 0, and later calls ask for 21, 42 and so on, but only after each earlier page
        // came back with documents.
        int newPosition = lastPosition + 1;
        SearchWrapper searchWrapper = new SearchWrapper();
        // Every Service enum constant becomes a SearchableItem named after the constant, so the
        // query covers all services.
        searchWrapper.setServiceList(ListUtils.map(org.apache.commons.lang3.EnumUtils.getEnumList(Service.class), new ListUtils.Mapper<Service, SearchableItem>() {
            @Override
            public SearchableItem map(Service input) {
                return new SearchableItem(input.name());
            }
        }));
        SearchParams searchParams = new SearchParams(searchWrapper);

        String searchField = searchParams.getQuery();
        String filterField = searchParams.getFilterQuery();
        String sortField = searchParams.getSort();
        String fieldNames = searchParams.getFieldNames();

        // Cancels any page request still in flight so two pages cannot append out of order.
        unsubscribe(scrollSubscription);
        // Requests 21 rows starting at newPosition times 21 on the io scheduler and delivers the
        // result on the main thread.
        scrollSubscription = userSessionManager.search(searchField, filterField, sortField, newPosition * 21, 21, fieldNames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SearchResult>(getContext(), false, false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // The update is posted to the view's queue, and the field is checked
                            // again inside the Runnable because it can change between posting and
                            // running.
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String error, Throwable throwable) {
                        super.onRequestError(error, throwable);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        }
                        // On error the adapter is told the load-more has finished with no items.
                        if (adapter != null) {
                            adapter.onLoadMoreComplete((List) null);
                        }
                    }

                    @Override
                    public void onSuccess(SearchResult searchResult) {
                        // The Optional chain turns an empty doc list into null, so hasDocs is
                        // false for a null result, a null response, null docs or no docs at all.
                        boolean hasDocs = Optional.ofNullable(searchResult)
                                .map(SearchResult::getResponse)
                                .map(Response::getDocs)
                                .map(docs -> docs.isEmpty() ? null : docs)
                                .isPresent();

                        if (hasDocs) {
                            // load more
                            lastPosition = newPosition;

                            // lastPosition moves forward only for a page with docs, so the first
                            // page that arrives, at position 0, also adds a section headed with
                            // the "more" string above the results.
                            if (lastPosition == 0) {
                                // initial load
                                LandingSectionDto landingSectionDto = new LandingSectionDto();
                                landingSectionDto.setTitle(getString(R.string.more));
                                landingSectionDto.setSectionType(LandingSectionType.HEADER_ITEMS);
                                landingSectionDto.setItemList(new ArrayList<LandingItemDto>());

                                SectionItem sectionItem = new SectionItem();
                                sectionItem.setData(landingSectionDto);
                                sectionItem.setLayoutRes(getSectionLayoutRes(landingSectionDto.getSectionType().toString()));
                                sectionItem.setBinder(MainLandingFragment.this);
                                sectionItem.setExpanded(true);
                                sectionItem.setSelectable(false);
                                adapter.addItem(sectionItem);
                            }

                            // Each Solr Doc is turned into a LandingItemDto by toLandingItem, and
                            // each of those is then wrapped in a ListItem whose layout depends on
                            // its item type.
                            List<LandingItemDto> newLandingItemDtoList = ListUtils.map(searchResult.getResponse().getDocs(), new ListUtils.Mapper<Doc, LandingItemDto>() {
                                @Override
                                public LandingItemDto map(Doc input) {
                                    return toLandingItem(input);
                                }
                            });

                            List<ListItem> newItems = ListUtils.map(newLandingItemDtoList, new ListUtils.Mapper<LandingItemDto, ListItem>() {
                                @Override
                                public ListItem map(LandingItemDto input) {
                                    ListItem landingItem = new ListItem();
                                    landingItem.setData(input);
                                    landingItem.setLayoutRes(getItemLayoutRes(input.getItemType().toString()));
                                    landingItem.setBinder(MainLandingFragment.this);
                                    return landingItem;
                                }
                            });
                            MainLandingFragment.this.addItems(newItems);
                        } else {
                            // RxJava's Subscriptions.empty gives a subscription that is not yet
                            // unsubscribed, unlike the Subscriptions.unsubscribed value stored
                            // elsewhere; lastPosition stays where it was.
                            scrollSubscription = Subscriptions.empty();
                        }
                    }
                });
    }

    public static MainLandingFragment newInstance() {
        return new MainLandingFragment();
    }

    /**
     * Rebuilds the chip row: it shows up to two saved search history entries, or the landing's
     * search suggestions when there is no history.
     */
    private void refreshSearchChips() {
        String searchHistoryJson = (String) MainApplication.getPrefs().get(PrefKeys.SEARCH_HISTORY);
        Type type = new TypeToken<List<SearchActivity.SearchHistoryItem>>() {}.getType();
        // Gson returns null for a null or empty history string, and the next branch replaces null
        // with an empty list.
        List<SearchActivity.SearchHistoryItem> searchHistoryList = gson.fromJson(searchHistoryJson, type);
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<>();
        } else {
            if (searchHistoryList.size() > 2) {
                // Keeps the first two entries. For a history of five entries, only entries 0 and 1
                // become chips.
                searchHistoryList = searchHistoryList.subList(0, 2);
            }
        }

        // Clears the old chips first, so the repeated calls from onCreateView, onResume and
        // showLanding never stack duplicates.
        chipLayout.removeAllViews();

        if (!CollectionUtils.isEmpty(searchHistoryList)) {
            for (SearchActivity.SearchHistoryItem item : searchHistoryList) {
                addSearchChip(item.keyword);
            }
        } else {
            // Suggestions need mLanding, so before any landing is shown an empty history leaves
            // the row empty.
            if (chipLayout.getChildCount() <= 0 && mLanding != null && !CollectionUtils.isEmpty(mLanding.getSearchSuggestionList())) {
                for (String keyword : mLanding.getSearchSuggestionList()) {
                    addSearchChip(keyword);
                }
            }
        }
    }

    @Override
    public void loadLanding() {
        LandingEvent landingEvent = eventBus.getStickyEvent(LandingEvent.class);
        if (landingEvent != null) {
            searchSubscription = Subscriptions.unsubscribed();
            showLanding(landingEvent.getLandingDto());
            // The sticky event is removed once used so it is not shown again, and fresh section
            // data is then requested for the event's coordinates.
            eventBus.removeStickyEvent(LandingEvent.class);
            loadLandingSections(landingEvent.getLatitude(), landingEvent.getLongitude());
        } else if (getActivity() != null && MainApplication.getInstance().isLandingInProgress()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }
                });
            }
            searchSubscription = Subscriptions.unsubscribed();
        } else {
            // Goes through the generated permissions dispatcher, which checks the location
            // permission before calling the annotated method.
            MainLandingFragmentPermissionsDispatcher.requestLocationAccessWithPermissionCheck(this);
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();

        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * Returns null until the location tutorial has been shown.
     */
    public Tooltip getLocationTooltip() {
        return locationTooltip;
    }

    public Tooltip getServiceTooltip() {
        return serviceTooltip;
    }

    /**
     * The image loader casts each banner model to RestaurantBannerDto, so setData must only
     * receive lists of that type.
     */
    protected void setupBanner() {
        bannerViewPager.loadImage((banner, model, view, position) -> {
            ImageView bannerIv = view.findViewById(com.velsavex.R.id.image_iv);
            ImageLoader.load(bannerIv.getContext(), ((RestaurantBannerDto) model).getImageUrl(), bannerIv);
        });
        bannerViewPager.setOnItemClickListener(new BannerItemClickListener(getContext(), landingApiService, appSettings, analytics));
    }

    public void reloadLandingWithoutLocation() {
        MainApplication.getInstance().fetchLanding(null, null);
    }

    /**
     * Shows the spinner, decides whether the location prompt is due, then asks LocationHelper to
     * check the device location settings.
     */
    public void requestLocationAccess() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }
        // Measures the time from the stored last prompt time to now. A prompt stored 30 hours ago
        // gives 30 standard hours.
        Duration duration = new Duration(new DateTime(((Long) MainApplication.getPrefs().get(PrefKeys.LAST_LOCATION_PROMPT_TIME)).longValue()), new DateTime());
        boolean isOnboardingShown = (Boolean) MainApplication.getPrefs().get(PrefKeys.LOCATION_ENABLED);
        // toStandardHours drops partial hours, so 23 hours 59 minutes counts as 23 and fails the
        // test, while 24 hours passes. LOCATION_ENABLED must also be true.
        boolean shouldSkip = isOnboardingShown && duration.toStandardHours().isGreaterThan(Hours.hours(23));
        if (shouldSkip) {
            // When the check passes, the prompt time is reset to now, so the condition stays false
            // for roughly the next 24 hours.
            MainApplication.getPrefs().put(PrefKeys.LAST_LOCATION_PROMPT_TIME, System.currentTimeMillis());
        }
        // The callback's shouldShowPrompt returns the value computed above, and a grant moves on
        // to fetching the current location through the dispatcher.
        LocationHelper.checkLocationSettings(getActivity(), new LocationHelper.PermissionCallback() {
            @Override
            public boolean shouldShowPrompt() {
                return shouldSkip;
            }

            @Override
            public void onGranted() {
                MainLandingFragmentPermissionsDispatcher.fetchCurrentLocationWithPermissionCheck(MainLandingFragment.this);
            }

            @Override
            public void onDenied() {
                // On denial the landing is fetched without coordinates only when shouldSkip is
                // false; otherwise nothing is fetched here.
                if (!shouldSkip) {
                    MainApplication.getInstance().fetchLanding(null, null);
                }
            }
        });
    }

    /**
     * Asks for one location and fetches the landing with its coordinates, or with nulls if the
     * location cannot be found.
     */
    public void fetchCurrentLocation() {
        // Stops any earlier location updates first so an old request cannot also deliver a
        // location.
        LocationHelper.stopLocationUpdates();
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                MainApplication.getInstance().fetchLanding(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onLocationFailed() {
                MainApplication.getInstance().fetchLanding(null, null);
            }
        });
    }

    public void onLocationEnabled() {
        startLocationSearch();
    }

    public void onLocationDisabled() {
        openQrCodeScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 35 is handled. RESULT_OK stores LOCATION_ENABLED as true and runs
        // loadLanding again; RESULT_CANCELED stores false and fetches the landing without
        // coordinates; any other result code is only forwarded.
        if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                MainApplication.getPrefs().put(PrefKeys.LOCATION_ENABLED, true);
                loadLanding();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                MainApplication.getPrefs().put(PrefKeys.LOCATION_ENABLED, false);
                MainApplication.getInstance().fetchLanding(null, null);
            }

            // Passes the same result to every non-null child fragment, but only for this request
            // code.
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views before setupViews and refreshSearchChips, because both use the bound
        // views without null checks.
        View view = inflater.inflate(R.layout.fragment_main_landing, null);
        unbinder = ButterKnife.bind(this, view);
        setupViews();

        refreshSearchChips();

        // Registering last matters: a sticky LandingEvent delivered during registration meets
        // getView() still returning null and is ignored, so it stays sticky for loadLanding.
        registerEventBus(eventBus, this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops location updates so a pending request does not outlive the fragment.
        super.onDestroy();
        LocationHelper.stopLocationUpdates();
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no event handler runs while the subscriptions are being torn down,
        // and then cancels all six subscriptions, including the repeating pin animation.
        unregisterEventBus(eventBus, this);

        unsubscribe(searchSubscription);
        unsubscribe(tabSubscription);
        unsubscribe(scrollSubscription);
        unsubscribe(skeletonSubscription);
        unsubscribe(pinAnimationSubscription);
        unsubscribe(landingSectionsSubscription);

        super.onDestroyView();

        // The scroll listener is removed after super so the recycler view keeps no reference to
        // this fragment's header views.
        landingRecyclerView.removeOnScrollListener(headerScrollListener);

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLandingEventReceived(LandingEvent landingEvent) {
        if (!isAdded() || getView() == null) {
            return;
        }
        searchSubscription = Subscriptions.unsubscribed();
        showLanding(landingEvent.getLandingDto());
        eventBus.removeStickyEvent(LandingEvent.class);
        loadLandingSections(landingEvent.getLatitude(), landingEvent.getLongitude());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainLandingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSearchChips();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The logo height comes from SplashActivity.calculateLogoHeight with the width set to wrap
        // content, presumably to match the splash logo's size.
        if (appLogoIv != null) {
            ((ConstraintLayout.LayoutParams)appLogoIv.getLayoutParams()).height = SplashActivity.calculateLogoHeight(getActivity());
            ((ConstraintLayout.LayoutParams)appLogoIv.getLayoutParams()).width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }

        if (locationSearchBtn != null) {
            // The tooltip needs the anchor's final position, so it waits for the first global
            // layout and removes the listener so it runs only once.
            locationSearchBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (locationSearchBtn != null) {
                        locationSearchBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int locationTutorialShownCount = (Integer)MainApplication.getPrefs().get(PrefKeys.LOCATION_SEARCH_TUTORIAL_COUNT);
                        // LOCATION_SEARCH_TUTORIAL_COUNT starts below 1, so the tooltip shows
                        // once; afterwards the stored count is 1 and this branch is skipped.
                        if (locationTutorialShownCount < 1) {
                            // show tutorial
                            View tooltipView = getLayoutInflater().inflate(R.layout.tutorial_bubble, null);
                            TextView tooltipTextView = tooltipView.findViewById(R.id.popup_message_tv);
                            ImageView tooltipImageView = tooltipView.findViewById(R.id.popup_background_iv);

                            if (tooltipTextView != null && tooltipImageView != null) {
                                int horizontalPadding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_large);
                                tooltipTextView.setPadding(
                                        horizontalPadding,
                                        getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal),
                                        horizontalPadding,
                                        getAppResources().getDimensionPixelSize(R.dimen.item_spaces_ultra_large)
                                );
                                tooltipTextView.setText(R.string.msg_location_search_tutorial);
                                tooltipImageView.setBackground(getAppResources().getDrawable(R.drawable.tooltip_background));
                            }
                            Tooltip.TooltipBuilder tooltipBuilder = new Tooltip.TooltipBuilder(tooltipView);
                            tooltipBuilder.setAnchorView(locationSearchBtn);

                            locationTooltip = tooltipBuilder.build();
                            locationTooltip.show();
                            // The count is raised before it is stored, so 0 becomes 1.
                            MainApplication.getPrefs().put(PrefKeys.LOCATION_SEARCH_TUTORIAL_COUNT, ++locationTutorialShownCount);
                        }
                    }
                }
            });
        }

        if (serviceButtonOuterLayout != null) {
            serviceButtonOuterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (serviceButtonOuterLayout != null) {
                        serviceButtonOuterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Same one-time rule as the location tutorial, using its own
                        // SERVICE_TUTORIAL_COUNT.
                        int serviceTutorialShownCount = (Integer)MainApplication.getPrefs().get(PrefKeys.SERVICE_TUTORIAL_COUNT);
                        if (serviceTutorialShownCount < 1) {
                            // show tutorial
                            View tooltipView = getLayoutInflater().inflate(R.layout.tutorial_bubble, null);
                            TextView tooltipTextView = tooltipView.findViewById(R.id.popup_message_tv);
                            ImageView tooltipImageView = tooltipView.findViewById(R.id.popup_background_iv);

                            if (tooltipTextView != null && tooltipImageView != null) {
                                int horizontalPadding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_large);
                                tooltipTextView.setPadding(
                                        horizontalPadding,
                                        getAppResources().getDimensionPixelSize(R.dimen.item_spaces_ultra_large),
                                        horizontalPadding,
                                        getAppResources().getDimensionPixelSize(R.dimen.item_spaces_large)
                                );
                                tooltipTextView.setText(R.string.msg_service_landing_tutorial);
                                tooltipImageView.setBackground(getAppResources().getDrawable(R.drawable.tooltip_background));
                                // Flips the bubble background vertically, because this tooltip
                                // uses different padding and gravity from the location one.
                                tooltipImageView.setScaleY(-1f);
                            }
                            Tooltip.TooltipBuilder tooltipBuilder = new Tooltip.TooltipBuilder(tooltipView);
                            tooltipBuilder.setAnchorView(serviceButtonOuterLayout);
                            // Lays a transparent overlay over fragmentLayout, and the tooltip is
                            // dismissible.
                            tooltipBuilder.setOverlay(fragmentLayout, ContextCompat.getColor(getActivity(), com.velsavex.R.color.transparent));
                            tooltipBuilder.setGravity(80);
                            tooltipBuilder.setDismissible(true);
                            // Dismissing this tooltip also dismisses the location tooltip, then
                            // removes every child of fragmentLayout except the first; with 3
                            // children it removes 2, starting at index 1.
                            tooltipBuilder.setOnDismissListener(() -> {
                                locationTooltip.dismiss();
                                if (fragmentLayout != null) {
                                    fragmentLayout.removeViews(1, fragmentLayout.getChildCount() - 1);
                                }
                            });

                            serviceTooltip = tooltipBuilder.build();
                            serviceTooltip.show();
                            MainApplication.getPrefs().put(PrefKeys.SERVICE_TUTORIAL_COUNT, ++serviceTutorialShownCount);
                        }
                    }
                }
            });
        }

        if (locationPinIv != null) {
            locationPinIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (locationPinIv != null) {
                        locationPinIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Cancels any earlier pin timer before starting one, so a second layout
                        // pass cannot run two bounces at once.
                        unsubscribe(pinAnimationSubscription);
                        // The first tick comes 1 second after layout and then every 5 seconds;
                        // ticks the main thread cannot take in time are dropped.
                        pinAnimationSubscription = Observable.interval(1L, 5L, TimeUnit.SECONDS)
                                .onBackpressureDrop()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiSubscriber<Long>() {
                                    @Override
                                    public void onSuccess(Long aLong) {
                                        if (locationPinIv != null) {
                                            AnimatorSet set = new AnimatorSet();
                                            // One bounce takes 350 + 350 + 300 = 1000 ms: up 20dp,
                                            // down to 5dp below rest, then back to 0. It ends well
                                            // before the next tick.
                                            set.playSequentially(
                                                    ObjectAnimator.ofFloat(locationPinIv, "translationY", 0, ListUtils.dpToPx(-20f)).setDuration(350),
                                                    ObjectAnimator.ofFloat(locationPinIv, "translationY", ListUtils.dpToPx(-20f), ListUtils.dpToPx(5f)).setDuration(350),
                                                    ObjectAnimator.ofFloat(locationPinIv, "translationY", ListUtils.dpToPx(5f), 0).setDuration(300)
                                            );
                                            set.start();
                                        }
                                    }
                                });

                    }
                }
            });
        }

        // The count is read once, when the view is created, and the delayed Runnable stores that
        // value plus one.
        int serviceScollViewTutorialShowCount = (Integer)MainApplication.getPrefs().get(PrefKeys.SERVICE_SCROLL_TUTORIAL_COUNT);
        // Runs while the count is below 2, so the scroll hint appears on the first two view
        // creations.
        if (serviceButtonScrollView != null && serviceScollViewTutorialShowCount < 2) {
            serviceButtonScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (serviceButtonScrollView != null) {
                        serviceButtonScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Waits 1000 ms after layout, scrolls fully right, then 800 ms later
                        // scrolls back fully left.
                        serviceButtonScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (serviceButtonScrollView != null) {
                                    serviceButtonScrollView.fullScroll(View.FOCUS_RIGHT);
                                    serviceButtonScrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (serviceButtonScrollView != null) {
                                                serviceButtonScrollView.fullScroll(View.FOCUS_LEFT);
                                            }
                                        }
                                    }, 800);
                                    MainApplication.getPrefs().put(PrefKeys.SERVICE_SCROLL_TUTORIAL_COUNT, serviceScollViewTutorialShowCount + 1);
                                }
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent()
                .inject(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            eventBus.postSticky(new CrazyAdEvent());

            if (bannerViewPager != null && bannerViewPager.getVisibility() == View.VISIBLE) {
                bannerViewPager.startAutoPlay();
            }

            if (isAdded()) {
                // Only the last child in the fragment manager's list is made visible, and only if
                // it is not already; an empty list is skipped.
                int fragmentCount = getChildFragmentManager().getFragments().size();
                if (fragmentCount > 0) {
                    Fragment fragment = getChildFragmentManager().getFragments().get(fragmentCount - 1);
                    if (!fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(true);
                    }
                }
            }
        } else {
            if (bannerViewPager != null && bannerViewPager.getVisibility() == View.VISIBLE) {
                bannerViewPager.stopAutoPlay();
            }

            if (isAdded()) {
                // Every child that is currently visible is marked hidden, so none stays active
                // while this fragment is off screen.
                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    if (fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(false);
                    }
                }
            }
        }

    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getContext());
        // Sets spacing only for items using the item_ad layout, using zero and the small item
        // space, and includes the first and last items.
        decoration.setLayoutSpacing(R.layout.item_ad, 0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small), 0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small));
        decoration.setIncludeFirst(true);
        decoration.setIncludeLast(true);
        landingRecyclerView.addItemDecoration(decoration);

        // Removing before adding keeps a single registration even if this method runs again.
        landingRecyclerView.removeOnScrollListener(headerScrollListener);
        landingRecyclerView.addOnScrollListener(headerScrollListener);
        // The spinner appears starting 180dp down and pulls to 250dp, below the tall header.
        swipeRefreshLayout.setProgressViewOffset(false, ListUtils.dpToPx(180f), ListUtils.dpToPx(250f));

        // render skeleton
        unsubscribe(skeletonSubscription);
        // The skeleton appears only if the timer fires first; renderSections cancels this
        // subscription, so sections that arrive within one second replace it without any skeleton
        // being shown.
        skeletonSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        List<ListItem> newDummyItems = new ArrayList<>();

                        for (int i = 0; i < 6; i++) {
                            ListItem landingItem = new ListItem();
                            landingItem.setData(new LandingItemDto());
                            landingItem.setLayoutRes(getItemLayoutRes("LANDING_ITEM_TYPE_TICKET_IMAGE_TEXT"));
                            landingItem.setBinder(MainLandingFragment.this);
                            newDummyItems.add(landingItem);

                            // The adapter gets the growing list on each pass, and the last pass
                            // holds all six placeholders with empty DTOs.
                            adapter.updateDataSet(newDummyItems);
                        }
                    }
                });
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Each tag is a Pair of ServiceType and an optional subtype that the shared click listener
        // reads.
        queueOptionBtn.setTag(new Pair<>(ServiceType.QUEUE, null));
        reservationOptionBtn.setTag(new Pair<>(ServiceType.RESERVE, null));
        appointmentOptionBtn.setTag(new Pair<>(ServiceType.APPOINTMENT, null));
        takeawayOptionBtn.setTag(new Pair<>(ServiceType.TAKEAWAY, null));
        banquetOptionBtn.setTag(new Pair<>(ServiceType.BANQUET, null));
        productOptionBtn.setTag(new Pair<>(ServiceType.RACK_PRODUCT, null));
        // The cash coupon button uses the RACK_PRODUCT type with the CASH_COUPON subtype, so it
        // opens the product landing filtered differently from the plain product button.
        cashCouponOptionBtn.setTag(new Pair<>(ServiceType.RACK_PRODUCT, "CASH_COUPON"));
        ecouponOptionBtn.setTag(new Pair<>(ServiceType.ECOUPON, null));

        SafeClickListener safeClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Clicks on views without a Pair tag do nothing.
                if (v.getTag() instanceof Pair) {
                    Pair<ServiceType, String> servicePair = (Pair<ServiceType, String>) v.getTag();
                    openServiceLanding(servicePair.first, servicePair.second);
                }
            }
        };
        queueOptionBtn.setOnClickListener(safeClickListener);
        reservationOptionBtn.setOnClickListener(safeClickListener);
        appointmentOptionBtn.setOnClickListener(safeClickListener);
        takeawayOptionBtn.setOnClickListener(safeClickListener);
        banquetOptionBtn.setOnClickListener(safeClickListener);
        productOptionBtn.setOnClickListener(safeClickListener);
        cashCouponOptionBtn.setOnClickListener(safeClickListener);
        ecouponOptionBtn.setOnClickListener(safeClickListener);

        setupBanner();


        qrCodeScannerBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openQrCodeScan();
                analytics.logEvent(getContext(), "LANDING_QRCODE_SCAN");
            }
        });

        // Returning true consumes every touch on the top bar, so touches do not reach views behind
        // it.
        topBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A result of 0 shows the voice button; any other result hides it, which also makes
        // voiceIconHeight come from the QR icon.
        int googlePlayServicesCheckResult = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApplication.getInstance());
        if (googlePlayServicesCheckResult == 0) {
            voiceBtn.setVisibility(View.VISIBLE);
        } else {
            voiceBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the three round buttons to the same square size with a radius of half that size, so
     * each stays a circle, and scales both icons by the same ratio.
     */
    private void resizeHeaderButtons(int size) {
        if (locationSearchBtn != null) {
            ViewGroup.LayoutParams layoutParams = locationSearchBtn.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            locationSearchBtn.setLayoutParams(layoutParams);
            // A size of 120 gives a radius of 60, which is a circle for a square card.
            locationSearchBtn.setRadius(layoutParams.height / 2f);
        }
        if (voiceBtn != null) {
            ViewGroup.LayoutParams layoutParams = voiceBtn.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            voiceBtn.setLayoutParams(layoutParams);
            voiceBtn.setRadius(layoutParams.height / 2f);
        }
        if (qrCodeScannerBtn != null) {
            ViewGroup.LayoutParams layoutParams = qrCodeScannerBtn.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            qrCodeScannerBtn.setLayoutParams(layoutParams);
            qrCodeScannerBtn.setRadius(layoutParams.height / 2f);
        }
        // icons keep their ratio to the button size
        if (voiceIconHeight > 0) {
            if (voiceIv != null) {
                ViewGroup.LayoutParams layoutParams = voiceIv.getLayoutParams();
                // The scale is relative to the full button height. With a full height of 150, a
                // size of 120 and an icon of 60, the scale is 0.8 and the icon becomes 48.
                float scale = (float) size / locationSearchBtnHeight;
                layoutParams.height = (int) (voiceIconHeight * scale);
                layoutParams.width = (int) (voiceIconHeight * scale);
                voiceIv.setLayoutParams(layoutParams);
            }
            if (qrCodeScannerIv != null) {
                ViewGroup.LayoutParams layoutParams = qrCodeScannerIv.getLayoutParams();
                float scale = (float) size / locationSearchBtnHeight;
                layoutParams.height = (int) (voiceIconHeight * scale);
                layoutParams.width = (int) (voiceIconHeight * scale);
                qrCodeScannerIv.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Loads the banner list into the slider. The first time, while the slider is still INVISIBLE,
     * it swaps the logo for the slider with fades; later it just restarts autoplay.
     */
    private void updateBanners(List<RestaurantBannerDto> bannerList) {
        if (bannerViewPager != null && appLogoIv != null) {
            // Autoplay is stopped before setData so it does not keep running over the old pages
            // while the data is replaced.
            bannerViewPager.stopAutoPlay();
            // A null or empty list is passed as an empty list, so the slider never receives null.
            bannerViewPager.setData(R.layout.item_image_slider, bannerList == null || bannerList.isEmpty() ? Collections.emptyList() : bannerList, null);
            if (bannerViewPager.getVisibility() == View.INVISIBLE) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(appLogoIv, "alpha", 1, 0);
                // The logo stays for one second before fading, and it is set INVISIBLE when the
                // fade ends so it takes no touches.
                fadeOut.setStartDelay(1000);
                fadeOut.setDuration(250);
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // NOP
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (appLogoIv != null) {
                            appLogoIv.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // NOP
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // NOP
                    }
                });
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(bannerViewPager, "alpha", 0, 1);
                fadeIn.setDuration(250);
                fadeIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The slider becomes VISIBLE when its fade starts, and autoplay begins
                        // only after it is fully shown.
                        if (bannerViewPager != null) {
                            bannerViewPager.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (bannerViewPager != null) {
                            bannerViewPager.startAutoPlay();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // NOP
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // NOP
                    }
                });
                animatorSet.playSequentially(fadeOut, fadeIn);
                // AnimatorSet.setDuration overrides both 250 ms fades, so the sequence is a 1000
                // ms delay, a 500 ms fade out and a 500 ms fade in.
                animatorSet.setDuration(500);
                animatorSet.start();
            } else {
                bannerViewPager.startAutoPlay();
            }
        }
    }

    /**
     * Replaces the list with one section item per renderable section, built off the main thread,
     * or clears the list when there are no sections.
     */
    private void renderSections(List<LandingSectionDto> landingSectionList) {
        if (landingSectionList != null && !landingSectionList.isEmpty()) {
            // Cancels the skeleton timer, resets paging so refreshLanding starts again at offset
            // 0, and drops any page or earlier render still in flight.
            unsubscribe(skeletonSubscription);
            lastPosition = -1;
            unsubscribe(scrollSubscription);
            scrollSubscription = Subscriptions.unsubscribed();
            unsubscribe(tabSubscription);

            // The sections are filtered and mapped on the computation scheduler, collected into
            // one list, and applied on the main thread.
            tabSubscription = Observable.from(landingSectionList)
                    .subscribeOn(Schedulers.computation())
                    .filter(new Func1<LandingSectionDto, Boolean>() {
                        @Override
                        public Boolean call(LandingSectionDto landingSection) {
                            // Sections with no type, and TABS sections, are left out of the list.
                            return landingSection.getSectionType() != null && !LandingSectionType.TABS.equals(landingSection.getSectionType());
                        }
                    })
                    .map(new Func1<LandingSectionDto, SectionItem<LandingSectionDto>>() {
                        @Override
                        public SectionItem<LandingSectionDto> call(LandingSectionDto landingSection) {
                            SectionItem<LandingSectionDto> item = new SectionItem<LandingSectionDto>();
                            item.setData(landingSection);
                            item.setLayoutRes(getSectionLayoutRes(landingSection.getSectionType().toString()));
                            item.setBinder(MainLandingFragment.this);
                            item.setExpanded(true);
                            item.setSelectable(false);

                            // A section flagged uncached gets six placeholder items linked to it
                            // as header, shown until updateSections brings in its real items.
                            if (landingSection.getUncachedLandingSection() != null && landingSection.getUncachedLandingSection()) {
                                List<ListItem> newDummyItems = new ArrayList<>();

                                for (int i = 0; i < 6; i++) {
                                    ListItem landingItem = new ListItem();
                                    landingItem.setData(new LandingItemDto());
                                    landingItem.setHeader(item);
                                    landingItem.setLayoutRes(getItemLayoutRes("LANDING_ITEM_TYPE_TICKET_IMAGE_TEXT"));
                                    landingItem.setBinder(MainLandingFragment.this);
                                    newDummyItems.add(landingItem);
                                }

                                item.setSubItems(newDummyItems);
                            } else {
                                // A cached section with a null or empty item list gets no
                                // sub-items.
                                if (landingSection.getItemList() != null && !landingSection.getItemList().isEmpty()) {
                                    List<LandingItemDto> landingItemList = landingSection.getItemList();
                                    List<LandingItemDto> fixedLandingItemList = ListUtils.filter(landingItemList, new ListUtils.FilterPredicate<LandingItemDto>() {
                                        @Override
                                        public boolean filter(LandingItemDto input) {
                                            return input.getItemType() == null;
                                        }
                                    });

                                    item.setSubItems(ListUtils.map(fixedLandingItemList, new ListUtils.Mapper<LandingItemDto, ListItem>() {
                                        @Override
                                        public ListItem map(LandingItemDto input) {
                                            ListItem landingItem = new ListItem();
                                            landingItem.setData(input);
                                            landingItem.setHeader(item);
                                            landingItem.setLayoutRes(getItemLayoutRes(input.getItemType().toString()));
                                            landingItem.setBinder(MainLandingFragment.this);
                                            return landingItem;
                                        }
                                    }));
                                }
                            }

                            return item;
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SectionItem<LandingSectionDto>>>() {
                        @Override
                        public void call(List<SectionItem<LandingSectionDto>> sectionItemList) {
                            // The adapter is checked again because the view may have been
                            // destroyed before the computation result reached the main thread.
                            if (landingRecyclerView != null && adapter != null) {
                                adapter.updateDataSet(sectionItemList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        } else {
            // With no sections the paging state is reset in the same way and the adapter is
            // emptied.
            if (adapter != null) {
                lastPosition = -1;
                unsubscribe(scrollSubscription);
                scrollSubscription = Subscriptions.unsubscribed();
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies fresh data for uncached sections into the matching sections of mLanding, matched by
     * id, then renders the whole landing again.
     */
    public void updateSections(List<LandingSectionDto> updatedLandingSectionList) {
        if (mLanding != null) {
            if (updatedLandingSectionList != null) {
                if (!CollectionUtils.isEmpty(updatedLandingSectionList)) {
                    for (LandingSectionDto updatedLandingSection : updatedLandingSectionList) {
                        // Boolean.TRUE.equals treats a null flag as false, so only sections
                        // explicitly marked uncached are merged; all other sections in the reply
                        // are ignored.
                        if (Boolean.TRUE.equals(updatedLandingSection.getUncachedLandingSection())) {
                            LandingSectionDto originalLandingSection = ListUtils.find(mLanding.getSectionList(), new ListUtils.ListPredicate<LandingSectionDto>() {
                                @Override
                                public boolean test(LandingSectionDto input) {
                                    return input.getId().equals(updatedLandingSection.getId());
                                }
                            });
                            if (originalLandingSection != null) {
                                // Clearing the uncached flag makes renderSections show the real
                                // items and not placeholders.
                                originalLandingSection.setSectionType(updatedLandingSection.getSectionType());
                                originalLandingSection.setUncachedLandingSection(false);
                                originalLandingSection.setSectionList(updatedLandingSection.getSectionList());
                                originalLandingSection.setItemList(updatedLandingSection.getItemList());
                            }
                        }
                    }
                }
                // Renders again even when the reply list is empty, as long as it is not null.
                renderSections(mLanding.getSectionList());
            }
        }
    }

    /**
     * Adds one chip that opens SearchActivity with the keyword, and removes the chip after layout
     * if no character of it can be shown.
     */
    private void addSearchChip(final String keyword) {
        ChipView chipView = new ChipView(getContext());
        // Turns off the chip's layout transition so adding and removing chips is not animated.
        chipView.setLayoutTransition(null);
        chipView.setChipText(keyword);
        chipView.setTextColor(ResourcesCompat.getColor(getAppResources(), com.velsavex.R.color.grey_dark, null));
        chipView.setBackgroundColor(ResourcesCompat.getColor(getAppResources(), com.velsavex.R.color.grey_extra_light, null));
        chipView.setHasBadge(false);
        chipView.setHasIcon(false);
        chipView.setClosable(false);
        chipView.setSelectable(false);
        // Each click starts SearchActivity with a SearchWrapper holding only the keyword, then
        // logs LANDING_SEARCH.
        chipView.setOnChipClickListener(v -> {
            SearchWrapper wrapper = new SearchWrapper();
            wrapper.setKeyword(keyword);
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("EXTRA_SEARCH_WRAPPER", wrapper);
            intent.setAction("ACTION_SEARCH");
            startActivity(intent);
            analytics.logEvent(getContext(), "LANDING_SEARCH");
        });

        chipLayout.addView(chipView);

        chipView.getChipTv().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (chipView != null && chipView.getChipTv() != null) {
                    chipView.getChipTv().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (chipView.getChipTv().getLayout() != null) {
                        // If the first line's ellipsis count reaches the text length, nothing is
                        // visible. For a 7-letter keyword, a count of 7 removes the chip and a
                        // count of 3 keeps it.
                        int ellipsisCount = chipView.getChipTv().getLayout().getEllipsisCount(0);
                        if (ellipsisCount >= chipView.getChipTv().getText().length()) {
                            chipLayout.removeView(chipView);
                        }
                    }
                }
            }
        });
    }

    /**
     * mLanding is set first because refreshSearchChips reads its suggestions when there is no
     * history.
     */
    public void showLanding(LandingDto landingDto) {
        this.mLanding = landingDto;

        renderSections(landingDto.getSectionList());
        updateBanners(landingDto.getBannerList());
        refreshSearchChips();
    }

    /**
     * Fetches fresh section data for the given coordinates, which may be null, with the stored
     * session token, and merges any payload through updateSections.
     */
    public void loadLandingSections(@Nullable Double latitude, @Nullable Double longitude) {
        String sessionToken = MainApplication.getPrefs().getSessionToken();

        // Cancels the previous section request so an older reply cannot be merged after a newer
        // one.
        unsubscribe(landingSectionsSubscription);
        landingSectionsSubscription = landingApiService.getLandingSections(latitude, longitude, sessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<LandingSectionDto>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String error, Throwable throwable) {
                        super.onRequestError(error, throwable);

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<LandingSectionDto>> landingReply) {
                        // A reply without a payload changes nothing, and the spinner is turned off
                        // in onFinish.
                        if (landingReply.getPayload() != null) {
                            updateSections(landingReply.getPayload());
                        }
                    }
                });
    }
}
