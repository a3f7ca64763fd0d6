/*
 * Shows one shop review, with header, date, sentiment icon, up to four photos and an optional
 * audio clip, above a threaded reply list, and posts new replies. onCreate reads the review and
 * builds the player from the intent, binds views and listeners, then binds the review as passed or
 * refetches it by id, and requests the first reply page. Top-level replies are SectionItems with
 * nested replies as ListItem sub-items; show-more rows page in older replies through loadReplies
 * and loadSubReplies, which, like postReply, cancel the pending request held in
 * repliesSubscription. Back returns the visitor and reply counts.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.ShopReview;
import com.velsavex.model.UserType;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.AudioPlayerView;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.constants.ShopReviewSentiment;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.ShopReviewDto;
import com.welrorex.share.dto.ShopReviewReplyDto;
import com.welrorex.share.dto.ShopReviewReplyListDto;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ReviewDetailActivity extends VelsavexActivity implements FlexibleAdapter.OnItemClickListener,
        SectionItem.CategoryBindListener<ShopReviewReplyDto>, ListItem.ItemBinder<ShopReviewReplyDto> {

    /**
     * Used to fetch the review, top-level and nested reply pages, and to post replies; injected in
     * injectDependencies.
     */
    @Inject
    ApiService reviewApi;

    @BindView(R.id.root_layout)
    CoordinatorLayout rootLayout;

    @BindView(R.id.body_layout)
    LinearLayout bodyLayout;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.review_info_layout)
    ConstraintLayout reviewInfoLayout;

    @BindView(R.id.review_user_icon)
    CircularImageView reviewUserIcon;

    @BindView(R.id.user_tv)
    TextView userTv;

    @BindView(R.id.date_tv)
    TextView dateTv;

    @BindView(R.id.review_sentiment_iv)
    IconicsImageView reviewSentimentIv;

    @BindView(R.id.review_photo_recyclerView)
    RecyclerView reviewPhotoRecyclerView;

    @BindView(R.id.review_tv)
    TextView reviewTv;

    @BindView(R.id.review_audio_player)
    AudioPlayerView audioPlayerView;

    @BindView(R.id.review_reply_count_btn)
    IconicsButton reviewReplyCountBtn;

    @BindView(R.id.review_report_btn)
    IconicsButton reviewReportBtn;

    @BindView(R.id.review_visitor_count_btn)
    IconicsButton reviewVisitorCountBtn;

    @BindView(R.id.user_response_layout)
    LinearLayout userResponseLayout;

    @BindView(R.id.reply_to_layout)
    RelativeLayout replyToLayout;

    @BindView(R.id.reply_to_tv)
    TextView replyToTv;

    @BindView(R.id.cancel_reply_btn)
    IconicsImageButton cancelReplyBtn;

    @BindView(R.id.input_layout)
    ConstraintLayout bottomLayout;

    @BindView(R.id.content_et)
    EmojiEditText replyContentEt;

    @BindView(R.id.emoji_icon_btn)
    IconicsImageButton emojiIconBtn;

    @BindView(R.id.send_btn)
    IconicsImageButton sendBtn;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.reply_recyclerView)
    RecyclerView replyRecyclerView;

    @BindView(R.id.user_response_layout_2)
    ConstraintLayout replyInputLayout;

    @BindView(R.id.review_action_container)
    ViewGroup reviewActionContainer;

    /**
     * Review on screen, saved across recreation; taken from the intent, replaced wholesale after
     * loadReview, and also carrying the audio clip's playback position and duration between player
     * callbacks.
     */
    @State
    ShopReview mReview;

    /**
     * Photo grid adapter; bindPhotos gives it at most four items.
     */
    private FlexibleAdapter<ListItem<String>> photoAdapter;

    /**
     * Raw-typed because it mixes top-level SectionItems, nested ListItems and show-more rows of
     * both levels.
     */
    private FlexibleAdapter replyAdapter;

    /**
     * Shared show-more row placed at the top of the reply list as the endless progress item while
     * older top-level pages exist; its layout item_show_more is how onItemClick recognizes a tap
     * on it.
     */
    private SectionItem<ShopReviewReplyDto> showMoreItem;

    /**
     * Kept so onDestroy can remove the same listener initViews registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Binder for photo cells; it reads mReview at bind time to decide the overflow badge.
     */
    private ListItem.ItemBinder<String> photoItemCallback;

    /**
     * Default avatar shown when a header or reply icon has no url, and passed to ImageLoader for
     * header and nested reply icons.
     */
    private Drawable placeholderDrawable;

    /**
     * Pending reply-page request; replaced by each loadReplies or loadSubReplies and cancelled by
     * postReply.
     */
    private Subscription repliesSubscription;

    /**
     * When true the header shows the review's restaurant and links to it, otherwise the reviewer
     * and a link to their history.
     */
    private boolean isFromUserReview = false;

    /**
     * Reply count handed back on back press; set from mReview only after a top-level reply is
     * posted, so it stays 0 unless that happens or a saved value is restored.
     */
    @State
    long replyCount;

    /**
     * Built in readIntentExtras, which runs before any bindReview that adds listeners to it;
     * released in onDestroy.
     */
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory mediaDataSourceFactory;
    /**
     * Kept so onDestroy can detach it before releasing the player.
     */
    private Player.EventListener playerListener;
    /**
     * Periodic ticker that moves the seek bar while audio plays; cancelled whenever playback stops
     * or pauses and when the screen pauses.
     */
    private Subscription positionSubscription;

    /**
     * Builds what needs no views: the shared show-more row and the photo cell binder, whose
     * callbacks only run later, once mReview is set and the grid is bound.
     */
    public ReviewDetailActivity() {
        showMoreItem = new SectionItem<>();
        showMoreItem.setLayoutRes(R.layout.item_show_more);

        photoItemCallback = new ListItem.ItemBinder<String>() {
            @Override
            public void bindViewHolder(ListItem<String> listItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter,
                                         ListItem.ItemViewHolder viewHolder, int position, List<Object> list) {
                TextView badgeTv = viewHolder.itemView.findViewById(R.id.badge_tv);
                ImageView photoIv = viewHolder.itemView.findViewById(R.id.photo_iv);
                // the last visible photo shows how many more photos there are
                if (mReview.getPhotoUrlList().size() > 4 && position + 1 == 4) {
                    // Only four cells are ever bound, so the fourth one (position 3) carries the
                    // count of the rest; with 7 photos it shows "+3", and with exactly 4 no badge
                    // appears.
                    badgeTv.setText(String.format(Locale.getDefault(), "+%d",
                            mReview.getPhotoUrlList().size() - 4));
                    badgeTv.setVisibility(View.VISIBLE);
                } else {
                    badgeTv.setVisibility(View.GONE);
                }
                // The rounded badge background is created once per cell view and kept when the
                // holder is reused.
                if (badgeTv.getBackground() == null) {
                    badgeTv.setBackground(PriceFormatter.createRoundedBackground(
                            getAppResources().getColor(R.color.colorAccent),
                            (float) ListUtils.dpToPx(12.5F), ListUtils.dpToPx(1.0F),
                            getAppResources().getColor(R.color.white)));
                }
                ImageLoader.load(getContext(), listItem.getData(), photoIv);
            }

            @Override
            public void unbindViewHolder(ListItem<String> listItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter,
                                       ListItem.ItemViewHolder viewHolder, int position) {
                ImageView photoIv = viewHolder.itemView.findViewById(R.id.photo_iv);
                ImageLoader.clear(getContext(), photoIv);
            }
        };
    }

    /**
     * Refetches the review by restaurant url id and review id, plus the device id, copies the
     * payload's properties into a new ShopReview, replaces mReview and binds it. The passed review
     * must carry a restaurant summary, since its url id is read here.
     */
    private void loadReview() {
        String restUrlId = mReview.getRestaurantSummary().getRestUrlId();
        String reviewId = mReview.getId();
        reviewApi.getReview(restUrlId, reviewId, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ShopReviewDto>>(this, 500) {
                    @Override
                    public void onSuccess(GenericReplyData<ShopReviewDto> reviewGenericReplyData) {
                        ShopReview review = new ShopReview();
                        BeanCopy.beans(reviewGenericReplyData.getPayload(), review).copy();
                        mReview = review;
                        bindReview();
                    }
                });
    }

    /**
     * Fills the header, body, counts and photos from mReview and wires the audio player; the
     * action row and the reply input are hidden when the review has no id, matching loadReplies,
     * which requests nothing without one.
     */
    private void bindReview() {
        reviewTv.setText(mReview.getContent());
        reviewTv.setVisibility(!TextUtils.isEmpty(mReview.getContent()) ? View.VISIBLE : View.GONE);
        reviewActionContainer.setVisibility(mReview.getId() != null ? View.VISIBLE : View.GONE);
        replyInputLayout.setVisibility(mReview.getId() != null ? View.VISIBLE : View.GONE);

        // If the restaurant summary is missing, this branch leaves the name, icon and header click
        // as they were.
        if (isFromUserReview) {
            if (mReview.getRestaurantSummary() != null) {
                userTv.setText(mReview.getRestaurantSummary().getName());
                if (!TextUtils.isEmpty(mReview.getRestaurantSummary().getImageUrl())) {
                    ImageLoader.load(getContext(), mReview.getRestaurantSummary().getImageUrl(),
                            reviewUserIcon, ImageLoader.DEFAULT_OPTIONS, false, true, placeholderDrawable);
                } else {
                    reviewUserIcon.setImageDrawable(placeholderDrawable);
                }
                if (mReview.getRestaurantSummary().getRestUrlId() != null) {
                    reviewInfoLayout.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            Intent intent = new Intent(ReviewDetailActivity.this, RestDetailActivity.class);
                            intent.putExtra("REST_URL_ID", mReview.getRestaurantSummary().getRestUrlId());
                            startActivity(intent);
                        }
                    });
                } else {
                    // Clearing the listener keeps a link from an earlier bind from surviving when
                    // the id is missing.
                    reviewInfoLayout.setOnClickListener(null);
                }
            }
        } else {
            userTv.setText(mReview.getNickname());
            if (!TextUtils.isEmpty(mReview.getImageUrl())) {
                ImageLoader.load(getContext(), mReview.getImageUrl(),
                        reviewUserIcon, ImageLoader.DEFAULT_OPTIONS, false, true, placeholderDrawable);
            } else {
                reviewUserIcon.setImageDrawable(placeholderDrawable);
            }
            if (mReview.getMemberId() != null) {
                reviewInfoLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(ReviewDetailActivity.this, UserActivityHistoryActivity.class);
                        intent.putExtra("MEMBER_ID", mReview.getMemberId());
                        startActivity(intent);
                    }
                });
            } else {
                reviewInfoLayout.setOnClickListener(null);
            }
        }

        // The create timestamp is read through Joda-Time and formatted in the default time zone as
        // year-month-day hour:minute.
        dateTv.setText(new DateTime(mReview.getCreateTimestamp()).toString("yyyy-MM-dd HH:mm"));

        // Only NICE and BAD set an icon; any other sentiment leaves the icon view unchanged.
        if (ShopReviewSentiment.NICE.equals(mReview.getSentiment())) {
            reviewSentimentIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_nice)
                    .color(getAppResources().getColor(R.color.review_pos_color)));
        } else if (ShopReviewSentiment.BAD.equals(mReview.getSentiment())) {
            reviewSentimentIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_bad)
                    .color(getAppResources().getColor(R.color.review_neg_color)));
        }

        // Audio controls are wired only when the review has an audio url; the clip is prepared
        // here but plays only after the play button sets playWhenReady.
        if (mReview.getAudioUrl() != null) {
            audioPlayerView.setThemeColor(getAppResources().getColor(R.color.colorAccentLight));
            audioPlayerView.setPlayVectorDrawableRes(R.drawable.ic_play);
            audioPlayerView.setPauseVectorDrawableRes(R.drawable.ic_pause);
            audioPlayerView.setVisibility(View.VISIBLE);
            audioPlayerView.setShopReviewSentiment(mReview.getSentiment());
            audioPlayerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags count; progress set by the ticker arrives with fromUser
                    // false and is ignored here.
                    if (player != null && fromUser) {
                        // Maps the bar to milliseconds of the stored duration: progress 25 of max
                        // 100 on an 8000 ms clip gives 2000. The position is stored on mReview
                        // first; while playing the player seeks at once, otherwise only the labels
                        // move and the STATE_READY branch seeks to the stored position when play
                        // resumes.
                        long seek = Math.round(((float) progress / seekBar.getMax()) * mReview.getAudioFileDuration());
                        mReview.setCurrentPosition(seek);
                        if (audioPlayerView.getState() == AudioPlayerView.PlayState.START) {
                            player.seekTo(seek);
                        } else {
                            audioPlayerView.updateTimeLabels(seek, mReview.getAudioFileDuration());
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // nothing
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // nothing
                }
            });

            // Drives the play/pause look and the position ticker from player state; only a play
            // request (playWhenReady) reaching READY starts the ticker.
            playerListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady) {
                        switch (playbackState) {
                            case Player.STATE_READY:
                                // Any earlier ticker is cancelled so only one ever runs.
                                unsubscribe(positionSubscription);
                                // Applies a position chosen on the bar while paused, or the one
                                // saved when playback last stopped.
                                if (player.getCurrentPosition() != mReview.getCurrentPosition()) {
                                    player.seekTo(mReview.getCurrentPosition());
                                }
                                audioPlayerView.updateState(AudioPlayerView.PlayState.START, false);
                                // The tick period is the clip length divided by the bar's width in
                                // pixels, so the bar moves about one pixel per tick; a 60000 ms
                                // clip on a 600 px bar ticks every 100 ms. Ticks the main thread
                                // can't take in time are dropped rather than buffered.
                                positionSubscription = Observable
                                        .interval(player.getDuration() / audioPlayerView.getSeekBar().getWidth(), TimeUnit.MILLISECONDS)
                                        .onBackpressureDrop()
                                        .map(seconds -> seconds * 1000L)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ApiSubscriber<Long>() {
                                            long lastUpdate = 0L;
                                            @Override
                                            public void onSuccess(Long s) {
                                                // Each tick reads the player's real position, so the
                                                // bar and the stored position never depend on
                                                // counting ticks.
                                                long now = player.getCurrentPosition();
                                                long duration = player.getDuration();
                                                audioPlayerView.updateProgress(now, duration);
                                                mReview.setCurrentPosition(now);
                                                if (s - lastUpdate >= 1000L) {
                                                    audioPlayerView.updateTimeLabels(now, duration);
                                                    lastUpdate = s;
                                                }
                                            }
                                        });
                                break;
                            // At the end the stored position goes back to 0 and playback stops and
                            // rewinds, so the next play starts from the beginning.
                            case Player.STATE_ENDED:
                                unsubscribe(positionSubscription);
                                mReview.setCurrentPosition(0);
                                player.setPlayWhenReady(false);
                                player.seekTo(0);
                                break;
                            // Idle means nothing is loaded to play, so the ticker stops and the
                            // view shows pause.
                            case Player.STATE_IDLE:
                                unsubscribe(positionSubscription);
                                audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                                break;
                            case Player.STATE_BUFFERING:
                                // nothing
                                break;
                        }
                    } else {
                        // A pause from the button or from onPause lands here.
                        unsubscribe(positionSubscription);
                        audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                    }
                }
            };
            player.addListener(playerListener);

            // The toggle only changes playWhenReady; the view's state is then updated by
            // playerListener as the player reports back.
            audioPlayerView.setOnToggleClickListener(new AudioPlayerView.OnToggleClickListener() {
                @Override
                public void onPlayClicked(View view) {
                    player.setPlayWhenReady(true);
                }

                @Override
                public void onPauseClicked(View view) {
                    player.setPlayWhenReady(false);
                }
            });

            MediaSource mediaSource = new ProgressiveMediaSource
                    .Factory(mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(mReview.getAudioUrl())));
            // One-shot: after the first completed load the player's duration is stored on mReview,
            // where the seek math reads it, and shown as the total label, then the listener
            // removes itself. The Handler is made on the main thread, where bindReview runs, so
            // the callback runs there too.
            mediaSource.addEventListener(new Handler(), new MediaSourceEventListener() {
                @Override
                public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                              LoadEventInfo loadEventInfo,
                              MediaLoadData mediaLoadData) {
                    long duration = player.getDuration();
                    mReview.setAudioFileDuration(duration);
                    audioPlayerView.updateTimeLabels(null, duration);
                    mediaSource.removeEventListener(this);
                }
            });
            // Starts buffering the clip; the player's playWhenReady stays false until the play
            // button is pressed.
            player.prepare(mediaSource);

            audioPlayerView.setVisibility(View.VISIBLE);
        } else {
            audioPlayerView.setVisibility(View.GONE);
        }

        bindVisitorCount(mReview.getVisitorCount());
        bindReplyCount(mReview.getReplyCount());
        bindPhotos(mReview.getPhotoUrlList());
    }

    /**
     * Reply-count taps open the input for a top-level reply through the dispatcher's checked call
     * (false means no reply target); report taps report the review itself with no reply id.
     */
    protected void setupReplyButtons() {
        reviewReplyCountBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ReviewDetailActivityDispatcher.showReplyInputWithCheck(ReviewDetailActivity.this, false);
            }
        });

        reviewReportBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openReport(mReview.getId(), null);
            }
        });
    }

    /**
     * Four columns match the four-photo cap in bindPhotos, so the grid is one row; cells are
     * spaced by an offset of 10 with no outer edges.
     */
    protected void setupPhotoList() {
        photoAdapter = new FlexibleAdapter<>(null, this);

        reviewPhotoRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(getContext(), 4));
        reviewPhotoRecyclerView.setItemAnimator(null);
        reviewPhotoRecyclerView.setAdapter(photoAdapter);
        reviewPhotoRecyclerView.addItemDecoration(new FlexibleItemDecoration(getContext())
                .withOffset(10)
                .withRightEdge(false)
                .withTopEdge(false)
                .withBottomEdge(false)
                .withLeftEdge(false));
    }

    /**
     * Wires the emoji popup and the reply input: the emoji button shows a keyboard icon while the
     * popup is open and the gorilla icon once it is dismissed.
     */
    protected void setupReplyInput() {
        IconicsDrawable _keyboardDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_keyboard)
                .sizeRes(R.dimen.icon_size_extra_large)
                .colorRes(R.color.secondary_text);

        IconicsDrawable _gorillaDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_gorilla)
                .sizeRes(R.dimen.icon_size_extra_large)
                .colorRes(R.color.secondary_text);

        EmojiPopup.Builder emojiPopupBuilder = EmojiPopup.Builder.fromRootView(rootLayout);
        emojiPopupBuilder.setOnEmojiPopupShownListener(() -> emojiIconBtn.setImageDrawable(_keyboardDrawable));
        emojiPopupBuilder.setOnEmojiPopupDismissListener(() -> emojiIconBtn.setImageDrawable(_gorillaDrawable));

        EmojiPopup emojiPopup = emojiPopupBuilder.build(replyContentEt);

        // Guests can't type: the field won't take focus and a tap goes to guest login with request
        // code 32, which onActivityResult undoes on success.
        if (getUserType().equals(UserType.GUEST)) {
            replyContentEt.setFocusable(false);
            replyContentEt.setOnClickListener(view -> navigateToGuestLogin(32));
        }

        // dismissEmojiPopup toggles, so this button both opens and closes the popup.
        emojiIconBtn.setOnClickListener(view -> {
            dismissEmojiPopup(emojiPopup);
        });

        // Only hides the reply-to bar; its tag stays, but sending ignores a tag while the bar is
        // hidden, so the next reply is top-level.
        cancelReplyBtn.setOnClickListener(view -> {
            replyToLayout.setVisibility(View.GONE);
        });

        sendBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                String replyContent = replyContentEt.getText().toString();
                // The reply target is the SectionItem tagged on the reply-to bar, used only while
                // the bar is visible; any other tag or a hidden bar makes this a top-level reply.
                SectionItem<ShopReviewReplyDto> replyToItem = Optional.ofNullable(replyToLayout)
                        .map(layout -> layout.getVisibility() == View.VISIBLE ? layout : null)
                        .map(layout -> layout.getTag() instanceof SectionItem ? layout : null)
                        .map(layout -> (SectionItem<ShopReviewReplyDto>) layout.getTag())
                        .orElse(null);
                // A nested reply is added to the end of its section through insertReplies with no
                // index; the review's reply count isn't changed for it.
                if (replyToItem != null) {
                    String replyToId = Optional.ofNullable(replyToItem).map(SectionItem::getData)
                            .map(ShopReviewReplyDto::getId).orElse(null);
                    postReply(replyContent, replyToId,
                            new ApiSubscriber<GenericReplyData<ShopReviewReplyDto>>(getContext(), false) {
                        @Override
                        public void onSuccess(GenericReplyData<ShopReviewReplyDto> replyDtoGenericReplyData) {
                            ShopReviewReplyDto reply = Optional.ofNullable(replyDtoGenericReplyData)
                                    .map(GenericReplyData::getPayload).orElse(null);
                            if (reply != null) {
                                insertReplies(replyToItem, null, false, reply);
                            }
                        }
                    });
                } else {
                    postReply(replyContent, null,
                            new ApiSubscriber<GenericReplyData<ShopReviewReplyDto>>(getContext(), false) {
                        @Override
                        public void onSuccess(GenericReplyData<ShopReviewReplyDto> replyDtoGenericReplyData) {
                            ShopReviewReplyDto reply = Optional.ofNullable(replyDtoGenericReplyData)
                                    .map(GenericReplyData::getPayload)
                                    .orElse(null);
                            // A top-level reply becomes a new section at the bottom of the list,
                            // is scrolled to, and raises both mReview's count and replyCount,
                            // which goes back to the caller on back press.
                            SectionItem<ShopReviewReplyDto> sectionItem = buildReplyItem(reply);
                            replyAdapter.addItem(sectionItem);
                            replyAdapter.notifyDataSetChanged();
                            replyRecyclerView.smoothScrollToPosition(replyAdapter.getGlobalPositionOf(sectionItem));

                            mReview.setReplyCount(mReview.getReplyCount() + 1L);
                            replyCount = mReview.getReplyCount();
                            bindReplyCount(replyCount);
                        }
                    });
                }
            }
        });
    }

    protected void setupReplyList() {
        // Sections open expanded and stay open when another one expands.
        replyAdapter = new FlexibleAdapter<>(null, this);
        replyAdapter.expandItemsAtStartUp()
                .setAutoScrollOnExpand(true)
                .setAutoCollapseOnExpand(false)
                .setRecursiveCollapse(true)
                .setAnimationOnReverseScrolling(true);
        replyAdapter.setAnimationEntryStep(false);
        // Older pages come in above (each page is listed oldest first): the show-more row heads the list.
        replyAdapter.setTopEndless(true);

        replyRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        replyRecyclerView.setAdapter(replyAdapter);
        replyRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        replyRecyclerView.setItemAnimator(null);
        // Nested replies and nested show-more rows get their own offsets with 45 on the left, so
        // they sit indented under their section; sections are separated by a gap of 15, with none
        // after the last.
        replyRecyclerView.addItemDecoration(new FlexibleItemDecoration(getContext())
                .addItemViewType(R.layout.sub_item_review_reply, 45, 5, 0, 5)
                .withRightEdge(true)
                .withLeftEdge(false)
                .withTopEdge(true)
                .withBottomEdge(true)
                .addItemViewType(R.layout.sub_item_show_more, 45, 10, 0, 10)
                .withRightEdge(true)
                .withLeftEdge(true)
                .withTopEdge(true)
                .withBottomEdge(true)
                .withSectionGapOffset(15)
                .withSectionGapOnLastItem(false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 is the request code used when a guest taps the reply input
        if (requestCode == 32 && resultCode == RESULT_OK) {
            // After a successful guest login the redirect is removed and the field made typable,
            // then the input opens for a top-level reply.
            replyContentEt.setOnClickListener(null);
            replyContentEt.setFocusableInTouchMode(true);
            showReplyInput(false);
        }
    }

    /**
     * A visible reply-to bar is closed first; only the next back returns the visitor count and
     * replyCount with RESULT_OK and closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (replyToLayout.getVisibility() == View.VISIBLE) {
            hideReplyInput();
        } else {
            Intent data = new Intent();
            data.putExtra("VISITOR_COUNT", mReview.getVisitorCount());
            data.putExtra("REVIEW_NEW_REPLY_COUNT", replyCount);
            setResult(RESULT_OK, data);

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: mReview and the player come from readIntentExtras, the views
        // from initViews, and both must exist before bindReview or loadReview runs.
        super.onCreate(savedInstanceState);

        // Initialize before setContentView
        EmojiManager.install(new GoogleEmojiProvider());

        // Read intent extras
        readIntentExtras();

        // Initialize views
        initViews();

        // Load review data
        if (mReview.getId() == null) {
            // A review with no id is shown exactly as passed; with an id the views fill only once
            // the refetch returns.
            bindReview();
        } else {
            loadReview();
        }

        // Load replies
        loadReplies((String) null);

        // An intent action of ACTION_REPLY opens the reply input for a top-level reply right away.
        if ("ACTION_REPLY".equals(getIntentAction())) {
            ReviewDetailActivityDispatcher.showReplyInputWithCheck(this, false);
        }

        // The restaurant summary is dereferenced unconditionally here, so the passed review must
        // carry one.
        String restUrlId = mReview.getRestaurantSummary().getRestUrlId();
        String restName = mReview.getRestaurantSummary().getName();
        Analytics.logReviewView(this, restUrlId, restName);
    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener, stops the ticker, detaches the listener before releasing
        // the player, and clears the audio view's callbacks so its controls no longer call into
        // this screen.
        super.onDestroy();
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        unsubscribe(positionSubscription);
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
        }
        if (audioPlayerView != null) {
            audioPlayerView.setOnToggleClickListener(null);
            audioPlayerView.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the ticker and the audio; the position stays on mReview for the next play.
        unsubscribe(positionSubscription);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The review may arrive wrapped in a SerializableHolder or as a plain ShopReview; with no
        // extra the current mReview is kept.
        mReview = Optional.ofNullable(getIntent())
                .map(intent -> intent.getSerializableExtra("REVIEW"))
                .map(serializable -> serializable instanceof SerializableWrapper.SerializableHolder
                        ? (ShopReview) ((SerializableWrapper.SerializableHolder) serializable).getValue()
                        : (ShopReview) serializable)
                .orElse(mReview);
        isFromUserReview = getIntent().getBooleanExtra("IS_FROM_USER_REVIEW", false);

        // The player is built here, before any view binding, because bindReview adds its listener
        // and prepares the clip on it.
        player = new SimpleExoPlayer.Builder(getContext())
                .setTrackSelector(new DefaultTrackSelector(getContext()))
                .setLoadControl(new DefaultLoadControl())
                .build();
        // Used by bindReview to build the clip's media source; requests carry a user agent built
        // from the "review" name.
        mediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "review"), null);

        placeholderDrawable = PriceFormatter.getDefaultAvatar(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // setContentView and ButterKnife.bind come before the setup methods, which all touch bound
        // views.
        setContentView(R.layout.activity_review_detail);
        ButterKnife.bind(this);

        setupPhotoList();
        setupReplyList();
        setupReplyButtons();
        setupReplyInput();

        // Pull-to-refresh is off; the layout still serves as the loading spinner for reply pages.
        swipeRefreshLayout.setEnabled(false);

        // On every layout pass the body gets bottom padding equal to the gap from the input bar's
        // top to the display's bottom, so the last replies scroll clear of the bar: on a 2000 px
        // display with the bar at y 1850, the padding is 150.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bottomLayout != null && bodyLayout != null) {
                    Point dm = new Point();
                    getWindowManager().getDefaultDisplay().getSize(dm);

                    int[] location = new int[2];
                    bottomLayout.getLocationOnScreen(location);

                    bodyLayout.setPadding(0, 0, 0, dm.y - location[1]);
                }
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Closes only the reply-to bar and the keyboard; the input row stays, and the target tag is
     * left in place until a send succeeds.
     */
    public void hideReplyInput() {
        replyToLayout.setVisibility(View.GONE);
        ListUtils.hideKeyboard(this, replyContentEt);
    }

    /**
     * asReply false hides the reply-to bar so the next send is top-level; true shows it for the
     * target that a reply tap tags.
     */
    public void showReplyInput(boolean asReply) {
        replyInputLayout.setVisibility(View.VISIBLE);
        replyToLayout.setVisibility(asReply ? View.VISIBLE : View.GONE);
        replyContentEt.requestFocus();
        ListUtils.showKeyboard(this, replyContentEt);
    }

    /**
     * While a post is in flight the send button is hidden and disabled and a progress bar shown,
     * so a second tap can't send the same text again.
     */
    public void setSending(boolean sending) {
        if (sending) {
            sendBtn.setVisibility(View.INVISIBLE);
            sendBtn.setEnabled(false);
            sendBtn.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            sendBtn.setEnabled(true);
            sendBtn.setClickable(true);
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    private void bindVisitorCount(Long count) {
        // The {svg_view} token is drawn as an icon by the Iconics button; a count of 0 or less
        // shows the icon alone. The button is disabled, so the count is display only.
        String countStr = count > 0 ? Long.toString(count) : "";
        reviewVisitorCountBtn.setEnabled(false);
        reviewVisitorCountBtn.setText(String.format(Locale.getDefault(), "%s  %s", "{svg_view}", countStr));
    }

    private void openUserHistory(String memberId) {
        Intent intent = new Intent(getContext(), UserActivityHistoryActivity.class);
        intent.putExtra("MEMBER_ID", memberId);
        startActivity(intent);
    }

    /**
     * Only the first four urls become cells, though a tapped cell's preview still gets the full
     * list from mReview. A null or empty list hides the grid and clears it.
     */
    public void bindPhotos(List<String> photos) {
        if (photos != null && !photos.isEmpty()) {
            List<ListItem<String>> itemList = new ArrayList<>();
            for (String photo : photos) {
                if (itemList.size() == 4) {
                    break;
                }
                ListItem<String> item = new ListItem<>();
                item.setData(photo);
                item.setLayoutRes(R.layout.item_photo_grid);
                item.setBinder(photoItemCallback);
                itemList.add(item);
            }

            photoAdapter.updateDataSet(itemList);
            reviewPhotoRecyclerView.setVisibility(View.VISIBLE);
        } else {
            reviewPhotoRecyclerView.setVisibility(View.GONE);
            photoAdapter.clear();
        }
    }

    private void bindReplyCount(Long replyCount) {
        // Same format as the visitor count: icon token, then the number only when above 0.
        String countStr = replyCount > 0 ? Long.toString(replyCount) : "";
        reviewReplyCountBtn.setText(String.format(Locale.getDefault(), "%s  %s", "{svg_dialog_bubble}", countStr));
    }

    /**
     * Binds one page of top-level replies. The list is reversed in place, then each reply is built
     * into a section on the main thread and the whole page is handed to the adapter at once.
     */
    public void bindReplies(List<ShopReviewReplyDto> replyList, boolean showMore, String replyId) {
        if (replyList != null && !replyList.isEmpty()) {
            Collections.reverse(replyList);

            Observable.from(replyList)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(this::buildReplyItem)
                    .toList()
                    .subscribe(new Action1<List<SectionItem<ShopReviewReplyDto>>>() {
                        @Override
                        public void call(List<SectionItem<ShopReviewReplyDto>> sectionItems) {
                            // With more pages, the shared show-more row becomes the endless
                            // progress item and the expected page size is this page's size;
                            // without, onLoadMoreComplete(null) first marks the end of loading.
                            // Then the items go in through onLoadMoreComplete, which with top
                            // endless on puts them above the rows already shown.
                            if (showMore) {
                                replyAdapter.setEndlessProgressItem(showMoreItem);
                                replyAdapter.setEndlessPageSize(sectionItems.size());
                            } else {
                                replyAdapter.onLoadMoreComplete((List) null);
                            }

                            replyAdapter.onLoadMoreComplete(sectionItems);
                            // expandAll opens the new sections so their nested replies show.
                            replyAdapter.expandAll();

                            // Only the first page (no cursor) scrolls back to the top, after a 100
                            // ms delay; older pages leave the scroll position alone.
                            if (replyId == null && replyRecyclerView != null) {
                                replyRecyclerView.postDelayed(() -> replyRecyclerView.scrollToPosition(0), 100);
                            }
                        }
                    });
        } else {
            // An empty or null page still ends the loading state.
            replyAdapter.onLoadMoreComplete((List) null);
        }
    }

    /**
     * Any in-flight reply page request is cancelled first. A null cursor
     * means the first page. Without a review id nothing is requested.
     */
    public void loadReplies(String fromReplyId) {
        unsubscribe(repliesSubscription);
        String reviewId = mReview.getId();
        if (reviewId != null) {
            // Top-level page: no parent reply id, and the cursor in the fourth argument;
            // loadSubReplies passes the parent in the third and the cursor in the fifth instead.
            repliesSubscription = reviewApi.getReplies(
                    mReview.getRestaurantSummary().getRestUrlId(),
                    reviewId, null, fromReplyId, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<ShopReviewReplyListDto>>(this, false) {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Each callback posts the spinner change to the view's queue and
                            // checks the field again when it runs.
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String message, Throwable error) {
                            super.onError(message, error);
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(GenericReplyData<ShopReviewReplyListDto> replyListDtoGenericReplyData) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
                            }

                            // A first page replaces the list and resets the page size, so a reload
                            // doesn't append to old rows.
                            if (fromReplyId == null) {
                                replyAdapter.clear();
                                replyAdapter.setEndlessPageSize(0);
                            }

                            Optional<ShopReviewReplyListDto> replyList = Optional
                                    .ofNullable(replyListDtoGenericReplyData)
                                    .map(GenericReplyData::getPayload);

                            if (replyList.isPresent()) {
                                // fromReplyId tells bindReplies whether this was the first page.
                                bindReplies(replyList.get().getReplyList(),
                                        replyList.get().isMoreReplyAvailable(), fromReplyId);
                            }
                        }
                    });
        }
    }

    /**
     * Builds a top-level reply as a SectionItem. Its nested replies, reversed in place on the dto,
     * become ListItems under it, preceded by a nested show-more row when more exist; with no
     * nested replies the sub-item list is empty, which insertReplies relies on to replace it
     * outright.
     */
    public SectionItem<ShopReviewReplyDto> buildReplyItem(ShopReviewReplyDto reviewReply) {
        SectionItem<ShopReviewReplyDto> sectionItem = new SectionItem<>();
        List<ListItem> items = new ArrayList<>();
        if (reviewReply.getReplyList() != null && !reviewReply.getReplyList().isEmpty()) {
            if (reviewReply.isMoreReplyAvailable()) {
                // This local row shadows the shared field; it carries no data, which is how the
                // ListItem binder skips it and onItemClick finds the real reply after it.
                ListItem<ShopReviewReplyDto> showMoreItem = new ListItem<>();
                showMoreItem.setHeader(sectionItem);
                showMoreItem.setLayoutRes(R.layout.sub_item_show_more);
                showMoreItem.setBinder(this);
                items.add(showMoreItem);
            }
            Collections.reverse(reviewReply.getReplyList());
            items.addAll(ListUtils.map(reviewReply.getReplyList(), new ListUtils.Mapper<ShopReviewReplyDto, ListItem>() {
                @Override
                public ListItem map(ShopReviewReplyDto input) {
                    ListItem<ShopReviewReplyDto> item = new ListItem<>();
                    item.setData(input);
                    item.setHeader(sectionItem);
                    item.setLayoutRes(R.layout.sub_item_review_reply);
                    item.setBinder(ReviewDetailActivity.this);
                    return item;
                }
            }));
        }
        // Sections can't be swiped or selected.
        sectionItem.setSwipeable(false);
        sectionItem.setData(reviewReply);
        sectionItem.setSubItems(items);
        sectionItem.setLayoutRes(R.layout.item_review_reply);
        sectionItem.setBinder(this);
        sectionItem.setSelectable(false);
        return sectionItem;
    }

    /**
     * Blank or whitespace-only text sends nothing and never reaches the subscriber. Otherwise the
     * pending reply-page request is cancelled and the single API result is fanned out through a
     * PublishSubject to this screen's handler and to the caller's subscriber.
     */
    public void postReply(String replyContent, @Nullable String replyToId,
                          Subscriber<GenericReplyData<ShopReviewReplyDto>> subscriber) {
        if (!TextUtils.isEmpty(replyContent.trim())) {
            unsubscribe(repliesSubscription);

            // Both subscribers attach before the request starts, since a PublishSubject replays
            // nothing to late subscribers.
            PublishSubject replySubject = PublishSubject.create();

            replySubject.subscribe(new ApiSubscriber<GenericReplyData<ShopReviewReplyDto>>(this, false) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    setSending(false);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    setSending(true);
                }

                @Override
                public void onError(String message, Throwable error) {
                    super.onError(message, error);
                    setSending(false);
                    // Errors show the message as a long toast and re-enable sending.
                    Toast.makeText(ReviewDetailActivity.this.getContext(), message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(GenericReplyData<ShopReviewReplyDto> reviewReplyDtoGenericReplyData) {
                    // On success the input text, the reply target tag and its label are cleared,
                    // the bar and keyboard closed, and the reply logged for analytics.
                    replyContentEt.setText(null);
                    replyToLayout.setTag(null);
                    replyToTv.setText(null);
                    hideReplyInput();
                    String restUrlId = mReview.getRestaurantSummary().getRestUrlId();
                    String restName = mReview.getRestaurantSummary().getName();
                    Analytics.logReviewReply(ReviewDetailActivity.this, restUrlId, restName);
                }
            });

            if (subscriber != null) {
                replySubject.subscribe(subscriber);
            }

            reviewApi
                    .addReply(mReview.getId(), replyToId, replyContent)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Observer) replySubject);
        }
    }

    public void insertReplies(SectionItem parentItem, Integer index,
                              boolean hasMore, ShopReviewReplyDto... replies) {
        // Adds nested replies under a section already in the list; if the section isn't found
        // (position below 0) nothing happens.
        int parentPosition = replyAdapter.getGlobalPositionOf(parentItem);
        if (parentPosition >= 0) {
            List<ListItem> items = ListUtils.map(Arrays.asList(replies), new ListUtils.Mapper<ShopReviewReplyDto, ListItem>() {
                @Override
                public ListItem map(ShopReviewReplyDto reply) {
                    ListItem<ShopReviewReplyDto> item = new ListItem<>();
                    item.setHeader(parentItem);
                    item.setData(reply);
                    item.setLayoutRes(R.layout.sub_item_review_reply);
                    item.setBinder(ReviewDetailActivity.this);
                    return item;
                }
            });
            if (hasMore) {
                // add a show-more item; it ends up first once the list is reversed
                ListItem<ShopReviewReplyDto> showMoreItem = new ListItem<>();
                showMoreItem.setLayoutRes(R.layout.sub_item_show_more);
                showMoreItem.setHeader(parentItem);
                items.add(showMoreItem);
            }

            // Reversal puts the show-more row first and the replies in reverse of the given order:
            // replies r1, r2 with more available give more, r2, r1.
            Collections.reverse(items);

            if (parentItem != null) {
                // An empty sub-item list is replaced outright; otherwise items go in at index, or
                // at the end when index is null, both in the section and in the adapter. The send
                // button uses the end, the nested show-more handler index 0.
                if (parentItem.getSubItems() != null && parentItem.getSubItems().isEmpty()) {
                    parentItem.setSubItems(items);
                } else {
                    Integer insertPosition = index != null ? index : parentItem.getSubItems().size();
                    parentItem.getSubItems().addAll(insertPosition, items);
                    replyAdapter.addSubItems(parentPosition, insertPosition, items);
                }
                // A full refresh plus expandAll keeps the section open with the new rows visible.
                replyAdapter.notifyDataSetChanged();
                replyAdapter.expandAll();
            }
        }
    }

    /**
     * Requests a page of nested replies of replyToId starting from fromReplyId and delivers it to
     * the subscriber through a subject it joins before the request. The pending reply request is
     * cancelled first; with no review id nothing is sent and the subscriber hears nothing.
     */
    public void loadSubReplies(String replyToId, String fromReplyId,
                               Subscriber<GenericReplyData<ShopReviewReplyListDto>> subscriber) {
        unsubscribe(repliesSubscription);
        PublishSubject replySubject = PublishSubject.create();
        if (subscriber != null) {
            replySubject.subscribe(subscriber);
        }

        String reviewId = mReview.getId();
        if (reviewId != null) {
            repliesSubscription = reviewApi
                    .getReplies(mReview.getRestaurantSummary().getRestUrlId(),
                            reviewId, replyToId, null,
                            fromReplyId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Observer) replySubject);
        }
    }

    @Override
    public boolean onItemClick(View itemView, int position) {
        // Handles taps from both adapters. Photo cells are told apart by their photo_iv view; the
        // previewer gets every photo url and the tapped cell's position, 0 to 3.
        if (itemView.findViewById(R.id.photo_iv) != null) {
            Intent intent = new Intent(getContext(), PhotoPreviewerActivity.class);
            intent.putExtra("PHOTO_LIST", new ArrayList<>(mReview.getPhotoUrlList()));
            intent.putExtra("POSITION", position);
            intent.putExtra("PREVIEW_ENABLED", true);
            startActivity(intent);
        } else if (replyAdapter.getItemViewType(position) == R.layout.item_show_more) {
            Optional<String> showMoreReplyId = Optional.ofNullable(replyAdapter)
                    .map(adapter -> adapter.getItem(position + 1))
                    .map(nextItem -> nextItem instanceof SectionItem ? ((SectionItem<ShopReviewReplyDto>) nextItem).getData() : null)
                    .map(ShopReviewReplyDto::getId);
            if (showMoreReplyId.isPresent()) {
                loadReplies(showMoreReplyId.get());
            }
        } else if (replyAdapter.getItemViewType(position) == R.layout.sub_item_show_more) {
            // For a nested show-more row the next row is the section's first, oldest nested reply;
            // its parent id and its own id select older nested replies. On success the show-more
            // row is removed and the page goes in at the top of the section, with a new show-more
            // row when more remain.
            ListItem<ShopReviewReplyDto> sectionItem = Optional.ofNullable(replyAdapter).map(adapter -> adapter.getItem(position + 1))
                    .map(nextItem -> nextItem instanceof ListItem ? (ListItem<ShopReviewReplyDto>) nextItem : null).orElse(null);
            if (sectionItem != null) {
                loadSubReplies(sectionItem.getData().getReplyId(), sectionItem.getData().getId(),
                        new ApiSubscriber<GenericReplyData<ShopReviewReplyListDto>>(this, false) {
                            @Override
                            public void onSuccess(GenericReplyData<ShopReviewReplyListDto> shopReviewReplyListDtoGenericReplyData) {
                                ShopReviewReplyListDto replyListDto = Optional.ofNullable(shopReviewReplyListDtoGenericReplyData)
                                        .map(GenericReplyData::getPayload).orElse(null);
                                if (replyListDto != null) {
                                    replyAdapter.removeItem(position);
                                    if (sectionItem.getHeader() instanceof SectionItem) {
                                        insertReplies(((SectionItem<ShopReviewReplyDto>) sectionItem.getHeader()), 0,
                                                replyListDto.isMoreReplyAvailable(),
                                                replyListDto.getReplyList().toArray(new ShopReviewReplyDto[replyListDto.getReplyList().size()]));
                                    }
                                }
                            }
                        });
            }
        }
        return false;
    }

    @Override
    public void unbindViewHolder(SectionItem<ShopReviewReplyDto> sectionItem,
                               int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter,
                               SectionItem.CategoryViewHolder viewHolder, int position) {

    }

    /**
     * Binds a top-level reply row. Every view is null-checked, so layouts missing some of them
     * still bind.
     */
    @Override
    public void bindViewHolder(SectionItem<ShopReviewReplyDto> sectionItem,
                                 int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter,
                                 SectionItem.CategoryViewHolder viewHolder, int position, List<Object> list) {
        Optional<ShopReviewReplyDto> reviewReply = Optional.ofNullable(sectionItem).map(SectionItem::getData);
        if (reviewReply.isPresent()) {
            ShopReviewReplyDto reply = reviewReply.get();
            CircularImageView userIcon = viewHolder.itemView.findViewById(R.id.user_icon);
            TextView replyTv = viewHolder.itemView.findViewById(R.id.reply_tv);
            TextView contentTv = viewHolder.itemView.findViewById(R.id.content_tv);
            TextView userTv = viewHolder.itemView.findViewById(R.id.user_tv);
            TextView dateTv = viewHolder.itemView.findViewById(R.id.date_tv);
            TextView reportTv = viewHolder.itemView.findViewById(R.id.report_tv);

            if (userIcon != null) {
                if (!TextUtils.isEmpty(reply.getImageUrl())) {
                    ImageLoader.load(getContext(), reply.getImageUrl(),
                            userIcon, ImageLoader.DEFAULT_OPTIONS, false, true, PriceFormatter.getDefaultAvatar(this));
                } else {
                    userIcon.setImageDrawable(placeholderDrawable);
                }
            }
            if (userTv != null) {
                userTv.setText(reply.getNickname());
            }
            if (contentTv != null) {
                contentTv.setText(reply.getContent());
            }
            if (dateTv != null) {
                dateTv.setText(ListUtils.formatDate(getContext(), reply.getCreateTimestamp().getTime(), "yyyy-MM-dd HH:mm"));
            }
            if (replyTv != null) {
                // Reply taps open the input as a reply, tag the bar with this section so nested
                // replies always attach to the top-level reply, and after 300 ms collapse the app
                // bar and scroll the section into view.
                replyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReviewDetailActivityDispatcher.showReplyInputWithCheck(ReviewDetailActivity.this, true);
                        replyToLayout.setTag(sectionItem);
                        replyToTv.setText(getAppResources().getString(R.string.review_replying_to, reply.getNickname()));

                        Observable.timer(300, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        appBarLayout.setExpanded(false, true);
                                        replyRecyclerView.smoothScrollToPosition(replyAdapter.getGlobalPositionOf(sectionItem));
                                    }
                                });
                    }
                });
            }
            if (userIcon != null) {
                userIcon.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        openUserHistory(reply.getMemberId());
                    }
                });
            }
            if (userTv != null) {
                userTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        openUserHistory(reply.getMemberId());
                    }
                });
            }
            if (reportTv != null) {
                reportTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        openReport(reply.getReviewId(), reply.getId());
                    }
                });
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem<ShopReviewReplyDto> shopReviewReplyDtoListItem,
                               int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter,
                               ListItem.ItemViewHolder viewHolder, int position) {

    }

    /**
     * Binds nested reply rows; nested show-more rows carry no data and are skipped. Only report_tv
     * is null-checked, so sub_item_review_reply must contain the icon, name, content and date
     * views. No reply handler is set here, so a nested row never becomes a reply target.
     */
    @Override
    public void bindViewHolder(ListItem<ShopReviewReplyDto> listItem,
                                 int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter,
                                 ListItem.ItemViewHolder viewHolder, int position, List<Object> list) {
        Optional<ShopReviewReplyDto> reviewReply = Optional.ofNullable(listItem).map(ListItem::getData);
        if (reviewReply.isPresent()) {
            ShopReviewReplyDto reply = reviewReply.get();
            CircularImageView userIcon = viewHolder.itemView.findViewById(R.id.user_icon);
            TextView userTv = viewHolder.itemView.findViewById(R.id.user_tv);
            TextView contentTv = viewHolder.itemView.findViewById(R.id.content_tv);
            TextView dateTv = viewHolder.itemView.findViewById(R.id.date_tv);
            TextView reportTv = viewHolder.itemView.findViewById(R.id.report_tv);

            userTv.setText(reply.getNickname());
            contentTv.setText(reply.getContent());
            dateTv.setText(ListUtils.formatDate(getContext(), reply.getCreateTimestamp().getTime(), "yyyy-MM-dd HH:mm"));
            if (!TextUtils.isEmpty(reply.getImageUrl())) {
                ImageLoader.load(getContext(), reply.getImageUrl(),
                        userIcon, ImageLoader.DEFAULT_OPTIONS, false, true, placeholderDrawable);
            } else {
                userIcon.setImageDrawable(placeholderDrawable);
            }

            userIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    openUserHistory(reply.getMemberId());
                }
            });
            userTv.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    openUserHistory(reply.getMemberId());
                }
            });
            if (reportTv != null) {
                reportTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        openReport(reply.getReviewId(), reply.getId());
                    }
                });
            }
        }
    }

    private void openReport(String reviewId, String replyId) {
        Intent intent = new Intent(getContext(), ReportActivity.class);
        intent.putExtra("REVIEW_ID", reviewId);
        // The reply id is added only when non-empty, so reporting the review itself sends just the
        // review id.
        if (!TextUtils.isEmpty(replyId)) {
            intent.putExtra("REPLY_ID", replyId);
        }
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }

    public void dismissEmojiPopup(EmojiPopup emojiPopup) {
        // toggle opens the popup when it is closed and closes it when it is open.
        emojiPopup.toggle();
    }
}
