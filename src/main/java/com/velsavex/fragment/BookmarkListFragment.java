/*
 * Shows the user's bookmarked restaurants in a pull-to-refresh list backed by a local Realm cache.
 * Cached rows are drawn first, then a network fetch replaces the cache and the list is redrawn
 * from it. Loads start when the fragment becomes visible, on pull-to-refresh and on bookmark
 * events; an event that arrives while hidden only sets a flag, so the reload waits for the next
 * show. Rows can be dragged to reorder them; when a drag ends, the new order is sent to the server
 * and, on success, written to the cache. One subscription field holds whichever request is in
 * flight, and each new request unsubscribes the previous one first.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.event.BookmarkEvent;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.RealmMobileRestaurantSummary;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.RealmProvider;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import jodd.bean.BeanCopy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own row binder, click handler and drag listener for the adapter, so all list
 * behaviour is in this class.
 */
public class BookmarkListFragment extends BaseFragment implements ListItem.ItemBinder<MobileRestaurantSummaryDto>, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemMoveListener {

    @Inject
    ApiService bookmarkService;

    @Inject
    @Named("DEFAULT_EVENT_BUS")
    EventBus eventBus;

    @Inject
    RealmProvider realmProvider;

    RecyclerView bookmarkRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayout emptyListLayout;

    TextView emptyListTv;

    private FlexibleAdapter<ListItem<MobileRestaurantSummaryDto>> adapter;

    /**
     * Shared by fetchBookmarks and syncBookmarks; while it is still null, becoming visible counts
     * as a first show and starts a load.
     */
    private Subscription subscription;

    private Unbinder unbinder;

    /**
     * Set when a bookmark event arrives while this fragment or its parent is hidden;
     * setUserVisibleHint clears it after reloading.
     */
    protected boolean pendingReload = false;


