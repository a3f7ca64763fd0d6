/*
 * Shows a restaurant's photos in a three-column grid that pages in from the server, and supports
 * pull to refresh, tap to preview and adding photos through AddReviewActivity. loadPhotos drives
 * every fetch: a null cursor means a first page, which clears the adapter, and endless scrolling
 * passes lastId, the cursor saved from the previous reply. showPhotos wraps each reply's URLs as
 * ListItems whose binder is this fragment and hands them to the adapter; an empty page closes
 * endless loading and shows the empty message. The first load starts from onActivityCreated or
 * setUserVisibleHint, and only while the fragment is visible.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AddReviewActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ImageItem;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.ShopReviewDto;
import com.welrorex.share.dto.ShopReviewPhotoListDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import rx.schedulers.Schedulers;

public class RestPhotoFragment extends BaseFragment
    implements ListItem.ItemBinder<String>, FlexibleAdapter.OnItemClickListener {

    /**
     * Filled by injectDependencies from the application component; loadPhotos needs it set.
     */
    @Inject
    ApiService photoService;
    /**
     * The current fetch, unsubscribed before each new one and in onDestroy. It is never reset to
     * null, so once any load has started, setUserVisibleHint stops starting loads.
     */
    private Subscription photoSubscription;

    /**
     * Set by newInstance or setRestaurant and kept across recreation by
     * RestPhotoFragment$$Icepick; loadPhotos reads its URL id, so it must be non-null before any
     * load.
     */
    @State
    MobileRestaurantDto mRestaurant;

    @BindView(R.id.rest_photo_recycler_view)
    RecyclerView restPhotoRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.action_btn)
    ActionButton actionButton;
    @BindView(R.id.empty_list_tv)
    TextView emptyListTv;
    @BindView(R.id.empty_list_layout)
    LinearLayout emptyListLayout;

    /**
     * Created in setupViews, so it is null until onCreateView; loadPhotos callbacks and showPhotos
     * depend on the view having been created.
     */
    private FlexibleAdapter<ListItem<String>> photoAdapter;

    /**
     * Re-installed as the endless footer on every first page, together with a page size of 0,
     * which undoes the page size set when an earlier page came back empty.
     */
    private ListItem<String> placeholderItem = new ListItem<>();

    {
        placeholderItem.setLayoutRes(R.layout.item_view_stub);
    }

    /**
     * Maps every current item to an ImageItem carrying its URL, in adapter order, so the tapped
     * position picks out the same photo in the preview; returning true marks the click as handled.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        PriceFormatter.showPreview(getActivity(),
                ListUtils.map(photoAdapter.getCurrentItems(),
                        item -> new ImageItem(item.getData(), null)), position, false);
        return true;
    }

    /**
     * Runs for items whose binder is this fragment, as set in showPhotos and addPhotosFromReview,
     * and loads the item's URL into the cell's photo_iv.
     */
    @Override
    public void bindViewHolder(ListItem<String> item, int layoutRes,
                               FlexibleAdapter<IFlexible> adapter,
                               ListItem.ItemViewHolder holder,
                               int position,
                               List<Object> payloads) {
        String url = item.getData();
        ImageView imageView = holder.itemView.findViewById(R.id.photo_iv);
        ImageLoader.load(getActivity(), url, imageView);
    }

    @Override
    public void unbindViewHolder(ListItem<String> item, int layoutRes,
                                 FlexibleAdapter<IFlexible> adapter,
                                 ListItem.ItemViewHolder holder,
                                 int position) {
        // Pairs with the load in bindViewHolder by clearing photo_iv when the cell is unbound.
        ImageView imageView = holder.itemView.findViewById(R.id.photo_iv);
        ImageLoader.clear(getActivity(), imageView);

    }

    private Unbinder unbinder;
    /**
     * Cursor taken from the last successful reply's payload and passed by onLoadMore to fetch the
     * next page. It is null before any reply, and a refresh overwrites it only when it succeeds.
     */
    private String lastId;

    /**
     * A null cursor fetches a fresh first page; any other value appends a page. The request runs
     * on the io scheduler and its callbacks run on the main thread.
     */
    public void loadPhotos(final String cursor) {
        final String restId = mRestaurant.getRestUrlId();
        final String token = MainApplication.getPrefs().getSessionToken();

        // Cancels a fetch still in flight, for example a page load when a pull to refresh starts,
        // so its reply is not applied after the newer request.
        unsubscribe(photoSubscription);
        photoSubscription = photoService.fetchPhotos(restId, cursor, 21, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ShopReviewPhotoListDto>>(
                        getContext(), false) {
                    // Hides the spinner 500 ms after the request ends. The null check covers the
                    // case where onDestroyView has already unbound swipeRefreshLayout.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.postDelayed(hideRefreshRunnable, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // Removes a delayed hide still pending from the previous request, so
                            // it cannot turn the spinner off while this request loads.
                            // setRefreshing(true) is posted to run on a later pass of the main
                            // loop.
                            swipeRefreshLayout.removeCallbacks(hideRefreshRunnable);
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
                        // Only a page fetch, with a non-null cursor, has a load-more to close; it
                        // is closed with no items.
                        if (cursor != null) {
                            photoAdapter.onLoadMoreComplete((List<ListItem<String>>) null);
                        }
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<ShopReviewPhotoListDto> genericReplyData) {
                        // first page: reset the list and restore the loading placeholder
                        if (cursor == null) {
                            photoAdapter.clear();
                            photoAdapter.setEndlessProgressItem(placeholderItem);
                            photoAdapter.setEndlessPageSize(0);
                        }

                        // A null reply or a null payload skips both the display and the cursor
                        // update, so lastId keeps its previous value.
                        Optional<ShopReviewPhotoListDto> payload = Optional.ofNullable(genericReplyData)
                                .map(GenericReplyData::getPayload);
                        if (payload.isPresent()) {
                            showPhotos(payload.get().getPhotoUrlList());
                            lastId = payload.get().getLastId();
                        }
                    }
                });
    }

    /**
     * Kept as one instance so onStart can remove exactly the runnable that onFinish posted.
     */
    private Runnable hideRefreshRunnable = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the fragment is hidden, setUserVisibleHint starts the first load once it becomes
        // visible.
        if (this.getUserVisibleHint()) {
            loadPhotos(null);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 26 is the request code that openPhotoPicker uses. If a review comes back, its photos are
        // inserted at the top without a new fetch; without one, the list reloads from the first
        // page.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {

            Optional<ShopReviewDto> review = Optional.ofNullable(data)
                    .map(payload -> (ShopReviewDto) payload.getSerializableExtra("REVIEW"));
            if (review.isPresent()) {
                addPhotosFromReview(review.get(), 0);
            } else {
                loadPhotos(null);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rest_photo, container, false);
        // Binding must come before setupViews, which uses the bound views; onDestroyView releases
        // the unbinder.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The fetch is stopped only here and not when the view is destroyed, so a reply can arrive
        // after onDestroyView; the null checks on bound views in the callbacks cover that window.
        unsubscribe(photoSubscription);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; a second call throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupViews() {

        // The click goes through RestPhotoFragmentPermissionsDispatcher and does not call
        // openPhotoPicker directly.
        actionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                RestPhotoFragmentPermissionsDispatcher.openPhotoPickerWithPermissionCheck(RestPhotoFragment.this);
            }
        });

        // Starts with no items and registers this fragment as listener, so taps reach onItemClick.
        photoAdapter = new FlexibleAdapter<>(null, this);
        photoAdapter.setNotifyChangeOfUnfilteredItems(false);
        photoAdapter.setAnimationOnForwardScrolling(true);
        photoAdapter.setAnimationOnReverseScrolling(false);

        ListItem<String> progressItem = new ListItem<>();
        progressItem.setLayoutRes(R.layout.item_view_stub);
        // When the list nears its end, the next page is requested with lastId, but only while the
        // fragment is visible.
        photoAdapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                if (getUserVisibleHint()) {
                    loadPhotos(lastId);
                }
            }

            @Override
            public void noMoreLoad(int newItemsSize) {

            }

        }, progressItem);

        // Without a context, the recycler view gets no layout manager, adapter or spacing. The
        // grid has 3 columns, vertical orientation (1), no reversal and an offset of 5 between
        // cells.
        if (getContext() != null) {
            restPhotoRecyclerView.setLayoutManager(
                    new SmoothScrollGridLayoutManager(getContext(), 3, 1, false));
            restPhotoRecyclerView.setAdapter(photoAdapter);
            FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
            itemDecoration.withOffset(5);
            restPhotoRecyclerView.addItemDecoration(itemDecoration);
        }

        // Pull to refresh reloads from the first page, and the adapter is cleared only when that
        // reply succeeds.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadPhotos(null);
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isAdded rules out calls made before the fragment is attached, and a null
            // photoSubscription means no load has started yet, so later visibility changes keep
            // the current list.
            if (isAdded() && photoSubscription == null) {
                loadPhotos(null);
            }
        }
    }

    /**
     * Sends the restaurant to AddReviewActivity with request code 26, which onActivityResult
     * checks for to pick up the new review.
     */
    public void openPhotoPicker() {
        final Intent intent = new Intent(getActivity(), AddReviewActivity.class);
        intent.putExtra("RESTAURANT", mRestaurant);
        intent.setAction("ACTION_OPEN_PHOTO_PICKER");
        startActivityForResultWithTransition(intent, 26, R.anim.fade_up_in, R.anim.hold);
    }

    /**
     * The restaurant goes into the field rather than into arguments; RestPhotoFragment$$Icepick
     * saves and restores it under "mRestaurant".
     */
    public static RestPhotoFragment newInstance(MobileRestaurantDto mRestaurant) {
        final RestPhotoFragment fragment = new RestPhotoFragment();

        fragment.setRestaurant(mRestaurant);

        return fragment;
    }

    public RestPhotoFragment setRestaurant(MobileRestaurantDto mRestaurant) {
        this.mRestaurant = mRestaurant;
        return this;
    }

    /**
     * Builds one ListItem per URL off the main thread and completes the load-more on the main
     * thread with the whole list as one page, so three URLs become three grid cells appended
     * together. A null or empty list instead sets the endless page size to the current item count,
     * closes load-more with no items and may show msg_no_photo.
     */
    public void showPhotos(List<String> photoUrls) {
        if (photoUrls != null && !photoUrls.isEmpty()) {
            Observable.from(photoUrls)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(photoUrl -> {
                        ListItem<String> item = new ListItem<String>();
                        item.setData(photoUrl);
                        item.setLayoutRes(R.layout.item_photo_grid);
                        item.setBinder(RestPhotoFragment.this);
                        return item;
                    }).toList()
                    .subscribe((Action1<List<ListItem<String>>>) items -> {
                        photoAdapter.onLoadMoreComplete(items);
                    });

            // The empty layout is hidden at once, before the mapped items arrive.
            if (emptyListLayout != null) {
                emptyListLayout.setVisibility(View.GONE);
            }

        } else {
            photoAdapter.setEndlessPageSize(photoAdapter.getItemCount());
            photoAdapter.onLoadMoreComplete((List<ListItem<String>>) null);
            if (emptyListLayout != null) {
                updateEmptyView(photoAdapter, getString(R.string.msg_no_photo));
            }
        }
    }

    /**
     * Inserts the review's photo URLs as grid cells at position and scrolls there; a null review
     * or a null or empty URL list does nothing. These items are added directly and do not complete
     * a load-more.
     */
    public void addPhotosFromReview(ShopReviewDto review, int position) {
        if (review != null && review.getPhotoUrlList() != null
                && !review.getPhotoUrlList().isEmpty()) {
            Observable.from(review.getPhotoUrlList())
                    .subscribeOn(Schedulers.computation())
                    .map(photoUrl -> {
                        ListItem<String> item = new ListItem<String>();
                        item.setData(photoUrl);
                        item.setLayoutRes(R.layout.item_photo_grid);
                        item.setBinder(RestPhotoFragment.this);
                        return item;
                    }).toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<List<ListItem<String>>>) items -> {
                        photoAdapter.addItems(position, items);
                        photoAdapter.notifyDataSetChanged();
                        restPhotoRecyclerView.scrollToPosition(position);
                    });
        }
    }

    /**
     * Shows msg when the adapter is null, has no items, or starts with a
     * TicketListAdapter.EmptyItemMarker, and hides the layout otherwise. emptyListLayout and
     * emptyListTv are used here without null checks, so the caller checks first.
     */
    private void updateEmptyView(FlexibleAdapter adapter, String msg) {
        if (adapter == null || adapter.getItemCount() <= 0
                || adapter.getItem(0) instanceof TicketListAdapter.EmptyItemMarker) {
            emptyListLayout.setVisibility(View.VISIBLE);
            emptyListTv.setText(msg);
        } else {
            emptyListLayout.setVisibility(View.GONE);
        }
    }
}
