/*
 * Shows the user's product tickets in a paged, pull-to-refresh list and opens a ticket screen when
 * a row is tapped. loadTickets fetches one page by offset on an IO thread. On success, offset 0
 * first clears the adapter, then showProducts wraps each DTO in a ListItem whose binder is this
 * fragment and passes the page to the adapter's endless-scroll completion. Loads start on becoming
 * visible, on swipe, on endless scroll, on reloadTickets and after a ticket screen returns
 * RESULT_OK. Each new load first passes the previous loadSubscription to unsubscribe, and hiding
 * the fragment cancels the current load.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.velsavex.activity.ProductOrderTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SpaceItemDecoration;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileMyProductDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own row binder and item click listener, so every product row is filled by
 * bindViewHolder and every tap is handled by onItemClick.
 */
public class ProductTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<MobileMyProductDto> {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Filled by injectDependencies through the application component.
     */
    @Inject
    ApiService ticketService;

    private FlexibleAdapter<ListItem<MobileMyProductDto>> adapter;

    /**
     * These two fields are set by the view binding and set back to null on unbind, which is why
     * the posted swipe callbacks re-check for null.
     */
    RecyclerView productTicketRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The latest load. loadTickets never sets it back to null; only setUserVisibleHint does that,
     * when hiding.
     */
    private Subscription loadSubscription;
    /**
     * Stub-layout row that becomes the endless progress item on every first-page reload.
     */
    private ListItem<MobileMyProductDto> placeholderItem;

    public ProductTicketListFragment() {
        placeholderItem = new ListItem<>();
        placeholderItem.setLayoutRes(R.layout.item_view_stub);
    }

