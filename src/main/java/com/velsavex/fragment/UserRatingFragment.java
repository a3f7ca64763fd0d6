/*
 * Shows a user's restaurant ratings as a paged list with pull-to-refresh and endless scrolling.
 * loadRatings requests one page through the injected ApiService on an IO thread. On success, page
 * 0 clears the adapter and resets its paging, and showRatings wraps each RestaurantRatingDto in a
 * ListItem whose row is filled by bindViewHolder. A load starts from onActivityCreated or
 * setUserVisibleHint when the fragment is visible, from the swipe gesture, from reaching the list
 * end, or from onResume after a row was tapped. Only one request subscription is kept, because
 * each new load unsubscribes the previous one.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.RatingBarView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RestaurantRatingDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * The fragment is its own row binder and item click listener, so every rating row is bound and
 * handled by the methods below.
 */
public class UserRatingFragment extends BaseFragment implements ListItem.ItemBinder<RestaurantRatingDto>, FlexibleAdapter.OnItemClickListener {
    private Unbinder unbinder;
    RecyclerView userRatingRecyclerView;
    /**
     * Both views are set by UserRatingFragment_ViewBinding in onCreateView and nulled on unbind,
     * which is why the request callbacks null-check swipeRefreshLayout.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    @Inject
    ApiService ratingApi;
    /**
     * The latest request. It is never reset to null here, so once a first load has started,
     * setUserVisibleHint no longer triggers one.
     */
    private Subscription subscription;
    private FlexibleAdapter<ListItem<RestaurantRatingDto>> adapter;
    private String userId;
    /**
     * A placeholder row shown while the next page loads; it is reinstalled as the endless progress
     * item on every page-0 reload.
     */
    private ListItem<RestaurantRatingDto> stubItem = new ListItem<>();
    {
        stubItem.setLayoutRes(R.layout.item_view_stub);
    }
    /**
     * Hides the refresh spinner. It is posted 500 ms after a request starts and removed when the
     * request finishes.
     */
    private Runnable hideRefreshTask = new Runnable() {
        @Override
        public void run() {
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * Set when a row opens the detail screen, so that returning to this fragment reloads the list
     * from page 0.
     */
    private boolean reloadOnResume = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads at once only if the fragment is already visible; otherwise setUserVisibleHint
        // starts the first load.
        if(getUserVisibleHint() == true) {
            loadRatings(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_rating, container, false);
        // Binding must happen before setupRecyclerView, which uses the bound recycler view and
        // swipe layout.
        unbinder = ButterKnife.bind(this, v);

        setupRecyclerView();

        return v;
    }

    @Override
    public void onDestroy() {
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(reloadOnResume) {
            loadRatings(0);
            // The flag is cleared after the reload so that later resumes do not refetch.
            reloadOnResume = false;
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupRecyclerView(){
        // The adapter starts with no items; rows arrive only through onLoadMoreComplete in
        // showRatings.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.setNotifyChangeOfUnfilteredItems(false)
                .setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(false);

        // fetch the next page when the end of the list is reached
        adapter.setEndlessScrollListener(
                new FlexibleAdapter.EndlessScrollListener() {
                    @Override
                    public void onLoadMore(int lastPosition, int currentPage) {
                        // Hidden pages do not fetch more. The next page number is the adapter's
                        // current page plus one.
                        if (getUserVisibleHint() == true) {
                            loadRatings(currentPage + 1);
                        }
                    }

                    @Override
                    public void noMoreLoad(int newItemsSize) {

                    }
                },
                new ListItem<RestaurantRatingDto>()
                        .setLayoutRes(R.layout.item_view_stub)
        );

        // Layout manager, adapter, divider and scroll settings are applied only while a Context is
        // available.
        if (getContext() != null) {
            userRatingRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            userRatingRecyclerView.setAdapter(adapter);
            userRatingRecyclerView.setItemAnimator(null);
            userRatingRecyclerView.addItemDecoration(
                    new FlexibleItemDecoration(getContext())
                            .withDivider(R.drawable.divider_light)
                            .withDrawOver(true)
            );
            userRatingRecyclerView.setOverScrollMode(userRatingRecyclerView.OVER_SCROLL_NEVER);
        }

        // Pull-to-refresh reloads page 0, which replaces the whole list on success.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadRatings(0);
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Requires isAdded so the request has a Context, and a null subscription so only the first
        // visible moment starts a load.
        if(isVisibleToUser && isAdded() && subscription == null) {
            loadRatings(0);
        }
    }

    public void showRatings(List<RestaurantRatingDto> ratings) {
        if(ratings != null) {
            // Rows are wrapped on a computation thread, but the adapter is only touched on the
            // main thread after toList collects them.
            Observable.from(ratings)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map((RestaurantRatingDto item) -> {
                        ListItem<RestaurantRatingDto> listItem = new ListItem<>();
                        listItem.setData(item);
                        listItem.setLayoutRes(R.layout.item_user_rating);
                        listItem.setBinder(this);
                        return listItem;
                    })
                    .toList()
                    .subscribe((List<ListItem<RestaurantRatingDto>> dtos) -> {
                        adapter.onLoadMoreComplete(dtos);
                    });

        } else {
            // A null payload sets the page size to the current item count and completes the load
            // with no new items.
            adapter.setEndlessPageSize(adapter.getItemCount());
            adapter.onLoadMoreComplete((List<ListItem<RestaurantRatingDto>>)null);
        }
    }

    public void loadRatings(int page) {
        String token = MainApplication.getPrefs().getSessionToken();
        // Drops the previous request so that overlapping replies cannot both write into the
        // adapter.
        unsubscribe(subscription);
        subscription = ratingApi.getUserRatings(userId, page, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<RestaurantRatingDto>>>(getContext(), false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(swipeRefreshLayout != null) {
                            // If the reply takes longer than 500 ms, the spinner is hidden by
                            // hideRefreshTask; a faster reply reaches onFinish first and cancels
                            // it.
                            swipeRefreshLayout.postDelayed(hideRefreshTask, 500);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(swipeRefreshLayout != null) {
                            // Cancels the pending hide and clears the spinner on the next frame
                            // instead.
                            swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String errMessage, Throwable fatalError) {
                        super.onRequestError(errMessage, fatalError);
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<RestaurantRatingDto>> reply) {
                        // Page 0 replaces the list: it clears the old rows and resets the progress
                        // item and page size before showing the reply.
                        if(page == 0) {
                            adapter.clear();
                            adapter.setEndlessProgressItem(stubItem);
                            adapter.setEndlessPageSize(0);
                        }
                        // A reply with a null payload takes the null branch of showRatings.
                        showRatings(reply.getPayload());
                    }
                });
    }

    @Override
    public void bindViewHolder( ListItem<RestaurantRatingDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        RestaurantRatingDto rating = item.getData();
        CircularImageView restIcon = (CircularImageView) holder.itemView.findViewById(R.id.rest_icon);
        TextView restNameTv = (TextView) holder.itemView.findViewById(R.id.rest_name_tv);
        TextView dateTv = (TextView) holder.itemView.findViewById(R.id.date_tv);
        RatingBarView ratingStars = (RatingBarView) holder.itemView.findViewById(R.id.rating_stars);

        if (getContext() != null) {
            // The avatar image loads only while a Context exists, falling back to PriceFormatter's
            // default avatar.
            ImageLoader.load(getContext(), rating.getRestaurantSummary().getImageUrl(), restIcon, ImageLoader.DEFAULT_OPTIONS, false, true, PriceFormatter.getDefaultAvatar(getContext()));
        }
        restNameTv.setText(rating.getRestaurantSummary().getName());
        dateTv.setText(new DateTime(rating.getUserRatingTimestamp()).toString("yyyy-MM-dd HH:mm"));
        // The cast happens before the division, so a rating of 7 shows 3.5 stars instead of the
        // integer result 3.
        ratingStars.setRating((float)rating.getUserRating()/2);
    }

    @Override
    public void unbindViewHolder(ListItem<RestaurantRatingDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Marks the list for a reload from page 0 when the user returns from the detail screen.
        reloadOnResume = true;
        Intent intent = new Intent(getActivity(), RestDetailActivity.class);
        intent.putExtra("REST_URL_ID", adapter.getItem(position).getData().getRestaurantSummary().getRestUrlId());
        startActivity(intent);
        // Returning false tells FlexibleAdapter the click did not change this item's selection.
        return false;
    }

}
