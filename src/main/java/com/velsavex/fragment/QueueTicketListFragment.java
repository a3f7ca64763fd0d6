/*
 * Shows the user's queue tickets as a list, first from tickets cached in Realm and then from the
 * API, whose reply replaces the Realm store and the list. Each time the list is shown, a
 * one-second timer calls fetchTicketDetails. That method requests the current queue details in one
 * call and starts FeedService with one parameter per ticket. Feed events arrive on the injected
 * event bus and go to QueueLiveViewManager, which calls back onQueueLiveUpdate to rebind the rows
 * on screen. The visibility hint, onResume and onPause decide between a full load, a detail-only
 * refresh, and stopping the service and both subscriptions. The adapter created in onViewCreated
 * must exist before any tickets are shown.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.ShareTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.event.FeedEvent;
import com.velsavex.item.ListItem;
import com.velsavex.model.FeedServiceParameter;
import com.velsavex.model.custom.RealmQueueTicket;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.service.FeedService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QueueLiveViewManager;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.util.RealmProvider;
import com.velsavex.view.CounterNameSpan;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.QueueLiveViewBatch;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileQueueDetailDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Acts as the list's click listener, as the live-update listener of its own QueueLiveViewManager,
 * and as the binder that fills every ticket row, so row drawing and live updates share the same
 * fields.
 */
