/*
 * Serves as the base for ticket screens: it loads a ticket, keeps it in a subclass field marked
 * @Persisted, and shows the promotion that comes with it. onCreate sets the layout and view
 * bindings, and initTicket then either uses a value already in that field or asks the subclass for
 * a request Observable. The request runs off the main thread, and the reply payload is written
 * into the field by reflection before onTicketLoaded() is called. Ticket update events come from a
 * named EventBus, registered in onCreate and unregistered in onDestroy, and are passed on to the
 * overridable onTicketUpdated(). The view fields are nullable, and only some paths check them
 * before use.
 */
package com.velsavex.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.activity.injection.TicketPromotionListener;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.event.TransitionAdEvent;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.BannerItemClickListener;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.TriangleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.elmefen.AdControl;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.JooxDto;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.TicketPromotionDto;

import icepick.State;

import java.lang.reflect.Field;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public abstract class NewTicketActivity extends VelsavexActivity implements
        ActivityRefreshListener,
        TicketPromotionListener {


    @Inject
    ApiService ticketApi;

    @Nullable
    RelativeLayout headerLayout;

    @Nullable
    CircularImageView restIcon;

    @Nullable
    TextView restNameTv;

    @Nullable
    TextView restAddressTv;

    @Nullable
    RelativeLayout ticketQrCodeLayout;

    @Nullable
    QueueLiveView queueLiveLayout;

    @Nullable
    TriangleImageView triangleTop;

    @Nullable
    ViewStub viewStub;

    @Nullable
    TriangleImageView triangleBottom;

    @Nullable
    FrameLayout restInfoLayout;

    @Nullable
    IconicsImageView ticketTypeIcon;

    @Nullable
    ViewGroup ticketLabelLayout;

    @Nullable
    TextView ticketLabelTv;

    /**
     * Saved and restored by the matching Icepick class, and reset from a color resource by
     * loadThemeColor() during onCreate.
     */
    @State
    int themeColor;

    @Nullable
    TextView giftTv;

    @Nullable
    TextView ticketChargePriceTv;

    @Nullable
    NestedScrollView scrollView;

    @Nullable
    LinearLayout ticketQrCodeOverlayLayout;

    @Nullable
    TextView ticketQrCodeOverlayTv;

    @Nullable
    RecyclerView productRecyclerView;

    @Nullable
    LinearLayout descriptionLayout;

    @Nullable
    ImageView fmlPplIco;

    @Nullable
    TextView ticketDescriptionTv;

    @Nullable
    IconicsButton ticketMoreDetailBtn;

    @Nullable
    IconicsButton ticketTncBtn;

    @Nullable
    FlexboxLayout spacesLayout;

    @Nullable
    LinearLayout mainLayout;

    @Nullable
    TextView ticketCodeTv;

    @Nullable
    TextView ticketSizeTv;

    @Nullable
    ImageView ticketQrCode;

    @Nullable
    LinearLayout jooxAdsLayout;

    @Nullable
    TextView ticketPromotionTv;

    @Nullable
    ViewStub bannerViewStub;

    @Nullable
    ViewStub promotionViewStub;

    @Nullable
    FrameLayout ticketStatusLayout;

    @Nullable
    LinearLayout ticketActionButtonLayout;

    @Nullable
    TextView jooxAdTv;

    /**
     * A separate bus for ticket updates; this activity receives from it only between onCreate and
     * onDestroy.
     */
    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketEventBus;

    /**
     * The running ticket request; fetchTicket cancels it before starting another, and onDestroy
     * cancels it too.
     */
    protected Subscription subscription;

    /**
     * May return null, in which case fetchTicket starts no request and the subscriber is never
     * called.
     */
    protected abstract Observable createTicketRequest(String ticketId);

    protected abstract void onTicketLoaded();

    // Finds the field that holds the loaded ticket data.
    protected Field findStateField() {
        // getDeclaredFields() on getClass() only sees fields of the runtime class itself, so the
        // @Persisted field must be declared on the concrete subclass. The first match is returned
        // and null means none.
        for (Field field : getClass().getDeclaredFields()) {
            if (field.getAnnotation(Persisted.class) != null) {
                return field;
            }
        }
        return null;
    }

    /**
     * Does nothing by default; subclasses override it to react to events from ticketEventBus,
     * which arrive on the main thread.
     */
    protected void onTicketUpdated(TicketUpdateEvent ticketUpdateEvent) {

    }

    // Shows only the promotion view that matches the promotion type.
    protected void applyPromotion(TicketPromotionDto ticketPromotionDto, boolean isLive) {
        // A null promotion is handled like NONE, with every promotion view hidden.
        if (ticketPromotionDto != null) {
            // Each branch other than NONE first hides the other promotion views and uses these
            // view fields without null checks, so the layout must contain them.
            switch (ticketPromotionDto.getPromotionType()) {
                case JOOX:
                    ticketPromotionTv.setVisibility(View.GONE);
                    bannerViewStub.setVisibility(View.GONE);
                    promotionViewStub.setVisibility(View.GONE);
                    JooxDto joox = ticketPromotionDto.getJoox();
                    if (joox == null || TextUtils.isEmpty(joox.getJooxActivityId()) || TextUtils.isEmpty(joox.getJooxPlaylistId())) {
                        jooxAdsLayout.setVisibility(View.GONE);
                    } else {
                        final String jooxActivityId = joox.getJooxActivityId();
                        final String jooxPlaylistId = joox.getJooxPlaylistId();
                        final String jooxDescText = joox.getJooxDescText();
                        final String jooxButtonText = joox.getJooxButtonText();
                        // isLive matters only in this branch: a live ticket shows a button that
                        // opens the player, and otherwise the description text goes into
                        // ticketPromotionTv instead.
                        if (isLive) {
                            jooxAdTv.setText(jooxButtonText);
                            jooxAdsLayout.setVisibility(View.VISIBLE);
                            jooxAdsLayout.setOnClickListener(v -> openJooxPlayer(NewTicketActivity.this, jooxActivityId, jooxPlaylistId));
                        } else {
                            jooxAdsLayout.setVisibility(View.GONE);
                            ticketPromotionTv.setVisibility(View.VISIBLE);
                            ticketPromotionTv.setText(jooxDescText);
                        }
                    }

                    break;
                case BANNER:
                    jooxAdsLayout.setVisibility(View.GONE);
                    ticketPromotionTv.setVisibility(View.GONE);
                    promotionViewStub.setVisibility(View.GONE);
                    // A ViewStub has a parent only until it is inflated, so the banner layout is
                    // inflated on the first call only; later calls take the else branch, where
                    // setVisibility on an inflated stub applies to the inflated view.
                    if (ticketPromotionDto.getRestaurantBanner() != null && bannerViewStub != null && bannerViewStub.getParent() != null) {
                        // The layout resource must be set before inflate(), which replaces the
                        // stub with that layout.
                        bannerViewStub.setLayoutResource(R.layout.item_banner);
                        bannerViewStub.inflate();
                        XBanner banner = findViewById(R.id.banner_view_pager);
                        banner.loadImage((xBanner, model, view, position) -> {
                            ImageView imageView = view.findViewById(R.id.image_iv);
                            ImageLoader.load(imageView.getContext(), ((RestaurantBannerDto) model).getImageUrl(), imageView);
                        });
                        banner.setOnItemClickListener(new BannerItemClickListener(NewTicketActivity.this, ticketApi, appSettings, analytics, "QRCODE_BANNER"));
                        // Page changes take 500 ms.
                        banner.setPageChangeDuration(500);
                        // The list holds just this one banner, and its image is loaded by the
                        // loadImage callback set above.
                        banner.setData(R.layout.item_image_slider, Collections.singletonList(ticketPromotionDto.getRestaurantBanner()), null);
                        bannerViewStub.setVisibility(View.VISIBLE);
                    } else {
                        bannerViewStub.setVisibility(ticketPromotionDto.getRestaurantBanner() != null ? View.VISIBLE : View.GONE);
                    }
                    break;
                case MESSAGE:
                    jooxAdsLayout.setVisibility(View.GONE);
                    bannerViewStub.setVisibility(View.GONE);
                    promotionViewStub.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(ticketPromotionDto.getPromotionMessage())) {
                        ticketPromotionTv.setText(ticketPromotionDto.getPromotionMessage());
                        ticketPromotionTv.setVisibility(View.VISIBLE);
                    } else {
                        ticketPromotionTv.setVisibility(View.GONE);
                    }
                    break;
                case PIXEL:
                    jooxAdsLayout.setVisibility(View.GONE);
                    ticketPromotionTv.setVisibility(View.GONE);
                    bannerViewStub.setVisibility(View.GONE);
                    // Uses the same inflate-once guard as the banner case, here also requiring a
                    // non-empty ad unit id.
                    if (!TextUtils.isEmpty(ticketPromotionDto.getBannerAdUnitId()) && promotionViewStub != null && promotionViewStub.getParent() != null) {
                        promotionViewStub.setLayoutResource(R.layout.item_pixel_ad);
                        promotionViewStub.inflate();
                        AdControl adControl = findViewById(R.id.ad_control);
                        // The cast truncates the dimension to whole pixels, so 12.75 becomes 12,
                        // and that value is used for all four margins.
                        int spaces = (int) getAppResources().getDimension(R.dimen.item_spaces_normal);
                        ((ViewGroup.MarginLayoutParams) adControl.getLayoutParams()).setMargins(spaces, spaces, spaces, spaces);
                        adControl.setSID(ticketPromotionDto.getBannerAdUnitId());
                        promotionViewStub.setVisibility(View.VISIBLE);
                    } else {
                        promotionViewStub.setVisibility(!TextUtils.isEmpty(ticketPromotionDto.getBannerAdUnitId()) ? View.VISIBLE : View.GONE);
                    }
                    break;
                // This branch and the null case below check every view for null before hiding it,
                // unlike the other branches.
                case NONE:
                    if (jooxAdsLayout != null) jooxAdsLayout.setVisibility(View.GONE);
                    if (bannerViewStub != null) bannerViewStub.setVisibility(View.GONE);
                    if (promotionViewStub != null) promotionViewStub.setVisibility(View.GONE);
                    if (ticketPromotionTv != null) ticketPromotionTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            if (jooxAdsLayout != null) jooxAdsLayout.setVisibility(View.GONE);
            if (bannerViewStub != null) bannerViewStub.setVisibility(View.GONE);
            if (promotionViewStub != null) promotionViewStub.setVisibility(View.GONE);
            if (ticketPromotionTv != null) ticketPromotionTv.setVisibility(View.GONE);
        }
    }

    protected void requestTicket(final String ticketId) {
        // The lambda gets a dialog and the reply; a return code of 1 finishes the activity, and
        // any other code leaves it open.
        fetchTicket(ticketId, new ApiSubscriber<GenericReplyData>(this, false, (dialog, d) -> {
            if (d.getReturnCode() == 1) {
                finish();
            }
        }) {

            @Override
            public void onSuccess(GenericReplyData data) {
                // The payload goes into the @Persisted field, and then onTicketLoaded() runs.
                restoreState(data.getPayload());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTicketStatusUpdateEvent(final TicketUpdateEvent event) {
        onTicketUpdated(event);
    }

    @Override
    public void onBackPressed() {
        boolean canShowRating = MainApplication.getPrefs().get(PrefKeys.SHOW_APP_RATING);

        if (canShowRating) {
            new ConfirmDialog().showConfirmDialog(this, getString(R.string.msg_love_the_gulu), getString(R.string.msg_app_rating), (dialog1, which) -> {
                // Tries the store app first and falls back to the store web page when no activity
                // can handle that link.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velsavex")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velsavex")));
                }
                onBackPressed();
            }, (dialog1, which) -> {
                onBackPressed();
            });
            // The flag is cleared as soon as the dialog is shown, so when either button calls
            // onBackPressed() again it reads false and the else branch leaves the screen.
            MainApplication.getPrefs().put(PrefKeys.SHOW_APP_RATING, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
        super.onCreate(savedInstanceState);
        loadThemeColor();
        // Views must be bound before initTicket(), which may call onTicketLoaded() at once and
        // touch them.
        initViews();
        initTicket();
        registerEventBus(ticketEventBus, this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 1.0f requests full brightness for this window only; the system setting is left as it is.
        layoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void loadThemeColor() {
        // Overwrites any value already in themeColor with the queue color resource.
        themeColor = getAppResources().getColor(R.color.queue);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ticket_new);
        // Binding has to follow setContentView, or the bound views would not exist yet.
        ButterKnife.bind(this);
    }

    protected void initTicket() {
        // A non-null value in the @Persisted field skips the network request; with no such field,
        // or when reading it throws IllegalAccessException (which is ignored), the ticket is
        // fetched using the TICKET_ID extra.
        Field field = findStateField();
        boolean hasSavedData = false;
        if (field != null) {
            try {
                hasSavedData = field.get(this) != null;
            } catch (IllegalAccessException e) {
            }
        }
        if (hasSavedData) {
            onTicketLoaded();
        } else {
            requestTicket(getIntent().getStringExtra("TICKET_ID"));
        }
    }

    /**
     * Colors the ticket type icon and the label, skipping either one when it is not bound; the
     * icon's drawable also gets 15 dp rounded corners.
     */
    protected void applyThemeColor(int themeColor) {
        if (ticketTypeIcon != null) {
            ticketTypeIcon.setBackgroundColor(themeColor);
            if (ticketTypeIcon.getIcon() != null) {
                ticketTypeIcon.getIcon().roundedCornersDp(15);
            }
        }
        if (ticketLabelTv != null) {
            ticketLabelTv.setBackgroundColor(themeColor);
        }
    }

    protected void restoreState(Object payload) {
        // With no @Persisted field nothing is stored and onTicketLoaded() is not called; if the
        // set fails, the error is printed and onTicketLoaded() is skipped as well.
        Field field = findStateField();
        if (field != null) {
            try {
                field.set(this, payload);
                onTicketLoaded();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected void openRestDetail(String restUrlId) {
        Intent intent = new Intent(this, RestDetailActivity.class);
        intent.putExtra("REST_URL_ID", restUrlId);
        intent.putExtra("FROM", "TICKET");
        startActivity(intent);
    }

    private void openJooxPlayer(Context context, String jooxActivityId, String jooxPlaylistId) {
        // If the player app is installed, the two ids are put into its link in order, activity id
        // first and playlist id second; otherwise its store page is opened.
        if (ListUtils.isAppInstalled(context, "com.tencent.ibg.joox")) {
            String url = String.format("wemusic://www.joox.com?activityid=%s&page=playlistfromapp&id=%s", jooxActivityId, jooxPlaylistId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ListUtils.openStorePage(context, "com.tencent.ibg.joox");
        }
    }

    protected void fetchTicket(String ticketId, ApiSubscriber subscriber) {
        // Cancelling first keeps only one ticket request alive, so a reply to an earlier call
        // cannot overwrite a newer one.
        unsubscribe(subscription);
        Observable observable = createTicketRequest(ticketId);
        if (observable != null) {
            // The work runs on the io scheduler, and the subscriber is called on the main thread,
            // where it may touch views.
            subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the request and event delivery before the base class tears down, so no callback
        // reaches a destroyed activity.
        unsubscribe(subscription);
        unregisterEventBus(ticketEventBus, this);
        super.onDestroy();

        // Posted sticky on the inherited eventBus, not on ticketEventBus, so a subscriber that
        // registers after this screen closes still receives it.
        if (getIntent() != null && getIntent().getBooleanExtra("IS_FROM_REQUEST_TICKET", false)) {
            eventBus.postSticky(new TransitionAdEvent());
        }
    }
}
