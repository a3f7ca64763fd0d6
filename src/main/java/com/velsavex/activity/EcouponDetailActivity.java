/*
 * Shows one e-coupon's image, title, expiry and terms, and lets the user claim it. The coupon
 * comes from the ECOUPON_DETAIL extra; otherwise it is fetched by id or code and bound to the
 * views when it arrives. Claiming goes through a dispatcher to refreshEcoupon. That method
 * requests the coupon and fans the reply out to two handlers: an internal one that posts a ticket
 * update and refetches badges, and the caller's, which opens the ticket screen. Both network paths
 * share one subscription field, so starting either drops the other, and onDestroy drops whichever
 * is pending.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;

import java.util.Optional;

import icepick.State;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observer;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class EcouponDetailActivity extends VelsavexActivity {

    @Inject
    ApiService api;

    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus eventBus;

    /**
     * Null until it arrives from the extra or from loadEcoupon. bindEcoupon and refreshEcoupon
     * read it, and the Icepick helper saves it.
     */
    @State
    MobileEcouponDto mEcoupon;

    ImageView ecouponImageIv;

    TextView ecouponTitleTv;

    TextView ecouponExpiredDateTv;

    TextView ecouponDescriptionTv;

    ActionButton getBtn;

    IconicsButton shopListBtn;

    ScrollView bodyLayout;

    TextView ecouponIdTv;

    TextView ecouponCodeTv;

    /**
     * Holds the latest request from loadEcoupon or refreshEcoupon; each call unsubscribes the
     * previous one before replacing it.
     */
    private Subscription subscription;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request and result codes on to EcouponDetailActivityDispatcher.
        EcouponDetailActivityDispatcher.onActivityResult(this, requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecoupon_detail);
        ButterKnife.bind(this);

        readIntentExtras();
        initViews();

        // A coupon passed in the intent is bound at once. Otherwise it is fetched asynchronously
        // and bound only when the reply has a payload, so the views stay empty until then.
        if (mEcoupon != null) {
            bindEcoupon();

        } else {
            loadEcoupon(getIntent().getStringExtra("ECOUPON_ID"), getIntent().getStringExtra("ECOUPON_CODE"));
        }

        // ACTION_VIEW_DETAIL is a view-only mode with no claim button.
        if ("ACTION_VIEW_DETAIL".equals(getIntentAction())) {
            getBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops whichever request loadEcoupon or refreshEcoupon started last.
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // A missing intent or extra leaves mEcoupon null, which makes onCreate fetch the coupon by
        // id or code instead.
        mEcoupon = Optional.ofNullable(getIntent()).flatMap(intent -> Optional.ofNullable((MobileEcouponDto) intent.getSerializableExtra("ECOUPON_DETAIL"))).orElse(null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupButtons();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupButtons() {
        // The left home icon and the right chevron are tinted with the button's current text
        // colour, at normal and small size respectively.
        Button shopsButton = shopListBtn;
        IconicsDrawable leftDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_home);
        leftDrawable.sizeRes(R.dimen.icon_size_normal);
        leftDrawable.color(shopListBtn.getCurrentTextColor());
        IconicsDrawable rightDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        rightDrawable.sizeRes(R.dimen.icon_size_small);
        rightDrawable.color(shopListBtn.getCurrentTextColor());
        shopsButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

        shopListBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(EcouponDetailActivity.this, RedemptionShopListActivity.class);
                // mEcoupon may still be null here if the fetch has not returned yet.
                intent.putExtra("ECOUPON_DETAIL", mEcoupon);
                startActivity(intent);
            }
        });

        getBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The claim goes through the dispatcher instead of calling refreshEcoupon
                // directly. This subscriber acts only on a non-null payload.
                EcouponDetailActivityDispatcher.refreshEcouponWithCheck(EcouponDetailActivity.this, new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(getContext(), false) {

                    @Override
                    public void onSuccess(GenericReplyData<MobileEcouponDto> response) {
                        Optional payload = Optional.ofNullable(response)
                                .flatMap(reply -> Optional.ofNullable(reply.getPayload()));
                        if (payload.isPresent()) {
                            Intent intent = new Intent(EcouponDetailActivity.this, EcouponTicketActivity.class);
                            intent.putExtra("ECOUPON_DETAIL", (Serializable) payload.get());

                            // The detail screen finishes before the ticket screen starts, so it is
                            // not left beneath the ticket screen.
                            finish();
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);

                            analytics.logEvent(EcouponDetailActivity.this, "ECOUPON_GET");
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the coupon, posts a TicketUpdateEvent on the ticket bus and refreshes badges. An
     * optional external subscriber also gets the result. If mEcoupon is not loaded yet, nothing
     * is done.
     */
    public void refreshEcoupon(ApiSubscriber<GenericReplyData<MobileEcouponDto>> apiSubscriber) {
        // This check comes before the current subscription is dropped, so a refresh with no coupon
        // leaves an ongoing load untouched.
        if (mEcoupon == null) {
            return;
        }

        unsubscribe(subscription);

        String ecouponId = mEcoupon.getId();
        String pushToken = MainApplication.getPrefs().getToken();

        // One subject lets a single network reply reach both the internal handler and the optional
        // external subscriber.
        PublishSubject subject = PublishSubject.create();
        subject.subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(getContext(), 300L) {

            @Override
            public void onSuccess(GenericReplyData<MobileEcouponDto> genericReplyData) {
                String infoId = Optional.ofNullable(genericReplyData)
                        .map(GenericReplyData::getPayload)
                        .map(MobileEcouponDto::getInfoId)
                        .orElse(null);
                // A reply without a payload or info id posts no event, but badges are still
                // refetched.
                if (infoId != null) {
                    eventBus.post(new TicketUpdateEvent(infoId, ServiceType.ECOUPON));
                }

                ((MainApplication) getApplication()).fetchMyBadges();
            }
        });

        //if external subscriber is specified, notify when refresh result come back
        if (apiSubscriber != null) {
            subject.subscribe(apiSubscriber);
        }

        // With a null id or no stored push token, no request is made and neither subscriber ever
        // receives a result.
        if (ecouponId != null && pushToken != null) {
            this.subscription = api.requestEcoupon(ecouponId, pushToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Observer) subject);
        }
    }

    /**
     * Either argument may be null; both are sent along with the push token. A non-null payload
     * replaces mEcoupon and is bound, while an empty reply leaves the screen unchanged.
     */
    public void loadEcoupon(@Nullable String ecouponId, @Nullable String ecouponCode) {
        unsubscribe(subscription);

        String pushToken = MainApplication.getPrefs().getToken();

        this.subscription = api.getEcoupon(ecouponId, ecouponCode, null, null, pushToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(getContext()) {

                    @Override
                    public void onSuccess(GenericReplyData<MobileEcouponDto> response) {
                        Optional payload = Optional.ofNullable(response)
                                .map(GenericReplyData::getPayload);
                        if (payload.isPresent()) {
                            mEcoupon = (MobileEcouponDto) payload.get();
                            bindEcoupon();
                        }
                    }
                });
    }

    /**
     * Requires mEcoupon to be non-null; both callers invoke it only after checking or assigning
     * it.
     */
    protected void bindEcoupon() {
        ImageLoader.load(getContext(), mEcoupon.getEnlargeImageUrl(), ecouponImageIv);
        ecouponImageIv.setAdjustViewBounds(true);

        ecouponTitleTv.setText(mEcoupon.getTitle());
        // The expiry timestamp is formatted as a year-month-day date and inserted into the
        // expire_date_format string.
        ecouponExpiredDateTv.setText(String.format(getString(R.string.expire_date_format), new DateTime(mEcoupon.getExpiredTimestamp()).toString("yyyy-MM-dd")));
        ecouponDescriptionTv.setText(mEcoupon.getTerms());

        String from = getIntent().getStringExtra("FROM");
        analytics.logEcouponView(this, mEcoupon.getCode(), mEcoupon.getTitle(), null, from);

        // An exhausted quota disables the button, dims it to half opacity and relabels it as given
        // out.
        updateGetButton(mEcoupon.isQuotaAvailable(), getString(mEcoupon.isQuotaAvailable() ? R.string.ecoupon_get : R.string.ecoupon_given_out));

        if ("ACTION_VIEW_DETAIL".equals(getIntentAction())) {
            getBtn.setVisibility(View.GONE);
        }
    }

    /**
     * For example, quotaAvailable true gives an enabled button at full opacity; false gives a
     * disabled one at alpha 0.5. Both show the supplied title.
     */
    private void updateGetButton(boolean quotaAvailable, String buttonTitle) {
        getBtn.setEnabled(quotaAvailable);
        getBtn.setAlpha(quotaAvailable ? 1.0f : 0.5f);
        getBtn.setText(buttonTitle);
    }
}
