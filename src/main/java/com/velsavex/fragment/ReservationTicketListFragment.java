/*
 * Shows the member's reservations as a swipe-to-refresh list and lets the host delete or share
 * each one. refreshTickets fetches the list with the session token on an io thread. On success,
 * showReservations wraps each reservation in a ListItem whose binder is this fragment, and
 * bindViewHolder fills each row. The single subscription field holds the fetch in flight: each
 * refresh cancels the previous one, becoming invisible asks to cancel it, and onDestroy cancels
 * it. Loading starts in onActivityCreated when the fragment is visible, or later in
 * setUserVisibleHint. Views bound in onCreateView are nulled in onDestroyView, so the async
 * callbacks null-check swipeRefreshLayout.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.activity.ShareTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SquareTextView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileReservationDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is both the adapter's click listener and every row's binder, so row layout and item
 * taps both call back into this class.
 */
public class ReservationTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<MobileReservationDto>   {

    /**
     * Created in setupRecyclerView during onViewCreated, so showReservations and onItemClick rely
     * on the view having been created first.
     */
    private FlexibleAdapter<ListItem<MobileReservationDto>> adapter;

    /**
     * Filled by injectDependencies through the application component; both the list fetch and the
     * delete call go through it.
     */
    @Inject ApiService reservationApi;

