package com.velsavex.activity;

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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.SafeClickListener;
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

/**
 * Base of the ticket screens (reservation, appointment, takeaway, banquet, e-coupon, product
 * order...). It shows the ticket held in the subclass's @Persisted field: taken from the intent or
 * the saved state, else fetched by the TICKET_ID extra through createTicketRequest, and fetched
 * again when the ticket update bus reports a change.
 */
public abstract class TicketActivity extends VelsavexActivity {

    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketEventBus;

    @Nullable
    TriangleImageView triangleTop;

    @Nullable
    CircularImageView restIcon;

    @Nullable
    TextView restNameTv;

    @Nullable
    TextView restAddressTv;

    @Nullable
    IconicsImageView ticketTypeIcon;

    @Nullable
    FrameLayout restInfoLayout;

    @Nullable
    TextView ticketLabelTv;

    @Nullable
    TextView ticketDescriptionTv;

    @Nullable
    LinearLayout descriptionLayout;

    @Nullable
    ImageView ticketQrCode;

    @Nullable
    TextView ticketCodeTv;

    @Nullable
    TextView ticketQrCodeOverlayTv;

    @Nullable
    LinearLayout ticketQrCodeOverlayLayout;

    @Nullable
    TextView ticketChargePriceTv;

    @Nullable
    TextView ticketPromotionTv;

    @Nullable
    IconicsButton ticketMoreDetailBtn;

    @Nullable
    IconicsButton ticketTncBtn;

    @Nullable
    LinearLayout ticketActionButtonLayout;

    @Nullable
    TriangleImageView triangleBottom;

    @Nullable
    ScrollView scrollView;

    @Nullable
    LinearLayout rootLayout;

    @Nullable
    FlexboxLayout spacesLayout;

    @Nullable
    TextView ticketSizeTv;

    @Nullable
    ViewGroup ticketLabelLayout;

    @Nullable
    TextView jooxAdTv;

    @Nullable
    LinearLayout jooxAdsLayout;

    @Nullable
    QueueLiveView queueLiveLayout;

    @Nullable
    FrameLayout ticketStatusLayout;

    @Nullable
    RelativeLayout headerLayout;

    @Nullable
    RelativeLayout ticketQrCodeLayout;

    @Nullable
    LinearLayout mainLayout;

    @Nullable
    ViewStub viewStub;

    @Nullable
    ViewStub promotionViewStub;

    @Nullable
    ViewStub bannerViewStub;

    @Nullable
    TextView giftTv;

    @State
    int themeColor;

    protected Subscription ticketSubscription;

    /**
     * The request that fetches this screen's ticket by its id; its reply payload is the ticket.
     */
    protected abstract Observable createTicketRequest(String ticketId);

    /**
     * Shows the ticket held in the subclass's @Persisted field. Runs again after every reload.
     */
    protected abstract void bindTicketUi();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadThemeColor();
        readIntentExtras();
        initViews();
        loadOrRestore();

        if (ticketEventBus != null && !ticketEventBus.isRegistered(this)) {
            ticketEventBus.register(this);
        }