    public static ProductTicketListFragment newInstance() {
        return new ProductTicketListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads now only if already visible; otherwise setUserVisibleHint starts the first load
        // once the user sees the page.
        if (getUserVisibleHint()) {
            loadTickets(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 41 is the request code openTicket uses for both ticket screens, so a RESULT_OK from
        // either one reloads from the first page.
        switch (requestCode) {
            // returned from a ticket screen opened by openTicket
            case 41:
                if (resultCode == Activity.RESULT_OK) {
                    loadTickets(0);
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_list, null);
        // Must run before onViewCreated, because setupRecyclerView dereferences the bound views
        // without null checks.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The load is cancelled here rather than in onDestroyView, so its callbacks may still run
        // after unbind; they guard swipeRefreshLayout for null.
        unsubscribe(loadSubscription);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tints the empty-state and "more" icons with the product colour when the base class
        // provides them.
        if (emptyListIv != null) {
            emptyListIv.setColorFilter(getAppResources().getColor(R.color.product));
        }

        if (moreIv != null) {
            moreIv.setColorFilter(getAppResources().getColor(R.color.product));
        }
        setupRecyclerView();

        // Shows the refreshing message until the first page arrives.
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.RACK_PRODUCT;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Because a finished load still leaves loadSubscription non-null, becoming visible again
        // reloads only if an earlier hide cleared the field, which happens when unsubscribe
        // returns true.
        if (isVisibleToUser && isAdded() && loadSubscription == null) {
            loadTickets(0);
        } else if (!isVisibleToUser) {
            if (unsubscribe(loadSubscription)) {
                loadSubscription = null;
            }

            if (swipeRefreshLayout != null) {
                // The inner null check covers the view being unbound before the posted runnable
                // runs.
                swipeRefreshLayout.post(() -> {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    @Override
    protected void reloadTickets() {
        loadTickets(0);
    }

    /**
     * Builds the adapter with endless scrolling and wires the swipe gesture. It needs the bound
     * views, so it runs after binding.
     */
    protected void setupRecyclerView() {
        adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null, getActivity());
        adapter.addListener(this);
        adapter.setNotifyChangeOfUnfilteredItems(false);
        adapter.setAnimationOnForwardScrolling(true);
        adapter.setAnimationOnReverseScrolling(false);
        // Initial progress row. A first-page reload replaces it with placeholderItem.
        ListItem<MobileMyProductDto> progressItem = new ListItem<>();
        progressItem.setLayoutRes(R.layout.item_view_stub);
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {

                // The adapter's current endless page is passed as the offset argument, so any
                // non-zero value appends to the list instead of clearing it.
                if (getUserVisibleHint()) {
                    loadTickets(adapter.getEndlessCurrentPage());
                }
            }

            @Override
            public void noMoreLoad(int newItemsSize) {

            }
        }, progressItem);

        if (getContext() != null) {
            productTicketRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            productTicketRecyclerView.setAdapter(adapter);
            productTicketRecyclerView.setItemAnimator(null);
            productTicketRecyclerView.addItemDecoration(new SpaceItemDecoration(0, ListUtils.dpToPx(10.0F), 0, 0, false));
        }

        // A swipe always reloads from offset 0, which clears the list once the reply succeeds.
        swipeRefreshLayout.setOnRefreshListener(() -> loadTickets(0));
    }

    /**
     * observeOn comes before map, so the mapping and the adapter update both run on the main
     * thread. Only the emission from the list starts on a computation thread.
     */
    public void showProducts(List<MobileMyProductDto> products) {


        if (products != null && !products.isEmpty()) {
            Observable.from(products)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(dto -> {
                        ListItem<MobileMyProductDto> listItem = new ListItem<>();
                        listItem.setData(dto);
                        listItem.setLayoutRes(R.layout.item_product_summary);
                        listItem.setBinder(this);

                        return listItem;
                    })
                    .toList()
                    .subscribe(adapterItems -> {

                        // Raises the page size to at least this page's size. For example, after a
                        // reset to 0, a page of 20 sets it to 20 and a later page of 5 leaves it
                        // at 20; a page shorter than the page size is what FlexibleAdapter treats
                        // as the last one.
                        if (adapter.getEndlessPageSize() < adapterItems.size()) {
                            adapter.setEndlessPageSize(adapterItems.size());
                        }
                        adapter.onLoadMoreComplete(adapterItems);
                        showEmptyStateWith(adapter, getString(R.string.msg_product_now), AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_product), ticketClickListener);
                    });
        } else {
            // For a null or empty page, the page size becomes the current item count. After a
            // first-page clear that count is 0.
            adapter.setEndlessPageSize(adapter.getItemCount());
            // The cast picks the List-typed overload for the null argument, which ends the loading
            // state without adding rows.
            adapter.onLoadMoreComplete((List<ListItem<MobileMyProductDto>>) null);
            showEmptyStateWith(adapter, getString(R.string.msg_product_now), AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_product), ticketClickListener);
        }
    }

    /**
     * Action for the empty state: it opens the product service landing screen and logs a search
     * event.
     */
    private View.OnClickListener ticketClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.RACK_PRODUCT, null);
            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_PRODUCT");
        }
    };

    /**
     * An offset of 0 means the first page, and a successful reply replaces the whole list. Any
     * other value appends the reply to the existing rows.
     */
    public void loadTickets(final int offset) {
        unsubscribe(loadSubscription);

        loadSubscription = ticketService.getMyProducts(offset, null, appSettings.getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileMyProductDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the base class's refresh flag whenever the request finishes.
                        needsRefresh = false;

                        if (swipeRefreshLayout != null) {
                            // Stops the spinner after 500 ms using the shared stopRefreshTask. A
                            // quick follow-up load removes this pending stop in onStart, so the
                            // new spinner keeps running.
                            swipeRefreshLayout.postDelayed(stopRefreshTask, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.removeCallbacks(stopRefreshTask);
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String errorMessage, Throwable exception) {
                        super.onRequestError(errorMessage, exception);

                        // On failure the rows are left as they were and the failure message is
                        // shown through showEmptyState.
                        showEmptyState(adapter, getString(R.string.msg_refresh_failure));

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<ArrayList<MobileMyProductDto>> reply) {
                        // First page: clear the rows, swap in the placeholder progress item, reset
                        // the page size to 0, and complete loading with no items. The payload
                        // below then fills the emptied list.
                        if (offset == 0) {
                            adapter.clear();
                            adapter.setEndlessProgressItem(placeholderItem);
                            adapter.setEndlessPageSize(0);
                            showProducts(null);
                        }

                        // A null reply or a null payload leaves the list as the reset above left
                        // it; for offset 0 that is empty.
                        Optional<ArrayList<MobileMyProductDto>> payloadOptional = Optional.ofNullable(reply)
                                .map(GenericReplyData::getPayload);

                        if (payloadOptional.isPresent()) {
                            showProducts(payloadOptional.get());
                        }
                    }
                });
    }

