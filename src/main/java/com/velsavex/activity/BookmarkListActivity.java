/*
 * Shows the device's bookmarked restaurants in a draggable list, keeping a local Realm copy that
 * is drawn first and then replaced by server data. fetchBookmarks pulls the list for the device
 * ID, writes it to Realm through saveBookmarksToRealm, and redraws it through
 * loadBookmarksFromRealm and showBookmarks. syncBookmarks sends the list's current order back and
 * stores that order locally once the server accepts it. Both requests share one subscription
 * field, so starting either cancels whichever is still running. A BookmarkEvent reloads the local
 * copy and fetches again, and tapping a row opens that restaurant's detail screen.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.BookmarkEvent;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.RealmMobileRestaurantSummary;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.RealmProvider;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own row binder, click listener and move listener, so the adapter calls back into
 * this activity for every row.
 */
public class BookmarkListActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileRestaurantSummaryDto>,
        FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemMoveListener {

    @Inject
    ApiService bookmarkApi;

    @Inject
    RealmProvider realmProvider;

    RecyclerView bookmarkRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayout emptyListLayout;

    TextView emptyListTv;

    /**
     * Holds one ListItem per bookmark; the current item order here is what syncBookmarks sends and
     * stores.
     */
    private FlexibleAdapter<ListItem<MobileRestaurantSummaryDto>> adapter;

    /**
     * The one request in flight, whether a fetch or a sync; each of them unsubscribes it before
     * replacing it, and onDestroy cancels it.
     */
    private Subscription disposable;


    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before ButterKnife.bind, which looks up the four view fields in
        // it; initRecyclerView then relies on those fields being set.
        setContentView(R.layout.activity_bookmark_list);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            // Disable toolbar shadow
            getSupportActionBar().setElevation(0);
        }

        // A pull gesture goes through the shared ActivityHelper refresh path rather than calling
        // fetchBookmarks directly.
        swipeRefreshLayout.setOnRefreshListener(() -> ActivityHelper.startRefresh(BookmarkListActivity.this, true));

        initRecyclerView();
    }


    private void initRecyclerView() {
        // Starts with no items; passing this activity registers it for the click and move
        // callbacks it implements.
        adapter = new FlexibleAdapter<>(null, BookmarkListActivity.this);

        // Disable item animation
        bookmarkRecyclerView.setItemAnimator(null);

        // The layout manager
        bookmarkRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        // The item margin
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(getContext());
        itemSpacingDecoration.setSpacing(10.0F);
        bookmarkRecyclerView.addItemDecoration(itemSpacingDecoration);

        // Set adapter to recyclerview
        bookmarkRecyclerView.setAdapter(adapter);

        // Long-pressing a row starts a drag, which reorders the adapter items that syncBookmarks
        // later reads.
        adapter.setLongPressDragEnabled(true);
    }


    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and the adapter must exist before the first load, since showBookmarks writes into
        // them.
        initViews();

        // Load previously saved bookmarks
        loadBookmarksFromRealm(false);

        ActivityHelper.startRefresh(this, true);

        // Registered after setup, so onBookmarkEvent only runs once the adapter exists; onDestroy
        // undoes this.
        registerEventBus(eventBus, this);
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending fetch or sync so its callbacks do not touch this activity after it
        // is destroyed.
        unsubscribe(disposable);

        unregisterEventBus(eventBus, this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBookmarkEvent(BookmarkEvent event) {
        // Redraws the local copy right away, then refetches with the spinner shown to pick up the
        // server's version.
        loadBookmarksFromRealm(false);
        fetchBookmarks(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityHelper.handleActivityResult(this, requestCode, resultCode);
    }

    /**
     * Send the rest url ids of the listed bookmarks to the server and save the listed bookmarks locally on success
     *
     */
    public void syncBookmarks() {
        // This also cancels a running fetch, since the two share the field, so a late fetch result
        // cannot overwrite the order being synced.
        unsubscribe(disposable);

        // Builds a comma-separated ID list in on-screen order; for example, rows with IDs "12" and
        // "7" give "12,7".
        String restUrlIds = TextUtils.join(",", ListUtils.map(adapter.getCurrentItems(),
                (item -> item.getData().getRestUrlId())));

        String deviceId = ListUtils.getDeviceId();
        disposable = bookmarkApi.syncBookmarks(restUrlIds, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {

                        // Reads the adapter again at success time, so a drag made while the
                        // request was running is also saved, even though the server got the older
                        // order.
                        saveBookmarksToRealm(ListUtils.map(adapter.getCurrentItems(),
                                ListItem::getData));

                    }
                });
    }

    /**
     * Save the bookmark restaurants to Realm database
     *
     * @param restList The list of bookmarks to save
     */
    public void saveBookmarksToRealm(List<MobileRestaurantSummaryDto> restList) {
        // A null list leaves the stored bookmarks untouched, while an empty list clears them.
        if (restList != null) {
            List<RealmMobileRestaurantSummary> realmList = ListUtils.map(restList,
                    (mapper) -> {
                        RealmMobileRestaurantSummary realmRest = new RealmMobileRestaurantSummary();
                        BeanCopy.beans(mapper, realmRest).copy();
                        return realmRest;
                    });

            // Delete all current bookmarks
            Realm realm = realmProvider.getRealm();
            // Delete and insert happen in one transaction, so the store is replaced as a whole and
            // ends up holding exactly the given rows.
            realm.beginTransaction();
            realm.delete(RealmMobileRestaurantSummary.class);
            realm.copyToRealm(realmList);
            realm.commitTransaction();
        }
    }

    /**
     *
     * @param isShowEmptyView Whether to show empty view in case the bookmark list is empty
     */
    public void loadBookmarksFromRealm(boolean isShowEmptyView) {
        Realm realm = realmProvider.getRealm();

        // copyFromRealm detaches the rows into plain objects before their fields are copied into
        // DTOs.
        List<RealmMobileRestaurantSummary> realmList = realm.copyFromRealm(realm.where(RealmMobileRestaurantSummary.class)
                .findAll());

        // An empty store still goes through showBookmarks with an empty list, which clears the
        // adapter and shows the message only when isShowEmptyView is true.
        if (realmList != null && !realmList.isEmpty()) {
            List<MobileRestaurantSummaryDto> dtoList = ListUtils.map(realmList,
                    (mapper) -> {
                        MobileRestaurantSummaryDto dtoRest = new MobileRestaurantSummaryDto();
                        BeanCopy.beans(mapper, dtoRest).copy();
                        return dtoRest;
                    });

            showBookmarks(dtoList, isShowEmptyView);

        } else {
            showBookmarks(new ArrayList<>(), isShowEmptyView);
        }
    }

    /**
     * @param isShowRefresh Whether to show the refresh indicator while loading
     */
    public void fetchBookmarks(boolean isShowRefresh) {
        // Cancels a previous fetch or sync, so only the newest request updates the screen.
        unsubscribe(disposable);

        String deviceId = ListUtils.getDeviceId();
        disposable = bookmarkApi.getBookmarkList(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileRestaurantSummaryDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The spinner is changed through post, and the field is checked again
                        // inside the runnable because unbinding can null it before the runnable
                        // runs.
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
                        // With isShowRefresh false the request runs without showing the spinner,
                        // but onFinish still turns the spinner off.
                        if (swipeRefreshLayout != null && isShowRefresh) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String code, Throwable t) {
                        super.onError(code, t);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }

                        // The error message only replaces the list when nothing is stored; with
                        // stored bookmarks, the old list stays on screen.
                        Realm realm = realmProvider.getRealm();
                        List<RealmMobileRestaurantSummary> realmList = realm.copyFromRealm(realm.where(RealmMobileRestaurantSummary.class)
                                .findAll());

                        if (realmList == null || realmList.isEmpty()) {

                            // Tapping the error view retries through the same path as a
                            // pull-to-refresh.
                            showEmptyView(true, getString(R.string.msg_refresh_failure), new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    ActivityHelper.startRefresh(BookmarkListActivity.this, true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<MobileRestaurantSummaryDto>> data) {
                        // A null reply and a null payload both give null here.
                        List<MobileRestaurantSummaryDto> resultList = Optional.ofNullable(data)
                                .map(GenericReplyData::getPayload)
                                .orElse(null);

                        // A null payload skips the save but still reloads, so the stored list is
                        // shown; an empty payload clears the store and then shows the no-bookmark
                        // message.
                        if (resultList != null) {
                            // Save fetched bookmarks to Realm
                            saveBookmarksToRealm(resultList);
                        }

                        // Show bookmarks from Realm
                        loadBookmarksFromRealm(true);

                    }
                });

    }

    /**
     * Replaces the whole list for a non-empty input and clears it otherwise; isShowEmptyMessage
     * only affects the empty case.
     */
    public void showBookmarks(List<MobileRestaurantSummaryDto> bookmarkList, boolean isShowEmptyMessage) {
        if (!CollectionUtils.isEmpty(bookmarkList)) {
            // Show bookmarks
            adapter.updateDataSet(ListUtils.map(bookmarkList, (dto) -> {
                ListItem item = new ListItem();
                item.setLayoutRes(R.layout.item_shop);
                item.setData(dto);
                item.setBinder(BookmarkListActivity.this);

                return item;
            }));

            // Any earlier empty or error view is hidden whenever there is at least one bookmark.
            showEmptyView(false, null, null);

        } else {
            adapter.clear();

            // With false, the empty view keeps whatever visibility and text it had before.
            if (isShowEmptyMessage) {
                showEmptyView(true, getString(R.string.msg_no_bookmark), null);
            }
        }

    }

    /**
     * Resets the click listener on every call, so a retry listener from a failed fetch does not
     * stay attached after a later call passes null.
     */
    public void showEmptyView(boolean isEmptyListViewVisible, String message, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            emptyListLayout.setOnClickListener(onClickListener);
        } else {
            emptyListLayout.setOnClickListener(null);
        }

        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        emptyListLayout.setVisibility(isEmptyListViewVisible ? View.VISIBLE : View.GONE);
        emptyListTv.setText(message);
    }

    @Override
    public void bindViewHolder(ListItem<MobileRestaurantSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter,
                         ListItem.ItemViewHolder vh, int position, List<Object> payloads) {
        // Rows without an item or DTO keep whatever the recycled view showed before; otherwise the
        // shared formatter fills the row from the DTO.
        MobileRestaurantSummaryDto dto = Optional.ofNullable(item)
                .map(ListItem::getData)
                .orElse(null);

        if (dto != null) {
            PriceFormatter.bindRestaurant(getContext(), dto, vh.itemView);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Returning true tells the adapter the click was handled; rows without data return false.
        ListItem<MobileRestaurantSummaryDto> item = adapter.getItem(position);

        if (item != null && item.getData() != null) {
            // The detail screen receives the restaurant ID and a source tag marking that it was
            // opened from the bookmark list.
            Intent intent = new Intent(getContext(), RestDetailActivity.class);
            intent.putExtra("REST_URL_ID", item.getData().getRestUrlId());
            intent.putExtra("FROM", "BOOKMARK");
            startActivity(intent);

            return true;
        }

        return false;
    }

    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition) {
        // Any drag target is accepted.
        return true;
    }

    @CallSuper
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Nothing
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Action state 0 is ItemTouchHelper.ACTION_STATE_IDLE, reached when a drag or swipe ends,
        // and that is when the shared helper is notified.
        if (actionState == 0) {
            ActivityHelper.handleFirstItemSelected(BookmarkListActivity.this);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<MobileRestaurantSummaryDto> holder, int layoutRes, FlexibleAdapter<IFlexible> adapter,
                               ListItem.ItemViewHolder vh, int position) {
        // Nothing
    }
}
