/*
 * Shows the user's takeaway tickets in a pull-to-refresh list and lets the user open or delete
 * one. refreshTickets fetches the tickets with the stored token. It runs when the page becomes
 * visible, on a pull, on reload and after a delete. showTickets wraps the reply into ListItem rows
 * for the adapter, which calls back into bindViewHolder to draw each row. The single subscription2
 * field tracks the running fetch, so a new fetch or hiding the page cancels it. Unbinding nulls
 * the view fields, so every deferred UI change checks them again first.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.TakeawayTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SquareTextView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own row binder and click listener, so every row built in showTickets sends binding
 * and taps back to this fragment.
 */
public class TakeawayTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<MobileTakeawayDto> {

    /**
     * Filled by injectDependencies through the app component; used for both the list fetch and the
     * delete call.
     */
    @Inject ApiService ticketApi;

    /**
     * The current list fetch. It is cancelled before each new fetch and on destroy. When the page
     * is hidden it is also cleared, so the next visible hint can fetch again.
     */
    private Subscription subscription2;

    /**
     * Holds the binding made in onCreateView; unbinding it nulls the two view fields below.
     */
    private Unbinder unbinder;

    RecyclerView takeawayTicketRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    private FlexibleAdapter<ListItem<MobileTakeawayDto>> adapter;


    public TakeawayTicketListFragment() {
    }

    public static TakeawayTicketListFragment newInstance() {
        TakeawayTicketListFragment fragment = new TakeawayTicketListFragment();
        return fragment;
    }

    /**
     * Must run after binding, because it uses both view fields; onViewCreated calls it. Without a
     * context the list gets no layout manager, adapter or spacing, but the refresh listener is
     * still set.
     */
    private void setupRecyclerView() {
        adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null,
                getActivity());
        adapter.addListener(this);