    /**
     * Looks up each view by id on every bind and sets every visibility it controls, so recycled
     * rows don't keep an earlier ticket's state. Nothing happens if the item or its data is null.
     */
    @Override
    public void bindViewHolder(ListItem<MobileMyProductDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        Optional<MobileMyProductDto> modelOptional = Optional.ofNullable(item)
                .flatMap(listItem -> Optional.ofNullable(listItem.getData()));

        if (modelOptional.isPresent()) {
            MobileMyProductDto dto = modelOptional.get();
            ImageView productIconIv = holder.itemView.findViewById(R.id.product_icon_iv);
            TextView productNameTv = holder.itemView.findViewById(R.id.product_name_tv);
            TextView productPriceTv = holder.itemView.findViewById(R.id.product_price_tv);
            TextView productDescTv = holder.itemView.findViewById(R.id.product_desc_tv);
            FrameLayout ticketOverlay = holder.itemView.findViewById(R.id.ticket_overlay_layout);
            TextView productStatusTv = holder.itemView.findViewById(R.id.product_status_tv);
            ImageView cashCouponIv = holder.itemView.findViewById(R.id.cash_coupon_iv);
            ImageView giftIv = holder.itemView.findViewById(R.id.gifted_icon);
            CardView overlayLayout = holder.itemView.findViewById(R.id.overlay_layout);
            TextView overlayMessageTv = holder.itemView.findViewById(R.id.overlay_message_tv);

            if (!TextUtils.isEmpty(dto.getThumbnailImagePath())) {
                ImageLoader.load(getContext(), dto.getThumbnailImagePath(), productIconIv);
            } else {
                ImageLoader.loadPlaceholder(getContext(), productIconIv);
            }

            // Whether the ticket overlay and its status text show depends on the redeem status.
            boolean overlayVisible = false;
            String overlayText = null;

            // "P" and unknown codes show no overlay. "R" shows "redeemed" only when there is no
            // delivery type. "D", "E" and "PR" each show their own text. A null status shows the
            // overlay and the cash-coupon icon with no status text.
            if (dto.getRedeemStatus() != null) {
                switch (dto.getRedeemStatus()) {
                    case "P":
                        break;

                    case "R":
                        if (dto.getDeliveryType() == null) {
                            overlayVisible = true;
                            overlayText = getString(R.string.product_status_redeemed);
                        }
                        break;

                    case "D":
                        overlayVisible = true;
                        overlayText = getString(R.string.product_status_deleted);
                        break;

                    case "E":
                        overlayVisible = true;
                        overlayText = getString(R.string.product_status_expired);
                        break;

                    case "PR":
                        overlayVisible = true;
                        overlayText = getString(R.string.product_status_pending_redeem);
                        break;

                    default:
                        break;
                }
                cashCouponIv.setVisibility(View.GONE);

            } else {

                overlayVisible = true;
                cashCouponIv.setVisibility(View.VISIBLE);
            }

            // For a null status, overlayText stays null, so the overlay shows without the status
            // label.
            if (overlayText != null) {
                productStatusTv.setText(overlayText);
                productStatusTv.setVisibility(View.VISIBLE);
            } else {
                productStatusTv.setVisibility(View.GONE);
            }
            ticketOverlay.setVisibility(overlayVisible ? View.VISIBLE : View.GONE);

            productNameTv.setText(dto.getProductName());
            if (dto.getPrice() != null) {
                productPriceTv.setText(PriceFormatter.format(dto.getPrice()));
                productPriceTv.setVisibility(View.VISIBLE);
            } else {
                productPriceTv.setVisibility(View.GONE);
            }

            if ("ORDER".equals(dto.getType())) {
                // A null timestamp makes Joda use the current time.
                DateTime redeemTime = new DateTime(dto.getPickupTimestamp());
                String timeFormat;
                // This is midnight of the pickup day itself, so the time is dropped only for a
                // pickup at exactly 00:00:00.000. For example, 14:30 gives "yyyy-MM-dd HH:mm",
                // while 00:00 gives the date alone.
                DateTime todayMidnight = redeemTime.withTime(0, 0, 0, 0);

                if (redeemTime.isAfter(todayMidnight)) {
                    timeFormat = "yyyy-MM-dd HH:mm";
                } else {
                    timeFormat = "yyyy-MM-dd";
                }
                productDescTv.setText(String.format(getString(R.string.redeem_time_format), redeemTime.toString(timeFormat)));
            } else {
                DateTime expireTime = new DateTime(dto.getExpiredTimestamp());
                productDescTv.setText(String.format(getString(R.string.expire_date_format), expireTime.toString("yyyy-MM-dd")));
            }

            productDescTv.setVisibility(View.VISIBLE);

            // A transaction id means the ticket was given away. The gift text and the chosen
            // format string are joined with a newline and then formatted. The link form takes only
            // the transfer time; the other form takes the time and the recipient nickname. A
            // missing time or nickname becomes an empty string.
            if (dto.getTransactionId() != null) {

                boolean useLink = dto.isViaLink();
                overlayMessageTv.setText(
                        useLink ?
                                String.format(String.format("%s\n%s", getString(R.string.product_status_gift), getString(R.string.product_status_gift_via_link_format)),
                                        dto.getTransferTimestamp() != null ? new DateTime(dto.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "")
                                :
                                String.format(String.format("%s\n%s", getString(R.string.product_status_gift), getString(R.string.product_status_gift_to_format)),
                                        dto.getTransferTimestamp() != null ? new DateTime(dto.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "",
                                        !TextUtils.isEmpty(dto.getTransferToNickname()) ? dto.getTransferToNickname() : "")
                );

                overlayMessageTv.setVisibility(View.VISIBLE);
                overlayLayout.setVisibility(View.VISIBLE);


            } else {
                overlayLayout.setVisibility(View.GONE);
            }

            // The gift icon follows isTransferred on its own, separately from the transaction-id
            // overlay.
            giftIv.setVisibility(dto.isTransferred() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binding only sets view state, so there is nothing to release here.
     */
    @Override
    public void unbindViewHolder(ListItem<MobileMyProductDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    /**
     * ECOUPON and ORDER each open their own screen with TICKET_ID set to refId, under request code
     * 41. Other types open nothing.
     */
    public void openTicket(MobileMyProductDto dto) {

        if ("ECOUPON".equals(dto.getType())) {
            Intent intent = new Intent(getContext(), ProductEcouponTicketActivity.class);
            intent.putExtra("TICKET_ID", dto.getRefId());
            startActivityForResultWithTransition(intent, 41, R.anim.fade_up_in, R.anim.hold);
        } else if ("ORDER".equals(dto.getType())) {
            Intent intent = new Intent(getContext(), ProductOrderTicketActivity.class);
            intent.putExtra("TICKET_ID", dto.getRefId());
            startActivityForResultWithTransition(intent, 41, R.anim.fade_up_in, R.anim.hold);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {

        // A null adapter, item or data all resolve to null here, and the click is then not
        // consumed.
        MobileMyProductDto ticket = Optional.ofNullable(adapter)
                .map(flexibleAdapter -> flexibleAdapter.getItem(position))
                .map(ListItem::getData)
                .orElse(null);

        // Rows with a null redeem status are never opened. Any other row returns true, even when
        // its type matches neither screen in openTicket.
        if (ticket != null && ticket.getRedeemStatus() != null) {
            openTicket(ticket);
            return true;
        }

        return false;
    }

    /**
     * Kept as one field so that onStart can remove the exact runnable queued by
     * postDelayed.
     */
    private Runnable stopRefreshTask = () -> {
        // The delayed run may happen after unbind, so the view is checked first.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

}
