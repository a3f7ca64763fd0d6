/*
 * Shows the restaurants that match a banquet search as a shop list. The criteria arrive as a
 * BanquetSearchWrapper extra, and onCreate runs loadResults. loadResults sends the wrapper's
 * dates, session, table count and district to the server, passes the returned summaries to
 * showShops and drives the swipe refresh spinner. Tapping a restaurant opens its detail screen
 * with the same wrapper, and a single subscription field lets a new request or onDestroy cancel
 * the one in flight.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.BanquetSearchWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.google.gson.Gson;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import icepick.State;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class BanquetSearchResultActivity extends ShopListActivity {



    @Inject
    ApiService apiService;
    @Inject
    Gson gson;

    @State
    BanquetSearchWrapper mBanquetSearchWrapper;

    /**
     * The in-flight search, replaced on each loadResults call.
     */
    private Subscription subscription;


    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();

        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);
    }

    @Override
    protected void loadData() {
        // Only marks the source; the request itself is made by loadResults.
        from = "BANQUET_SEARCH";
    }

    public void loadResults() {
        // Cancels any earlier search so that an older response is not delivered after a newer
        // request starts.
        unsubscribe(subscription);

        // Needs a non-null wrapper; readIntentExtras sets null when the intent has no wrapper
        // extra.
        List<String> selectDateList = mBanquetSearchWrapper.selectedDateList;
        String timeSessionId = mBanquetSearchWrapper.timeSessionId;
        int numberOfTables = mBanquetSearchWrapper.numberOfTables;
        String districtId = mBanquetSearchWrapper.districtId;
        String deviceId = ListUtils.getDeviceId();

        subscription = apiService.searchBanquetRestaurants(selectDateList, timeSessionId, numberOfTables, districtId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileRestaurantSummaryDto>>>(this, false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (swipeRefreshLayout != null) {
                            // Posted to the view's queue and rechecked inside, since the field may
                            // be null by the time the runnable runs.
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
                    public void onError(String msg, Throwable e) {
                        super.onError(msg, e);

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<MobileRestaurantSummaryDto>> data) {
                        showShops(data.getPayload());
                    }

                });

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Empty when the position has no item or the item carries no data, and then nothing opens.
        // Each item is cast to ListItem and its data to MobileRestaurantSummaryDto.
        Optional<MobileRestaurantSummaryDto> restaurantSummary = Optional.ofNullable(adapter.getItem(position))
                .flatMap(item -> Optional.ofNullable((MobileRestaurantSummaryDto) ((ListItem) item).getData()));
        if (restaurantSummary.isPresent()) {
            Intent intent = new Intent(this, RestDetailActivity.class);
            intent.setAction("com.velsavex.ACTION_BANQUET");
            intent.putExtra("FROM", "BANQUET_SEARCH");
            intent.putExtra("EXTRA_BANQUET_SEARCH_WRAPPER", mBanquetSearchWrapper);
            intent.putExtra("REST_URL_ID", restaurantSummary.get().getRestUrlId());
            startActivity(intent);
        }
        // Returns false whether or not a screen was opened.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadResults();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending response from being delivered to this activity.
        unsubscribe(subscription);

        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        // Reads the wrapper as a bare Serializable extra, the form that the search screen sends.
        mBanquetSearchWrapper = Optional.ofNullable(getIntent())
                .flatMap(intent -> Optional.ofNullable((BanquetSearchWrapper) intent.getSerializableExtra("EXTRA_BANQUET_SEARCH_WRAPPER")))
                .orElse(null);
    }

    @Override
    protected void injectDependencies() {
        // Fills apiService and gson from the application component.
        MainApplication.getAppComponent().inject(this);
    }

}
