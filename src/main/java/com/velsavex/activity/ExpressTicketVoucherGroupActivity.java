/*
 * Shows one express-ticket voucher group as a banner carousel, a summary panel with the voucher
 * count and validity period, and a list of restaurants. onCreate reads the voucher code and an
 * optional prebuilt group from the launching Intent, builds the views and binds any summary passed
 * in. It then either binds the group it already holds or fetches the group through ApiService by
 * code and device id. Restaurant rows are ListItems whose rendering and taps are handled back in
 * this activity. A tap opens RestDetailActivity in queue mode when the current time lies inside
 * the group's period, and otherwise only after a dialog that shows the start date.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.RecyclerView;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.BannerItemClickListener;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.dto.ExpressTicketVoucherGroupDto;
import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Serves as the row binder for every restaurant ListItem and as the adapter's click listener.
 */
public class ExpressTicketVoucherGroupActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileRestaurantSummaryDto>, FlexibleAdapter.OnItemClickListener {

    @BindView(R.id.shop_list_recycler_view)
    RecyclerView shopListRecyclerView;

    @BindView(R.id.banner_view_pager)
    XBanner bannerViewPager;

    @BindView(R.id.balance_title_tv)
    TextView balanceTitleTv;

    @BindView(R.id.balance_tv)
    TextView balanceTv;

    @BindView(R.id.expired_date_tv)
    TextView expiredDateTv;

