/*
 * Shows one product category as a four-column grid of its subcategories or, if it has none, its
 * products, loading pages of 10 from the API. onViewCreated, swipe-to-refresh and the adapter's
 * endless-scroll callback all call loadProducts with an offset. Its main-thread reply goes through
 * bindCategory to showItems, which wraps each entry in a ListItem and hands the page to the
 * adapter. The fragment keeps a single Subscription, and because the instance is retained that
 * request can outlive a view recreation. ButterKnife must bind the views before setupViews runs,
 * since setupAdapter uses the recycler view.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.util.Analytics;
import com.velsavex.activity.ProductActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.ShopReview;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SpaceItemDecoration;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductCategoryDto;
import com.welrorex.share.dto.RackProductSummaryDto;

import java.util.Optional;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import rx.schedulers.Schedulers;

public class ProductListFragment extends BaseFragment implements ListItem.ItemBinder, FlexibleAdapter.OnItemClickListener {

    @Inject
    ApiService productApi;

    RecyclerView productListRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyListLayout;

    @State
    String mProductCategoryCode;

    @State
    RackProductCategoryDto mProductCategory;

    @State
    String mParentCategoryCode;  // used for screen tracking

    private FlexibleAdapter adapter;
    /**
     * Shared endless-progress placeholder with the item_view_stub layout; it has no data, so
     * bindViewHolder skips it. It is set again after every refresh from offset 0.
     */
    private ListItem<ShopReview> stubItem = new ListItem<>();
    private Unbinder unbinder;
    /**
     * The single in-flight request; each loadProducts call cancels the previous one, so a refresh
     * and a load-more never both deliver.
     */
    private Subscription subscription;

    public ProductListFragment() {
        stubItem.setLayoutRes(R.layout.item_view_stub);
    }

    public static ProductListFragment newInstance(String categoryCode) {
        // With no parent, analytics receives a null parent code.
        return new ProductListFragment().setCategoryCodes(categoryCode, null);
    }

    public static ProductListFragment newInstance(String categoryCode, String parentCategoryCode) {
        return new ProductListFragment().setCategoryCodes(categoryCode, parentCategoryCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not destroyed on configuration change, so onDestroy, and with it
        // the cancel of the subscription, only runs when the fragment really goes away.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, null);
        // Binding comes before setupViews because setupAdapter and the refresh listener need the
        // bound view fields.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelled here rather than in onDestroyView so that a request started before a view
        // recreation can still finish.
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; the subscriber callbacks and showItems check
        // swipeRefreshLayout and emptyListLayout for null for this reason.
        unbinder.unbind();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() != null) {
                // Before the first reply mProductCategory is null, so the title falls back to the
                // product string.
                getActivity().setTitle(Optional.ofNullable(mProductCategory)
                        .map(RackProductCategoryDto::getCategoryName).orElse(getString(R.string.product)));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "FROM" extra of the host activity's intent, or null if there is no activity or no
        // such extra.
        String from = Optional.ofNullable(getActivity()).map(Activity::getIntent)
                .map(intent -> intent.getStringExtra("FROM")).orElse(null);
        Analytics.logProductCategory(mProductCategoryCode, mParentCategoryCode, from);

        // A load starts unless one is still running; a running request delivers its results to
        // the adapter of the recreated view.
        if (subscription == null || subscription.isUnsubscribed()) {
            loadProducts(0);
        }
    }

    protected void setupAdapter() {
        // Starts with no items; passing this registers onItemClick.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int oldItemCount, int newItemCount) {
                // The item count supplied by the adapter becomes the next request's offset.
                loadProducts(newItemCount);
            }

            @Override
            public void noMoreLoad(int breakTimes) { }
        }, stubItem);

        // Four spans per row: product items take 2, so two fit in a row; categories and anything
        // else, such as the stub, take the full 4.
        GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = adapter.getItem(position);
                if (item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_landing_item_product_vertical) {
                    return 2;
                } else if (item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_product_category) {
                    return 4;
                } else {
                    return 4;
                }
            }
        });
        productListRecyclerView.setLayoutManager(layoutManager);
        productListRecyclerView.setAdapter(adapter);
        productListRecyclerView.setItemAnimator(null);
        // The span count of 4 given to the decoration matches the grid above.
        productListRecyclerView.addItemDecoration(new SpaceItemDecoration(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small), 4, true));
    }

    protected void setupViews() {
        setupAdapter();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Offset 0 makes onSuccess clear the adapter, replacing the list rather than appending
            // to it.
            loadProducts(0);
        });
    }

    public void loadProducts(int offset) {
        String productCategoryCode = mProductCategoryCode;
        String token = MainApplication.getPrefs().getSessionToken();

        // Must happen before the new subscription is assigned, or the old one would be lost and
        // could still deliver.
        unsubscribe(subscription);

        int pageSize = 10;
        subscription = productApi.getProductCategory(productCategoryCode, offset, pageSize, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<RackProductCategoryDto>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // Each change of refresh state is posted to run after the current
                            // frame, and the inner null check covers views unbound before the
                            // runnable runs.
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
                    public void onRequestError(String error, Throwable cause) {
                        super.onRequestError(error, cause);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<RackProductCategoryDto> reply) {
                        Optional payload = Optional.ofNullable(reply).map(GenericReplyData::getPayload);
                        if (payload.isPresent()) {
                            // A first page resets the adapter: items are cleared, the stub is put
                            // back as progress item and the page size is set to 0, so showItems
                            // sets it again from that page's size.
                            if (offset == 0) {
                                adapter.clear();
                                adapter.setEndlessProgressItem(stubItem);
                                adapter.setEndlessPageSize(0);
                            }

                            // Stored so Icepick saves it and onHiddenChanged can title the screen
                            // from it.
                            mProductCategory = (RackProductCategoryDto) payload.get();
                            bindCategory(mProductCategory);
                        }
                    }
                });
    }

    private ProductListFragment setCategoryCodes(String productCategoryCode, String parentCategoryCode) {
        mProductCategoryCode = productCategoryCode;
        mParentCategoryCode = parentCategoryCode;
        return this;
    }

    private void bindCategory(@Nullable RackProductCategoryDto category) {
        // A null argument falls back to the last loaded category; if both are null nothing is
        // shown or changed.
        category = Optional.ofNullable(category).orElse(mProductCategory);
        if (category != null) {

            if (getActivity() != null) {
                getActivity().setTitle(Optional.ofNullable(category)
                        .map(RackProductCategoryDto::getCategoryName).orElse(getString(R.string.product)));
            }

            // Subcategories take priority, and products are shown only when there are none. With
            // neither, null goes to showItems, whose empty branch ends loading.
            if (!CollectionUtils.isEmpty(category.getSubCategoryList())) {
                showItems(category.getSubCategoryList());
            } else if (category.getRackProductList() != null) {
                showItems(category.getRackProductList());
            } else {
                showItems((List) null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void showItems(List serverItems) {
        // create list of holders
        if (!CollectionUtils.isEmpty(serverItems)) {
            // The from emission is subscribed on the io scheduler, but observeOn comes before map,
            // so the ListItem wrapping and the adapter update both run on the main thread.
            Observable.from(serverItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(t -> {
                    ListItem item = new ListItem();
                    item.setData(t);
                    item.setBinder(this);

                    // Objects of other types keep whatever layout ListItem has by default.
                    if (t instanceof RackProductCategoryDto) {
                        item.setLayoutRes(R.layout.item_product_category);
                    } else if (t instanceof RackProductSummaryDto) {
                        item.setLayoutRes(R.layout.item_landing_item_product_vertical);
                    }

                    return item;
                })
                .toList()
                .subscribe((Action1<List>) list -> {
                    FlexibleAdapter adapter = this.adapter;
                    // The page size only grows: a first page of 10 raises it from 0 to 10, and a
                    // later page of 4 leaves it at 10.
                    if (adapter.getEndlessPageSize() < list.size()) {
                        adapter.setEndlessPageSize(list.size());
                    }
                    // A new ArrayList copy is passed to the adapter.
                    adapter.onLoadMoreComplete(new ArrayList(list));
                    if (emptyListLayout != null) {
                        emptyListLayout.setVisibility(View.GONE);
                    }
                })
            ;
        } else {
            FlexibleAdapter adapter = this.adapter;
            // An empty or null page sets the page size to the current item count and completes
            // loading with null. The empty layout is then shown or hidden from what the adapter
            // holds.
            adapter.setEndlessPageSize(adapter.getItemCount());
            adapter.onLoadMoreComplete((List) null);
            updateEmptyState(adapter);
        }
    }

    private void updateEmptyState(FlexibleAdapter adapter) {
        if (emptyListLayout == null) {
            return;
        }
        // The list counts as empty when there is no adapter, no items, or the first item is a
        // TicketListAdapter.EmptyItemMarker.
        boolean isEmptyList = adapter == null
                || adapter.getItemCount() <= 0
                || adapter.getItem(0) instanceof TicketListAdapter.EmptyItemMarker;
        if (isEmptyList) {
            emptyListLayout.setVisibility(View.VISIBLE);
        } else {
            emptyListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(ListItem example, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payloads) {
        // Rows without data, such as the progress stub, are left unbound.
        if (example == null || example.getData() == null) return;

        if (example.getData() instanceof RackProductCategoryDto) {
            RackProductCategoryDto category = (RackProductCategoryDto) example.getData();
            PriceFormatter.bindCategory(getContext(), category, holder.itemView);
        } else if (example.getData() instanceof RackProductSummaryDto) {
            RackProductSummaryDto product = (RackProductSummaryDto) example.getData();
            PriceFormatter.bindProduct(getContext(), product, holder.itemView);
        }
    }

    @Override
    public void unbindViewHolder(ListItem example, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {
    }

    @Override
    public boolean onItemClick(View view, int position) {
        ListItem item = (ListItem) adapter.getItem(position);
        // A category tap opens its fragment with the current code as its parent. A product opens
        // its detail page only if its remaining quota is above 0; otherwise the click is not
        // consumed.
        if (getActivity() != null && getActivity() instanceof ProductActivity && item != null) {
            if (item.getData() instanceof RackProductCategoryDto) {
                RackProductCategoryDto category = (RackProductCategoryDto) item.getData();
                ((ProductActivity) getActivity()).showCategoryFragment(category, mProductCategoryCode);
                return true;
            } else if (item.getData() instanceof RackProductSummaryDto) {
                RackProductSummaryDto product = (RackProductSummaryDto) item.getData();
                if (product.getRemainingQuota() > 0) {
                    ((ProductActivity) getActivity()).openProductDetail(product.getProductCode(), "PRODUCT_LIST");
                    return true;
                }
            }
        }
        return false;
    }
}