    //region Bind Views
    RecyclerView reservationListRecyclerView;
    /**
     * Both views are assigned by the view binding and set back to null on unbind, which is why
     * every posted runnable checks swipeRefreshLayout again.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    //endregion

    private Unbinder unbinder;

    /**
     * Action for the empty-state prompt built in showReservations: it opens the landing for the
     * RESERVE service with no extra argument and then logs an analytics event.
     */
    private View.OnClickListener addClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.RESERVE, null);

            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_RESERVATION");
        }
    };

    /**
     * The delete request is not kept in subscription, so neither refreshTickets nor onDestroy
     * cancels it. On success it reloads the list and the badges.
     */
    private void deleteReservation(String reservationId) {
        String authToken = appSettings.getSessionToken();
        reservationApi.deleteReservation(reservationId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext()) {
                    @Override public boolean onFailure(GenericReplyData<String> data, int code) {
                        // Shows the server's message first, then leaves the return value to the
                        // base failure handling.
                        Toaster.show(getContext(), data.getMessage());
                        return super.onFailure(data, code);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        refreshTickets();
                        MainApplication.getInstance().fetchMyBadges();
                    }
                });
    }

    /**
     * build the share text
     */
    private String buildShareText(String refId) {
        // share header
        String shareText = String.format(getString(R.string.share_text_ticket),
                appSettings.get(PrefKeys.PrefKey.nickname),
                getString(R.string.reservation));

        // deep link (www)
        String deepLinkUrl = String.format("http://www.app.example/download.html?share=serviceType=%s&refId=%s",
                ServiceType.RESERVE.name(), refId);
        // The text is built as header, then link, then separator, then ads text. For refId "123"
        // the link's query ends with serviceType=RESERVE&refId=123.
        shareText += deepLinkUrl;

        shareText += "\n--------------------\n";

        // ads content
        String paId = (String) appSettings.get(PrefKeys.AppPrefKeys.shareReservationAdsText);
        // A stored ads text from preferences takes priority. Only when that preference is absent
        // is the default ads string plus the download page used.
        if (paId == null) {
            paId = String.format("%s %s",
                    getString(R.string.share_text_ads),
                    "http://www.app.example/download.html?");
        }
        shareText += paId;
        return shareText;
    }

    /**
     * No arguments bundle is set; everything the fragment needs comes from injection and the
     * session.
     */
    public static ReservationTicketListFragment newInstance() {
        return new ReservationTicketListFragment();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.RESERVE;
    }

    @Override
    protected void reloadTickets() {
        refreshTickets();
    }

    /**
     * The adapter is created with list type TICKET_LIST and a null third argument. The listener is
     * added even when there is no context, but the layout manager, adapter and decoration are
     * attached only when a context exists.
     */
    private void setupRecyclerView() {
        adapter = new TicketListAdapter<>(getContext(),
                TicketListAdapter.TicketListType.TICKET_LIST,
                null, getActivity());

        adapter.addListener(this);
        if(getContext() != null) {
            reservationListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            reservationListRecyclerView.setAdapter(adapter);
            // With no item animator, updateDataSet swaps the rows without change animations.
            reservationListRecyclerView.setItemAnimator(null);
            // Only rows of layout item_ticket get the offsets 0, 0, 0, 10; other view types get no
            // extra spacing from this decoration.
            reservationListRecyclerView.addItemDecoration(new FlexibleItemDecoration(getContext()).addItemViewType(R.layout.item_ticket, 0, 0, 0, 10));
        }

        // A pull gesture reruns the same fetch, which cancels any request still running.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshTickets());
    }

    private void refreshTickets() {

        // Cancelling first means only the newest response can update the list and spinner.
        unsubscribe(subscription);

        String authToken = appSettings.getSessionToken();

        subscription = reservationApi.getReservationList(authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileReservationDto>>>(getContext(), false) {
                    @Override public void onFinish() {
                        super.onFinish();

                        // The refresh flag is cleared however the request ends, success or error.
                        needsRefresh = false;

                        if (swipeRefreshLayout == null) {
                            return;
                        }

                        // Posting defers the spinner change to the view's message queue. The inner
                        // null check covers views unbound before the runnable runs.
                        swipeRefreshLayout.post(() -> {
                            if (swipeRefreshLayout == null) {
                                return;
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        });
                    }

                    @Override public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout == null) {
                            return;
                        }

                        // The spinner is switched on through the same post pattern when the
                        // request starts, so it also shows for programmatic refreshes, not only
                        // swipes.
                        swipeRefreshLayout.post(() -> {
                            if (swipeRefreshLayout == null) {
                                return;
                            }

                            swipeRefreshLayout.setRefreshing(true);
                        });
                    }

                    @Override public void onRequestError(String s, Throwable throwable) {
                        super.onRequestError(s, throwable);

                        // A failed request replaces the list area with the refresh-failure message
                        // as the empty state.
                        showEmptyState(adapter, getString(R.string.msg_refresh_failure));

                        if (swipeRefreshLayout == null) {
                            return;
                        }

                        swipeRefreshLayout.post(() -> {
                            if (swipeRefreshLayout == null) {
                                return;
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        });
                    }

                    @Override
                    public void onSuccess(GenericReplyData<ArrayList<MobileReservationDto>> data) {

                        // Here the spinner is stopped directly, not posted, because onSuccess is
                        // already observed on the main thread.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // A null reply or a null payload leaves the current rows untouched. An
                        // empty payload still goes through showReservations and clears them.
                        if (data != null) {

                            List<MobileReservationDto> res = data.getPayload();

                            if (res != null) {
                                showReservations(res);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load happens here only when the page is visible. Hidden pages wait for
        // setUserVisibleHint(true).
        if(getUserVisibleHint()) {
            refreshTickets();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout params are not resolved against a
        // container. The bind call assigns reservationListRecyclerView and swipeRefreshLayout, and
        // the returned Unbinder is kept for onDestroyView.
        View v = inflater.inflate(R.layout.fragment_ticket_list, null);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views come from the base class binding and may be absent, hence the null checks;
        // they are tinted with the reservation color.
        if(emptyListIv != null)
            emptyListIv.setColorFilter(getAppResources().getColor(R.color.reservation));
        if(moreIv != null)
            moreIv.setColorFilter(getAppResources().getColor(R.color.reservation));

        // setupRecyclerView must run first, because showEmptyState needs the adapter. The
        // "refreshing" placeholder stays until the first fetch answers.
        setupRecyclerView();
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields; the binding throws if it is called a second time.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The fetch is cancelled before the base teardown so no callback lands on a destroyed
        // fragment.
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible fetches only when the fragment is attached and no subscription is held.
        // The field is cleared only when unsubscribe reports true on hiding, so a later show
        // refetches only in that case.
        if (isVisibleToUser && isAdded() && (subscription == null)) {
            refreshTickets();
        } else if(!isVisibleToUser) {
            if(unsubscribe(this.subscription)) {
                this.subscription = null;
            }

            if (swipeRefreshLayout == null) {
                return;
            }

            // Hiding the page also stops any spinner left on by a cancelled request.
            swipeRefreshLayout.post(() -> {
                if (swipeRefreshLayout == null) {
                    return;
                }

                swipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    public void showReservations(List<MobileReservationDto> reservationList) {
        // Because observeOn comes before map, the items are built on the main thread. toList then
        // hands all of them to updateDataSet at once, replacing every row.
        Observable.from(reservationList)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(reservation -> {
                    ListItem<MobileReservationDto> item = new ListItem<>();
                    item.setData(reservation);
                    item.setLayoutRes(R.layout.item_ticket);
                    item.setBinder(this);
                    return item;
                })
                .toList()
                .subscribe(items -> {
                    adapter.updateDataSet(items);
                    // After each update the adapter gets the reservation prompt, icon and
                    // addClickListener to use as its empty state.
                    showEmptyStateWith(adapter, getString(R.string.msg_reservation_now),
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_reservation),
                            addClickListener);
                });
    }

    @Override
    public void bindViewHolder(ListItem<MobileReservationDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {

        MobileReservationDto reservation = item.getData();

        LinearLayout restInfoLayout = holder.itemView.findViewById(R.id.header_rest_info_layout);

        //rest name and address
        PriceFormatter.bindRestaurantHeader(getContext(), restInfoLayout, reservation.getRestName(), reservation.getRestAddress(), reservation.getRestImageUrl());

        //ticket type
        SquareTextView ticketTypeTv = holder.itemView.findViewById(R.id.ticket_type_tv);
        ticketTypeTv.setBackgroundColor(getAppResources().getColor(R.color.reservation));
        // Every row gets the same fixed badge letter on the reservation color.
        ticketTypeTv.setText("R");

        //ticket desc
        TextView ticketDescTv = holder.itemView.findViewById(R.id.ticket_description_tv);
        // Two lines: the reservation time formatted as year-month-day, weekday and 24-hour time,
        // then the time-session label.
        ticketDescTv.setText(String.format("%s\n%s",
                new DateTime(reservation.getReservationTimestamp())
                        .toString("yyyy-MM-dd EE HH:mm"),
                reservation.getTimeSessionLabel()));

        //ticket size
        TextView ticketSizeTv = holder.itemView.findViewById(R.id.ticket_size_tv);
        // The people icon's formatted name followed by the table size, e.g. size 4 gives the icon
        // then "4".
        ticketSizeTv.setText(String.format("%s %s", SvgFont.Icon.svg_people.getFormattedName(), String.valueOf(reservation.getTableSize())));
        ticketSizeTv.setTextColor(getAppResources().getColor(R.color.reservation));

        //ticket status
        IconicsImageView ticketStatusIcon = holder.itemView.findViewById(R.id.ticket_status_icon);
        TextView ticketStatusTv = holder.itemView.findViewById(R.id.ticket_status_tv);

        //delete button
        IconicsImageView deleteBtn = holder.itemView.findViewById(R.id.delete_ticket_btn);

        //view overlay
        FrameLayout overlayLayout = holder.itemView.findViewById(R.id.ticket_overlay_layout);

        // These defaults stay for a null or unrecognised status: empty text, color -1 (opaque
        // white as an ARGB int), and no overlay.
        String statusStr = "";
        boolean hasOverlay = false;
        int statusColor = -1;

        // Only the host, matched against the stored member id, gets the delete and share controls
        // below.
        boolean isHost = reservation.getHostMemberId().equals(appSettings.get(PrefKeys.memberId));

        String status = reservation.getStatus();
        if(status != null) {
            // Each status code picks a string and either grey or the reservation color. Codes R,
            // S, L, D and MC also turn on the overlay.
            switch (status) {
                case "P":
                    statusStr = getString(R.string.reservation_status_pending);
                    statusColor = getAppResources().getColor(R.color.grey);
                    break;
                case "R":
                    statusStr = getString(R.string.reservation_status_reject);
                    statusColor = getAppResources().getColor(R.color.grey);
                    hasOverlay = true;
                    break;
                case "W":
                    statusStr = getString(R.string.reservation_status_waiting);
                    statusColor = getAppResources().getColor(R.color.grey);
                    break;
                case "A":
                    statusStr = getString(R.string.reservation_accepted);
                    statusColor = getAppResources().getColor(R.color.reservation);
                    break;
                case "S":
                    statusStr = getString(R.string.reservation_status_assigned);
                    statusColor = getAppResources().getColor(R.color.reservation);
                    hasOverlay = true;
                    break;
                case "H":
                    statusStr = getString(R.string.reservation_status_hold);
                    statusColor = getAppResources().getColor(R.color.grey);
                    break;
                case "L":
                    statusStr = getString(R.string.reservation_status_hold_release);
                    statusColor = getAppResources().getColor(R.color.grey);
                    hasOverlay = true;
                    break;
                case "D":
                    statusStr = getString(R.string.reservation_status_deleted);
                    statusColor = getAppResources().getColor(R.color.grey);
                    hasOverlay = true;
                    break;
                case "MC":
                    statusStr = getString(R.string.reservation_status_maxims_cancel);
                    statusColor = getAppResources().getColor(R.color.grey);
                    hasOverlay = true;
                    break;

            }
        }

        // Visibility is set both ways so a recycled row never keeps the previous reservation's
        // overlay.
        overlayLayout.setVisibility(hasOverlay ? View.VISIBLE : View.GONE);

        ticketStatusTv.setText(statusStr);
        ticketStatusTv.setTextColor(statusColor);
        ticketStatusIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_reservation));

        // A ViewStub removes itself when inflated, so findViewById returns null on recycled
        // holders and the action layout is inflated only once per row view.
        ViewStub stub = (ViewStub) holder.itemView.findViewById(R.id.ticket_action_view_stub);
        if(stub != null) {
            stub.setLayoutResource(R.layout.view_stub_queue_ticket_action);
            stub.inflate();
        }

        //action
        IconicsImageView shareIv = holder.itemView.findViewById(R.id.share_iv);

        if(deleteBtn != null) {

            // Delete is offered only to the host, and only when the charge status is not "A".
            // Otherwise the button is hidden and its listener cleared so a recycled row cannot
            // delete an earlier reservation.
            if(isHost && !"A".equals(reservation.getChargeStatus())) {

                deleteBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {

                        // The listener captures this row's reservation, so confirming deletes
                        // exactly that id.
                        confirmDialog.showConfirmDialog(getContext(),
                                getString(R.string.takeaway_confirm_delete_message),
                                (dialog, which) -> {

                                    deleteReservation(reservation.getId());

                                });
                    }
                });
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
                deleteBtn.setOnClickListener(null);
            }
        }

        if(shareIv != null) {

            // Sharing requires the host and any status other than "R".
            if(isHost && !"R".equals(reservation.getStatus())) {

                shareIv.setOnClickListener(v -> {

                    ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
                    // maxShare is capped at the table size. timeSession repeats the row's date
                    // format followed by the session label in parentheses.
                    shareInfoWrapper.maxShare = reservation.getTableSize();
                    shareInfoWrapper.shareMessage = buildShareText(reservation.getId());
                    shareInfoWrapper.restName = reservation.getRestName();
                    shareInfoWrapper.restAddress = reservation.getRestAddress();
                    shareInfoWrapper.timeSession = String.format("%s (%s)",
                            new DateTime(reservation.getReservationTimestamp())
                                    .toString(String.format("%s %s %s", "yyyy-MM-dd", "EE", "HH:mm")),
                            reservation.getTimeSessionLabel());
                    
                    shareInfoWrapper.serviceType = ServiceType.RESERVE;
                    shareInfoWrapper.refId = reservation.getId();

                    Intent intent = new Intent(getContext(), ShareTicketActivity.class);
                    // The wrapper travels under SHARE_INFO_WRAPPER through SerializableWrapper,
                    // and the reservation color is passed so the share screen can use it as its
                    // theme.
                    intent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(shareInfoWrapper));
                    intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.reservation));
                    startActivity(intent);
                });
                shareIv.setVisibility(View.VISIBLE);
            } else {
                shareIv.setVisibility(View.GONE);
                shareIv.setOnClickListener(null);
            }
        }
    }

    /**
     * Nothing to release, since bindViewHolder resets every listener and visibility it sets.
     */
    @Override
    public void unbindViewHolder(ListItem<MobileReservationDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {

        ListItem<MobileReservationDto> item = adapter.getItem(position);
        // The instanceof check also rejects rows whose data is null.
        if(item != null && item.getData() instanceof MobileReservationDto) {
            openReservationDetail(item.getData());
        }

        // Returning false tells the adapter not to change the item's selection state.
        return false;
    }

    private void openReservationDetail(MobileReservationDto reservation) {
        Intent intent = new Intent(getContext(), ReservationTicketActivity.class);
        // The DTO itself is placed in the intent, and the detail screen opens with the fade_up_in
        // / hold animation pair.
        intent.putExtra("RESERVATION", reservation);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }
}