    public static BookmarkListFragment newInstance() {
        return new BookmarkListFragment();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_bookmark_list, null);
        // Binding fills the four view fields, so initViews must run after this call.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        registerEventBus(eventBus, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here when the fragment is already visible at creation; setUserVisibleHint loads
        // only once isAdded is true.
        if (getUserVisibleHint() && (subscription == null || pendingReload)) {
            showActionBar();
            loadCachedBookmarks(false);
            BookmarkListFragmentDispatcher.fetchBookmarksWithCheck(this, true);
        }
    }

    protected void initViews() {
        // Pull-to-refresh goes through the dispatcher with the same argument as the
        // visibility-triggered loads.
        swipeRefreshLayout.setOnRefreshListener(() -> BookmarkListFragmentDispatcher.fetchBookmarksWithCheck(this, true));
        setupRecyclerView();
    }

    protected void showActionBar() {
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.show();
                bar.setTitle(getString(R.string.nav_bookmark));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showActionBar();
            // Loads only on a first show or after a deferred bookmark event; cached rows appear at
            // once while the network fetch runs.
            if (isAdded() && (subscription == null || pendingReload)) {
                loadCachedBookmarks(false);
                BookmarkListFragmentDispatcher.fetchBookmarksWithCheck(this, true);
                pendingReload = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BookmarkListFragmentDispatcher.onActivityResult(this, requestCode, resultCode);
    }

    @Override
    public void onDestroyView() {
        // Cancels the in-flight request and stops events before views are unbound, because those
        // callbacks touch the bound views.
        unsubscribe(subscription);
        unregisterEventBus(eventBus, this);
        super.onDestroyView();
        // Null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBookmarkEvent(BookmarkEvent event) {
        // Reloads only when both this fragment and its parent are visible; this path calls
        // fetchBookmarks directly rather than through the dispatcher.
        if (getUserVisibleHint() && getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
            loadCachedBookmarks(false);
            fetchBookmarks(true);
        } else {
            pendingReload = true;
        }
    }

    private void setupRecyclerView() {
        if (getContext() == null) {
            return;
        }
        // The fragment is passed as the listener object, which is how its click and move callbacks
        // are attached; the list starts with no items.
        adapter = new FlexibleAdapter<>(null, this);
        bookmarkRecyclerView.setItemAnimator(null);
        bookmarkRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getContext());
        decoration.setSpacing(10f);
        bookmarkRecyclerView.addItemDecoration(decoration);
        bookmarkRecyclerView.setAdapter(adapter);
        // Long-press dragging is what produces the drag-end state handled in onActionStateChanged.
        adapter.setLongPressDragEnabled(true);

    }

    /**
     * Sends the adapter's current order of restaurants to the server and caches it on success.
     */
    public void syncBookmarks() {
        unsubscribe(subscription);
        // Sends ids in on-screen order, for example rows with ids a, b, c become "a,b,c".
        String restUrlStr = TextUtils.join(",", ListUtils.map(adapter.getCurrentItems(), item -> item.getData().getRestUrlId()));
        String token = MainApplication.getPrefs().getSessionToken();
        subscription = bookmarkService.sortBookmarks(restUrlStr, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {

                    @Override
                    public void onSuccess(GenericReplyData<String> o) {
                        // Caches the adapter's current order rather than anything from the reply,
                        // so the cache matches what is on screen.
                        cacheBookmarks(ListUtils.map(adapter.getCurrentItems(), ListItem::getData));
                    }

                });
    }

    public void showBookmarks(List<MobileRestaurantSummaryDto> bookmarks, boolean showEmptyMessage) {
        // A non-empty list replaces the whole data set with fresh rows that use the item_shop
        // layout and this fragment as binder.
        if (!CollectionUtils.isEmpty(bookmarks)) {
            adapter.updateDataSet(ListUtils.map(bookmarks, restaurantDto -> {
                ListItem<MobileRestaurantSummaryDto> item = new ListItem<>();
                item.setLayoutRes(R.layout.item_shop);
                item.setData(restaurantDto);
                item.setBinder(this);
                return item;
            }));
            setEmptyState(false, null, null);
        } else {
            // With showEmptyMessage false the empty view is left as it was, so the cache-only pass
            // does not show "no bookmarks" before the network answers.
            adapter.clear();
            if (showEmptyMessage) {
                setEmptyState(true, getString(R.string.msg_no_bookmark), null);
            }
        }
    }

    /**
     * The spinner is shown on start only when showLoading is true; it is hidden on finish and on
     * error in every case.
     */
    public void fetchBookmarks(boolean showLoading) {
        unsubscribe(subscription);
        String token = MainApplication.getPrefs().getSessionToken();
        subscription = bookmarkService.getBookmarkList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileRestaurantSummaryDto>>>(getActivity(), false) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // Posting runs the change on the view's message queue; the second null
                            // check covers views unbound before the post runs.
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
                        if (swipeRefreshLayout != null && showLoading) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String message, Throwable error) {
                        super.onRequestError(message, error);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                        // The retry empty state appears only when the cache holds nothing;
                        // otherwise the cached rows stay on screen.
                        Realm realm = realmProvider.getRealm();
                        List<RealmMobileRestaurantSummary> cache = realm.copyFromRealm(realm.where(RealmMobileRestaurantSummary.class).findAll());
                        if (cache == null || cache.isEmpty()) {
                            setEmptyState(true, getString(R.string.msg_refresh_failure), new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    BookmarkListFragmentDispatcher.fetchBookmarksWithCheck(BookmarkListFragment.this, true);
                                }
                            });
                        }

                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<MobileRestaurantSummaryDto>> response) {
                        // A null response or payload leaves the cache untouched, but the list is
                        // still redrawn from the cache, this time with the empty message enabled.
                        List<MobileRestaurantSummaryDto> dtos = Optional.ofNullable(response).map(GenericReplyData::getPayload).orElse(null);
                        if (dtos != null) {
                            cacheBookmarks(dtos);
                        }
                        loadCachedBookmarks(true);
                    }
                });

    }

    /**
     * Replaces the whole cache in one transaction, deleting every row and then inserting the new
     * ones; null does nothing, while an empty list clears the cache.
     */
    public void cacheBookmarks(List<MobileRestaurantSummaryDto> mobileDtos) {
        if (mobileDtos != null) {
            List<RealmMobileRestaurantSummary> realmMobileRestaurants = ListUtils.map(mobileDtos, mobileDto -> {
                RealmMobileRestaurantSummary mobileRestaurant = new RealmMobileRestaurantSummary();
                // Copies the properties whose names match from the DTO into the Realm object.
                BeanCopy.beans(mobileDto, mobileRestaurant).copy();
                return mobileRestaurant;
            });
            Realm realm = realmProvider.getRealm();
            realm.beginTransaction();
            realm.delete(RealmMobileRestaurantSummary.class);
            realm.copyToRealm(realmMobileRestaurants);
            realm.commitTransaction();
        }
    }

    public void loadCachedBookmarks(boolean showEmptyMessage) {
        Realm realm = realmProvider.getRealm();
        // copyFromRealm returns detached copies, so the rows can be used without holding the Realm
        // query results.
        List<RealmMobileRestaurantSummary> cache = realm.copyFromRealm(realm.where(RealmMobileRestaurantSummary.class).findAll());
        if (cache != null && !cache.isEmpty()) {
            showBookmarks(ListUtils.map(cache, realmMobileRestaurant -> {
                MobileRestaurantSummaryDto mobileDto = new MobileRestaurantSummaryDto();
                BeanCopy.beans(realmMobileRestaurant, mobileDto).copy();
                return mobileDto;
            }), showEmptyMessage);
        } else {
            showBookmarks(new ArrayList<>(), showEmptyMessage);
        }
    }

    @Override
    public void bindViewHolder(ListItem<MobileRestaurantSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewholder, int position, List<Object> payloads) {
        // A null item or null data leaves the row unbound.
        MobileRestaurantSummaryDto dto = Optional.ofNullable(item).map(ListItem::getData).orElse(null);
        if (dto != null) {
            PriceFormatter.bindRestaurant(getActivity(), dto, viewholder.itemView);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<MobileRestaurantSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder viewholder, int position) {
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Returns false, leaving the click unhandled, when there is no item or data at the
        // position.
        ListItem<MobileRestaurantSummaryDto> item = adapter.getItem(position);
        if (item != null && item.getData() != null) {
            Intent intent = new Intent(getContext(), RestDetailActivity.class);
            // The detail screen receives the restaurant id and the origin marker "BOOKMARK".
            intent.putExtra("REST_URL_ID", item.getData().getRestUrlId());
            intent.putExtra("FROM", "BOOKMARK");
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle state after a drag: push the new order
        if (actionState == 0) {
            // Syncing here sends one request when a gesture ends, not one for each step of the
            // drag.
            BookmarkListFragmentDispatcher.syncBookmarksWithCheck(this);
        }
    }

    /**
     * The adapter moves the rows itself; syncBookmarks later reads the new order from
     * getCurrentItems.
     */
    @Override
    @CallSuper
    public void onItemMove(int fromPosition, int toPosition) {
    }

    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition) {
        // Every position is allowed as a drop target.
        return true;
    }

    /**
     * A null listener removes any earlier retry handler, and the message is set even when the view
     * is being hidden.
     */
    public void setEmptyState(boolean show, String message, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            emptyListLayout.setOnClickListener(onClickListener);
        } else {
            emptyListLayout.setOnClickListener(null);
        }
        emptyListLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyListTv.setText(message);
    }
}
