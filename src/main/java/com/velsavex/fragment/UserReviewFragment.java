/*
 * Shows a paged, pull-to-refresh list of one member's shop reviews fetched from the API. Each row
 * has a photo grid, counters, links and an inline audio player. onCreateView binds the views and
 * builds the adapter. onActivityCreated creates the player and loads the first page. Endless
 * scrolling then asks for the next page using the last loaded review id, and each reply passes
 * through showReviews, which appends list items. One player and one progress ticker are shared by
 * every row, so starting audio in one row stops another. Opening a row's detail screen uses
 * request code 34, and its result writes the visitor count back into that row.
 */
package com.velsavex.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.ReportActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.ReviewDetailActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.custom.ShopReview;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AudioPlayerView;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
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
import com.mikepenz.iconics.view.IconicsButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.ShopReviewDto;

import java.util.Optional;
import com.mikepenz.iconics.IconicsDrawable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserReviewFragment extends BaseFragment implements ListItem.ItemBinder<ShopReview>, FlexibleAdapter.OnItemClickListener {

    public static UserReviewFragment newInstance(String memberId) {

        return new UserReviewFragment()
                .withMemberId(memberId)
                ;
    }

    private UserReviewFragment withMemberId(String memberId) {
        this.mMemberId = memberId;
        return this;
    }

    /**
     * Views used by setupRecyclerView, showReviews and the refresh callbacks; several callbacks
     * null-check swipeRefreshLayout because they can run after the view is gone.
     */
    RecyclerView restReviewRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyListLayout;
    TextView emptyListTv;
    ActionButton actionButton;

    /**
     * Filled in by injectDependencies through the application component; loadReviews needs it
     * before the first request.
     */
    @Inject
    ApiService reviewApi;

    private Unbinder unbinder;
    /**
     * Used as the member id for every review request; saved and restored across recreation by the
     * Icepick saver.
     */
    @State
    String mMemberId;
    private FlexibleAdapter<ListItem<ShopReview>> adapter;
    /**
     * The current page request. It is null until the first loadReviews call, which
     * setUserVisibleHint uses to tell whether any load has started; nothing in this class sets it
     * back to null.
     */
    private Subscription loadSubscription;
    /**
     * Ticker that moves the seek bar of whichever row is playing; shared by all rows, so each
     * start, pause, end or unbind cancels it first.
     */
    private Subscription progressSubscription;
    /**
     * Single player shared by every audio row. It is created in initPlayer only when a context
     * exists and is released in onDestroy.
     */
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    /**
     * Adapter position of the row last opened through onItemClick; onActivityResult patches that
     * row. It stays -1 until the first click.
     */
    private int clickedPosition = -1;
    /**
     * Placeholder progress item installed again after each first-page reload, so the endless
     * loader shows an empty stub view.
     */
    private ListItem<ShopReview> stubItem;


    /**
     * Binds one cell of a row's four-column photo grid. Only a cell whose header carries the
     * review shows the "+N" badge, where N is the number of photos beyond the first four.
     */
    private ListItem.ItemBinder<String> photoItemListener = new ListItem.ItemBinder<String>() {
        @Override
        public void bindViewHolder(ListItem<String> item, int layoutRes
                , FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
            TextView badgeView = holder.itemView.findViewById(R.id.badge_tv);
            ImageView photoImageView = holder.itemView.findViewById(R.id.photo_iv);
            // The header is set only on the overflow cell, so for other cells getHeader gives null
            // and the Optional is empty, which hides the badge.
            Optional<ShopReview> sectionReview = Optional.ofNullable(item)
                    .map(sectionable -> (SectionItem<ShopReview>) sectionable.getHeader())
                    .map(SectionItem::getData);
            if (sectionReview.isPresent()) {
                // For example, a review with 9 photo URLs shows "+5" on its fourth cell.
                badgeView.setText(String.format(Locale.getDefault(), "+%d", sectionReview.get().getPhotoUrlList().size() - 4));
                badgeView.setVisibility(View.VISIBLE);
                // The rounded badge background is built only once per badge view; recycled cells
                // keep it because getBackground is no longer null.
                if (getContext() != null && badgeView.getBackground() == null) {
                    badgeView.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.colorAccent),
                            (float) ListUtils.dpToPx(12.5f), ListUtils.dpToPx(1f), getAppResources().getColor(R.color.white)));
                }
            } else {
                badgeView.setVisibility(View.GONE);
            }

            // Load image
            ImageLoader.load(getActivity(), item.getData(), photoImageView);
        }

        // Clears the image request on the cell's ImageView through ImageLoader.clear before the
        // holder is reused.
        @Override
        public void unbindViewHolder(ListItem<String> item, int layoutRes
                , FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.photo_iv);
            ImageLoader.clear(getActivity(), imageView);
        }
    };

    /**
     * Kept as one Runnable instance so that onStart can cancel a hide that is still pending with
     * removeCallbacks. The null check matters because it runs 500 ms after the request finishes.
     */
    private Runnable hideRefreshTask = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Builds stubItem once; the same instance is reused as the endless progress item after every
     * refresh.
     */
    public UserReviewFragment() {
        stubItem = new ListItem<>();
        stubItem.setLayoutRes(R.layout.item_view_stub);
    }

    /**
     * The player must exist before any audio row is clicked. The load with a null cursor requests
     * the first page.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPlayer();

        loadReviews(null);
    }

    /**
     * Handles the detail screen opened by onItemClick with request code 34. Only a positive
     * VISITOR_COUNT extra (default 0) updates the review at clickedPosition and rebinds it; for
     * example, a returned 12 makes that row's counter read "12".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 34) {
            Optional<ShopReview> clickedReview = Optional.ofNullable(adapter)
                    .map(adaptervar -> adaptervar.getItem(clickedPosition))
                    .map(ListItem::getData);
            Long visitorCount = data.getLongExtra("VISITOR_COUNT", 0);
            if (clickedReview.isPresent() && visitorCount > 0) {
                clickedReview.get().setVisitorCount(visitorCount);
                adapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rest_review, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onDestroy() {
        // The pending page request is cancelled before teardown, and the player is released
        // afterwards; player is null if initPlayer had no context.
        unsubscribe(loadSubscription);
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker and the shared player. Stopping moves ExoPlayer to its idle state,
        // which a playing row's listener handles as a pause in its state-1 branch.
        unsubscribe(progressSubscription);
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row so that counters and audio state stored on the review objects are
        // shown again after returning to this screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Called from setupViews; this list never shows the action button.
     */
    protected void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    /**
     * Starts the first-page load when the fragment becomes visible, but only once it is attached
     * and only if no request was ever started. Once onActivityCreated has loaded, this branch is
     * skipped because loadSubscription is no longer null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if (loadSubscription == null) {
                loadReviews(null);
            }
        }
    }

    /**
     * Builds the player with the default track selector and load control, plus a data source
     * factory whose user agent comes from Util.getUserAgent with "review". Without a context, both
     * stay null.
     */
    protected void initPlayer() {
        if (getContext() != null) {
            player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(new DefaultTrackSelector(getContext())).setLoadControl(new DefaultLoadControl()).build();
            dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    Util.getUserAgent(getContext(), "review"), null);
        }
    }


    /**
     * The adapter starts with no items and reports clicks to onItemClick. Item animations play
     * only while scrolling forward, and endless scrolling drives page loads through onLoadMore.
     */
    protected void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, null);
        adapter.addListener(this);
        adapter.setNotifyChangeOfUnfilteredItems(false);
        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);
        FlexibleAdapter.EndlessScrollListener endlessScrollListener = new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                // Loads only while the fragment is visible. The cursor is the id of the review
                // just before lastPosition; for example, lastPosition 10 uses the item at 9. If
                // that item or its id is missing, nothing loads.
                if (getUserVisibleHint()) {
                    Optional<String> lastReviewId = Optional.ofNullable(adapter)
                            .map(adaptervar -> adaptervar.getItem(lastPosition - 1))
                            .map(ListItem::getData)
                            .map(ShopReviewDto::getId);
                    if (lastReviewId.isPresent()) {
                        loadReviews(lastReviewId.get());
                    }
                }
            }

            @Override
            public void noMoreLoad(int newItemsSize) {

            }
        };
        // First progress item shown at the list end while the next page loads; onSuccess swaps it
        // for stubItem after a reload.
        ListItem<ShopReview> progressItem = new ListItem<>();
        progressItem.setLayoutRes(R.layout.item_view_stub);
        adapter.setEndlessScrollListener(endlessScrollListener, progressItem);

        if (getContext() != null) {
            // Setting a null item animator disables change animations, so notifyItemChanged and
            // notifyDataSetChanged rebind rows without animating.
            restReviewRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            restReviewRecyclerView.setAdapter(adapter);
            restReviewRecyclerView.setItemAnimator(null);

            // Derives a divider from the space_normal resource. It is kept only if it is a
            // GradientDrawable, then copied through its constant state and mutated so that
            // setColor does not tint the shared resource. If any step yields null, no decoration
            // is added.
            Optional<GradientDrawable> dividerDrawable = Optional.ofNullable(getAppResources())
                    .map(resources -> ResourcesCompat.getDrawable(resources, R.drawable.space_normal, null))
                    .map(drawable -> drawable instanceof GradientDrawable ? (GradientDrawable) drawable : null)
                    .map(GradientDrawable::getConstantState)
                    .map(Drawable.ConstantState::newDrawable)
                    .map(drawable -> (GradientDrawable) drawable.mutate());
            if (dividerDrawable.isPresent()) {
                GradientDrawable gradientDrawable = dividerDrawable.get();
                gradientDrawable.setColor(getAppResources().getColor(R.color.place_holder_dark));
                ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getContext());
                itemDecoration.setSpacing(10.0F);
                itemDecoration.setIncludeEdge(true);
                // The divider applies only to review rows (item_rest_review_summary). It uses 10
                // spacing with edges included and is drawn over the items.
                itemDecoration.setDivider(gradientDrawable, new Integer[]{R.layout.item_rest_review_summary});
                itemDecoration.setDrawOver(true);
                restReviewRecyclerView.addItemDecoration(itemDecoration);
            }

            restReviewRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
        // Pull-to-refresh reloads from the first page, which clears the list in onSuccess.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReviews(null);
            }
        });
    }

    protected void setupViews() {
        setupRecyclerView();
        hideActionButton();
    }

    /**
     * A null from requests the first page; otherwise from is the id of the last loaded review,
     * used as a paging cursor. Any earlier request is unsubscribed first, so only the latest reply
     * reaches the adapter. The call runs on the io scheduler and its results arrive on the main
     * thread.
     */
    public void loadReviews(String from) {
        String memberId = mMemberId;
        String authToken = MainApplication.getPrefs().getSessionToken();

        unsubscribe(loadSubscription);
        loadSubscription = reviewApi.getReviews(memberId, from, null, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<ShopReviewDto>>>(getContext(), false) {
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
                    public void onError(String displayMessage, Throwable e) {
                        super.onError(displayMessage, e);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<ShopReviewDto>> replyData) {
                        if (from == null) {
                            adapter.clear();
                            adapter.setEndlessProgressItem(stubItem);
                            adapter.setEndlessPageSize(0);
                        }
                        Optional<List<ShopReviewDto>> payload = Optional.ofNullable(replyData)
                                .map(GenericReplyData::getPayload);
                        if (payload.isPresent()) {
                            showReviews(payload.get());
                        }
                    }
                });
    }

    /**
     * Items are emitted on a computation thread, but observeOn comes before both map steps, so the
     * DTO copy and the list-item building run on the main thread. toList hands the whole page to
     * the adapter in one onLoadMoreComplete call.
     */
    public void showReviews(List<ShopReviewDto> shopReviews) {
        if (!com.google.android.gms.common.util.CollectionUtils.isEmpty(shopReviews)) {
            Observable.from(shopReviews)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(shopReviewDto -> {
                        ShopReview shopReview = new ShopReview();
                        // BeanCopy copies the DTO's matching bean properties into a new
                        // ShopReview, which adds playback fields used by the audio player.
                        BeanCopy.beans(shopReviewDto, shopReview)
                                .copy();

                        return shopReview;
                    })
                    .map(shopReview -> {
                        ListItem<ShopReview> listItem = new ListItem<>();
                        listItem.setData(shopReview);
                        listItem.setLayoutRes(R.layout.item_rest_review_summary);
                        listItem.setBinder(UserReviewFragment.this);
                        return listItem;
                    })
                    .toList()
                    .subscribe(listItems -> adapter.onLoadMoreComplete(listItems));

            // Hides the empty view right away, before the page items arrive.
            emptyListLayout.setVisibility(View.GONE);
        } else {
            // For an empty page, the page size is set to the current item count and the load is
            // completed with no items. The empty message then appears only if there are no real
            // items. For example, if 20 reviews are already shown, the page size becomes 20 and
            // the empty view stays hidden.
            adapter.setEndlessPageSize(adapter.getItemCount());
            adapter.onLoadMoreComplete((List<ListItem<ShopReview>>) null);
            showEmptyState(adapter, getString(R.string.msg_no_review));
        }
    }

    /**
     * Binds one review row; nothing is bound without a context. Listeners are rebuilt on every
     * bind so that they capture this row's review and position.
     */
    @Override
    public void bindViewHolder(final ListItem<ShopReview> item, final int layoutRes,
                                 final FlexibleAdapter<IFlexible> adapter, final ListItem.ItemViewHolder holder, final int position, List<Object> payloads) {
        final ShopReview shopReview = item.getData();

        if (getContext() != null) {
            LinearLayout rootLayout = holder.itemView.findViewById(R.id.root_layout);
            CircularImageView avatarView = holder.itemView.findViewById(R.id.review_user_icon);
            AudioPlayerView audioPlayerView = holder.itemView.findViewById(R.id.audio_player_view);
            RecyclerView photoRecyclerView = holder.itemView.findViewById(R.id.review_photo_recycler_view);
            TextView contentTextView = holder.itemView.findViewById(R.id.review_content_tv);
            TextView userTextView = holder.itemView.findViewById(R.id.user_tv);
            TextView dateTextView = holder.itemView.findViewById(R.id.date_tv);
            IconicsButton visitorCountButton = holder.itemView.findViewById(R.id.review_visitor_count);
            IconicsButton replyCountButton = holder.itemView.findViewById(R.id.review_reply_count);
            IconicsButton reportButton = holder.itemView.findViewById(R.id.review_report_btn);
            ViewGroup actionContainer = holder.itemView.findViewById(R.id.review_action_container);

            if (rootLayout != null) {
                // The first row shows only middle dividers, and later rows also show a leading
                // divider. The current mode is checked first to avoid redundant setShowDividers
                // calls.
                if (position == 0) {
                    if (rootLayout.getShowDividers() != LinearLayout.SHOW_DIVIDER_MIDDLE) {
                        rootLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    }
                } else if (rootLayout.getShowDividers() != (LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE)) {
                    rootLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
                }
            }

            // A review without an id hides the whole action row, which holds the counter, reply
            // and report buttons.
            actionContainer.setVisibility(shopReview.getId() == null ? View.GONE : View.VISIBLE);
            visitorCountButton.setEnabled(false);

            // Zero or negative counts give empty text, so only the icon token is shown; the
            // "{svg_...}" tokens are icon placeholders rendered by IconicsButton.
            String visitorCountText = shopReview.getVisitorCount() > 0 ? Long.toString(shopReview.getVisitorCount()) : "";
            String replyCountText = shopReview.getReplyCount() > 0 ? Long.toString(shopReview.getReplyCount()) : "";

            visitorCountButton.setText(String.format(Locale.getDefault(), "%s  %s", "{svg_view}", visitorCountText));
            replyCountButton.setText(String.format(Locale.getDefault(), "%s  %s", "{svg_dialog_bubble}", replyCountText));

            replyCountButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View safeView) {
                    startReply(shopReview);
                }
            });
            reportButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("REVIEW_ID", shopReview.getId());
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                }
            });
            contentTextView.setVisibility(TextUtils.isEmpty(shopReview.getContent()) ? View.GONE : View.VISIBLE);
            contentTextView.setText(shopReview.getContent());
            userTextView.setText(shopReview.getRestaurantSummary().getName());
            userTextView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Intent intent = new Intent(getActivity(), RestDetailActivity.class);
                    intent.putExtra("REST_URL_ID", shopReview.getRestaurantSummary().getRestUrlId());
                    intent.putExtra("FROM", "REVIEW");
                    startActivity(intent);
                }
            });
            // The creation time is formatted with the "yyyy-MM-dd HH:mm" pattern through
            // ListUtils.formatDate.
            dateTextView.setText(ListUtils.formatDate(getContext(), shopReview.getCreateTimestamp().getTime(), "yyyy-MM-dd HH:mm"));

            // The layout manager and spacing decoration are added only the first time this
            // holder's grid is bound; recycled holders keep them, so decorations do not stack on
            // every bind.
            if (photoRecyclerView.getLayoutManager() == null) {
                photoRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(
                        getContext(),
                        4
                ));
                photoRecyclerView.setItemAnimator(null);
                ItemSpacingDecoration photoDecoration = new ItemSpacingDecoration(getContext());
                photoDecoration.setSpacing(10.0F);
                photoDecoration.setIncludeLeftEdge(false);
                photoDecoration.setIncludeTopEdge(false);
                photoDecoration.setIncludeBottomEdge(false);
                photoDecoration.setIncludeEdge(false);
                photoRecyclerView.addItemDecoration(photoDecoration);
            }
            // A recycled grid keeps its adapter, which is cleared here and then refilled by
            // updateDataSet.
            if (photoRecyclerView.getAdapter() == null) {
                photoRecyclerView.setAdapter(new FlexibleAdapter<>(null));
            } else if (photoRecyclerView.getAdapter() instanceof FlexibleAdapter) {
                ((FlexibleAdapter) photoRecyclerView.getAdapter()).clear();
            }
            FlexibleAdapter photoAdapter = (FlexibleAdapter) photoRecyclerView.getAdapter();
            List<ListItem<String>> photoItemList = new ArrayList<>();

            // Takes at most four URLs. With 6 URLs, cells i=0..3 are built and the fourth (i=3)
            // gets the review header, so it shows "+2"; with 4 or fewer photos, no cell gets a
            // header.
            for (int i = 0; i < shopReview.getPhotoUrlList().size() && photoItemList.size() != 4; i++) {
                ListItem<String> photoItem = new ListItem<>();
                photoItem.setData(shopReview.getPhotoUrlList().get(i));
                photoItem.setLayoutRes(R.layout.item_photo_grid);
                photoItem.setBinder(photoItemListener);
                // The last visible photo carries the review so that it can show how many photos are hidden
                if (shopReview.getPhotoUrlList().size() > 4 && i + 1 == 4) {
                    SectionItem<ShopReview> sectionItem = new SectionItem<>();
                    sectionItem.setData(item.getData());
                    photoItem.setHeader(sectionItem);
                }
                photoItemList.add(photoItem);
            }
            photoAdapter.updateDataSet(photoItemList);
            // Any ACTION_UP inside the photo grid opens the review detail as a row click would,
            // using the position captured at bind time. Only that event is consumed, so other
            // events still reach the grid.
            photoRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                               @Override
                               public boolean onTouch(View v, MotionEvent event) {
                                   if (event.getAction() == MotionEvent.ACTION_UP) {
                                       UserReviewFragment.this.onItemClick(holder.itemView, position);
                                       return true;
                                   }
                                   return false;
                               }
                           });

            // The restaurant image is shown as the avatar, with a default avatar as placeholder;
            // when there is no image URL, the placeholder is set directly.
            IconicsDrawable placeholder = PriceFormatter.getDefaultAvatar(getContext());
            if (!TextUtils.isEmpty(shopReview.getRestaurantSummary().getImageUrl())) {
                ImageLoader.load(getContext(), shopReview.getRestaurantSummary().getImageUrl(), avatarView, ImageLoader.CENTER_CROP, false, true, placeholder);
            } else {
                avatarView.setImageDrawable(placeholder);
            }
            avatarView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view1) {
                    Intent intent = new Intent(getActivity(), RestDetailActivity.class);
                    intent.putExtra("REST_URL_ID", shopReview.getRestaurantSummary().getRestUrlId());
                    intent.putExtra("FROM", "REVIEW");
                    startActivity(intent);
                }
            });

            // The audio UI appears only when the review has an audio URL. It restores the play
            // state and position stored on the review, so a recycled row shows where playback
            // stopped. Duration is null until the first load completes, so the bar is updated only
            // once it is known.
            if (shopReview.getAudioUrl() != null) {
                Long fileDuration = shopReview.getAudioFileDuration();
                long currentPosition = shopReview.getCurrentPosition();
                audioPlayerView.setThemeColor(getAppResources().getColor(R.color.colorAccentLight));
                audioPlayerView.setPlayVectorDrawableRes(R.drawable.ic_play);
                audioPlayerView.setPauseVectorDrawableRes(R.drawable.ic_pause);
                audioPlayerView.updateState(shopReview.getState(), false);
                if (fileDuration != null) {
                    audioPlayerView.updateProgress(currentPosition, fileDuration);
                }
                audioPlayerView.updateTimeLabels(currentPosition, fileDuration);

                audioPlayerView.setShopReviewSentiment(shopReview.getSentiment());

                audioPlayerView.setVisibility(View.VISIBLE);
                audioPlayerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Seeking
                        if (player != null) {
                            if (fromUser && shopReview.getAudioFileDuration() != null) {
                                // Maps bar progress to milliseconds; for example, progress 250 of
                                // max 1000 on an 80000 ms file gives 20000. While playing, the
                                // player seeks directly. Otherwise the position is stored on the
                                // review and applied later by the ready-state branch.
                                long seekedPosition = Math.round(progress / (float) seekBar.getMax() * shopReview.getAudioFileDuration());
                                if (audioPlayerView.getState() == AudioPlayerView.PlayState.START) {
                                    player.seekTo(seekedPosition);
                                } else {
                                    // Seek while the audio is not playing
                                    shopReview.setCurrentPosition(seekedPosition);
                                    audioPlayerView.updateTimeLabels(seekedPosition, shopReview.getAudioFileDuration());
                                }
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

                // Holds one player listener for this row; onPlayClicked attaches it, and pause,
                // end and idle detach it.
                audioPlayerView.setOnToggleClickListener(new AudioPlayerView.OnToggleClickListener() {
                    private Player.EventListener eventListener = new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            if (playWhenReady) {
                                switch (playbackState) {
                                    // When playback ends, the position is reset to 0, so the next
                                    // play starts from the beginning.
                                    case 4: {
                                        // When the audio is ended
                                        player.removeListener(this);
                                        unsubscribe(progressSubscription);
                                        shopReview.setCurrentPosition(0);
                                        audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                                        break;
                                    }
                                    // Restarts the ticker on every ready event and seeks to the
                                    // stored position when it differs, which applies a seek made
                                    // while paused or resumes a paused row where it stopped.
                                    case 3: {
                                        // When the audio is playing
                                        unsubscribe(progressSubscription);
                                        if (player.getCurrentPosition() != shopReview.getCurrentPosition()) {
                                            // Seek to the marked position
                                            player.seekTo(shopReview.getCurrentPosition());
                                        }
                                        audioPlayerView.updateState(AudioPlayerView.PlayState.START, false);
                                        // The interval is player.getDuration() divided by the seek bar
                                        // width. For example, 60000 / 600 gives 100, about one
                                        // tick per pixel of bar. The bar must have a non-zero
                                        // width here, or this long division throws.
                                        progressSubscription = Observable.interval(player.getDuration() / audioPlayerView.getSeekBar().getWidth(), TimeUnit.MILLISECONDS)
                                                .onBackpressureDrop()
                                                .map(aLong -> aLong * 1000)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ApiSubscriber<Long>() {
                                                    // Holds the last tick value whose labels were
                                                    // written. Ticks arrive as 0, 1000, 2000 and so on,
                                                    // so the labels refresh from the second tick onward,
                                                    // on each tick.
                                                    long lastUpdate = 0;

                                                    @Override
                                                    public void onSuccess(Long tick) {
                                                        // Each tick stores the player position on the
                                                        // review, so a rebind or a later play restores it.
                                                        long currentPosition = player.getCurrentPosition();
                                                        long audioDuration = player.getDuration();
                                                        audioPlayerView.updateProgress(currentPosition, audioDuration);
                                                        shopReview.setCurrentPosition(currentPosition);
                                                        // Refresh the time labels
                                                        if (tick - lastUpdate >= 1000) {
                                                            audioPlayerView.updateTimeLabels(currentPosition, audioDuration);
                                                            lastUpdate = tick;
                                                        }
                                                    }
                                                });
                                        break;
                                    }
                                    // Reached, for example, when player.stop() runs while
                                    // playWhenReady is still true, such as another row starting
                                    // playback or onPause.
                                    case 1: {
                                        player.removeListener(this);
                                        // This state is audio is pause/stop
                                        unsubscribe(progressSubscription);
                                        audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } else {
                                // This state is audio is pause/stop
                                unsubscribe(progressSubscription);
                                audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                            }
                        }
                    };

                    // Stopping the shared player ends any other row's playback, and the load
                    // restarts from scratch for this row. Playback begins only in onLoadCompleted,
                    // which first records the file duration and sets playWhenReady.
                    @Override
                    public void onPlayClicked(View togglePlayView) {
                        // Stop any audio that is currently playing
                        player.stop();

                        player.addListener(eventListener);
                        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(Uri.parse(shopReview.getAudioUrl()));
                        // The Handler is created on the thread that runs the click callback, so
                        // load events are delivered there. The listener removes itself after the
                        // first completed load so that later loads do not restart playback.
                        mediaSource.addEventListener(new Handler(), new MediaSourceEventListener() {
                            @Override
                            public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                          LoadEventInfo loadEventInfo,
                                          MediaLoadData mediaLoadData) {
                                long currentPosition = player.getCurrentPosition();
                                long audioDuration = player.getDuration();
                                shopReview.setAudioFileDuration(audioDuration);
                                audioPlayerView.updateTimeLabels(currentPosition, audioDuration);
                                mediaSource.removeEventListener(this);
                                player.setPlayWhenReady(true);
                            }
                        });
                        player.prepare(mediaSource);
                    }

                    @Override
                    public void onPauseClicked(View togglePlayView) {
                        player.setPlayWhenReady(false);
                        player.removeListener(eventListener);
                    }
                });
            } else {
                // Rows without audio clear both listeners, so a recycled view cannot control
                // another review's playback.
                audioPlayerView.setVisibility(View.GONE);
                audioPlayerView.setOnSeekBarChangeListener(null);
                audioPlayerView.setOnToggleClickListener(null);
            }
        }
    }

    /**
     * If a row leaves the screen while playing, the ticker and the shared player are stopped. The
     * view and the review are both set back to PAUSE and the listeners are dropped, while the
     * stored position is kept.
     */
    @Override
    public void unbindViewHolder(ListItem<ShopReview> item, int layoutRes
            , FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
        AudioPlayerView audioPlayerView = holder.itemView.findViewById(R.id.audio_player_view);
        if (audioPlayerView.getState() == AudioPlayerView.PlayState.START) {
            unsubscribe(progressSubscription);
            if (player != null) {
                player.stop();
            }
        }
        audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, true);
        audioPlayerView.setOnToggleClickListener(null);
        audioPlayerView.setOnSeekBarChangeListener(null);
        item.getData().setState(AudioPlayerView.PlayState.PAUSE);
    }

    /**
     * Opens the detail screen with the wrapped review, flagged as coming from the user-review
     * list, and expects a result with code 34. The position is recorded for onActivityResult. It
     * returns false when no item exists at that position.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        Optional<ShopReview> clickedReview = Optional.ofNullable(adapter)
                .map(adaptervar -> adaptervar.getItem(position))
                .map(ListItem::getData);
        if (clickedReview.isPresent()) {
            Intent intent = new Intent(getActivity(), ReviewDetailActivity.class);
            intent.putExtra("REVIEW", SerializableWrapper.wrap(clickedReview.get()));
            intent.putExtra("IS_FROM_USER_REVIEW", true);
            startActivityForResult(intent, 34);
            clickedPosition = position;
            return true;
        }
        return false;
    }

    /**
     * The list counts as empty when there is no adapter, no items, or only an empty-marker item
     * first; the message is shown only then.
     */
    private void showEmptyState(FlexibleAdapter adapter, String message) {
        boolean isReallyEmpty = adapter == null || adapter.getItemCount() <= 0
                || adapter.getItem(0) instanceof TicketListAdapter.EmptyItemMarker;

        if (isReallyEmpty) {
            emptyListLayout.setVisibility(View.VISIBLE);
            emptyListTv.setText(message);
        } else {
            emptyListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen in reply mode, passing the review itself rather than wrapped as
     * onItemClick does, and expects no result.
     */
    public void startReply(ShopReview shopReview) {
        Intent intent = new Intent(getActivity(), ReviewDetailActivity.class);
        intent.putExtra("REVIEW", shopReview);
        intent.setAction("ACTION_REPLY");
        startActivity(intent);
    }
}
