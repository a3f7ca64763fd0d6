/*
 * Shows one restaurant's reviews as a paged, pull-to-refresh list with a banner strip, an
 * add-review button, a one-time tutorial bubble and inline audio playback. loadReviews fetches a
 * page from the review service: a null anchor means a full refresh and a review id means the page
 * after it. showReviews turns the DTOs into list items that this fragment binds itself through
 * bindViewHolder. One ExoPlayer, built in onActivityCreated, is shared by every row: starting one
 * row's audio stops whatever was playing, and playbackDisposable moves that row's progress bar.
 * Opening a row or its reply button starts the review detail screen with request code 34 and
 * remembers selectedPosition, so onActivityResult can copy the returned counts back into that row;
 * a review added through code 26 is inserted at the top. mRestaurant must be set through
 * newInstance or setRestaurant before any load, and it is kept across state restore.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AddReviewActivity;
import com.velsavex.activity.ReportActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.ReviewDetailActivity;
import com.velsavex.activity.UserActivityHistoryActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.custom.ShopReview;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AudioPlayerView;
import com.velsavex.view.BannerItemClickListener;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.Tooltip;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.ShopReviewDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.mikepenz.iconics.IconicsDrawable;

public class RestReviewFragment extends BaseFragment implements ListItem.ItemBinder<ShopReview>, FlexibleAdapter.OnItemClickListener {

    /**
     * View references used by the setup methods; callbacks that may run later check
     * swipeRefreshLayout and emptyListLayout for null before touching them.
     */
    ActionButton actionButton;
    RecyclerView restReviewRecyclerView;
    ConstraintLayout bannerLayout;
    XBanner bannerViewPager;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyListLayout;
    TextView emptyListTv;

    /**
     * Holds the review summary rows, plus the endless progress row while a page is loading.
     */
    private FlexibleAdapter<ListItem<ShopReview>> adapter;

    /**
     * Both are filled by injectDependencies; shopService goes to the banner click listener and
     * reviewService serves the review pages.
     */
    @Inject ApiService shopService;
    @Inject ApiService reviewService;


    /**
     * The bubble currently shown, if any, kept so it can be dismissed when the page is hidden or
     * the tutorial is shown again.
     */
    private Tooltip tutorialBubble;
    private Unbinder unbinder;

    /**
     * The restaurant whose reviews are listed; saved and restored through Icepick state, and
     * loadReviews reads its URL id, so it must be non-null before any load.
     */
    @State MobileRestaurantDto mRestaurant;

    /**
     * One player shared by every audio row: created in initPlayer, stopped in onPause and released
     * in onDestroy.
     */
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    /**
     * Adapter position of the row last opened in the review detail screen, -1 until one is opened;
     * onActivityResult with code 34 updates the review at this position.
     */
    private int selectedPosition = -1;

    /**
     * reviewDisposable is the current or last page request, and setUserVisibleHint treats null as
     * no load made yet; playbackDisposable is the ticker that moves the playing row's progress
     * bar.
     */
    private Subscription reviewDisposable;
    private Subscription playbackDisposable;

    /**
     * Kept as fields so the same instances can be cancelled with removeCallbacks: the tutorial
     * when the page is hidden, the spinner stop when a newer request starts.
     */
    private final Runnable showTutorialRunnable = this::showTutorial;
    private final Runnable stopRefreshRunnable = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Placeholder row shown while more reviews load; onSuccess puts it back as the endless
     * progress item after a refresh clears the list.
     */
    private ListItem<ShopReview> stubItem = new ListItem<>();

    {
        stubItem.setLayoutRes(R.layout.item_view_stub);
    }

    /**
     * Binds one photo thumbnail inside a review's photo grid; only a thumbnail carrying a
     * SectionItem header, the fourth one when the review has more than four photos, shows the
     * count badge.
     */
    private ListItem.ItemBinder<String> photoItemListener = new ListItem.ItemBinder<String>() {
        @Override
        public void bindViewHolder(ListItem<String> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
            TextView countTv = holder.itemView.findViewById(R.id.badge_tv);
            ImageView photoIv = holder.itemView.findViewById(R.id.photo_iv);
            // Only the fourth thumbnail gets a header, so for every other thumbnail this is empty
            // and the badge is hidden.
            Optional<ShopReview> reviewOptional = Optional.ofNullable(listItem)
                    .map((item) -> (SectionItem<ShopReview>) item.getHeader())
                    .map((sectionItem) -> sectionItem.getData());
            if (reviewOptional.isPresent()) {
                // Shows how many photos are left out of the grid: a review with 7 photos shows +3
                // on the fourth thumbnail.
                countTv.setText(String.format(Locale.getDefault(), "+%d", (reviewOptional.get().getPhotoUrlList().size() - 4)));
                countTv.setVisibility(View.VISIBLE);

                if (getContext() != null) {
                    Drawable roundedBackground = countTv.getBackground();
                    // A recycled view keeps its background, so the rounded badge is built only the
                    // first time this view is bound.
                    if (roundedBackground == null) {
                        countTv.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.colorAccent), Float.valueOf(ListUtils.dpToPx(12.5f)), ListUtils.dpToPx(1.0f), getAppResources().getColor(R.color.white)));
                    }
                }
            } else {
                countTv.setVisibility(View.GONE);
            }

            //set photo
            ImageLoader.load(getActivity(), listItem.getData(), photoIv);
        }

        @Override
        public void unbindViewHolder(ListItem<String> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
            ImageView photoIv = holder.itemView.findViewById(R.id.photo_iv);
            ImageLoader.clear(getActivity(), photoIv);
        }
    };

    public RestReviewFragment() {

    }

    @Override
    public void injectDependencies() {
        // Fills the @Inject fields from the application component; the services are null until
        // this has run.
        MainApplication.getAppComponent().inject(this);
    }

    private void setupBanner() {
        // Each banner page uses item_image_slider, set in updateBanners, and loads the banner's
        // image into its image_iv.
        bannerViewPager.loadImage((XBanner banner, Object model, View view, int position) -> {
            RestaurantBannerDto bannerDto = (RestaurantBannerDto) model;

            ImageView imageView = view.findViewById(R.id.image_iv);
            ImageLoader.load(imageView.getContext(), bannerDto.getImageUrl(), imageView);
        });

        // Clicks go to BannerItemClickListener with the restaurant as it is when the views are
        // built.
        bannerViewPager.setOnItemClickListener(new BannerItemClickListener(this.getContext(), shopService, appSettings, mRestaurant, analytics));
        bannerViewPager.setPageChangeDuration(500);
    }

    /**
     * Shows the press-to-review bubble anchored on the action button only while the stored shown
     * count is below 1 and the host is RestDetailActivity, whose root layout receives the dark
     * overlay.
     */
    private void showTutorial() {
        // Any bubble still open is dismissed first so two never stack.
        if (tutorialBubble != null) {
            tutorialBubble.dismiss();
        }

        int tutorialCount = (Integer) appSettings.get(PrefKeys.REVIEW_TUTORIAL_SHOWN_COUNT);

        if (tutorialCount < 1 && getActivity() != null && getActivity() instanceof RestDetailActivity) {
            ViewGroup rootView = ((RestDetailActivity) getActivity()).rootLayout;
            if (rootView == null) {
                return;
            }

            View layout = getLayoutInflater().inflate(R.layout.tutorial_bubble, null);

            if (layout == null) {
                return;
            }

            TextView message = layout.findViewById(R.id.popup_message_tv);
            ImageView background = layout.findViewById(R.id.popup_background_iv);

            if (message != null) {
                message.setText(R.string.msg_press_to_review);
            }

            if (background != null) {
                background.setBackground(getAppResources().getDrawable(R.drawable.tutorial_background));
            }

            Tooltip.TooltipBuilder tooltipBuilder = new Tooltip.TooltipBuilder(layout);
            tooltipBuilder.setAnchorView(actionButton);
            tooltipBuilder.setOverlay(rootView, getAppResources().getColor(R.color.transparent_dark_75));
            // Dismissing removes every child of the root after its first one, which takes the
            // overlay away again.
            tooltipBuilder.setOnDismissListener(() -> rootView.removeViews(1, rootView.getChildCount() - 1));
            tutorialBubble = tooltipBuilder.build();
            tutorialBubble.show();
            // The count is raised right after showing, so the next visibility change does not show
            // the bubble again.
            appSettings.put(PrefKeys.REVIEW_TUTORIAL_SHOWN_COUNT, tutorialCount + 1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared audio player must exist before any row with audio is bound.
        initPlayer();
        // Only the page the user is looking at loads now; a hidden page loads later from
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadReviews(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 26 is the code openAddReview uses; a review returned in the REVIEW extra is put at the
        // top without a request, and without one the whole list is reloaded.
        if (requestCode == 26) {
            if (resultCode == Activity.RESULT_OK) {
                Optional<ShopReviewDto> reviewOptional = Optional.ofNullable(data)
                        .map((intent -> (ShopReviewDto) intent.getSerializableExtra("REVIEW")));
                if (reviewOptional.isPresent()) {
                    insertReview(reviewOptional.get(), 0);
                } else {
                    loadReviews(null);
                }

            }
        } else if (requestCode == 34) {
            // 34 is used by onItemClick and openReviewReply; the review at selectedPosition
            // receives the counts sent back from the detail screen.
            Optional<ShopReview> reviewOptional = Optional.ofNullable(adapter)
                    .map((flexibleAdapter) -> flexibleAdapter.getItem(selectedPosition))
                    .map((item) -> item.getData());

            // A count of zero, including when no data came back, leaves the review's current value
            // unchanged.
            long visitorCount = 0;
            long replyCount = 0;

            if (data != null) {
                visitorCount = data.getLongExtra("VISITOR_COUNT", 0);
                replyCount = data.getLongExtra("REVIEW_NEW_REPLY_COUNT", 0);
            }

            if (reviewOptional.isPresent()) {
                ShopReview review = reviewOptional.get();

                if (visitorCount > 0) {
                    review.setVisitorCount(visitorCount);
                }

                if (replyCount > 0) {
                    review.setReplyCount(replyCount);
                }

                // Rebinds only that row so its buttons show the new counts.
                adapter.notifyItemChanged(selectedPosition);
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rest_review, container, false);
        // unbinder is kept so onDestroyView can release the binding.
        unbinder = ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling the page request stops its callbacks from touching the adapter after the
        // fragment is gone; the shared player is then released.
        unsubscribe(reviewDisposable);
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopping the ticker and the player on pause keeps audio from going on while the fragment
        // is not in front.
        unsubscribe(playbackDisposable);
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return, so each row is drawn again from the state and position
        // stored in its review.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Banners come from the restaurant already held, so they appear without waiting for the
        // review request; a null or empty list hides the strip.
        if (mRestaurant != null) {
            updateBanners(mRestaurant.getReviewBannerList());
        }
    }

    public Tooltip getTutorialBubble() {
        return tutorialBubble;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards against the hint arriving before the fragment is attached; the first
        // visible time with no request made yet loads the first page.
        if (isVisibleToUser && isAdded()) {
            if (reviewDisposable == null) {
                loadReviews(null);
            }

            // Waits for a layout pass so the action button has its final position before the
            // tutorial is anchored to it, then removes itself so it runs once.
            actionButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    actionButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // If the user leaves within this second, removeCallbacks in the hidden branch
                    // cancels the tutorial.
                    actionButton.postDelayed(showTutorialRunnable, 1000);
                }
            });

        } else if (!isVisibleToUser) {
            // Leaving the page cancels a pending tutorial and closes an open one.
            if (actionButton != null) {
                actionButton.removeCallbacks(showTutorialRunnable);
            }

            if (tutorialBubble != null) {
                tutorialBubble.dismiss();
            }
        }
    }

    protected void setupActionButton() {
        actionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // openAddReview is reached through the permissions dispatcher rather than called
                // directly.
                RestReviewFragmentPermissionsDispatcher.openAddReviewWithPermissionCheck(RestReviewFragment.this);
            }
        });
    }

    protected void initPlayer() {
        if (getContext() != null) {
            // Built only when a context is available; otherwise player stays null, which the seek
            // handler and unbindViewHolder check for.
            player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(new DefaultTrackSelector(getContext())).setLoadControl(new DefaultLoadControl()).build();
            // This factory feeds each review's ProgressiveMediaSource in onPlayClicked.
            dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "review"), null);
        }
    }

    protected void setupRecyclerView() {
        // Starts empty; rows arrive through onLoadMoreComplete in showReviews and through
        // insertReview.
        adapter = new FlexibleAdapter<>(null, null);
        adapter.addListener(this);
        adapter.setNotifyChangeOfUnfilteredItems(false);
        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);

        ListItem<ShopReview> stubItem = new ListItem<>();
        stubItem.setLayoutRes(R.layout.item_view_stub);

        // Asks for the next page when the list reaches its end, anchored on the last loaded
        // review.
        FlexibleAdapter.EndlessScrollListener endlessScrollListener = new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(final int lastPosition, final int currentPage) {
                // A page that is not visible fetches nothing more.
                if (getUserVisibleHint()) {
                    // load the page after the last loaded review
                    Optional<String> anchorOptional = Optional.ofNullable(adapter)
                            .map(flexibleAdapter -> flexibleAdapter.getItem(lastPosition - 1))
                            .map(ListItem::getData)
                            .map(ShopReview::getId);
                    // When no item or id is found at lastPosition - 1, no request is made.
                    if (anchorOptional.isPresent()) {
                        loadReviews(anchorOptional.get());
                    }
                }
            }

            @Override
            public void noMoreLoad(final int newItemsSize) {
            }

        };
        // The stub is shown as the progress row while a page loads.
        adapter.setEndlessScrollListener(endlessScrollListener, stubItem);

        if (getContext() != null) {
            restReviewRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            restReviewRecyclerView.setAdapter(adapter);
            // No item animator, so inserted and changed rows appear without animation.
            restReviewRecyclerView.setItemAnimator(null);

            // The drawable is copied through its constant state and mutate so recoloring it below
            // does not change the shared resource; a resource that is not a GradientDrawable
            // leaves the list without the divider.
            Optional<GradientDrawable> dividerOptional = Optional.ofNullable(getAppResources())
                    .map((resources) -> ResourcesCompat.getDrawable(resources, R.drawable.space_normal, null))
                    .map((drawable) -> drawable instanceof GradientDrawable ? (GradientDrawable) drawable : null)
                    .map(GradientDrawable::getConstantState)
                    .map((constantState) -> constantState.newDrawable())
                    .map((drawable) -> (GradientDrawable) drawable.mutate());
            if (dividerOptional.isPresent()) {
                GradientDrawable dividerLine = dividerOptional.get();
                dividerLine.setColor(getAppResources().getColor(R.color.place_holder_dark));

                ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getContext());
                itemDecoration.setSpacing(10.0F);
                itemDecoration.setIncludeEdge(true);
                // The divider is limited to review summary rows and drawn over them.
                itemDecoration.setDivider(dividerLine, new Integer[]{R.layout.item_rest_review_summary});
                itemDecoration.setDrawOver(true);

                restReviewRecyclerView.addItemDecoration(itemDecoration);
            }

            restReviewRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }

        // Pull to refresh reloads from the first page.
        swipeRefreshLayout.setOnRefreshListener(() -> loadReviews(null));
    }

    protected void initViews() {
        setupRecyclerView();
        setupBanner();
        setupActionButton();
    }

    public void openAddReview() {
        Intent intent = new Intent(getActivity(), AddReviewActivity.class);
        intent.putExtra("RESTAURANT", mRestaurant);
        // Code 26 is matched in onActivityResult to insert the new review.
        startActivityForResultWithTransition(intent, 26, R.anim.fade_up_in, R.anim.hold);
    }

    /**
     * The restaurant is set on the field directly and carried across restore by Icepick, not by an
     * arguments bundle.
     */
    public static RestReviewFragment newInstance(MobileRestaurantDto restaurantDto) {
        RestReviewFragment fragment = new RestReviewFragment();
        fragment.setRestaurant(restaurantDto);
        return fragment;
    }

    private void updateBanners(List<RestaurantBannerDto> bannerDtos) {
        // Null or empty hides both the container and the pager, so no blank strip is left.
        if (bannerDtos == null || bannerDtos.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            bannerViewPager.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerViewPager.setVisibility(View.VISIBLE);
            bannerViewPager.setData(R.layout.item_image_slider, bannerDtos, null);
        }
    }

    /**
     * A null anchorId reloads from the start and replaces the list; an id asks for the reviews
     * after that one and appends them. Any earlier request is cancelled first, so only the latest
     * one updates the list.
     */
    public void loadReviews(String anchorId) {
        // mRestaurant must be set before this runs; a null one throws here.
        String restUrlId = mRestaurant.getRestUrlId();
        String requestJwt = appSettings.getSessionToken();
        unsubscribe(reviewDisposable);
        reviewDisposable = reviewService.getShopReviews(restUrlId, requestJwt, anchorId, null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<ShopReviewDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // Stopping the spinner is delayed 500 ms; onStart cancels a
                            // pending stop so an earlier request cannot switch off the spinner of
                            // a later one.
                            swipeRefreshLayout.postDelayed(stopRefreshRunnable, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.removeCallbacks(stopRefreshRunnable);
                            // setRefreshing is posted to the view's queue; the inner null check
                            // covers the view being released before it runs.
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String error, Throwable throwable) {
                        super.onRequestError(error, throwable);
                        // Only a failed next-page load ends the endless loading; a failed refresh
                        // leaves the list as it was.
                        if (anchorId != null) {
                            adapter.onLoadMoreComplete((List) null);
                        }
                        // The spinner is hidden here at once, without the 500 ms delay used in
                        // onFinish.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<ShopReviewDto>> result) {

                        if (anchorId == null) {
                            adapter.clear();//Only delete data on refresh, not pagination.
                            // Clearing also drops the progress row, so it is put back and the page
                            // size reset to 0 before new rows arrive.
                            adapter.setEndlessProgressItem(stubItem);
                            adapter.setEndlessPageSize(0);
                        }

                        // A missing reply or payload skips showReviews, so after a refresh the
                        // list stays cleared.
                        Optional<List<ShopReviewDto>> payloadOptional = Optional.ofNullable(result).map(GenericReplyData::getPayload);
                        if (payloadOptional.isPresent()) {
                            showReviews(payloadOptional.get());
                        }
                    }
                });

    }


    /**
     * Returns the fragment so calls can be chained.
     */
    public RestReviewFragment setRestaurant(MobileRestaurantDto restaurantDto) {
        mRestaurant = restaurantDto;
        return this;
    }

    /**
     * A non-empty page is converted to rows and appended; a null or empty page ends the paging and
     * shows the no-review message when the list holds no real rows.
     */
    public void showReviews(List<ShopReviewDto> reviewDtoList) {
        if (reviewDtoList != null && !reviewDtoList.isEmpty()) {

            // Each DTO is copied into a ShopReview by BeanCopy and wrapped in a summary row bound
            // by this fragment, and the rows are added in one onLoadMoreComplete call.
            Observable.from(reviewDtoList)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map((ShopReviewDto input) -> {
                        ShopReview shopReview = new ShopReview();
                        BeanCopy.beans(input, shopReview).copy();
                        return shopReview;
                    })
                    .map((ShopReview shopReview) -> {
                        ListItem<ShopReview> listItem = new ListItem<>();
                        listItem.setData(shopReview);
                        listItem.setLayoutRes(R.layout.item_rest_review_summary);
                        listItem.setBinder(RestReviewFragment.this);
                        return listItem;
                    })
                    .toList()
                    .subscribe((List<ListItem<ShopReview>> list) -> {
                        adapter.onLoadMoreComplete(list);
                    });


            // Hidden right away, before the converted rows reach the adapter.
            if (emptyListLayout != null) {
                emptyListLayout.setVisibility(View.GONE);
            }
        } else {
            adapter.setEndlessPageSize(adapter.getItemCount());
            // Completing with null stops the endless load without adding rows.
            adapter.onLoadMoreComplete((List) null);
            if (emptyListLayout != null) {
                // showEmptyState checks the adapter, so an empty later page keeps the loaded
                // reviews on screen.
                showEmptyState(adapter, getString(R.string.msg_no_review));
            }
        }
    }

    /**
     * Adds one review at position, copied from the DTO as showReviews does, then scrolls to it;
     * onActivityResult passes 0 for a newly written review, and a null review is ignored.
     */
    public void insertReview(ShopReviewDto review, int position) {
        if (review != null) {
            ShopReview reviewObject = new ShopReview();
            ListItem<ShopReview> listItem = new ListItem<>();
            listItem.setData(reviewObject);
            listItem.setLayoutRes(R.layout.item_rest_review_summary);
            listItem.setBinder(this);

            BeanCopy.beans(review, reviewObject).copy();
            adapter.addItem(position, listItem);
            adapter.notifyDataSetChanged();
            restReviewRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Binds one review summary row, reusing the row's nested photo grid and audio player view
     * across recycles; nothing is bound while the fragment has no context.
     */
    @Override
    public void bindViewHolder(ListItem<ShopReview> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        ShopReview shopReview = listItem.getData();

        if (getContext() != null) {

            LinearLayout layout = holder.itemView.findViewById(R.id.root_layout);
            CircularImageView userIv = holder.itemView.findViewById(R.id.review_user_icon);
            AudioPlayerView playerView = holder.itemView.findViewById(R.id.audio_player_view);
            RecyclerView photoRecyclerView = holder.itemView.findViewById(R.id.review_photo_recycler_view);
            TextView contentTv = holder.itemView.findViewById(R.id.review_content_tv);
            TextView userTv = holder.itemView.findViewById(R.id.user_tv);
            TextView dateTv = holder.itemView.findViewById(R.id.date_tv);
            Button visitorCountButton = holder.itemView.findViewById(R.id.review_visitor_count);
            Button replyCountButton = holder.itemView.findViewById(R.id.review_reply_count);
            Button reportButton = holder.itemView.findViewById(R.id.review_report_btn);
            ViewGroup actionContainer = holder.itemView.findViewById(R.id.review_action_container);

            if (layout != null) {
                //the first review has no divider at the top
                if (position == 0) {
                    // The setters run only when the mode differs, so a rebind with the same mode
                    // leaves the layout as it is.
                    if (layout.getShowDividers() != LinearLayout.SHOW_DIVIDER_MIDDLE) {
                        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    }
                } else if (layout.getShowDividers() != (LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE)) {
                    layout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
                }
            }

            // A review without an id gets no action buttons.
            actionContainer.setVisibility(shopReview.getId() == null ? View.GONE : View.VISIBLE);
            // The visitor count sits on a disabled button, so it is shown without reacting to
            // taps.
            visitorCountButton.setEnabled(false);

            // Zero counts show only the icon: a review with 0 visitors gets an empty string after
            // the icon token.
            String visitorCount = shopReview.getVisitorCount() > 0 ? Long.toString(shopReview.getVisitorCount()) : "";
            String replyCount = shopReview.getReplyCount() > 0 ? Long.toString(shopReview.getReplyCount()) : "";
            visitorCountButton.setText(String.format(Locale.getDefault(), "%s  %s", "{svg_view}", visitorCount));
            replyCountButton.setText(String.format(Locale.getDefault(), "%s  %s", "{svg_dialog_bubble}", replyCount));

            replyCountButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Stores this row's position so the counts returned with code 34 land on this
                    // row.
                    selectedPosition = position;
                    RestReviewFragmentPermissionsDispatcher.openReviewReplyWithPermissionCheck(RestReviewFragment.this, shopReview);
                }
            });

            reportButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    // The report screen gets only the review id.
                    intent.putExtra("REVIEW_ID", shopReview.getId());
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                }
            });


            // Empty content hides the text view so the row shrinks.
            contentTv.setVisibility(TextUtils.isEmpty(shopReview.getContent()) ? View.GONE : View.VISIBLE);
            contentTv.setText(shopReview.getContent());


            userTv.setText(shopReview.getNickname());

            // Listeners are set or cleared on every bind because views are recycled; a review
            // without a member id must not keep the previous review's listener.
            if (shopReview.getMemberId() != null) {
                userTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        Intent intent = new Intent(getActivity(), UserActivityHistoryActivity.class);
                        intent.putExtra("MEMBER_ID", shopReview.getMemberId());
                        startActivity(intent);
                    }
                });
            } else {
                userTv.setOnClickListener(null);
            }

            // getCreateTimestamp must be non-null here.
            dateTv.setText(ListUtils.formatDate(getContext(), shopReview.getCreateTimestamp().getTime(), "yyyy-MM-dd HH:mm"));

            // The nested grid is set up only once per recycled view: four columns, no animation,
            // spaced items.
            if (photoRecyclerView.getLayoutManager() == null) {
                photoRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(getContext(), 4));
                photoRecyclerView.setItemAnimator(null);

                ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(getContext());
                itemSpacingDecoration.setSpacing(10.0F);
                photoRecyclerView.addItemDecoration(itemSpacingDecoration);
            }

            // An existing adapter is cleared and refilled instead of being replaced.
            if (photoRecyclerView.getAdapter() == null) {
                photoRecyclerView.setAdapter(new FlexibleAdapter<>(null));
            } else if (photoRecyclerView.getAdapter() instanceof FlexibleAdapter) {
                ((FlexibleAdapter) photoRecyclerView.getAdapter()).clear();
            }

            FlexibleAdapter<ListItem<String>> photoAdapter = (FlexibleAdapter<ListItem<String>>) photoRecyclerView.getAdapter();

            List<ListItem<String>> newList = new ArrayList<>();
            // Takes at most the first four photos: with 6 photos the loop adds indexes 0 to 3 and
            // breaks on index 4.
            for (int i = 0; i < shopReview.getPhotoUrlList().size(); i++) {
                if (newList.size() != 4) {
                    ListItem<String> listItem2 = new ListItem<>();
                    listItem2.setData(shopReview.getPhotoUrlList().get(i));
                    listItem2.setLayoutRes(R.layout.item_photo_grid);
                    listItem2.setBinder(photoItemListener);

                    //attach the review so the fourth thumbnail can show a "+x" badge for the remaining photos
                    if (shopReview.getPhotoUrlList().size() > 4 && (i + 1) == 4) {
                        // With exactly four photos no header is set, so no badge shows.
                        SectionItem<ShopReview> sectionItem = new SectionItem<>();
                        sectionItem.setData(listItem.getData());
                        listItem2.setHeader(sectionItem);
                    }

                    newList.add(listItem2);
                } else {
                    break;
                }
            }

            photoAdapter.updateDataSet(newList);

            // The grid consumes touches and, on finger up, opens the review like a row tap, using
            // the position captured at bind time.
            photoRecyclerView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onItemClick(holder.itemView, position);
                    return true;
                }
                return false;
            });

            // Nested scrolling is off so the grid does not scroll on its own inside the list.
            photoRecyclerView.setNestedScrollingEnabled(false);

            //set profile image
            IconicsDrawable placeholder = PriceFormatter.getDefaultAvatar(getContext());
            // Without an image URL the default avatar is set directly; with one it serves as the
            // placeholder while loading.
            if (!TextUtils.isEmpty(shopReview.getImageUrl())) {
                ImageLoader.load(getContext(), shopReview.getImageUrl(), userIv, ImageLoader.DEFAULT_OPTIONS, false, true, placeholder);
            } else {
                userIv.setImageDrawable(placeholder);
            }

            if (shopReview.getMemberId() != null) {
                userIv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        Intent intent = new Intent(getActivity(), UserActivityHistoryActivity.class);
                        intent.putExtra("MEMBER_ID", shopReview.getMemberId());
                        startActivity(intent);
                    }
                });
            } else {
                userIv.setOnClickListener(null);
            }

            // Rows with an audio URL show the player restored from the review's stored state and
            // position; others hide it and drop its listeners so a recycled view keeps none.
            if (shopReview.getAudioUrl() != null) {
                Long duration = shopReview.getAudioFileDuration();
                long progress = shopReview.getCurrentPosition();
                int themeColor = getAppResources().getColor(R.color.colorAccentLight);

                playerView.setThemeColor(themeColor);
                playerView.setPlayVectorDrawableRes(R.drawable.ic_play);
                playerView.setPauseVectorDrawableRes(R.drawable.ic_pause);
                playerView.updateState(shopReview.getState(), false);

                // The duration may be null; onLoadCompleted fills it once this review's audio has
                // loaded.
                if (duration != null) {
                    playerView.updateProgress(progress, duration);
                }

                playerView.updateTimeLabels(progress, duration);
                playerView.setShopReviewSentiment(shopReview.getSentiment());
                playerView.setVisibility(View.VISIBLE);

                // Set the seekBar listener
                playerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (player != null && fromUser && shopReview.getAudioFileDuration() != null) {
                            // Scales the bar position to milliseconds: max 100, progress 25 and a
                            // duration of 80000 give 20000. Skipped while the duration is unknown.
                            long newProgress = Math.round(progress / (float) seekBar.getMax() * shopReview.getAudioFileDuration());

                            // While this row plays, the player itself seeks; otherwise only the
                            // stored position changes, and the next play resumes from it.
                            if (playerView.getState() == AudioPlayerView.PlayState.START) {
                                player.seekTo(newProgress);
                            } else {
                                //update the stored position and the time labels
                                shopReview.setCurrentPosition(newProgress);
                                playerView.updateTimeLabels(newProgress, shopReview.getAudioFileDuration());
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // The toggle drives the shared player for this row's audio; playerListener reports
                // player states back to this row while attached.
                playerView.setOnToggleClickListener(new AudioPlayerView.OnToggleClickListener() {

                    // Removes itself when playback ends or goes idle, and onPauseClicked removes
                    // it too.
                    private Player.EventListener playerListener = new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            if (playWhenReady) {
                                switch (playbackState) {
                                    case Player.STATE_READY: {
                                        // Cancels a ticker left from an earlier start before a new
                                        // one begins.
                                        unsubscribe(playbackDisposable);
                                        //resume from the stored position
                                        if (player.getCurrentPosition() != shopReview.getCurrentPosition()) {
                                            player.seekTo(shopReview.getCurrentPosition());
                                        }
                                        playerView.updateState(AudioPlayerView.PlayState.START, false);
                                        // Ticks about once per pixel of the seek bar: a 60000 ms
                                        // clip on a 600 px bar ticks every 100 ms. Each tick count
                                        // is multiplied by 1000 before reaching onSuccess.
                                        playbackDisposable = Observable.interval(player.getDuration() / playerView.getSeekBar().getWidth(), TimeUnit.MILLISECONDS).onBackpressureDrop().map(tick -> tick * 1000).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ApiSubscriber<Long>() {
                                                    long lastUpdate = 0;

                                                    @Override
                                                    public void onSuccess(Long tick) {
                                                        long currentPosition = player.getCurrentPosition();
                                                        long total = player.getDuration();
                                                        playerView.updateProgress(currentPosition, total);
                                                        shopReview.setCurrentPosition(currentPosition);

                                                        // Labels refresh when the scaled tick is at least
                                                        // 1000 past the last refresh: tick 0 gives 0 and is
                                                        // skipped, tick 1 gives 1000 and refreshes, and each
                                                        // later tick does the same.
                                                        if (tick - lastUpdate >= 1000) {
                                                            playerView.updateTimeLabels(currentPosition, total);
                                                            lastUpdate = tick;
                                                        }
                                                    }
                                                });
                                        break;
                                    }
                                    // The stored position returns to 0 so the next play starts
                                    // over; this case has no break and runs into STATE_BUFFERING,
                                    // whose break ends the switch.
                                    case Player.STATE_ENDED: {
                                        player.removeListener(this);
                                        unsubscribe(playbackDisposable);
                                        shopReview.setCurrentPosition(0);
                                        playerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                                    }
                                    case Player.STATE_BUFFERING: {
                                        break;
                                    }
                                    // The player goes idle after stop, so when another row starts
                                    // its audio this row is shown paused and its listener
                                    // detached.
                                    case Player.STATE_IDLE: {
                                        player.removeListener(this);
                                        unsubscribe(playbackDisposable);
                                        playerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                                        break;
                                    }
                                }
                            } else {
                                // When the player is not set to play, the ticker stops and the row
                                // shows paused.
                                unsubscribe(playbackDisposable);
                                playerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                            }
                        }
                    };


                    @Override
                    public void onPlayClicked(View view) {
                        //stop any other audio first
                        player.stop();
                        // The listener is added before prepare so it sees the states of this load.
                        player.addListener(playerListener);

                        // Builds the media source for the review's audio.
                        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(Uri.parse(shopReview.getAudioUrl()));

                        // When the load finishes, the real duration is stored on the review and
                        // shown, the event listener removes itself so this runs once, and playback
                        // is started.
                        mediaSource.addEventListener(new Handler(), new MediaSourceEventListener() {
                            @Override
                            public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                                long derivedProgress = player.getCurrentPosition();
                                long derivedTotalDuration = player.getDuration();
                                shopReview.setAudioFileDuration(derivedTotalDuration);
                                playerView.updateTimeLabels(derivedProgress, derivedTotalDuration);
                                mediaSource.removeEventListener(this);
                                player.setPlayWhenReady(true);//auto play on load
                            }
                        });

                        // Preparing starts the load; onLoadCompleted then sets playWhenReady.
                        player.prepare(mediaSource);
                    }

                    @Override
                    public void onPauseClicked(View view) {
                        // After removal this row no longer follows player events; its position
                        // stays stored on the review.
                        player.setPlayWhenReady(false);
                        player.removeListener(playerListener);
                    }
                });
            } else {
                playerView.setVisibility(View.GONE);
                playerView.setOnSeekBarChangeListener(null);
                playerView.setOnToggleClickListener(null);
            }


        }
    }

    /**
     * A recycled row is reset to paused and drops its listeners, stopping the shared player if this
     * row is playing; the review is marked PAUSE so its next binding shows paused.
     */
    @Override
    public void unbindViewHolder(ListItem<ShopReview> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

        AudioPlayerView playerView = holder.itemView.findViewById(R.id.audio_player_view);
        if (player != null && playerView.getState() == AudioPlayerView.PlayState.START) {
            unsubscribe(playbackDisposable);
            player.stop();
        }
        playerView.updateState(AudioPlayerView.PlayState.PAUSE, true);
        playerView.setOnToggleClickListener(null);
        playerView.setOnSeekBarChangeListener(null);
        listItem.getData().setState(AudioPlayerView.PlayState.PAUSE);
    }


    @Override
    public boolean onItemClick(View view, int position) {
        // The review is passed wrapped by SerializableWrapper, and selectedPosition is set so the
        // detail screen's result updates this row.
        Optional<ShopReview> reviewOptional = Optional.ofNullable(adapter)
                .map((flexibleAdapter) -> flexibleAdapter.getItem(position))
                .map((item) -> item.getData());
        if (reviewOptional.isPresent()) {
            Intent intent = new Intent(getActivity(), ReviewDetailActivity.class);
            intent.putExtra("REVIEW", SerializableWrapper.wrap(reviewOptional.get()));
            startActivityForResult(intent, 34);
            selectedPosition = position;
            return true;
        }
        return false;
    }

    private void showEmptyState(FlexibleAdapter adapter, String message) {
        // The message shows when the list is empty or its first item is an EmptyItemMarker; any
        // other first item hides it.
        if (adapter != null && adapter.getItemCount() > 0 && adapter.getItem(0) instanceof TicketListAdapter.EmptyItemMarker == false) {
            emptyListLayout.setVisibility(View.GONE);
        } else {
            //show empty marker
            emptyListLayout.setVisibility(View.VISIBLE);
            emptyListTv.setText(message);
        }
    }

    /**
     * Unlike onItemClick, passes the review unwrapped and sets ACTION_REPLY; both use request code
     * 34, and the reply button stores selectedPosition before this is reached.
     */
    public void openReviewReply(ShopReview review) {
        Intent intent = new Intent(getActivity(), ReviewDetailActivity.class);
        intent.putExtra("REVIEW", review);
        intent.setAction("ACTION_REPLY");
        startActivityForResult(intent, 34);
    }
}
