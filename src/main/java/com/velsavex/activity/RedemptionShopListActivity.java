/*
 * Lists the restaurants where one e-coupon can be redeemed, fetching them page by page from the
 * API into the inherited adapter's endless scroll. The coupon comes from the launching intent's
 * "ECOUPON_DETAIL" extra and is kept across recreation as Icepick state. onCreate requests page 0,
 * and later pages are requested by the endless scroll listener through loadPage. Each loadPage
 * call cancels the previous subscription, so only one request is live at a time. Replies go to
 * showShops, which appends rows or marks the end of the list and shows an empty message. The swipe
 * refresh spinner turns on at request start and turns off 500 ms after finish, or at once on
 * error.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.item.ListItem;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedemptionShopListActivity extends ShopListActivity {
    @Inject
    Gson gson;
    @Inject
    ApiService api;

    private Subscription subscription;

    @State
    MobileEcouponDto mEcoupon;

    /**
     * Kept as one field so onStart can remove a hide that is still pending before a new request
     * shows the spinner; the null check covers a layout without the refresh view.
     */
    private Runnable hideRefreshTask = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();

        // New rows animate in only while scrolling down, not when scrolling back up.
        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);

        // Item shown at the end of the list while the next page is loading
        ListItem progressItem = new ListItem<>();
        progressItem.setLayoutRes(R.layout.item_view_stub);
        // The adapter calls onLoadMore near the end of the list and shows progressItem until
        // onLoadMoreComplete is called; noMoreLoad needs no extra work here.
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                loadPage(currentPage);
            }

            @Override
            public void noMoreLoad(int newItemsSize) {

            }
        }, progressItem);
    }

    @Override
    protected void loadData() {
        // Only sets the source tag; fetching is done by loadPage, not here.
        from = "ECOUPON";
    }

    @Override
    protected void showShops(List<MobileRestaurantSummaryDto> list) {
        if (!CollectionUtils.isEmpty(list)) {
             // No scheduler is applied, so this mapping and the subscribe below run synchronously
             // on the calling thread, which is the main thread after observeOn.
             Observable.from(list)
                    .map(restaurantDto -> {
                        ListItem<MobileRestaurantSummaryDto> item = new ListItem<>();
                        item.setData(restaurantDto);
                        item.setLayoutRes(R.layout.item_shop);
                        item.setBinder(this);
                        return item;
                    })
                    .toList()
                    .subscribe(list1 -> {
                        // The page size only grows, to the largest batch seen: with a page size of
                        // 10, a reply of 20 rows raises it to 20, while a reply of 5 leaves it at
                        // 10.
                        if (adapter.getEndlessPageSize() < list1.size()) {
                            adapter.setEndlessPageSize(list1.size());
                        }
                        adapter.onLoadMoreComplete(new ArrayList<>(list1));
                    });
            emptyListTv.setVisibility(View.GONE);
        } else {
            // An empty or null page ends paging: the page size is set to the current count, and
            // completing with null appends nothing. The empty text then shows only if the list has
            // no real rows.
            adapter.setEndlessPageSize(adapter.getItemCount());
            adapter.onLoadMoreComplete((List) null);
            updateEmptyView(adapter, getString(R.string.msg_no_redemption_shop));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If mEcoupon is still null here, loadPage requests nothing and the list stays empty.
        loadPage(0);
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still in flight so its callbacks never reach the adapter or views of
        // a destroyed activity.
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        // Yields null when there is no intent or no extra, which makes every later loadPage a
        // no-op.
        mEcoupon = (MobileEcouponDto) Optional.ofNullable(getIntent())
                .flatMap(intent -> Optional.ofNullable((MobileEcouponDto) intent.getSerializableExtra("ECOUPON_DETAIL")))
                .orElse(null);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    private void updateEmptyView(FlexibleAdapter adapter, String msg) {
        // The message shows when there is no adapter, the adapter has no items, or its first item
        // is an EmptyItemMarker; otherwise it is hidden.
        if (adapter == null || adapter.getItemCount() <= 0 || adapter.getItem(0) instanceof TicketListAdapter.EmptyItemMarker) {
            emptyListTv.setVisibility(View.VISIBLE);
            emptyListTv.setText(msg);
        } else {
            emptyListTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void launchIntent(Intent intent) {
        // Tags each intent this screen launches with FROM=ECOUPON before the parent launches it.
        intent.putExtra("FROM", "ECOUPON");
        super.launchIntent(intent);
    }

    /**
     * Cancelling first means a slow reply for an earlier page can no longer be delivered after a
     * newer page is requested. The network call runs on the io scheduler and the callbacks run on
     * the main thread.
     */
    public void loadPage(int page) {
        unsubscribe(subscription);

        if (mEcoupon != null) {
            subscription = api
                    .getEcouponRestaurants(mEcoupon.getId(), page, appSettings.getLanguage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileRestaurantSummaryDto>>>(this,false) {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (swipeRefreshLayout != null) {
                                // Hiding is delayed by 500 ms through the shared runnable, so
                                // onStart of the next request can still cancel it.
                                swipeRefreshLayout.postDelayed(hideRefreshTask, 500L);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (swipeRefreshLayout != null) {
                                // Drops a delayed hide left by the previous request so it cannot
                                // switch off this request's spinner; setRefreshing is posted to
                                // the view's queue and rechecks the field when it runs.
                                swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String message, Throwable e) {
                            super.onError(message, e);
                            // Ends the adapter's loading state so the progress item is removed.
                            adapter.onLoadMoreComplete((List) null);
                            if (swipeRefreshLayout != null) {
                                // Unlike onFinish, the spinner is switched off without the 500 ms
                                // delay.
                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(GenericReplyData<ArrayList<MobileRestaurantSummaryDto>> object) {
                            // A null or empty payload is handled by showShops as the end of the
                            // list.
                            showShops(object.getPayload());
                        }
                    });
        }
    }

}
