/*
 * Shows a two-column, paginated grid of products related either to one product or to one
 * restaurant; the intent action picks which list is fetched. onCreate reads the extras, binds the
 * views and loads page 0. Reaching the end of the grid calls loadProducts(true), which requests
 * the next page and appends it. Pull-to-refresh calls loadProducts(false), which resets to page 0
 * and replaces the list. One shared runnable hides the refresh spinner, and each new request
 * cancels any pending hide. The cart button's label and enabled state are recomputed on every
 * resume.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CartManager;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SpaceItemDecoration;
import com.mikepenz.iconics.IconicsDrawable;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductSummaryDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts both as the binder that draws every product row and as the adapter's click listener, so row
 * taps arrive in onItemClick.
 */
public class RelatedProductActivity extends VelsavexActivity implements ListItem.ItemBinder<RackProductSummaryDto>, FlexibleAdapter.OnItemClickListener {

    RecyclerView productListRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView emptyListTv;
    LinearLayout emptyListLayout;
    RelativeLayout rootLayout;
    ActionButton shoppingCartBtn;

    @Inject
    CartManager cartManager;

    /**
     * These fields survive recreation through the saved-state helper, and readIntentExtras keeps
     * their current value whenever the intent does not supply one.
     */
    @State
    String mProductCode;
    @State
    String mRestUrlId;
    @State
    String mTitle;

    @Inject
    public ApiService apiService;

    private FlexibleAdapter<ListItem<RackProductSummaryDto>> adapter;

    /**
     * Kept in a field so that onStart can remove a delayed hide still pending from an earlier
     * request. The null check covers the period after the view fields have been cleared.
     */
    private Runnable hideRefreshRunnable = () -> {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Zero-based page index. It is reset to 0 by a refresh and advanced by one for each load-more,
     * so the first scroll to the end requests page 1.
     */
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. The extras supply the title used by initViews and the ids used by the
        // request, and initViews must create the adapter before a response reaches
        // replaceProducts.
        readIntentExtras();
        initViews();
        loadProducts(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_product, menu);

        // Replaces the inflated item's icon with a white history glyph sized for the action bar.
        MenuItem menuItem = menu.findItem(R.id.action_product_order_history);
        IconicsDrawable drawable = new IconicsDrawable(RelatedProductActivity.this, SvgFont.Icon.svg_history);
        drawable.color(Color.WHITE);
        drawable.actionBar();
        drawable.paddingRes(R.dimen.item_spaces_extra_small);

        menuItem.setIcon(drawable);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_product_order_history) {
            openOrderHistory();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateCartCount();
        // The button is enabled only when the cart holds at least one line item, whatever the
        // quantities are.
        setCartEnabled(cartManager.getItemCount() > 0);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // getStringExtra yields null when the extra is absent, which empties the Optional, so the
        // existing field value is kept rather than overwritten with null.
        mTitle = Optional.ofNullable(getIntent()).map(i -> i.getStringExtra("TITLE")).orElse(mTitle);
        // Only the id that matches the action is read. Any other action leaves both ids unchanged,
        // and loadProducts then requests nothing.
        switch (getIntentAction()) {
            case "ACTION_GET_PRODUCT_RELATED_PRODUCT_LIST":
                mProductCode = Optional.ofNullable(getIntent()).map(i -> i.getStringExtra("PRODUCT_CODE")).orElse(mProductCode);
                break;
            case "ACTION_GET_RESTAURANT_RELATED_PRODUCT_LIST":
                mRestUrlId = Optional.ofNullable(getIntent()).map(i -> i.getStringExtra("REST_URL_ID")).orElse(mRestUrlId);
                break;
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_related_product);
        ButterKnife.bind(this);

        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        // A pull always restarts from page 0 and replaces the list instead of appending to it.
        swipeRefreshLayout.setOnRefreshListener(() -> loadProducts(false));
        setupCartButton();
        setupRecyclerView();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }



    private void openProductPreview() {
        startActivityWithAnimation(new Intent(this, ProductPreview2Activity.class), R.anim.fade_up_in, R.anim.hold);

        Analytics.logScreen(this, "PRODUCT_LIST", null);
    }



    public void openOrderHistory() {
        startActivity(new Intent(RelatedProductActivity.this, ProductOrderHistoryActivity.class));
    }

    private void setCartEnabled(boolean isEnabled) {
        shoppingCartBtn.setEnabled(isEnabled);
        // The disabled alpha is parsed from a string resource, so that resource must hold text
        // that Float.valueOf accepts.
        shoppingCartBtn.setAlpha(isEnabled ? 1f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    private void setupRecyclerView() {
        // The adapter starts with no items and is filled later by replaceProducts or
        // appendProducts.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.setAnimationOnForwardScrolling(false);
        adapter.setAnimationOnReverseScrolling(false);

        // The page counts the adapter passes in are ignored, because paging is tracked in
        // pageNumber. The end-of-data callback does nothing.
        FlexibleAdapter.EndlessScrollListener loadMoreListener = new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int maxPages, int currentPage) {
                loadProducts(true);
            }

            @Override
            public void noMoreLoad(int position) {
            }
        };

        // Placeholder item shown while the next page is loading
        ListItem<RackProductSummaryDto> loadingStub = new ListItem<>();
        loadingStub.setLayoutRes(R.layout.item_view_stub);

        // The stub row sits at the end of the list while the next page loads, until
        // onLoadMoreComplete is called for that page.
        adapter.setEndlessScrollListener(loadMoreListener, loadingStub);

        SmoothScrollGridLayoutManager gridLayoutManager = new SmoothScrollGridLayoutManager(this, 2);

        productListRecyclerView.setLayoutManager(gridLayoutManager);
        productListRecyclerView.setAdapter(adapter);
        productListRecyclerView.setItemAnimator(null);
        productListRecyclerView.addItemDecoration(new SpaceItemDecoration(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small), 4, true));
    }

    private void setupCartButton() {
        shoppingCartBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                openProductPreview();
            }
        });
    }

    /**
     * Sums the quantities rather than counting lines. Two lines with quantities 2 and 3 give a
     * badge of 5, not 2.
     */
    private void updateCartCount() {
        int itemCount = 0;
        for (int x = 0; x < cartManager.getItemCount(); x++) {
            itemCount += cartManager.getItem(x).getQuantity();
        }

        updateCartBadge(itemCount);
    }

    /**
     * Turns each DTO into a row using this activity as binder and the vertical product layout,
     * then passes the whole list to onLoadMoreComplete at once. An empty or null page still
     * completes the pending load.
     */
    private void appendProducts(final ArrayList<RackProductSummaryDto> products) {
        if (!CollectionUtils.isEmpty(products)) {
            // map comes after observeOn, so building the rows runs on the main thread; only the
            // emission from the source list is subscribed on the io scheduler.
            Observable.from(products)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> {
                        ListItem<RackProductSummaryDto> item = new ListItem<>();
                        item.setData(s);
                        item.setBinder(this);
                        item.setLayoutRes(R.layout.item_landing_item_product_vertical);
                        return item;
                    })
                    .toList()
                    .subscribe(items -> adapter.onLoadMoreComplete(items));
        } else {
            adapter.onLoadMoreComplete(null);
        }
    }

    /**
     * A non-empty payload swaps in the new rows and hides the empty-state layout. An empty or null
     * payload clears the adapter and shows that layout instead.
     */
    private void replaceProducts(final ArrayList<RackProductSummaryDto> products) {
        if (!CollectionUtils.isEmpty(products)) {
            Observable.from(products)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> {
                        ListItem<RackProductSummaryDto> item = new ListItem<>();
                        item.setData(s);
                        item.setBinder(this);
                        item.setLayoutRes(R.layout.item_landing_item_product_vertical);
                        return item;
                    })
                    .toList()
                    .subscribe(items -> {
                        adapter.updateDataSet(items);
                        emptyListLayout.setVisibility(View.GONE);
                    });

        } else {
            adapter.clear();
            emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isLoadMore both moves the page counter and decides, in onSuccess, whether the result is
     * appended or replaces the list.
     */
    private void loadProducts(final boolean isLoadMore) {
        if (isLoadMore) {
            pageNumber++;
        } else {
            pageNumber = 0;
        }

        // Stays null when the action matches neither case, and in that case no request is made and
        // the spinner is never touched.
        Observable<GenericReplyData<ArrayList<RackProductSummaryDto>>> observable = null;

        switch (getIntentAction()) {
            case "ACTION_GET_PRODUCT_RELATED_PRODUCT_LIST":
                // Every page holds up to 10 items and is fetched in the language returned by
                // ListUtils.getLanguage().
                observable = apiService.fetchProductRelatedProducts(mProductCode, pageNumber, 10, ListUtils.getLanguage());
                break;
            case "ACTION_GET_RESTAURANT_RELATED_PRODUCT_LIST":
                observable = apiService.fetchRestaurantRelatedProducts(mRestUrlId, pageNumber, 10, ListUtils.getLanguage());
                break;
        }

        if (observable != null) {
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<RackProductSummaryDto>>>() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            if (swipeRefreshLayout != null) {
                                // A hide posted with a delay by the previous request's onFinish is
                                // cancelled first, so it cannot switch the spinner off during this
                                // request. setRefreshing is posted so it runs on the view's
                                // message queue.
                                swipeRefreshLayout.removeCallbacks(hideRefreshRunnable);

                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String errorMsg, Throwable ex) {
                            super.onError(errorMsg, ex);

                            if (swipeRefreshLayout != null) {
                                // An error hides the spinner at once, without the 500 ms delay
                                // used on finish.
                                swipeRefreshLayout.post(() -> {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                            if (swipeRefreshLayout != null) {
                                // The hide is delayed by 500 ms through the shared runnable, so a
                                // request that starts within that time can cancel it in onStart.
                                swipeRefreshLayout.postDelayed(hideRefreshRunnable, 500);
                            }
                        }

                        @Override
                        public void onSuccess(GenericReplyData<ArrayList<RackProductSummaryDto>> response) {
                            if (isLoadMore) {
                                appendProducts(response.getPayload());
                            } else {
                                replaceProducts(response.getPayload());
                            }
                        }
                    });
        }

    }

    private void updateCartBadge(int count) {
        // With a count of 3 the label becomes the cart text followed by " (3)". With a count of 0
        // or less the cart text is shown alone.
        shoppingCartBtn.setText(String.format("%s%s", getString(R.string.shopping_cart), count > 0 ? String.format(" (%s)", String.valueOf(count)) : ""));
    }

    private void openProductDetail(String productCode, String from) {
        // The detail screen receives the product code and the FROM value under the same extra keys
        // that readIntentExtras reads for the product code.
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("PRODUCT_CODE", productCode);
        intent.putExtra("FROM", from);
        startActivity(intent);
    }


    @Override
    public boolean onItemClick(View view, int position) {
        // The loading stub holds no data, so tapping it does nothing. A product opens only while
        // its remaining quota is above 0.
        ListItem<RackProductSummaryDto> item = adapter.getItem(position);
        if (item != null && item.getData() != null) {
            RackProductSummaryDto product = item.getData();

            if (product.getRemainingQuota() > 0) {
                openProductDetail(product.getProductCode(), "PRODUCT_LIST");
            }
        }

        return false;
    }

    @Override
    public void bindViewHolder(ListItem<RackProductSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        if (item != null) {
            // All drawing of a row is delegated to PriceFormatter with that row's DTO and view.
            // There is nothing to release, so unbindViewHolder is empty.
            PriceFormatter.bindProduct(RelatedProductActivity.this, (item.getData()), holder.itemView);
        }
    }


    @Override
    public void unbindViewHolder(ListItem<RackProductSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }
}