public class QueueTicketListFragment extends FcmAwareTicketListFragment
        implements FlexibleAdapter.OnItemClickListener, QueueLiveViewManager.QueueUpdateListener, ListItem.ItemBinder<RealmQueueTicket> {

    /**
     * Used once onViewCreated has run; the posted refresh callbacks check the swipe layout for
     * null because the view may be destroyed before they run.
     */
    RecyclerView queueListRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These three are filled by injectDependencies through the app component and are not set
     * anywhere else in this class.
     */
    @Inject ApiService queueApi;
    @Inject @Named("FEED_EVENT_BUS") EventBus feedEventBus;
    @Inject RealmProvider realmProvider;

    private Unbinder unbinder;
    /**
     * Kept as a field so onQueueLiveUpdate can look up the view currently laid out at an adapter
     * position.
     */
    private RecyclerView.LayoutManager layoutManager;
    private FlexibleAdapter<ListItem> adapter;
    /**
     * Built in onCreate, before any view exists, so it is ready when rows are bound; it holds the
     * queue state that the live views read.
     */
    private QueueLiveViewManager liveViewManager;
    /**
     * A null value means no ticket fetch has been started since the fragment was created or last
     * hidden; onResume and setUserVisibleHint use this to choose a full load over a detail-only
     * refresh.
     */
    private Subscription ticketSubscription;
    /**
     * Holds either the one-second timer from showTickets or the detail request that the timer
     * starts; each new assignment replaces the previous one, and fetchTicketDetails cancels the
     * old one first.
     */
    private Subscription detailSubscription;
    /**
     * Set only when startFeedService actually starts the service; while it is null,
     * stopFeedService does nothing.
     */
    private Intent feedServiceIntent;

    /**
     * Attached to the empty-state button; it opens the queue service landing page and logs a
     * search analytics event.
     */
    private View.OnClickListener searchClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.QUEUE, null);
            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_QUEUE");
        }
    };

    /*
        #####################################################
                      Lifecycle Methods
        #####################################################
    */

    public static QueueTicketListFragment newInstance() {
        // Takes no arguments; all data is loaded after the view is created.
        QueueTicketListFragment fragment = new QueueTicketListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        liveViewManager = new QueueLiveViewManager(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout params are not applied from the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_ticket_list, null);

        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a context neither the adapter nor the decorations can be built, so the whole
        // view setup is skipped.
        if (getContext() != null) {
            if (emptyListIv != null)
                emptyListIv.setColorFilter(getAppResources().getColor(R.color.queue));
            if (moreIv != null)
                moreIv.setColorFilter(getAppResources().getColor(R.color.queue));

            // Passes this fragment as the binder, which makes bindViewHolder the code that fills
            // every ticket row.
            adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null, this);
            layoutManager = new LinearLayoutManager(getContext());

            FlexibleItemDecoration ticketDecoration = new FlexibleItemDecoration(getContext());
            // Adds a bottom offset of 10 only to rows using the item_ticket layout; rows can use
            // either of the two ticket layouts, so a second decoration does the same for
            // item_ticket_batch.
            ticketDecoration.addItemViewType(R.layout.item_ticket, 0, 0, 0, 10);
            ticketDecoration.withLeftEdge(true);
            queueListRecyclerView.addItemDecoration(ticketDecoration);
            FlexibleItemDecoration batchDecoration = new FlexibleItemDecoration(getContext());
            batchDecoration.addItemViewType(R.layout.item_ticket_batch, 0, 0, 0, 10);
            batchDecoration.withLeftEdge(true);
            queueListRecyclerView.addItemDecoration(batchDecoration);
            queueListRecyclerView.setLayoutManager(layoutManager);
            queueListRecyclerView.setAdapter(adapter);

            // A pull to refresh refetches with the spinner shown; reloadTickets refetches without
            // it.
            swipeRefreshLayout.setOnRefreshListener(() -> fetchTickets(true));

            // Shows a "refreshing" placeholder until the first tickets are shown.
            showEmptyState(adapter, getString(R.string.refreshing));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads only when the page is marked visible; a hidden page loads later through
        // setUserVisibleHint or onResume.
        if (getUserVisibleHint()) {
            loadTickets();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && getView() != null) {
            // A null subscription means nothing has been fetched yet, so a full load runs.
            // Otherwise only the live details are refreshed, for every stored ticket, without the
            // 12-hour filter that loadRecentTickets applies.
            if (ticketSubscription == null) {
                loadTickets();
            } else {
                fetchTicketDetails(realmProvider.getRealm().copyFromRealm(realmProvider.getRealm().where(RealmQueueTicket.class).findAll()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the page is still marked visible, the feed service keeps running across a pause;
        // it is stopped here only for a hidden page.
        if (!getUserVisibleHint()) {
            stopFeedService();
        }
    }

    @Override
    public void onDestroyView() {
        // Both subscriptions are cancelled before the views are unbound, so a late reply cannot
        // touch released views.
        unsubscribe(detailSubscription);
        unsubscribe(ticketSubscription);

        stopFeedService();
        unregisterEventBus(feedEventBus, this);

        super.onDestroyView();
        if (unbinder != null) {unbinder.unbind();}
    }

    private void stopFeedService() {
        if (getContext() != null && feedServiceIntent != null) {
            // On Android O and later, stopService is called only while FeedService reports itself
            // running; on older versions it is always called once an intent exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (FeedService.isRunning) {
                    getContext().stopService(feedServiceIntent);
                }
            } else {
                getContext().stopService(feedServiceIntent);
            }
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.QUEUE;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before the super call, so the check below sees the value from before the hint
        // changed.
        boolean refresh = needsRefresh;
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible, a refresh is pending and the parent is visible too, this
        // method returns without loading anything.
        if (getUserVisibleHint() == true && refresh
                && getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
            return;
        }

        if (getUserVisibleHint()) {
            // Loads only when the fragment is attached and any parent page is also visible, so a
            // hidden outer tab does not start requests.
            if (isAdded() && (getParentFragment() == null || getParentFragment().getUserVisibleHint())) {
                if (ticketSubscription == null) {
                    loadTickets();
                } else {
                    fetchTicketDetails(realmProvider.getRealm().copyFromRealm(realmProvider.getRealm().where(RealmQueueTicket.class).findAll()));
                }
            }
        } else {
            // Hiding the page stops the feed service and cancels both requests. Each field is set
            // to null only when unsubscribe returns true, and a null ticket subscription makes the
            // next show do a full load.
            stopFeedService();
            if (unsubscribe(detailSubscription)) detailSubscription = null;
            if (unsubscribe(ticketSubscription)) ticketSubscription = null;
            if (swipeRefreshLayout != null) {
                // Posted to the view's queue and checked again inside, because the layout may be
                // gone by the time the runnable runs.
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
        fetchTickets(false);
    }

        /*
            #####################################################
                            Operational Methods
            #####################################################
         */


    private void loadTickets() {
        // Cached tickets appear at once; the network fetch then replaces them through saveTickets.
        showTickets(loadRecentTickets());
        fetchTickets(true);
    }

    private List<RealmQueueTicket> loadRecentTickets() {
        Realm realm = realmProvider.getRealm();

        // Keeps only tickets created in the last 12 hours by the device clock; for example, at
        // 20:00 a ticket created at 07:59 is left out and one created at 08:00 is kept.
        RealmQuery<RealmQueueTicket> query = realm.where(RealmQueueTicket.class)
                .greaterThanOrEqualTo("createTimestamp", new DateTime().minusHours(12).toDate());
        // The copies are unmanaged objects, so they can be held by list items and read outside a
        // Realm transaction.
        return realm.copyFromRealm(query.findAll());
    }

    private void showTickets(List<RealmQueueTicket> realmQueueTickets) {
        List<ListItem> listItems = new ArrayList<>();
        if (realmQueueTickets != null) {
            for (int i = 0; i < realmQueueTickets.size(); i++) {
                RealmQueueTicket ticket = realmQueueTickets.get(i);
                ListItem listItem = new ListItem<>();
                listItem.setData(ticket);
                // A "BATCH" rest type picks the batch layout, which bindViewHolder later treats as
                // a QueueLiveViewBatch; every other type uses the normal ticket layout.
                listItem.setLayoutRes("BATCH".equals(ticket.getRestType()) ? R.layout.item_ticket_batch : R.layout.item_ticket);
                listItem.setBinder(QueueTicketListFragment.this);
                listItems.add(listItem);
            }
        }

        // Replaces the whole data set; an empty or null ticket list leaves the adapter empty.
        adapter.updateDataSet(listItems);
        // Fetch the live queue details one second after the list is shown
        detailSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> fetchTicketDetails(realmQueueTickets));
            // Sets the empty-state message, the queue icon and the search action that opens the
            // service landing page.
            showEmptyStateWith(adapter, getString(R.string.msg_queue_now),
                    AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_queue), searchClickListener);
    }

    private void deleteTicket(String id)  {
        // On success the list is fetched again with the spinner shown and the app badges are
        // refreshed; on failure nothing here changes the list.
        queueApi.deleteQueueTicket(id, appSettings.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext()) {
                    @Override
                    public void onSuccess(GenericReplyData<String> replyData) {
                        QueueTicketListFragment.this.fetchTickets(true);
                        MainApplication.getInstance().fetchMyBadges();
                    }
                });
    }

    private void saveTickets(List<MobileQueueTicketDto> queueTicketDtos) {
        if (queueTicketDtos != null) {
            // Converts each server ticket into its Realm form, keeping the list order.
            List<RealmQueueTicket> queueTickets = ListUtils.map(queueTicketDtos, RealmQueueTicket::fromMobileQueueTicketDto);

            Realm realm = realmProvider.getRealm();

            // Deletes every stored queue ticket before inserting the new ones in a single
            // transaction, so the store matches the server reply exactly. A ticket missing from
            // the reply is removed, and an empty reply clears the store.
            realm.beginTransaction();
            realm.delete(RealmQueueTicket.class);
            realm.copyToRealmOrUpdate(queueTickets);
            realm.commitTransaction();

            // Shows the converted list passed in, not the managed objects Realm returns from the
            // copy.
            showTickets(queueTickets);
        }
    }

    @Override
    public void bindViewHolder(ListItem<RealmQueueTicket> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder vh, int position, List<Object> payloads) {
        // Falls back to null when either the item or its data is missing, and the null check below
        // then skips binding.
        RealmQueueTicket ticket = Optional.ofNullable(listItem).map(ListItem::getData).orElse(null);

        if (getContext() == null || ticket == null) {
            return;
        }

        boolean isBatch = "BATCH".equals(ticket.getRestType());

        // The stub is present only on the first bind of a view holder; after inflate() it is
        // replaced, so findViewById returns null and the action view is inflated once per recycled
        // view.
        ViewStub actionViewStub = (ViewStub) vh.itemView.findViewById(R.id.ticket_action_view_stub);
        if (actionViewStub != null) {
            actionViewStub.setLayoutResource(R.layout.view_stub_queue_ticket_action);
            actionViewStub.inflate();
        }

        FrameLayout stubOverlay = (FrameLayout) vh.itemView.findViewById(R.id.ticket_overlay_layout);
        QueueLiveView queueLiveLayout = (QueueLiveView) vh.itemView.findViewById(R.id.queue_live_layout);
        TextView sizeTv = (TextView) vh.itemView.findViewById(R.id.ticket_size_tv);
        TextView typeTv = (TextView) vh.itemView.findViewById(R.id.ticket_type_tv);
        IconicsImageView statusIconIv = (IconicsImageView) vh.itemView.findViewById(R.id.ticket_status_icon);
        TextView statusTv = (TextView) vh.itemView.findViewById(R.id.ticket_status_tv);
        ImageView shareIv = (IconicsImageView) vh.itemView.findViewById(R.id.share_iv);
        TextView descriptionTv = (TextView) vh.itemView.findViewById(R.id.ticket_description_tv);
        ImageView deleteIv = (IconicsImageView) vh.itemView.findViewById(R.id.delete_ticket_btn);
        ViewGroup descriptionContainer = (ViewGroup) vh.itemView.findViewById(R.id.description_container);

        // info
        String restName = ticket.getRestName();
        String restAddress = ticket.getRestAddress();
        String restImageUrl = ticket.getRestImageUrl();
        String tableType = ticket.getTableType();
        int tableSize = ticket.getTableSize();
        String description = PriceFormatter.formatTicketNumber(getContext(), tableType, ticket.getTicketNumber());
        String status = ticket.getStatus();
        String confirmStatus = ticket.getConfirmStatus();
        boolean isMyTicket = ticket.getHostMemberId() != null && ticket.getHostMemberId().equals(appSettings.get(PrefKeys.memberId));
        String counterName = ticket.getCounterName();
        // Batch rows always use the batch green; other rows take their color from the table type
        // and whether the ticket is express, and this color tints the size, type and description
        // views.
        @ColorInt int posColor = isBatch ? getResources().getColor(R.color.fm_greem) : PriceFormatter.getTableTypeColor(getContext(), tableType, ticket.isExpressTicket());

        PriceFormatter.bindRestaurantHeader(getContext(), vh.itemView, restName, restAddress, restImageUrl);

        // size and color
        sizeTv.setVisibility(isBatch ? View.GONE : View.VISIBLE);
        sizeTv.setTextColor(posColor);
        // When the size is selectable, the text shows the size; for example, a size of 4 gives
        // "{svg_people} 4". Otherwise the text is empty when there is no counter name, or "> "
        // followed by the counter name drawn with CounterNameSpan in the position color on white
        // at size 15.
        if (ticket.isSizeSelectable()) {
            sizeTv.setText(String.format("{svg_people} %s", String.valueOf(tableSize)));
        } else if (TextUtils.isEmpty(counterName)) {
            sizeTv.setText("");
        } else {
            SpannableString countNameSpanStr = new SpannableString(counterName);
            countNameSpanStr.setSpan(new CounterNameSpan(posColor, getAppResources().getColor(R.color.white), 15),
                    0, countNameSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sizeTv.setText(TextUtils.concat("> ", countNameSpanStr));
        }

        if (descriptionContainer != null) {
            descriptionContainer.setBackgroundColor(posColor);
        }
        // Batch rows show the raw ticket number; other rows show the number formatted together
        // with the table type.
        descriptionTv.setText(isBatch ? String.valueOf(ticket.getTicketNumber()) : description);
        descriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_extreme_large));
        if (isBatch) {
            descriptionTv.setBackgroundColor(posColor);
        } else {
            descriptionTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        typeTv.setVisibility(isBatch ? View.GONE : View.VISIBLE);
        typeTv.setText(tableType);
        typeTv.setBackgroundColor(posColor);

        // A ticket can be deleted when the app setting allows deletion or when the stored member
        // id equals the ticket's host member id, but never for a batch row. A hidden delete button
        // stays INVISIBLE so it keeps its space, and it is made unclickable.
        if ((Boolean) appSettings.get(PrefKeys.TICKET_DELETABLE) || isMyTicket) {
            if (!isBatch) {
                deleteIv.setVisibility(View.VISIBLE);
                deleteIv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Deletion waits for the user to accept the warning dialog, then calls the
                        // API with the ticket id.
                        confirmDialog.showConfirmDialog(getContext(), getString(R.string.msg_delete_ticket_warning), (dialog, which) -> {
                            deleteTicket(ticket.getId());
                        });
                    }
                });
            } else {
                deleteIv.setVisibility(View.INVISIBLE);
                deleteIv.setClickable(false);
            }
        } else {
            deleteIv.setVisibility(View.INVISIBLE);
            deleteIv.setClickable(false);
        }

        if (shareIv != null) {
            // Only the ticket's host gets a share button. The listener is cleared for other users
            // because row views are recycled and could still hold a listener from an earlier
            // ticket.
            if (!isMyTicket) {
                shareIv.setVisibility(View.GONE);
                shareIv.setOnClickListener(null);
            } else {
                shareIv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
                        shareInfoWrapper.maxShare = ticket.getTableSize();
                        shareInfoWrapper.shareMessage = buildShareText(ticket.getId());
                        shareInfoWrapper.restName = ticket.getRestName();
                        shareInfoWrapper.restAddress = ticket.getRestAddress();
                        // Formats the ticket's creation time with the pattern "yyyy-MM-dd EE" and
                        // appends the time session label and description in parentheses.
                        shareInfoWrapper.timeSession = String.format("%s (%s %s)",
                                new DateTime(ticket.getCreateTimestamp()).toString(String.format("%s %s", "yyyy-MM-dd", "EE")), ticket.getTimeSessionLabel(), ticket.getTimeSessionDesc()
                        );
                        shareInfoWrapper.serviceType = ServiceType.QUEUE;
                        shareInfoWrapper.refId = ticket.getId();

                        Intent intent = new Intent(getContext(), ShareTicketActivity.class);
                        intent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(shareInfoWrapper));
                        intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.queue));
                        startActivity(intent);

                        analytics.logEvent(getContext(), "SHARE_TICKET_VIA_TICKET_LIST");
                    }
                });
                // Even for the host, sharing is hidden for "SERVICE_COUNTER" restaurants and for
                // tickets whose shareAvailable flag is off.
                shareIv.setVisibility("SERVICE_COUNTER".equals(ticket.getRestType()) || !ticket.isShareAvailable() ? View.GONE : View.VISIBLE);
            }
        }

        // Runs after the host check, so a batch row never shows the share button, whoever owns the
        // ticket.
        if (isBatch && shareIv != null) {
            shareIv.setVisibility(View.GONE);
        }

        boolean showOverlay = false;
        // Reset to visible on every bind because a recycled row may have hidden it for an assigned
        // ticket.
        queueLiveLayout.setVisibility(View.VISIBLE);
        // Regular tickets are bound by restaurant and table type, batch rows through the batch
        // view, and express tickets by ticket id.
        if (!ticket.isExpressTicket()) {
            if (isBatch) {
                liveViewManager.bindBatchView((QueueLiveViewBatch) queueLiveLayout, ticket.getRestUrlId(), tableType);
            } else {
                liveViewManager.bindLiveView(queueLiveLayout, ticket.getRestUrlId(), tableType);
            }
        } else {
            liveViewManager.bindExpressView(queueLiveLayout, ticket.getId());
        }
        // The status icon is hidden by default and shown only by the "A" status cases below.
        statusIconIv.setVisibility(View.GONE);
        String statusLabel = null;
        // The confirm branch runs when confirmStatus is "A" and either no confirm time is set or
        // status is "I". Grey then replaces the position color on the size, type, icon and status
        // views. Status "I" shows the waived label and status "A" shows the assigned label with
        // the icon; any other status leaves the label and overlay off.
        if ("A".equals(confirmStatus)
                && (ticket.getConfirmTimestamp() == null || "I".equals(status))) {
            // show confirm
            int colorRes = getAppResources().getColor(R.color.grey);
            sizeTv.setTextColor(colorRes);
            typeTv.setBackgroundColor(colorRes);
            statusIconIv.setBackgroundColor(colorRes);
            statusTv.setTextColor(colorRes);
            switch (status) {
                case "I":
                    showOverlay = true;
                    queueLiveLayout.setVisibility(View.GONE);
                    statusIconIv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_queue));
                    statusLabel = getString(R.string.queue_ticket_confirm_waived);
                    break;
                case "A":
                    showOverlay = true;
                    queueLiveLayout.setVisibility(View.GONE);
                    statusIconIv.setVisibility(View.VISIBLE);
                    statusIconIv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_queue));
                    statusLabel = getString(R.string.queue_status_assigned);
                    break;
            }
        } else if ("A".equals(status)) {
            // no confirm required
            showOverlay = true;
            queueLiveLayout.setVisibility(View.GONE);
            statusIconIv.setVisibility(View.VISIBLE);
            statusIconIv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_queue));
            statusLabel = getString(R.string.queue_status_assigned);
            statusIconIv.setBackgroundColor(posColor);
            if (statusIconIv.getIcon() != null) {
                // Rounds the icon's corners by 12.5 dp, converted to pixels.
                statusIconIv.getIcon().roundedCornersPx(ListUtils.dpToPx(12.5f));
            }
            statusTv.setTextColor(posColor);
        }

        // A null label means no case above matched, so the status text is hidden instead of
        // keeping text from a recycled row.
        if (statusLabel != null) {
            statusTv.setText(statusLabel);
            statusTv.setVisibility(View.VISIBLE);
        } else {
            statusTv.setVisibility(View.GONE);
        }

        // The overlay is shown only for the assigned or waived states chosen above.
        stubOverlay.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
    }

    private String buildShareText(String refId) {
        // Builds the share text from the localized template filled with the user's nickname and
        // the queue service name, then a download link carrying the service type and the ticket
        // id.
        String messageStr = String.format(getString(R.string.share_text_ticket),
                appSettings.get(PrefKeys.PrefKey.nickname),
                getString(R.string.queue)
        );
        String queryStr = String.format("http://www.share-app.example/download.html?share=serviceType=%s&refId=%s",
                ServiceType.QUEUE.name(),
                refId
        );
        // The ad line comes from the stored setting when present; otherwise it falls back to the
        // default ad text and the download link. The parts are joined with a dashed separator
        // line.
        String value = (String) appSettings.get(PrefKeys.AppPrefKeys.shareQueueAdsText);
        if (value == null) {
            value = String.format("%s %s", getString(R.string.share_text_ads), "http://www.share-app.example/download.html?");
        }
        return messageStr + queryStr + "\n--------------------\n" + value;
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Walks from adapter to item to data and keeps the data only if it is a RealmQueueTicket,
        // so any missing step gives null and the click is ignored.
        RealmQueueTicket realmQueueTicket = Optional.ofNullable(adapter).map(flexListAdapter -> flexListAdapter.getItem(position))
                .map(ListItem::getData)
                .map(item -> item instanceof RealmQueueTicket ? (RealmQueueTicket) item : null)
                .orElse(null);

        if (realmQueueTicket != null) {
            openTicket(realmQueueTicket);
        }
        // Returns false, so the adapter does not treat the click as a selection.
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedEvent(FeedEvent feedEvent) {
        // Only tag-update events are used; their item is cast to FeedService.TicketInfo and handed
        // to the live view manager, which may call back onQueueLiveUpdate.
        if (feedEvent.getEventActon().equals("FEED_ACTION_TAG_UPDATE")) {
            FeedService.TicketInfo ticketInfo = (FeedService.TicketInfo) feedEvent.getFeedItem();
            liveViewManager.onFeedItem(ticketInfo);
        }
    }

    @Override
    public synchronized void onQueueLiveUpdate(String restUrlId, String tableType, int calledNumber, String updateCName) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item != null && item.getData() instanceof RealmQueueTicket) {
                RealmQueueTicket ticket = (RealmQueueTicket) item.getData();
                if (ticket.getRestUrlId().equals(restUrlId) && (ticket.getTableType().equals(tableType)
                        || (ticket.isExpressTicket() && tableType.equals(ticket.getExpressTicketVirtualTableType()))
                )) {
                    // Only rows currently laid out are updated here; rows off screen get their
                    // live state when bindViewHolder binds them through the same manager.
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        updateCounterName(ticket, tableType, calledNumber, updateCName, i);

                        // Batch rows are rebound by their real table type using the batch view
                        // class that their layout provides.
                        if ("BATCH".equals(ticket.getRestType())) {
                            QueueLiveViewBatch queueLiveView = (QueueLiveViewBatch) view.findViewById(R.id.queue_live_layout);
                            liveViewManager.bindBatchView(queueLiveView, ticket.getRestUrlId(), ticket.getTableType());
                        } else {
                            QueueLiveView queueLiveView = (QueueLiveView) view.findViewById(R.id.queue_live_layout);
                            if (queueLiveView != null) {
                                if (!ticket.isExpressTicket()) {
                                    liveViewManager.bindLiveView(queueLiveView, ticket.getRestUrlId(), ticket.getTableType());
                                } else {
                                    // For an express ticket, an update on its own table type is
                                    // ignored unless it calls this ticket's number. Only this
                                    // row is skipped, so rows after this one still get the update
                                    // for this event.
                                    if (tableType.equals(ticket.getTableType()) && calledNumber != ticket.getTicketNumber()) {
                                        continue;
                                    }

                                    // Passes the ticket's real and virtual table types and numbers
                                    // together with the type that was updated, so the manager can
                                    // tell which of the two queues moved.
                                    liveViewManager.updateExpressView(queueLiveView, ticket.getRestUrlId(), ticket.getTableType(), ticket.getExpressTicketVirtualTableType(),
                                            tableType, ticket.getTicketNumber(), ticket.getExpressTicketVirtualTicketNumber());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateCounterName(RealmQueueTicket ticket, String tableType, int calledNumber, String updateCName, int i) {
        // Compares formatted strings, not raw values. For example, a type "A" ticket number 12 and
        // an update calling 12 on type "A" format the same, so the counter name is applied. An
        // empty counter name never overwrites the stored one.
        if (PriceFormatter.formatTicketNumber(getContext(), ticket.getTableType(), ticket.getTicketNumber())
                .equals(PriceFormatter.formatTicketNumber(getContext(), tableType, calledNumber))
                && !TextUtils.isEmpty(updateCName)) {
            ticket.setCounterName(updateCName);

            Realm realm = realmProvider.getRealm();
            // A failed write is only printed; the in-memory ticket has already changed, so the row
            // still shows the new counter name.
            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(ticket);
                realm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rebinding this position redraws the size text, which now shows the counter name.
            adapter.notifyItemChanged(i);
        }
    }

    /*
            #####################################################
                        Network
            #####################################################
         */

    private void fetchTickets(boolean showRefreshing) {
        // Cancels any fetch in progress so that only the latest reply reaches saveTickets.
        unsubscribe(ticketSubscription);

        ticketSubscription = queueApi.getQueueTickets(appSettings.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileQueueTicketDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Runs when the request finishes and clears the pending-refresh flag that
                        // setUserVisibleHint reads.
                        needsRefresh = false;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null && showRefreshing) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String status, Throwable throwable) {
                        super.onError(status, throwable);
                        // On failure a refresh-failure message is shown and the spinner is
                        // stopped.
                        showEmptyState(adapter, getString(R.string.msg_refresh_failure));
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<ArrayList<MobileQueueTicketDto>> replyData) {
                        // A null reply or null payload leaves the current list and store as they
                        // are; an empty payload clears both through saveTickets.
                        List<MobileQueueTicketDto> queueTicketDtos = Optional.ofNullable(replyData).map(GenericReplyData::getPayload).orElse(null);
                        if (queueTicketDtos != null) {
                            saveTickets(queueTicketDtos);
                        }
                    }
                });
    }

    private void startFeedService(ArrayList<FeedServiceParameter> paramsList) {
        // The bus is registered even when no service is started, so this fragment can receive feed
        // events.
        registerEventBus(feedEventBus, this);

        // The extra carries one parameter per ticket, each holding a restaurant id and a time
        // session id.
        if (!paramsList.isEmpty() && getContext() != null) {
            feedServiceIntent = new Intent(getContext(), FeedService.class);
            feedServiceIntent.putExtra("FEED_SERVICE_PARAMETER_LIST", paramsList);

            // Fall back to a foreground service if the plain start fails
            try {
                getContext().startService(feedServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                ContextCompat.startForegroundService(getContext(), feedServiceIntent);
            }
        }
    }

    /*
            #####################################################
                        Intent
            #####################################################
             */
    private void openTicket(RealmQueueTicket ticket) {
        if (ticket != null) {
            Intent intent = new Intent(getContext(), QueueTicketActivity.class);
            // The activity gets the ticket converted back into its transfer form, not the Realm
            // object.
            intent.putExtra("QUEUE", RealmQueueTicket.toMobileQueueTicketDto(ticket));
            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
        }
    }

    /**
     * Builds the detail query and the feed parameters in a single pass over the tickets. A null
     * list does nothing, not even cancelling the current detail subscription.
     */
    private void fetchTicketDetails(List<RealmQueueTicket> realmQueueTickets) {
        if (realmQueueTickets != null) {
            unsubscribe(detailSubscription);

            // Each ticket adds "restUrlId:sessionId:tableType,". An express ticket first adds
            // "restUrlId:sessionId:virtualType:ticketId,". For example, an express ticket r1/s1 of
            // type A with virtual type V and id t9 adds "r1:s1:V:t9,r1:s1:A,". The trailing comma
            // is kept.
            StringBuilder params = new StringBuilder();
            ArrayList<FeedServiceParameter> paramsList = new ArrayList<>();
            for (RealmQueueTicket realmQueueTicket: realmQueueTickets) {
                paramsList.add(new FeedServiceParameter(realmQueueTicket.getRestUrlId(),
                        realmQueueTicket.getTimeSessionId()));
                if (realmQueueTicket.isExpressTicket()) {
                    params.append(String.format("%s:%s:%s:%s",
                            realmQueueTicket.getRestUrlId(),
                            realmQueueTicket.getTimeSessionId(),
                            realmQueueTicket.getExpressTicketVirtualTableType(),
                            realmQueueTicket.getId()));
                    params.append(",");
                }
                params.append(String.format("%s:%s:%s",
                        realmQueueTicket.getRestUrlId(),
                        realmQueueTicket.getTimeSessionId(),
                        realmQueueTicket.getTableType()));
                params.append(",");
            }
            // The feed service starts only when there is at least one ticket, but the detail
            // request is still sent with an empty parameter string.
            if (!paramsList.isEmpty()) {
                startFeedService(paramsList);
            }

            String token = appSettings.getToken();

            detailSubscription = queueApi.getQueueDetails(params.toString(), token).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<List<MobileQueueDetailDto>>>() {
                        @Override
                        public void onSuccess(GenericReplyData<List<MobileQueueDetailDto>> replyData) {
                            // Every detail goes to the live view manager, then the whole adapter
                            // is notified so each row rebinds its live view from the new state.
                            List<MobileQueueDetailDto> detailDtos = replyData.getPayload();
                            if (liveViewManager != null) {
                                for (MobileQueueDetailDto detailDto : detailDtos) {
                                    liveViewManager.updateQueueDetail(detailDto);
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Rows hold nothing that needs releasing, so unbinding does nothing.
     */
    @Override
    public void unbindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder vh, int position) {}
}