    @BindView(R.id.right_btn)
    Button rightBtn;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.summary_layout)
    LinearLayout summaryLayout;

    /**
     * Persisted across recreation by the companion saver. It stays null until the Intent supplies
     * a group or loadVoucherGroup succeeds, and onItemClick reads the validity period from it.
     */
    @State
    ExpressTicketVoucherGroupDto mExpressTicketVoucherGroup;

    @State
    String mExpressTicketVoucherCode;

    /**
     * Used for the group request and also handed to the banner click listener.
     */
    @Inject
    ApiService expressTicketVoucherApi;

    private FlexibleAdapter<ListItem<MobileRestaurantSummaryDto>> adapter;
    /**
     * Holds the in-flight group request so that a new load or onDestroy can cancel it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        readIntentExtras();
        initViews();

        // Binding the Intent's summary lets the header show before the full group arrives;
        // bindGroup later overwrites it with the group's own summary.
        ExpressTicketVoucherGroupSummaryDto summary = Optional.ofNullable(getIntent())
                .map(i -> (ExpressTicketVoucherGroupSummaryDto) i.getSerializableExtra("EXPRESS_TICKET_VOUCHER_GROUP_SUMMARY"))
                .orElse(null);
        if (summary != null) {
            bindSummary(summary);
        }

        // The request is made only when no group is held yet; otherwise the held group is bound at
        // once without a network call.
        if (mExpressTicketVoucherGroup == null) {
            loadVoucherGroup();
        } else {
            bindGroup(mExpressTicketVoucherGroup);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Optional.map yields empty when the extra is absent, so a missing extra keeps the field's
        // existing value instead of nulling it.
        mExpressTicketVoucherCode = Optional.ofNullable(getIntent())
                .map(i -> i.getStringExtra("EXPRESS_TICKET_VOUCHER_CODE")).orElse(mExpressTicketVoucherCode);

        mExpressTicketVoucherGroup = Optional.ofNullable(getIntent())
                .map(i -> (ExpressTicketVoucherGroupDto) i.getSerializableExtra("EXPRESS_TICKET_VOUCHER_GROUP"))
                .orElse(mExpressTicketVoucherGroup);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // setContentView must run before ButterKnife.bind, because binding looks views up by id in
        // the inflated layout. The setup calls that follow use those bound fields.
        setContentView(R.layout.activity_express_ticket_voucher_group);

        ButterKnife.bind(this);

        setupToolbar();
        setupBanner();
        setupBalanceBackground();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.other_express_ticket));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0f);
        }

        if (rightBtn == null || getContext() == null) {
            return;
        }

        rightBtn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.black),
                getAppResources().getDimension(R.dimen.image_icon_size_extra_small) / 2f,
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_ultra_small),
                ContextCompat.getColor(getContext(), R.color.express_ticket)));

        rightBtn.setText("?");
        // Opens a help page in WebViewActivity, passed through the "URL" extra.
        rightBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent i = new Intent(ExpressTicketVoucherGroupActivity.this, WebViewActivity.class);
                i.putExtra("URL", "http://lb.service.example/express_ticket/tutorial/index.html");
                startActivity(i);
            }
        });
    }

    private void setupBanner() {
        // Each page model is cast to RestaurantBannerDto, so the list given to setData in
        // showBanners must hold only that type. The image is loaded into the page's image_iv view.
        bannerViewPager.loadImage((banner, model, view, position) -> {
            ImageView iv = view.findViewById(R.id.image_iv);
            ImageLoader.load(iv.getContext(), ((RestaurantBannerDto) model).getImageUrl(), iv);
        });
        // Banner taps go to BannerItemClickListener, which receives this activity, the API
        // service, the app settings and analytics.
        bannerViewPager.setOnItemClickListener(new BannerItemClickListener(ExpressTicketVoucherGroupActivity.this, expressTicketVoucherApi, appSettings, analytics));
    }

    private void setupBalanceBackground() {
        balanceTv.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(this,R.color.express_ticket),
                getAppResources().getDimension(R.dimen.image_icon_size_extra_large) / 2f, null,null));
    }

    private void setupRecyclerView() {
        // The adapter starts with no items; showRestaurants fills it later through updateDataSet.
        adapter = new FlexibleAdapter<>(null);
        adapter.addListener(this);

        shopListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        shopListRecyclerView.setItemAnimator(null);
        shopListRecyclerView.setAdapter(adapter);
        shopListRecyclerView.setNestedScrollingEnabled(false);

        FlexibleItemDecoration decoration = new FlexibleItemDecoration(getContext());
        // Gives each item_shop row offsets of 0, 10, 0, 10 (left, top, right, bottom), with the
        // left and right edges included.
        decoration.addItemViewType(R.layout.item_shop, 0, 10, 0, 10);
        decoration.withRightEdge(true);
        decoration.withLeftEdge(true);

        shopListRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Binds the banners, then the summary, then the restaurants from one group. The group's
     * summary replaces any summary shown earlier from the Intent.
     */
    protected void bindGroup(ExpressTicketVoucherGroupDto dto) {
        showBanners(dto.getBannerList());
        bindSummary(dto.getGroupSummary());
        showRestaurants(dto.getRestaurantList());
    }

    private void bindSummary(ExpressTicketVoucherGroupSummaryDto summary) {
        if (summary != null) {
            setTitle(summary.getName());
            // The count is shown as bare digits, so a count of 3 becomes "3".
            balanceTv.setText(String.valueOf(summary.getCount()));
            // Builds two lines: the period label, then the date-range format filled with the start
            // and expiry times, each written as day/month/year.
            expiredDateTv.setText(String.format(getString(R.string.period) + "\n" + getString(R.string.date_range_format),
                    new DateTime(summary.getStartTimestamp()).toString("dd/MM/yyyy"),
                    new DateTime(summary.getExpiredTimestamp()).toString("dd/MM/yyyy")));
        }
    }

    private void showBanners(List<RestaurantBannerDto> banners) {
        if (bannerViewPager != null) {
            bannerViewPager.setData(R.layout.item_image_slider, banners, null);
            bannerViewPager.setVisibility(View.VISIBLE);
        }
    }

    private void showRestaurants(List<MobileRestaurantSummaryDto> restaurants) {
        // A null or empty list clears the adapter, so rows from an earlier load do not linger.
        if (restaurants == null || restaurants.isEmpty()) {
            adapter.clear();
            return;
        }

        // With no scheduler set, this chain runs on the calling thread. toList emits once with
        // every mapped item, so the adapter gets a single update with a fresh ArrayList.
        Observable.from(restaurants)
                .map(r -> {
                    ListItem<MobileRestaurantSummaryDto> item = new ListItem<>();
                    item.setData(r);
                    item.setLayoutRes(R.layout.item_shop);
                    item.setBinder(this);
                    return item;
                })
                .toList()
                .subscribe(items -> adapter.updateDataSet(new ArrayList<>(items)));
    }

    private void loadVoucherGroup() {
        // Cancels any earlier request so that only the latest load can bind its result.
        unsubscribe(subscription);

        String deviceId = appSettings.getDeviceId();
        // The request runs on the io scheduler and its result comes back on the main thread,
        // because onSuccess touches views.
        subscription = expressTicketVoucherApi.getExpressTicketVoucherGroup(mExpressTicketVoucherCode, deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ExpressTicketVoucherGroupDto>>(this, 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<ExpressTicketVoucherGroupDto> data) {
                        // A null reply or payload is ignored, leaving the current screen
                        // unchanged.
                        ExpressTicketVoucherGroupDto group = Optional.ofNullable(data).map(GenericReplyData::getPayload).orElse(null);

                        if (group != null) {
                            // Keeping the group lets the saver persist it and lets onItemClick
                            // read its period.
                            mExpressTicketVoucherGroup = group;
                            bindGroup(group);
                        }
                    }
                });
    }

    @Override
    public void bindViewHolder(ListItem<MobileRestaurantSummaryDto> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> viewType) {
        // A row with no data is left unbound; otherwise PriceFormatter fills the row's views from
        // the restaurant.
        MobileRestaurantSummaryDto restaurant = Optional.ofNullable(listItem).map(ListItem::getData).orElse(null);
        if (restaurant != null) {
            PriceFormatter.bindRestaurant(getContext(), restaurant, holder.itemView);
        }
    }

    /**
     * Nothing is released when a row is recycled.
     */
    @Override
    public void unbindViewHolder(ListItem<MobileRestaurantSummaryDto> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Looks up the tapped row's restaurant. A missing adapter, item or data gives null, and
        // the method then returns false so the click is not consumed.
        MobileRestaurantSummaryDto restaurant = Optional.ofNullable(adapter).map(currentAdapter -> currentAdapter.getItem(position)).map(ListItem::getData).orElse(null);
        if (restaurant != null) {
            // Within the voucher period the restaurant opens in queue mode; otherwise the period is shown first
            if (new Interval(mExpressTicketVoucherGroup.getGroupSummary().getStartTimestamp().getTime(),
                    mExpressTicketVoucherGroup.getGroupSummary().getExpiredTimestamp().getTime()).contains(new DateTime())) {
                // Joda's Interval includes its start and excludes its end, so a tap at exactly the
                // expiry instant takes the dialog branch. Inside the period the intent also
                // carries the queue action.
                Intent i = new Intent(this, RestDetailActivity.class);
                i.putExtra("REST_URL_ID", restaurant.getRestUrlId());
                i.putExtra("FROM", "EXPRESS_TICKET_GROUP");
                i.setAction("com.velsavex.ACTION_QUEUE");
                startActivity(i);
            } else {
                // The message shows the start date as year-month-day. Confirming opens the same
                // detail screen with the same extras but without the queue action.
                new ConfirmDialog().showConfirmDialog(getContext(), String.format(getString(R.string.express_ticket_available_period_format),
                        new DateTime(mExpressTicketVoucherGroup.getGroupSummary().getStartTimestamp()).toString("yyyy-MM-dd")), (dialog, which) -> {
                    Intent i = new Intent(this, RestDetailActivity.class);
                    i.putExtra("REST_URL_ID", restaurant.getRestUrlId());
                    i.putExtra("FROM", "EXPRESS_TICKET_GROUP");
                    startActivity(i);
                });
            }
            // Returns true to mark the click as handled for any tapped restaurant, whichever
            // branch ran.
            return true;
        }
        return false;
    }
}
