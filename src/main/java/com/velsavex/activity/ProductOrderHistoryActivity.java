/*
 * Shows the user's product orders as a paged list and opens one order when its row is tapped.
 * loadOrders cancels any request still running, sends a new one for the given page and routes the
 * reply through a PublishSubject to an ApiSubscriber. On success for page 1 the adapter is emptied
 * first, then showOrders appends the rows and grows the adapter's endless page size. The first
 * page is loaded when the screen is created, when the user pulls to refresh, and when a
 * RACK_PRODUCT ticket update event arrives. Scrolling to the end loads the next page. The activity
 * also draws each row and handles its clicks.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.constants.PaymentStatus;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRackProductOrderSummaryDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.subjects.PublishSubject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity serves as the row binder for every order item and as the adapter's click listener,
 * so rows and taps are handled here.
 */
public class ProductOrderHistoryActivity extends VelsavexActivity implements ListItem.ItemBinder<MobileRackProductOrderSummaryDto>,FlexibleAdapter.OnItemClickListener {

    /** The adapter. */
    private FlexibleAdapter<ListItem<MobileRackProductOrderSummaryDto>> adapter;

    /** The load more item. */
    private ListItem<MobileRackProductOrderSummaryDto> loadMoreItem;

    /** The load subscription. */
    private Subscription loadSubscription;

    /** The order service. */
    @Inject
    ApiService orderService;

    /**
     * Registered in onCreate and unregistered in onDestroy; a TicketUpdateEvent posted on it
     * reaches onTicketStatusUpdateEvent on the main thread.
     */
    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketUpdateEventBus;

    /**
     * Assigned by ButterKnife.bind in initViews, so it stays null until then.
     */
    RecyclerView productOrderHistoryRecyclerView;

    /**
     * Can be null before binding and after unbind, which is why every use below checks it first.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shown only when a load brings no rows and the adapter is empty; hidden again as soon as a
     * non-empty page arrives.
     */
    LinearLayout emptyListLayout;


    /**
     * Kept in a field so onStart can cancel a hide still pending from an earlier request.
     * Otherwise a late hide would stop the spinner while the newer load runs. The null check
     * covers views cleared by unbind.
     */
    private Runnable hideRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Builds the single placeholder row the adapter shows at the end of the list while the next
     * page loads. It is made once and attached again on every page-1 reload. It never gets data,
     * so tapping it does nothing in onItemClick.
     */
    public ProductOrderHistoryActivity() {
        ListItem<MobileRackProductOrderSummaryDto> item = new ListItem<>();
        item.setLayoutRes(R.layout.item_view_stub);
        loadMoreItem = item;
    }

    /**
     * Sets up adapter.
     */
    private void setupAdapter() {
        // Starts with no items; the activity is passed as the listener, and onItemClick receives
        // the taps.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.setNotifyChangeOfUnfilteredItems(false);
        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);