        if (getContext() != null) {
            takeawayTicketRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            takeawayTicketRecyclerView.setAdapter(adapter);
            // A null animator stops change animations when updateDataSet replaces all rows.
            takeawayTicketRecyclerView.setItemAnimator(null);
            FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
            // Adds a bottom offset of 10 only to rows with the item_ticket layout, which is the
            // layout every row from showTickets uses.
            itemDecoration.addItemViewType(R.layout.item_ticket, 0, 0, 0, 10);
            takeawayTicketRecyclerView.addItemDecoration(itemDecoration);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a fresh fetch, and that fetch cancels any running one.
                refreshTickets();
            }
        });
    }

    /**
     * Cancelling first means at most one response can update the list. The request runs on the IO
     * scheduler and its callbacks run on the main thread.
     */
    private void refreshTickets() {
        unsubscribe(subscription2);

        String token = appSettings.getToken();
        subscription2 = ticketApi.fetchTakeaways(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileTakeawayDto>>>(getContext(), false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // The spinner change is posted and the field is checked again inside,
                            // because the view may be unbound between posting and running.
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null){
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the inherited refresh flag once the request ends.
                        needsRefresh = false;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorMessage, Throwable t) {
                        super.onError(errorMessage, t);
                        // A failed fetch swaps the list area for the refresh-failure message.
                        showEmptyState(adapter, TakeawayTicketListFragment.this.getString(R.string.msg_refresh_failure));
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<MobileTakeawayDto>> reply) {
                        // A null reply or null payload leaves the current rows as they are.
                        if (reply != null && reply.getPayload() != null) {
                            showTickets(reply.getPayload());
                        }
                    }
                });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that was already visible before it was added, when setUserVisibleHint
        // could not fetch because isAdded was still false.
        if (getUserVisibleHint()) {
            refreshTickets();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_list, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops a pending fetch from calling back into a destroyed fragment.
        unsubscribe(subscription2);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the empty state uses it; the refreshing message stays
        // until the first reply arrives.
        setupRecyclerView();
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    protected void injectDependencies() {
        // Must run before ticketApi is used.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.TAKEAWAY;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when attached and no fetch is recorded. A finished fetch stays in
        // subscription2, so showing the page again refetches only if it was hidden in between.
        if (isVisibleToUser && isAdded()
                && subscription2 == null) {
            refreshTickets();
        } else if (!isVisibleToUser) {
            // The field is cleared only when unsubscribe reports true; the spinner is then stopped
            // whether or not a fetch was running.
            if (unsubscribe(subscription2)) {
                subscription2 = null;
            }
            if (swipeRefreshLayout != null) {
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
        refreshTickets();
    }

    /**
     * Deletes one takeaway with the stored token. On a failed reply the server message is toasted
     * before the default failure handling. On success the list is fetched again and the app's
     * badges are fetched.
     */
    final void deleteTicket(String takeawayId) {
        String token = appSettings.getToken();
        ticketApi.deleteTakeaway(takeawayId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), false) {
                    @Override
                    public boolean onFailure(GenericReplyData<String> reply, int statusCode) {
                        Toaster.show(TakeawayTicketListFragment.this.getContext(), reply.getMessage());
                        return super.onFailure(reply, statusCode);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> reply) {
                        refreshTickets();
                        MainApplication.getInstance().fetchMyBadges();
                    }
                });
    }

    /**
     * Because observeOn comes before map, both the mapping and the final callback run on the main
     * thread; subscribeOn only moves the emission of the data. Each DTO becomes a ListItem with
     * the item_ticket layout and this fragment as binder. An empty payload still reaches
     * updateDataSet as an empty list and clears the rows.
     */
    public void showTickets(List<MobileTakeawayDto> data) {
        Observable.from(data)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<MobileTakeawayDto, ListItem<MobileTakeawayDto>>() {
                    @Override
                    public ListItem<MobileTakeawayDto> call(MobileTakeawayDto takeaway) {
                        ListItem<MobileTakeawayDto> item = new ListItem<>();
                        item.setData(takeaway);
                        item.setLayoutRes(R.layout.item_ticket);
                        item.setBinder(TakeawayTicketListFragment.this);
                        return item;
                    }
                })
                .toList()
                .subscribe(new Action1<List<ListItem<MobileTakeawayDto>>>() {
                    @Override
                    public void call(List<ListItem<MobileTakeawayDto>> items) {
                        adapter.updateDataSet(items);
                        // Runs after the rows are set, passing the takeaway message, the service
                        // icon and the search action as the empty-state content.
                        showEmptyStateWith(adapter, getString(R.string.msg_takeaway_now),
                                AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_takeaway),
                                searchClickListener);
                    }
                });
    }

    /**
     * Hands the whole DTO to the detail screen under the TAKEAWAY extra key.
     */
    private void openTicketDetail(MobileTakeawayDto model) {
        Intent intent = new Intent(getContext(), TakeawayTicketActivity.class);
        intent.putExtra("TAKEAWAY", model);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }

    /**
     * The adapter calls this for each row. It finds the views by id in the reused row and
     * overwrites the header, label, status, overlay, delete button and description from the DTO.
     */
    @Override
    public void bindViewHolder(ListItem<MobileTakeawayDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter,
                      ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        MobileTakeawayDto takeaway = item.getData();
        LinearLayout headerLayout = (LinearLayout) holder.itemView.findViewById(R.id.header_rest_info_layout);
        TextView ticketTypeTv = (SquareTextView) holder.itemView.findViewById(R.id.ticket_type_tv);
        TextView ticketDescriptionTv = (TextView) holder.itemView.findViewById(R.id.ticket_description_tv);
        AppCompatImageView ticketStatusIcon = (IconicsImageView) holder.itemView.findViewById(R.id.ticket_status_icon);
        TextView ticketStatusTv = (TextView) holder.itemView.findViewById(R.id.ticket_status_tv);
        ImageView deleteBtn = (IconicsImageView) holder.itemView.findViewById(R.id.delete_ticket_btn);
        FrameLayout overlayLayout = (FrameLayout) holder.itemView.findViewById(R.id.ticket_overlay_layout);

        PriceFormatter.bindRestaurantHeader(getContext(), headerLayout,
                takeaway.getRestName(), takeaway.getRestAddress(),
                takeaway.getRestImageUrl());

        // Every row gets the same fixed type label.
        ticketTypeTv.setText("T");

        // Set status
        String ticketStatus = "";
        boolean showOverlay = false;
        // As an ARGB int, -1 is opaque white. It stays the text color when the status is null or
        // not one of the listed letters.
        int textColor = -1;
        // The status letter picks the label, its color and whether the overlay covers the row.
        // Only C, D, F and R set the overlay here. An unknown or null status leaves the label
        // empty.
        if (takeaway.getStatus() != null) {
            switch (takeaway.getStatus()) {
                case "C":
                    showOverlay = true;
                    ticketStatus = getString(R.string.takeaway_status_cancelled);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "D":
                    showOverlay = true;
                    ticketStatus = getString(R.string.takeaway_status_deleted);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "S":
                    ticketStatus = getString(R.string.takeaway_status_check_in);
                    textColor = getAppResources().getColor(R.color.takeaway_dark);
                    break;
                case "A":
                    ticketStatus = getString(R.string.takeaway_status_available);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "F":
                    showOverlay = true;
                    ticketStatus = getString(R.string.takeaway_status_finished);
                    textColor = getAppResources().getColor(R.color.takeaway_dark);
                    break;
                case "R":
                    showOverlay = true;
                    ticketStatus = getString(R.string.takeaway_status_rejected);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "P":
                    ticketStatus = getString(R.string.takeaway_status_process);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                // For H the label comes from the payment status instead. Among these cases only a
                // failed payment, F, shows the overlay, and an unlisted payment status leaves the
                // label empty.
                case "H":
                    if (takeaway.getPaymentStatus() != null) {
                        switch (takeaway.getPaymentStatus()) {
                            case "S":
                                ticketStatus = getString(R.string.takeaway_payment_success);
                                textColor = getAppResources().getColor(R.color.takeaway_dark);
                                break;
                            case "N":
                                ticketStatus = getString(R.string.takeaway_payment_not_available);
                                textColor = getAppResources().getColor(R.color.grey);
                                break;
                            case "F":
                                showOverlay = true;
                                ticketStatus = getString(R.string.takeaway_payment_failed);
                                textColor = getAppResources().getColor(R.color.grey);
                                break;
                            case "P":
                                ticketStatus = getString(R.string.takeaway_payment_pending);
                                textColor = getAppResources().getColor(R.color.grey);
                                break;
                        }
                    }
                    break;
                case "O":
                    ticketStatus = getString(R.string.takeaway_status_sent_out);
                    textColor = getAppResources().getColor(R.color.takeaway_dark);
                    break;
                case "M":
                    ticketStatus = getString(R.string.takeaway_status_reminder);
                    textColor = getAppResources().getColor(R.color.takeaway_dark);
                    break;
                case "E":
                    ticketStatus = getString(R.string.takeaway_status_expired);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
            }
        }

        // For delivery tickets only the label is replaced, with the delivery-status text; the
        // color and overlay keep the values chosen above.
        if (ListUtils.isDeliveryTicket(takeaway)) {
            ticketStatus = ListUtils.getDeliveryStatusText(getContext(), takeaway.getDeliveryStatus());
        }

        overlayLayout.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
        ticketStatusTv.setText(ticketStatus);
        ticketStatusTv.setTextColor(textColor);
        ticketStatusIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable
                .ic_service_takeaway));

        // Only a payment status of S hides the delete button. Its listener is also removed, so a
        // reused row does not keep a listener from an earlier ticket.
        if ("S".equals(takeaway.getPaymentStatus())) {
            deleteBtn.setVisibility(View.GONE);
            deleteBtn.setOnClickListener(null);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new TakeawayDeleteClickListener(this, takeaway));
        }

        // Shows takeaway details
        String descripIon = "";
        // With a null type the description view is not touched; an unlisted type sets it to empty.
        if (takeaway.getTakeawayType() != null) {
            switch (takeaway.getTakeawayType()) {
                case "D":
                    descripIon = takeaway.getDeliveryAddress();
                    break;
                case "P":
                    // A P ticket marked as delivery shows its address like D; otherwise it shows
                    // the pickup time and the pickup label on a second line.
                    if (takeaway.isDelivery()) {
                        descripIon = takeaway.getDeliveryAddress();
                    } else {
                        // The format builds the pattern yyyy-MM-dd EE HH:mm, so the short weekday
                        // name follows the date and the time comes last. Joda uses the default
                        // time zone.
                        descripIon = new DateTime(takeaway.getPickupTimestamp())
                                .toString(String.format(Locale.getDefault(), "%s %s %s",
                                        "yyyy-MM-dd", "EE", "HH:mm"));
                        descripIon += "\n" + getString(R.string.rest_takeaway_pickup);
                    }
                    break;
                case "O":
                    // O shows the same time format, followed by the preorder label.
                    descripIon = new DateTime(takeaway.getPickupTimestamp())
                            .toString(String.format(Locale.getDefault(), "%s %s %s",
                                    "yyyy-MM-dd", "EE", "HH:mm"));
                    descripIon += "\n" + getString(R.string.rest_takeaway_preorder);
                    break;
            }
            ticketDescriptionTv.setText(descripIon);
        }


    }

    @Override
    public boolean onItemClick(View view, int position) {
        ListItem<MobileTakeawayDto> item = adapter.getItem(position);
        // The instanceof check also skips a row whose data is null; every tap returns false.
        if (item != null && item.getData() instanceof MobileTakeawayDto) {
            openTicketDetail(item.getData());
        }
        return false;
    }

    @Override
    public void unbindViewHolder(ListItem<MobileTakeawayDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    /**
     * The empty-state action opens the takeaway service landing and logs the search event.
     */
    private View.OnClickListener searchClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.TAKEAWAY, null);
            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_TAKEAWAY");
        }
    };
}
