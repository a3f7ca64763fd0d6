/*
 * Screen for composing a restaurant review from text, picked photos and an optional voice
 * recording tagged with a sentiment, then posting it as a multipart request. onCreate calls
 * readIntentExtras first, which builds mReviewInfoWrapper and the ExoPlayer, and then initViews,
 * whose setup methods depend on both. mReviewInfoWrapper is the shared state: the recorder, the
 * photo picker and previewer results and the delete button write to it, updateSubmitButton reads
 * it to enable the action button, and submitReview reads it to build the request. A successful
 * reply hands the created review back to the caller and finishes the screen.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.util.Analytics;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.fragment.dialog.SentimentDialogFragment;
import com.velsavex.item.ImageItem;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.ReviewInfoWrapper;
import com.velsavex.module.AppDirectories;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ImageResizer;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AudioPlayerView;
import com.velsavex.view.RecordingView;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SpaceItemDecoration;
import com.velsavex.view.Tooltip;
import com.velsavex.view.TriangleImageView;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.constants.ShopReviewSentiment;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.ShopReviewDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddReviewActivity extends VelsavexActivity implements ActivityRefreshListener, ListItem.ItemBinder<String>, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener, SentimentDialogFragment.SentimentSelectionListener {


    /**
     * Holds the restaurant, the selected photo paths and the recorded audio path, and is kept
     * across recreation by the generated Icepick helper; readIntentExtras lets a wrapper passed in
     * the intent take its place.
     */
    @State
    ReviewInfoWrapper mReviewInfoWrapper;

    LinearLayout headerRestInfoLayout;

    RecyclerView photoRecyclerView;

    EditText reviewContentEt;

    ConstraintLayout audioPlayerLayout;

    ViewGroup recorderContainer;

    RecordingView recorderView;

    IconicsImageButton deleteAudioBtn;

    AudioPlayerView audioPlayerView;

    TriangleImageView dummySeekBar;

    ActionButton actionBtn;

    CircularImageView restIcon;

    TextView restNameTv;

    TextView restAddressTv;

    ImageButton sentimentBtn;

    /**
     * Set to the light accent color in readIntentExtras and then applied by applyThemeColor in
     * onCreate.
     */
    private int themeColor;
    /**
     * Created in readIntentExtras, before setupAudioPlayer attaches its listener, and released in
     * onDestroy; submitReview also reads its duration for the audio part.
     */
    private SimpleExoPlayer player;
    private Player.EventListener playerListener;
    /**
     * Interval ticker that drives the player view's progress while audio plays; it is cancelled
     * when playback pauses, ends or goes idle, when the recording is deleted and in onPause.
     */
    private Subscription progressSubscription;
    private DataSource.Factory dataSourceFactory;
    /**
     * loadPhotos fills it with the add-photo tile at position 0, followed by up to
     * getPhotoPreviewCount() photo cells.
     */
    private FlexibleAdapter<ListItem<String>> photoAdapter;

    @Inject
    ApiService reviewApi;

    /**
     * The in-flight submit. Unsubscribing it, in submitReview or in onDestroy, also runs the
     * cleanup that deletes the resized temp images.
     */
    private Subscription uploadSubscription;
    private Tooltip tutorialPopup;

    /**
     * Kept in a field so onDestroy can detach the same instance; every edit re-evaluates whether
     * the review may be submitted.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    private void setupClickListeners() {
        // Throws away the recording: the sentiment button icon is set from the player view's
        // current sentiment, the progress ticker and playback stop, audioPath is cleared, and the
        // recorder returns in place of the player.
        deleteAudioBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                sentimentBtn.setImageResource(PriceFormatter.getSentimentIcon(audioPlayerView.getShopReviewSentiment()));
                unsubscribe(progressSubscription);
                player.setPlayWhenReady(false);
                mReviewInfoWrapper.audioPath = null;
                audioPlayerLayout.setVisibility(View.INVISIBLE);
                deleteAudioBtn.setVisibility(View.INVISIBLE);
                recorderContainer.setVisibility(View.VISIBLE);
                updateSubmitButton();
            }
        });



        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                submitReview();
                appSettings.put(PrefKeys.ADD_REVIEW_TUTORIAL_COUNT, 5);//Prevent showing tutorial message any more by setting the count to the limit
            }
        });
    }

    private void setupReviewContent() {
        // Gives the text box the same rounded outline as the photo grid: the corner-radius
        // dimension, a 1dp stroke and the light grey color.
        reviewContentEt.setBackground(PriceFormatter.createRoundedBackground(null, getAppResources().getDimension(R.dimen.corner_radius), ListUtils.dpToPx(1.0F), getAppResources().getColor(R.color.grey_light)));
        reviewContentEt.addTextChangedListener(textWatcher);
    }

    private void setupRestInfoColors() {
        restNameTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        restAddressTv.setTextColor(ContextCompat.getColor(this, R.color.white));
    }


    /**
     * Each form field becomes an Optional RequestBody that is empty when its source is null. The
     * selected photos are resized into temp files on the computation scheduler, gathered into one
     * array, and sent in a single addReview call on the io scheduler.
     */
    private void submitReview() {

        // Cancels an earlier submit before starting another, which also deletes that submit's temp
        // files.
        unsubscribe(uploadSubscription);

        Optional restUrlIdBody = Optional.ofNullable(mReviewInfoWrapper).map(r -> r.restaurant).map(MobileRestaurantDto::getRestUrlId).map(String::getBytes).map(b -> RequestBody.create(MediaType.parse("text"), b));
        Optional content = Optional.ofNullable(reviewContentEt).map(EditText::getText).map(t -> t.toString()).map(String::getBytes).map(b -> RequestBody.create(MediaType.parse("text"), b));
        Optional sentimentBody = Optional.ofNullable(audioPlayerView).map(AudioPlayerView::getShopReviewSentiment).map(sentiment -> RequestBody.create(MediaType.parse("text"), sentiment.name()));
        Optional deviceId = Optional.ofNullable(appSettings.getDeviceId()).map(String::getBytes).map(d -> RequestBody.create(MediaType.parse("text"), d));
        // Present only when a recording exists, so the audio part and its duration travel
        // together; the value is the player's duration in milliseconds as decimal text, e.g. 12345
        // becomes "12345".
        Optional duration = Optional.ofNullable(mReviewInfoWrapper).map(r -> r.audioPath).map(p -> player).map(Player::getDuration).map(length -> String.valueOf(length).getBytes()).map(d -> RequestBody.create(MediaType.parse("text"), d));
        Optional audioChain = Optional.ofNullable(mReviewInfoWrapper).map(r -> r.audioPath).map(File::new).map(f -> MultipartBody.Part.createFormData("audioFile", f.getName(), RequestBody.create(MediaType.parse("audio/*"), f)));


        // Files are added on the computation thread and iterated in the unsubscribe cleanup, which
        // may run on another thread, so a copy-on-write list is used.
        final List<File> tempFiles = new CopyOnWriteArrayList<>();
        // When the wrapper or its photo list is null, an empty list is used; toList then emits an
        // empty list, and the call without photo parts is chosen below.
        uploadSubscription = Observable
                .from((Iterable<String>) Optional.ofNullable(mReviewInfoWrapper).map(r -> r.photoList).orElse(new ArrayList<>()))
                .subscribeOn(Schedulers.computation())
                .map(path -> {
                    try {

                        // The temp file is recorded before resizing, so it is deleted at the end
                        // even when resizing throws.
                        File tempFile = File.createTempFile("temp_image", "temp", getCacheDir());
                        tempFiles.add(tempFile);

                        File file = new File(path);
                        ImageResizer.resize(getContext(), file.getPath(), tempFile.getPath(), 400, false);
                        // Each photo is sent as the form field "photoFile", named after its temp
                        // file plus ".jpg", for example temp_image<digits>temp.jpg.
                        return MultipartBody.Part.createFormData("photoFile", String.format("%s.jpg", tempFile.getName()), RequestBody.create(MediaType.parse("image/*"), tempFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                })

                .toList()
                .map(list -> list.toArray(new MultipartBody.Part[list.size()]))
                .flatMap(parts -> {


                    // With photos, the overload that takes the parts array is used; with none, the
                    // overload without it.
                    if (parts != null && parts.length > 0) {
                        return reviewApi.addReview((RequestBody) restUrlIdBody.get(), (RequestBody) content.get(), (RequestBody) sentimentBody.get(), (MultipartBody.Part) audioChain.orElse(null),
                                (RequestBody) duration.orElse(null), (RequestBody) deviceId.get(), parts).subscribeOn(Schedulers.io());
                    } else {
                        return reviewApi.addReview((RequestBody) restUrlIdBody.get(), (RequestBody) content.get(), (RequestBody) sentimentBody.get(), (MultipartBody.Part) audioChain.orElse(null),
                                (RequestBody) duration.orElse(null), (RequestBody) deviceId.get()).subscribeOn(Schedulers.io());
                    }


                })

                .doOnUnsubscribe(() -> {
                    // Runs whenever the subscription ends, whether by completion, error or
                    // cancellation, so the resized copies in the cache directory are removed each
                    // time.
                    for (File f : tempFiles) {
                        f.delete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ShopReviewDto>>(getContext()) {
                    // Only a reply carrying a payload closes the screen: the created review is
                    // returned under "REVIEW" with RESULT_OK and the post is logged with the
                    // restaurant's id and name. A reply with a null payload leaves the screen
                    // open.
                    @Override
                    public void onSuccess(GenericReplyData<ShopReviewDto> data) {
                        Optional payload = Optional.ofNullable(data)
                                .map(GenericReplyData::getPayload);
                        if (payload.isPresent()) {
                            Intent i = new Intent();
                            i.putExtra("REVIEW", (Serializable) payload.get());
                            AddReviewActivity.this.setResult(RESULT_OK, i);
                            AddReviewActivity.this.finish();
                            String restUrlId = mReviewInfoWrapper.restaurant.getRestUrlId();
                            String shopName = mReviewInfoWrapper.restaurant.getName();
                            Analytics.logReviewPost(AddReviewActivity.this, restUrlId, shopName);
                        }
                    }
                });


    }

    /**
     * Submitting is allowed when the wrapper exists and has at least one of: a non-empty photo
     * list, text that is non-empty after trimming, or a recorded audio path. For example, text of
     * only spaces with no photos and no recording keeps the button disabled.
     */
    private void updateSubmitButton() {
        boolean hasContent = mReviewInfoWrapper != null
                && ((mReviewInfoWrapper.photoList != null && !mReviewInfoWrapper.photoList.isEmpty())
                || !TextUtils.isEmpty(reviewContentEt.getText().toString().trim())
                || mReviewInfoWrapper.audioPath != null);

        setSubmitEnabled(hasContent);
    }


    /**
     * Sets up the photo grid recycler.
     */
    public void setupPhotoRecycler() {

        // Passing this as the listener routes taps and long taps to onItemClick and
        // onItemLongClick.
        photoAdapter = new FlexibleAdapter<>(null, this);
        photoRecyclerView.setBackground(PriceFormatter.createRoundedBackground(null, getAppResources().getDimension(R.dimen.corner_radius), ListUtils.dpToPx(1.0F), getAppResources().getColor(R.color.grey_light)));
        // Four columns fit the add-photo tile plus the three previews from getPhotoPreviewCount in
        // one row.
        photoRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(getContext(), 4));
        photoRecyclerView.setAdapter(photoAdapter);
        // With no item animator, the list swap done by updateDataSet shows without change
        // animations.
        photoRecyclerView.setItemAnimator(null);


        int spaceId = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small);
        // The same small spacing is applied on all four sides of every cell.
        photoRecyclerView.addItemDecoration(new SpaceItemDecoration(spaceId, spaceId, spaceId, spaceId, true));
    }


    /**
     * Needs player, the views and mReviewInfoWrapper to exist, which is why onCreate runs
     * readIntentExtras before initViews. The sentiment defaults to GORILLA, and a tap on the seek
     * thumb opens the sentiment dialog, whose choice returns through onSentimentSelected.
     */
    protected void setupAudioPlayer() {

        //Styling is done programmatically
        audioPlayerView.setThemeColor(getAppResources().getColor(R.color.white));
        audioPlayerView.setPlayVectorDrawableRes(R.drawable.ic_play);
        audioPlayerView.setPauseVectorDrawableRes(R.drawable.ic_pause);

        audioPlayerView.setShopReviewSentiment(ShopReviewSentiment.GORILLA);
        audioPlayerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set from code by updateProgress is ignored
                // here. Example: progress 50 of max 100 with a 30000 ms duration gives 15000 ms.
                if (player != null && fromUser) {
                    long duration = player.getDuration();
                    float curve = (float) progress / seekBar.getMax();
                    long seekTo = Math.round(curve * duration);

                    // While audio is playing the player jumps to the new position; otherwise only
                    // the time labels follow the thumb.
                    if (audioPlayerView.getState() == AudioPlayerView.PlayState.START) {
                        player.seekTo(seekTo);
                    } else {
                        audioPlayerView.updateTimeLabels(seekTo, duration);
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

        audioPlayerView.setOnThumbClickedListener(() -> SentimentDialogFragment.newInstance(AddReviewActivity.this)
                .show(getSupportFragmentManager(), SentimentDialogFragment.class.getSimpleName()));

        playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Pressing pause arrives through the else branch, as does the
                // setPlayWhenReady(false) done on playback end, which is how the view returns to
                // its PAUSE state.
                if (playWhenReady) {
                    // playback states: 1 idle, 3 ready, 4 ended
                    switch (playbackState) {
                        case 3:
                            audioPlayerView.updateState(AudioPlayerView.PlayState.START, false);
                            unsubscribe(progressSubscription);
                            // The period is the duration divided by the seek bar width in
                            // milliseconds, so the bar moves about one pixel per tick; for
                            // example, 60000 ms over 600 px ticks every 100 ms. Ticks that the
                            // main thread cannot keep up with are dropped.
                            progressSubscription = Observable.interval(player.getDuration() / audioPlayerView.getSeekBar().getWidth(), TimeUnit.MILLISECONDS)
                                    .onBackpressureDrop()
                                    .map(t -> t * 1000)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiSubscriber<Long>() {

                                        // Tick counts are multiplied by 1000 before they reach
                                        // onSuccess, so this compares scaled tick values.
                                        long lastUpdate = 0;

                                        @Override
                                        public void onSuccess(Long aLong) {
                                            long position = player.getCurrentPosition();
                                            long duration = player.getDuration();
                                            audioPlayerView.updateProgress(position, duration);

                                            // Traced: tick 0 arrives as 0 and skips the labels;
                                            // tick 1 arrives as 1000, updates them and stores
                                            // 1000; each later tick is 1000 higher, so the labels
                                            // refresh on every tick after the first.
                                            if (aLong - lastUpdate >= 1000) {
                                                audioPlayerView.updateTimeLabels(position, duration);
                                                lastUpdate = aLong;
                                            }
                                        }
                                    });
                            break;
                        // Rewinding to 0 lets the next play start from the beginning.
                        case 4:
                            unsubscribe(progressSubscription);
                            player.setPlayWhenReady(false);
                            player.seekTo(0);
                            break;
                        case 1:
                            unsubscribe(progressSubscription);
                            audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                            break;
                    }
                } else {
                    unsubscribe(progressSubscription);
                    audioPlayerView.updateState(AudioPlayerView.PlayState.PAUSE, false);
                }
            }

        };
        // Added once here and removed in onDestroy before the player is released.
        player.addListener(playerListener);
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

        // A finished recording is stored in the wrapper, the recorder is swapped out for the
        // player and delete button, and the file is prepared for playback. Permission requests go
        // to AddReviewPermissionHelper, whose result comes back through
        // onRequestPermissionsResult.
        recorderView.setRecorderListener(new RecordingView.RecorderListener() {
            @Override
            public void onRecordingFinished(String audioPath) {
                mReviewInfoWrapper.audioPath = audioPath;
                updateSubmitButton();

                recorderView.resetView();
                recorderContainer.setVisibility(View.INVISIBLE);
                audioPlayerLayout.setVisibility(View.VISIBLE);
                deleteAudioBtn.setVisibility(View.VISIBLE);
                audioPlayerView.setShopReviewSentiment(audioPlayerView.getShopReviewSentiment());

                // The recorded file path is parsed as a Uri and read through the data source
                // factory built in readIntentExtras.
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audioPath));
                mediaSource.addEventListener(new Handler(), new MediaSourceEventListener() {

                    @Override
                    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                        long duration = player.getDuration();
                        // Once the file has loaded, the labels show the total duration; the
                        // position argument is passed as null.
                        audioPlayerView.updateTimeLabels(null, duration);
                    }
                });


                // Preparing with a new source replaces any earlier recording loaded into the
                // player.
                player.prepare(mediaSource);
            }

            @Override
            public void requestPermission() {
                AddReviewPermissionHelper.requestRecordPermission(AddReviewActivity.this);
            }
        });

    }

    protected void setupExtras() {


    }


    /**
     * The button only displays a sentiment icon here; it starts with the GORILLA icon, half
     * transparent and disabled, and the delete handler later updates its icon.
     */
    protected void setupSentimentButton() {

        sentimentBtn.setImageResource(PriceFormatter.getSentimentIcon(ShopReviewSentiment.GORILLA));
        sentimentBtn.setAlpha(0.5f);
        sentimentBtn.setEnabled(false);
    }


    void onRecordPermissionDenied() {
        // Shows a long toast explaining that recording needs the permission.
        Toast.makeText(getContext(), getContext().getString(R.string.review_record_permission_denied_txt), Toast.LENGTH_LONG).show();
    }

    /**
     * A single Runnable instance, so the one posted in onCreate can be removed in onPause.
     */
    private final Runnable tutorialRunnable = this::showTutorial;

    /**
     * Shows the tutorial bubble over the submit button while the stored counter is below 5, then
     * increments the counter. For example, a count of 4 shows the bubble and stores 5, and later
     * calls show nothing; submitting stores 5 at once. An open bubble is dismissed first so only
     * one is visible.
     */
    public void showTutorial() {

        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
        }

        final int maxCount = 5;

        int count = (int) appSettings.get(PrefKeys.ADD_REVIEW_TUTORIAL_COUNT);

        if (count < maxCount) {
            View view = getLayoutInflater().inflate(R.layout.tutorial_bubble, null);
            TextView message = (com.velsavex.view.TextView) view.findViewById(R.id.popup_message_tv);
            ImageView background = view.findViewById(R.id.popup_background_iv);


            if (message != null && background != null) {

                message.setText(R.string.msg_review_add_tutorial);
                background.setBackground(getAppResources().getDrawable(R.drawable.tutorial_background));
                // A touch on the bubble closes it and is consumed, so it does not reach the views
                // underneath.
                view.setOnTouchListener((touchedView, event) -> {


                    if (tutorialPopup != null) {
                        tutorialPopup.dismiss();
                    }
                    //Intercept the touch instead of letting it pass through and dismiss popup
                    return true;
                });
            }


            Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(
                    view);
            builder.setAnchorView(actionBtn);
            builder.setDismissible(true);
            builder.setOnTooltipClickListener(() -> tutorialPopup.dismiss());
            tutorialPopup = builder.build();
            tutorialPopup.show();

            appSettings.put(PrefKeys.ADD_REVIEW_TUTORIAL_COUNT, count + 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                // Both 27 (the picker started by openPhotoPicker) and 7 (the previewer started by
                // onItemClick) return the full selection, which replaces the stored list and
                // rebuilds the grid.
                if (27 == requestCode) {
                    ArrayList<String> photoList = data.getStringArrayListExtra("RESULT_EXTRA_SELECTED_PHOTO_LIST");
                    mReviewInfoWrapper.photoList = new ArrayList<>(photoList);

                    loadPhotos(mReviewInfoWrapper.photoList);

                } else if (7 == requestCode) {
                    ArrayList<String> photoList = data.getStringArrayListExtra("RESULT_EXTRA_SELECTED_PHOTO_LIST");
                    mReviewInfoWrapper.photoList = new ArrayList<>(photoList);

                    loadPhotos(mReviewInfoWrapper.photoList);
                } else if (100 == requestCode) {

                    submitReview();
                }
                break;
            // Result code -4 closes this screen as well.
            case -4:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving needs confirmation; only the dialog's positive action calls the superclass, so
        // dismissing the dialog keeps the draft open.
        confirmDialog.showConfirmDialog(AddReviewActivity.this,
                getString(R.string.msg_new_review_discard),
                (di, i) -> {
                    super.onBackPressed();
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The finish animation is set before the superclass onCreate runs.
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
        super.onCreate(savedInstanceState);


        // readIntentExtras must come first: it creates the wrapper and player that initViews and
        // the setup methods use.
        readIntentExtras();
        initViews();

        applyThemeColor(themeColor);
        showRestaurantInfo(mReviewInfoWrapper.restaurant);
        loadPhotos(mReviewInfoWrapper.photoList);


        // Opened with the picker action, the screen goes straight to the picker and skips the
        // tutorial; otherwise the tutorial is posted 1 s after the first layout pass, and the
        // listener removes itself so this happens once.
        if ("ACTION_OPEN_PHOTO_PICKER".equals(getIntentAction())) {
            openPhotoPicker(getIntentAction());
        } else {
            if (actionBtn != null) {
                actionBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (actionBtn != null) {
                            actionBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            actionBtn.postDelayed(tutorialRunnable, 1000);
                        }
                    }
                });
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending submit, which also deletes its temp images.
        unsubscribe(uploadSubscription);

        if (reviewContentEt != null) {
            reviewContentEt.removeTextChangedListener(textWatcher);
        }

        // The listener is detached before release so no state callbacks reach the views during
        // teardown.
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
        }
        if (audioPlayerView != null) {
            audioPlayerView.setOnToggleClickListener(null);
            audioPlayerView.setOnSeekBarChangeListener(null);
        }

        // Deletes the file at AppDirectories.TEMP_FILE_PATH.
        new File(AppDirectories.TEMP_FILE_PATH).delete();
    }


    @Override
    protected void onPause() {
        // Removes a pending tutorial post and closes an open bubble so it does not appear after
        // the user has left, and stops the progress ticker and playback.
        super.onPause();

        if (actionBtn != null) {
            actionBtn.removeCallbacks(tutorialRunnable);
        }

        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
        }

        unsubscribe(progressSubscription);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission outcomes are handled by AddReviewPermissionHelper.
        AddReviewPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // A wrapper passed in the intent under REVIEW_INFO_WRAPPER takes precedence; without one,
        // the current field value is kept.
        ReviewInfoWrapper info = (ReviewInfoWrapper) Optional
                .ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("REVIEW_INFO_WRAPPER"))
                .map(sw -> (ReviewInfoWrapper) sw.getValue())
                .orElse(mReviewInfoWrapper);


        if (info != null) {
            mReviewInfoWrapper = info;
        } else {
            MobileRestaurantDto dto = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
            mReviewInfoWrapper = new ReviewInfoWrapper();
            mReviewInfoWrapper.restaurant = dto;
        }

        // The player and data source factory are built here, ahead of initViews, because
        // setupAudioPlayer and the recorder listener use them.
        player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(new DefaultTrackSelector(getContext())).setLoadControl(new DefaultLoadControl()).build();
        dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "review"), null);
        themeColor = getAppResources().getColor(R.color.colorAccentLight);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before ButterKnife binds, and all setup calls that touch views
        // follow the bind.
        setContentView(R.layout.activity_add_review);
        ButterKnife.bind(this);


        setupClickListeners();

        setupAudioPlayer();

        setupReviewContent();

        setupPhotoRecycler();

        setupRestInfoColors();

        setupSentimentButton();
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, such as reviewApi, from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Loads the photo paths as grid items, preceded by the add photo item, into the photo recycler.
     *
     * @param photoList
     */
    private void loadPhotos(List<String> photoList) {

        // With photos, the cells are built on the computation scheduler, the add-photo tile is
        // inserted at index 0, and the list is swapped into the adapter on the main thread. With
        // none, the grid is reset synchronously to just the add tile. The submit button is
        // re-evaluated from the wrapper in both branches, not from the adapter.
        if (photoList != null && !photoList.isEmpty()) {

            // Only the first getPhotoPreviewCount() paths get cells; for example, 5 photos give 3
            // previews plus the add tile, 4 cells.
            Observable.from(photoList)
                    .take(getPhotoPreviewCount())
                    .subscribeOn(Schedulers.computation())
                    .map(s -> {
                        ListItem<String> item = new ListItem<>();
                        item.setData(s);
                        item.setLayoutRes(R.layout.item_photo_grid);
                        item.setBinder(this);
                        return item;
                    })
                    .toList()
                    .doOnNext((Action1<List<ListItem<String>>>) list -> {
                        ListItem<String> addItem = new ListItem<>();
                        addItem.setData("ITEM_ADD_PHOTO");
                        addItem.setLayoutRes(R.layout.item_photo_grid);
                        addItem.setBinder(this);

                        list.add(0, addItem);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<List<ListItem<String>>>) list -> photoAdapter.updateDataSet(list));

            updateSubmitButton();
        } else {
            photoAdapter.clear();
            ListItem<String> addItem = new ListItem<>();
            addItem.setData("ITEM_ADD_PHOTO");
            addItem.setLayoutRes(R.layout.item_photo_grid);
            addItem.setBinder(this);
            photoAdapter.addItem(addItem);

            updateSubmitButton();
        }
    }


    /**
     * Opens the picker with a 10-photo limit, 4 columns and the current selection, under request
     * code 27, which onActivityResult handles. An action is set only when one is given.
     */
    public void openPhotoPicker(String action) {

        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("MAX_COUNT", 10);
        intent.putExtra("GRID_COLUMN", 4);
        intent.putExtra("PHOTO_LIST", mReviewInfoWrapper.photoList);

        if (action != null) {
            intent.setAction(action);
        }


        startActivityForResultWithTransition(intent, 27, R.anim.fade_up_in, R.anim.hold);
    }

    /**
     * Stores the color, tints the player view and the submit button, picks a contrasting text
     * color, and refreshes the grid so bound cells redraw.
     */
    public void applyThemeColor(@ColorInt int color) {
        themeColor = color;

        audioPlayerView.setThemeColor(color);

        actionBtn.setCardBackgroundColor(color);
        actionBtn.setTextColor(PriceFormatter.getContrastColor(color));

        photoAdapter.notifyDataSetChanged();
    }


    public void setSubmitEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // The disabled alpha is read as text from a string resource and parsed into a float.
        actionBtn.setAlpha(enabled ? 1f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    public int getPhotoPreviewCount() {
        // Three previews plus the add tile fill the grid's four columns.
        return 3;
    }


    public void showRestaurantInfo(MobileRestaurantDto restInfoDto) {

        PriceFormatter.bindRestaurantHeader(getContext(), headerRestInfoLayout, restInfoDto);
    }


    /********************************Photo Recycler related********************************************/


    @Override
    public void bindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position, List<Object> payloads) {

        // The add tile shows a grey add-photo icon on a light grey background; every other cell
        // loads its photo from the stored path.
        if (item.getData().equals("ITEM_ADD_PHOTO")) {

            ImageView imageView = viewHolder.itemView.findViewById(R.id.photo_iv);
            IconicsDrawable icon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_add_photo);

            icon.sizeDp(50);
            icon.paddingDp(15);
            icon.colorRes(R.color.grey);
            icon.backgroundColorRes(R.color.grey_light);
            imageView.setImageDrawable(icon);

        } else {

            ImageView imageView = viewHolder.itemView.findViewById(R.id.photo_iv);
            TextView badgeTv = viewHolder.itemView.findViewById(R.id.badge_tv);
            ImageLoader.load(getContext(), item.getData(), imageView);


            // Only the cell at adapter position 3, the third photo after the add tile, gets the
            // badge, and only when more photos exist than are previewed. For example, 7 photos
            // show "+4".
            if (mReviewInfoWrapper.photoList != null && mReviewInfoWrapper.photoList.size() > getPhotoPreviewCount() && position + 1 == 4) {

                badgeTv.setText(String.format(Locale.getDefault(), "+%d", mReviewInfoWrapper.photoList.size() - getPhotoPreviewCount()));
                badgeTv.setVisibility(View.VISIBLE);
                badgeTv.setBackground(
                        PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.colorAccent),
                                (float) ListUtils.dpToPx(12.5f),
                                ListUtils.dpToPx(1.0F),
                                getAppResources().getColor(R.color.white)));
            } else {
                badgeTv.setVisibility(View.GONE);
                badgeTv.setBackground(null);
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewHolder, int position) {
        // Only photo cells start an image load, so only they need it cleared when recycled.
        if (!item.getData().equals("ITEM_ADD_PHOTO")) {
            ImageView imageView = viewHolder.itemView.findViewById(R.id.photo_iv);
            ImageLoader.clear(getContext(), imageView);
        }

    }

    @Override
    public boolean onItemClick(View view, int position) {


        // The add tile opens the picker with no action; a photo cell opens the previewer under
        // request code 7, whose result replaces the photo list. The click is always reported as
        // handled.
        Optional itemModel = Optional.ofNullable(photoAdapter)
                .map(adapter -> adapter.getItem(position))
                .map(ListItem::getData);

        if (itemModel.isPresent()) {
            if (((String) itemModel.get()).equals("ITEM_ADD_PHOTO")) {
                openPhotoPicker(null);
            } else {
                Intent intent = new Intent(getContext(), PhotoPreviewerActivity.class);
                intent.putExtra("PHOTO_LIST", mReviewInfoWrapper.photoList);
                intent.putExtra("POSITION", position - 1); //Skip the 1st item which is the add photo button
                intent.putExtra("PREVIEW_ENABLED", true);
                intent.putExtra("REMOVABLE", true);
                startActivityForResult(intent, 7);
            }
        }


        return true;
    }

    @Override
    public void onSentimentSelected(ShopReviewSentiment sentiment) {
        // The chosen sentiment is stored on the player view, which submitReview reads when
        // building the sentiment field.
        audioPlayerView.setShopReviewSentiment(sentiment);
    }


    /*
     * Long click on the add photo item opens a preview of the selected photos
     */
    @Override
    public void onItemLongClick(int position) {


        // Only a long press on the add tile does something, and only when photos exist: every
        // selected photo is wrapped as an ImageItem and shown through PriceFormatter.showPreview.
        Object id = Optional.ofNullable(photoAdapter)
                .map(adapter -> adapter.getItem(position))
                .map(ListItem::getData)
                .orElse(null);

        if ("ITEM_ADD_PHOTO".equals(id)) {
            if (mReviewInfoWrapper.photoList != null && !mReviewInfoWrapper.photoList.isEmpty()) {
                PriceFormatter.showPreview(
                        getContext(),
                        ListUtils.map(mReviewInfoWrapper.photoList, photoPath -> new ImageItem(photoPath, null)),
                        position -1, true
                );

            }
        }
    }


}