        // When the placeholder row scrolls into view, the next page is requested as one past the
        // page the adapter reports as current, so page 1 shown leads to a request for page 2.
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                loadOrders(adapter.getEndlessCurrentPage() + 1, null);
            }

            @Override
            public void noMoreLoad(int newItemsSize) {
            }
        }, loadMoreItem);

        productOrderHistoryRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        productOrderHistoryRecyclerView.setAdapter(adapter);
        // With no item animator, adding or clearing rows is not animated.
        productOrderHistoryRecyclerView.setItemAnimator(null);
        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
        // Margins of 20 and 10 apply only to rows with the order layout, so the placeholder row
        // gets none. The edge flags give the outer rows margins against the list border too.
        itemDecoration.addItemViewType(R.layout.item_product_order, 20, 10, 20, 10);
        itemDecoration.withRightEdge(true);
        itemDecoration.withLeftEdge(true);
        itemDecoration.withTopEdge(true);
        itemDecoration.withBottomEdge(true);
        productOrderHistoryRecyclerView.addItemDecoration(itemDecoration);

        // A pull reloads from page 1, and the list is cleared only once that reply arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadOrders(1, null);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be bound and the adapter built before the first load, because loadOrders
        // touches the refresh layout and the adapter.
        readIntentExtras();
        initViews();

        loadOrders(1, null);

        registerEventBus(ticketUpdateEventBus, this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request and the queued spinner hide keeps callbacks from reaching
        // views of a destroyed screen.
        unregisterEventBus(ticketUpdateEventBus, this);
        unsubscribe(loadSubscription);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.removeCallbacks(hideRefreshRunnable);
        }
        super.onDestroy();
    }

    /**
     * On ticket status update event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTicketStatusUpdateEvent(TicketUpdateEvent e) {
        // Only rack product updates matter here; they reload the whole list from page 1.
        if (e != null && e.getType() == ServiceType.RACK_PRODUCT ) {
            loadOrders(1,null);
        }
    }


    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout has to be set before bind looks the views up, and setupAdapter needs the
        // bound views.
        setContentView(R.layout.activity_product_order_history);
        ButterKnife.bind(this);
        setupAdapter();
    }

    @Override
    protected void injectDependencies() {
        // Supplies orderService and ticketUpdateEventBus from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Show orders.
     *
     * @param orders the orders
     */
    public void showOrders(ArrayList<MobileRackProductOrderSummaryDto> orders) {
        // A null or empty reply is treated as the end of the data.
        if (orders != null && !orders.isEmpty()) {
            // Nothing here switches threads, so the mapping and the adapter update happen before
            // the empty view is hidden below.
            Observable.from(orders)
                    .map(model -> {
                        ListItem<MobileRackProductOrderSummaryDto> item = new ListItem<>();
                        item.setData(model);
                        item.setLayoutRes(R.layout.item_product_order);
                        item.setBinder(this);
                        return item;
                    })
                    .toList()
                    .subscribe((Action1<List<ListItem<MobileRackProductOrderSummaryDto>>>) items -> {
                        // The page size only grows. It is reset to 0 on page 1, so a first page of
                        // 15 sets it to 15, and a later page of 10 leaves it at 15.
                        if (adapter.getEndlessPageSize() < items.size()) {
                            adapter.setEndlessPageSize(items.size());
                        }
                        adapter.onLoadMoreComplete(items);
                    });

            emptyListLayout.setVisibility(View.GONE);
        } else {
            // With no new rows, the page size is set to the number of rows already shown, and a
            // null list tells the adapter this load added nothing.
            adapter.setEndlessPageSize(adapter.getItemCount());
            adapter.onLoadMoreComplete((List<ListItem<MobileRackProductOrderSummaryDto>>)null);
            if (adapter.getItemCount() < 1) {
                emptyListLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Load orders.
     *
     * @param orderNumber the page to load
     * @param onNextCallback an additional subscriber for the reply, may be null
     */
    public void loadOrders(int orderNumber, ApiSubscriber<GenericReplyData<ArrayList<MobileRackProductOrderSummaryDto>>> onNextCallback) {
        // Only the newest request's callbacks run. A refresh started while page 2 is loading drops
        // the page 2 reply.
        unsubscribe(loadSubscription);

        // Relays the reply to the list handling below and to the optional extra subscriber
        PublishSubject subscriber = PublishSubject.create();
        // Both subscribers are attached before the request starts, because a PublishSubject passes
        // on only the events that come after subscription.
        subscriber.subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileRackProductOrderSummaryDto>>>(this, false) {

            @Override
            public void onFinish() {
                super.onFinish();
                if (swipeRefreshLayout != null) {
                    // The spinner is hidden 500 ms after a request finishes. The next request's
                    // onStart cancels this.
                    swipeRefreshLayout.postDelayed(hideRefreshRunnable, 500);
                }
            }

            @Override
            public void onStart() {
                // A hide still queued from an earlier request is removed before the spinner is
                // shown again. The show is posted to the view's queue, and the view is checked
                // again when that post runs.
                super.onStart();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.removeCallbacks(hideRefreshRunnable);
                    swipeRefreshLayout.post(() -> {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                super.onError(code, e);
                // On failure the spinner is hidden at once instead of after the 500 ms delay.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.post(() -> {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(GenericReplyData<ArrayList<MobileRackProductOrderSummaryDto>> reply) {
                // A page-1 reply replaces the list. Clearing, adding the placeholder back and
                // resetting the page size to 0 lets showOrders rebuild from the new first page.
                // This happens only on success, so a failed refresh keeps the old rows.
                if (orderNumber == 1) {
                    adapter.clear();
                    adapter.setEndlessProgressItem(loadMoreItem);
                    adapter.setEndlessPageSize(0);
                }

                // When the reply or its payload is null, showOrders is skipped, and on page 1 the
                // clear above has already taken effect.
                Optional<ArrayList<MobileRackProductOrderSummaryDto>> payload = Optional.ofNullable(reply)
                        .map(GenericReplyData::getPayload);
                if (payload.isPresent()) {
                    showOrders(payload.get());
                }
            }
        });

        // Every call in this class passes null here, so only the ApiSubscriber above receives the
        // reply.
        if (onNextCallback != null) {
            subscriber.subscribe(onNextCallback);
        }

        String deviceId = ListUtils.getDeviceId();

        // The request runs on the IO scheduler and results come back on the main thread, since
        // every callback touches views. The subscription is kept so the next load or onDestroy can
        // cancel it.
        loadSubscription = orderService.getProductOrderList(orderNumber, null,deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Observer) subscriber);
    }

    @Override
    public void bindViewHolder(ListItem<MobileRackProductOrderSummaryDto> listItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, ListItem.ItemViewHolder viewHolder, int position, List<Object> list) {
        // The views are looked up on every bind; nothing is cached in the holder.
        FrameLayout bodyLayout = viewHolder.itemView.findViewById(R.id.body_layout);

        TextView productNameTv = viewHolder.itemView.findViewById(R.id.product_name_tv);
        TextView producePriceTv = viewHolder.itemView.findViewById(R.id.product_price_tv);
        TextView orderCreatedDateTv = viewHolder.itemView.findViewById(R.id.order_created_date_tv);
        TextView orderStatusTv = viewHolder.itemView.findViewById(R.id.order_status_tv);

        Optional<MobileRackProductOrderSummaryDto> optionalModel = Optional.ofNullable(listItem)
                .map(ListItem::getData);
        // When the item or its data is null, the views keep whatever a recycled row last showed.
        if (optionalModel.isPresent()) {
            MobileRackProductOrderSummaryDto model = optionalModel.get();
            productNameTv.setText(model.getDescription());
            producePriceTv.setText(PriceFormatter.format(model.getAmount()));
            // The transaction date is formatted in the device's default time zone with a 24-hour
            // clock.
            orderCreatedDateTv.setText(new DateTime(model.getTranDate()).toString("yyyy-MM-dd HH:mm"));
            // The payment-pending label shows only for status "H" with payment status N. Otherwise
            // it is cleared and hidden so a recycled row does not keep an old label.
            if ("H".equals(model.getOrderStatus()) && PaymentStatus.N.equals(model.getPaymentStatus())) {
                orderStatusTv.setText(getString(R.string.product_payment_pending));
                orderStatusTv.setVisibility(View.VISIBLE);
            } else {
                orderStatusTv.setText(null);
                orderStatusTv.setVisibility(View.GONE);
            }

            // Orders with status "H" or "A" are drawn normally, and any other status gets a
            // dimming overlay. Setting null again matters for recycled rows.
            if("H".equals(model.getOrderStatus())||"A".equals(model.getOrderStatus())) {
                bodyLayout.setForeground(null);
            } else {
                bodyLayout.setForeground(getAppResources().getDrawable(R.color.transparent_dim));
            }
        }
    }



    @Override
    public void unbindViewHolder(ListItem<MobileRackProductOrderSummaryDto> listItem, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, ListItem.ItemViewHolder viewHolder, int position) {

    }


    @Override
    public boolean onItemClick(View view, int adapterPosition) {
        // A missing adapter, item or data gives an empty Optional. The click is then reported as
        // not handled, which covers the placeholder row.
        Optional<MobileRackProductOrderSummaryDto> optionalModel = Optional.ofNullable(adapter)
                .map(currentAdapter -> currentAdapter.getItem(adapterPosition))
                .map(ListItem::getData);
        if (optionalModel.isPresent()) {
            Intent intent = new Intent(this,ProductOrderActivity.class);
            // The detail screen gets only the order id, under the key "PRODUCT_ORDER_ID".
            intent.putExtra("PRODUCT_ORDER_ID",optionalModel.get().getProductOrderId());

            // Returning true marks the tap as handled.
            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            return true;
        }
        return false;
    }
}
