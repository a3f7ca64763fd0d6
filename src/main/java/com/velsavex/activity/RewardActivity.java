/*
 * Shows a reward screen for an express ticket voucher group: a banner slider, a title and count
 * line from the group summary, and two buttons that open the voucher group screen and a product
 * order. onCreate merges intent extras over restored @State values and binds the views. It then
 * shows a group it already holds, or fetches one from ticketService by voucher code and device id.
 * The single fetch subscription is cancelled before a new fetch and in onDestroy. Whenever a group
 * is known, its summary code replaces the voucher code.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.view.ActionButton;
import com.velsavex.view.BannerItemClickListener;
import com.velsavex.view.SafeClickListener;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.dto.ExpressTicketVoucherGroupDto;
import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantBannerDto;

import java.util.Optional;

import icepick.State;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RewardActivity extends VelsavexActivity {
    XBanner bannerViewPager;
    TextView congratsTv;
    TextView rewardTv;
    ActionButton useBtn;
    ActionButton viewBtn;

    /* Dependency Injection */
    @Inject
    ApiService ticketService;

    /* Instance Variables */
    private Subscription subscription;
    /**
     * The companion Icepick class assigns these fields directly, so they must not be private.
     */
    @State
    String mExpressTicketVoucherCode;
    /**
     * Boxed so that null can mean no count was given, in which case showSummary falls back to the
     * summary's own count.
     */
    @State
    Integer mCount;
    @State
    ExpressTicketVoucherGroupDto mExpressTicketVoucherGroup;
    @State
    String mProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras come first because the branch below tests mExpressTicketVoucherGroup and the
        // fetch sends mExpressTicketVoucherCode; views must be bound before showVoucherGroup
        // writes to them.
        readIntentExtras();
        initViews();

        if (mExpressTicketVoucherGroup != null) {
            showVoucherGroup(mExpressTicketVoucherGroup);
        } else {
            loadVoucherGroup();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending fetch, so onSuccess no longer runs against this destroyed activity.
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Each extra replaces the current value only when present, otherwise orElse keeps the
        // earlier (e.g. restored) one; for example, COUNT=3 gives 3, while a missing COUNT reads
        // as -1, maps to null and leaves mCount as it was.
        mExpressTicketVoucherCode = Optional.ofNullable(getIntent())
                .map((i) -> i.getStringExtra("EXPRESS_TICKET_VOUCHER_CODE"))
                .orElse(mExpressTicketVoucherCode);
        // A count of -1 or less means no count was passed
        mCount = Optional.ofNullable(getIntent())
                .map((i) -> i.getIntExtra("COUNT", -1))
                .map((c) -> c > -1 ? c : null)
                .orElse(mCount);
        mExpressTicketVoucherGroup = Optional.ofNullable(getIntent())
                .map((i) -> (ExpressTicketVoucherGroupDto) i.getSerializableExtra("EXPRESS_TICKET_VOUCHER_GROUP"))
                .orElse(mExpressTicketVoucherGroup);
        mProductId = Optional.ofNullable(getIntent())
                .map((i) -> i.getStringExtra("PRODUCT_ID"))
                .orElse(mProductId);
        // A group's summary code wins over the code extra; if the summary or its code is null, the
        // extra stays.
        if (mExpressTicketVoucherGroup != null) {
            mExpressTicketVoucherCode = Optional.ofNullable(mExpressTicketVoucherGroup)
                    .map(ExpressTicketVoucherGroupDto::getGroupSummary)
                    .map(ExpressTicketVoucherGroupSummaryDto::getCode)
                    .orElse(mExpressTicketVoucherCode);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before ButterKnife.bind, which throws if any of the five required
        // views is missing.
        setContentView(R.layout.activity_reward);
        ButterKnife.bind(this);

        // Both setup steps dereference bound views, so they must come after bind.
        setupBanner();
        setupButtons();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupBanner() {
        // Each slide's layout must contain image_iv, and every model is cast to
        // RestaurantBannerDto, which matches the list that showBanners passes in.
        bannerViewPager.loadImage((banner, model, view, position) -> {
            ImageView banner_iv = view.findViewById(R.id.image_iv);
            ImageLoader.load(banner_iv.getContext(), ((RestaurantBannerDto) model).getImageUrl(), banner_iv);
        });

        bannerViewPager.setOnItemClickListener(new BannerItemClickListener(this, ticketService, appSettings, analytics));
    }

    private void showBanners(List<RestaurantBannerDto> bannerList) {
        // Skips the update when the slider is not bound; the slider is made visible only once data
        // is set.
        if (bannerViewPager != null) {
            bannerViewPager.setData(R.layout.item_image_slider, bannerList, null);
            bannerViewPager.setVisibility(View.VISIBLE);
        }
    }

    protected void setupButtons() {
        useBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Does nothing until a voucher code is known; the summary extra is null when no
                // group has been loaded.
                if (mExpressTicketVoucherCode != null) {
                    Intent intent = new Intent(RewardActivity.this, ExpressTicketVoucherGroupActivity.class);
                    intent.putExtra("EXPRESS_TICKET_VOUCHER_CODE", mExpressTicketVoucherCode);
                    intent.putExtra("EXPRESS_TICKET_VOUCHER_GROUP_SUMMARY", mExpressTicketVoucherGroup == null ? null : mExpressTicketVoucherGroup.getGroupSummary());
                    intent.putExtra("FROM", "EXPRESS_TICKET_NEW");
                    startActivity(intent);
                }
            }
        });
        viewBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Without a product id the tap is ignored.
                if (mProductId != null) {
                    Intent intent = new Intent(RewardActivity.this, ProductOrderActivity.class);
                    intent.putExtra("PRODUCT_ORDER_ID", mProductId);
                    RewardActivity.this.startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                }
            }
        });
    }

    /**
     * Callers pass a non-null group; only the summary inside it may be null.
     */
    protected void showVoucherGroup(ExpressTicketVoucherGroupDto g) {
        showBanners(g.getBannerList());
        showSummary(g.getGroupSummary());
    }

    private void showSummary(ExpressTicketVoucherGroupSummaryDto g) {
        if (g != null) {
            setTitle(g.getName());

            // mCount overrides the summary count: mCount 2 with summary count 5 shows 2, while a
            // null mCount shows 5.
            rewardTv.setText(String.format(getString(R.string.express_ticket_reward_format), mCount == null ? g.getCount() : mCount));
        }
    }

    private void loadVoucherGroup() {
        // Drops any earlier fetch so that two replies cannot both update the screen.
        unsubscribe(subscription);
        String deviceId = appSettings.getDeviceId();
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onSuccess may touch views.
        subscription = ticketService.getExpressTicketVoucherGroup(mExpressTicketVoucherCode, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ExpressTicketVoucherGroupDto>>(this, 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<ExpressTicketVoucherGroupDto> genericReplyData) {
                        ExpressTicketVoucherGroupDto groupDto = Optional.ofNullable(genericReplyData)
                                .map(GenericReplyData::getPayload)
                                .orElse(null);

                        // A null reply or a null payload is ignored, and the screen keeps whatever
                        // it showed.
                        if (groupDto != null) {
                            mExpressTicketVoucherCode = Optional.ofNullable(groupDto)
                                    .map(ExpressTicketVoucherGroupDto::getGroupSummary)
                                    .map(ExpressTicketVoucherGroupSummaryDto::getCode)
                                    .orElse(mExpressTicketVoucherCode);

                            // Storing the group lets Icepick save it and gives the use button its
                            // summary.
                            mExpressTicketVoucherGroup = groupDto;
                            showVoucherGroup(groupDto);
                        }
                    }
                });
    }
}