        // The code on a ticket is scanned at the counter, so the screen is shown at full brightness.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onDestroy() {
        unsubscribe(ticketSubscription);
        if (ticketEventBus != null && ticketEventBus.isRegistered(this)) {
            ticketEventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Sets themeColor from the THEME_COLOR extra (colorAccent without one); subclasses read their
     * ticket extra here and may pick their own colour.
     */
    protected void loadThemeColor() {
        themeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));
    }

    protected void initViews() {
        setContentView(R.layout.activity_ticket);
        ButterKnife.bind(this);
    }

    /**
     * A ticket already at hand (from the intent or the saved state) is shown as it is; otherwise it
     * is fetched by the TICKET_ID extra.
     */
    protected void loadOrRestore() {
        if (getStateField() != null) {
            bindTicketUi();
        } else {
            loadTicket(getIntent().getStringExtra("TICKET_ID"));
        }
    }

    protected void loadTicket(String ticketId) {
        fetchTicket(ticketId, new ApiSubscriber<GenericReplyData>(this, false) {
            @Override
            public void onSuccess(GenericReplyData data) {
                onTicketLoaded(data.getPayload());
            }

            @Override
            public boolean onFailure(GenericReplyData data, int code) {
                // Without its ticket the screen has nothing to show, so it closes with the message.
                showErrorAndFinish(data.getMessage());
                return true;
            }

            @Override
            public void onRequestError(String errorMsg, Throwable t) {
                super.onRequestError(errorMsg, t);
                // A reload failure keeps the ticket already shown.
                if (getStateField() == null) {
                    showErrorAndFinish(getString(R.string.msg_network_error));
                }
            }
        });
    }

    /**
     * Any earlier request is dropped first, so only the latest reply reaches a subscriber.
     */
    protected void fetchTicket(String ticketId, ApiSubscriber subscriber) {
        unsubscribe(ticketSubscription);
        Observable observable = createTicketRequest(ticketId);
        if (observable != null) {
            ticketSubscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    protected void onTicketLoaded(Object payload) {
        storeStateField(payload);
    }

    /**
     * Puts the fetched ticket into the subclass's @Persisted field and shows it.
     */
    protected void storeStateField(Object payload) {
        Field field = findStateField(payload);
        if (field != null) {
            try {
                field.set(this, payload);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        bindTicketUi();
    }

    /**
     * The @Persisted field declared nearest to the runtime class whose type takes the payload.
     */
    private Field findStateField(Object payload) {
        for (Class<?> c = getClass(); c != null && c != TicketActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Persisted.class) != null
                        && (payload == null || field.getType().isInstance(payload))) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The ticket held in any @Persisted field of the subclasses, or null when none holds one.
     */
    private Object getStateField() {
        for (Class<?> c = getClass(); c != null && c != TicketActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Persisted.class) != null) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(this);
                        if (value != null) {
                            return value;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private void showErrorAndFinish(String message) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.msg_network_error) : message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTicketUpdateEvent(TicketUpdateEvent event) {
        onTicketUpdate(event);
    }

    /**
     * Called on the main thread for every ticket update; subclasses reload when it is theirs.
     */
    protected void onTicketUpdate(TicketUpdateEvent event) {
    }

    /**
     * Called with the code of the ticket whenever it changes; subclasses draw it.
     */
    public void onTicketRefresh(String code) {
    }

    /**
     * Shows (or hides) a message over the ticket code, with an optional action on tap.
     */
    public void onMessageAction(@Nullable String msg, int visibility, @Nullable SafeClickListener onClickListener) {
        if (ticketQrCodeOverlayTv != null) ticketQrCodeOverlayTv.setText(msg);
        if (ticketQrCodeOverlayLayout != null) {
            ticketQrCodeOverlayLayout.setVisibility(visibility);
            ticketQrCodeOverlayLayout.setOnClickListener(onClickListener);
        }
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    protected void applyThemeColor(int color) {
        if (ticketTypeIcon != null) {
            ticketTypeIcon.setBackgroundColor(color);
        }
        if (ticketLabelTv != null) {
            ticketLabelTv.setBackgroundColor(color);
        }
    }

    protected void openRestaurantDetail(String restUrlId) {
        Intent intent = new Intent(this, RestDetailActivity.class);
        intent.putExtra("REST_URL_ID", restUrlId);
        intent.putExtra("FROM", "TICKET");
        startActivity(intent);
    }

    /**
     * Shows only the promotion view that matches the promotion type; a null promotion hides them
     * all. The JOOX link is offered only while the ticket is live.
     */
    protected void setPromotion(@Nullable TicketPromotionDto promotion, boolean isLive) {
        hidePromotionViews();
        if (promotion == null || promotion.getPromotionType() == null) return;

        switch (promotion.getPromotionType()) {
            case JOOX:
                JooxDto joox = promotion.getJoox();
                if (joox == null || TextUtils.isEmpty(joox.getJooxActivityId()) || TextUtils.isEmpty(joox.getJooxPlaylistId())) {
                    break;
                }
                if (isLive && jooxAdsLayout != null) {
                    if (jooxAdTv != null) jooxAdTv.setText(joox.getJooxButtonText());
                    jooxAdsLayout.setVisibility(View.VISIBLE);
                    jooxAdsLayout.setOnClickListener(v -> openJooxPlayer(joox.getJooxActivityId(), joox.getJooxPlaylistId()));
                } else if (ticketPromotionTv != null) {
                    ticketPromotionTv.setText(joox.getJooxDescText());
                    ticketPromotionTv.setVisibility(View.VISIBLE);
                }
                break;
            case BANNER:
                // A ViewStub leaves its parent once inflated, so the banner is inflated only once.
                if (promotion.getRestaurantBanner() != null && bannerViewStub != null && bannerViewStub.getParent() != null) {
                    bannerViewStub.setLayoutResource(R.layout.item_banner);
                    bannerViewStub.inflate();
                    XBanner banner = findViewById(R.id.banner_view_pager);
                    banner.loadImage((xBanner, model, view, position) -> {
                        ImageView imageView = view.findViewById(R.id.image_iv);
                        ImageLoader.load(imageView.getContext(), ((RestaurantBannerDto) model).getImageUrl(), imageView);
                    });
                    banner.setPageChangeDuration(500);
                    banner.setData(R.layout.item_image_slider, Collections.singletonList(promotion.getRestaurantBanner()), null);
                    bannerViewStub.setVisibility(View.VISIBLE);
                } else if (promotion.getRestaurantBanner() != null && bannerViewStub != null) {
                    bannerViewStub.setVisibility(View.VISIBLE);
                }
                break;
            case MESSAGE:
                if (ticketPromotionTv != null && !TextUtils.isEmpty(promotion.getPromotionMessage())) {
                    ticketPromotionTv.setText(promotion.getPromotionMessage());
                    ticketPromotionTv.setVisibility(View.VISIBLE);
                }
                break;
            case PIXEL:
                // The same inflate-once rule applies to the pixel ad stub.
                if (!TextUtils.isEmpty(promotion.getBannerAdUnitId()) && promotionViewStub != null && promotionViewStub.getParent() != null) {
                    promotionViewStub.setLayoutResource(R.layout.item_pixel_ad);
                    promotionViewStub.inflate();
                    AdControl adControl = findViewById(R.id.ad_control);
                    int spaces = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
                    ((ViewGroup.MarginLayoutParams) adControl.getLayoutParams()).setMargins(spaces, spaces, spaces, spaces);
                    adControl.setSID(promotion.getBannerAdUnitId());
                    promotionViewStub.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(promotion.getBannerAdUnitId()) && promotionViewStub != null) {
                    promotionViewStub.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void hidePromotionViews() {
        if (jooxAdsLayout != null) jooxAdsLayout.setVisibility(View.GONE);
        if (bannerViewStub != null) bannerViewStub.setVisibility(View.GONE);
        if (promotionViewStub != null) promotionViewStub.setVisibility(View.GONE);
        if (ticketPromotionTv != null) ticketPromotionTv.setVisibility(View.GONE);
    }

    private void openJooxPlayer(String jooxActivityId, String jooxPlaylistId) {
        // The playlist opens in the JOOX app when it is installed, else its store page opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("wemusic://www.joox.com?activityid=%s&page=playlistfromapp&id=%s", jooxActivityId, jooxPlaylistId)));
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.ibg.joox"));
        }
        startActivity(intent);
    }
}
