/*
 * Shows the member's notification inbox: it asks the API for notifications after the last-seen id,
 * stores them in Realm, and lists every stored notification newest-first in a RecyclerView whose
 * rows can be swiped open to reveal a delete button. A fetch starts the first time the page
 * becomes visible, on pull-to-refresh, and on each GcmEvent, which is held in pendingRefresh while
 * the page is hidden. Tapping a row either opens a ticket screen chosen by the notification's
 * service type, usually after loading the ticket from the API, or follows a target read from the
 * notification's JSON content. The LAST_NOTIFICATION_ID preference is both the cursor for the next
 * fetch and the id reported as read after saves and deletes. The inner adapter records which swipe
 * rows are open so that a tap closes them and only one stays open.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AdvertorialActivity;
import com.velsavex.activity.AppointmentTicketActivity;
import com.velsavex.activity.BanquetTicketActivity;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.activity.FolderActivity;
import com.velsavex.activity.ProductEcouponTicketActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.activity.ProductOrderTicketActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.RewardActivity;
import com.velsavex.activity.SFTicketActivity;
import com.velsavex.activity.TakeawayTicketActivity;
import com.velsavex.activity.WebViewActivity;
import com.velsavex.event.GcmEvent;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.model.RestaurantType;
import com.velsavex.model.custom.RealmNotification;
import com.velsavex.model.custom.RealmQueueTicket;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.RealmProvider;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.ExpressTicketVoucherGroupDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.NotificationDto;
import com.welrorex.share.dto.NotificationListDto;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;
import com.welrorex.share.dto.mobile.MobileBanquetDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileMyProductOrderDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;
import com.welrorex.share.dto.mobile.MobileReservationDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.Icepick;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment acts as the binder for every row: populateList gives each ListItem this fragment
 * via setBinder, so the adapter calls back into bindViewHolder here.
 */
public class NotificationListFragment extends BaseFragment implements ListItem.ItemBinder<RealmNotification> {

    /**
     * Created in setupRecyclerView during onCreateView and null before that; the row callbacks,
     * removeItem and setUserVisibleHint all work on this one instance.
     */
    private SwipeTrackingAdapter<ListItem<RealmNotification>> adapter;
    /**
     * The fetch in flight, or the last one started; it stays null until the first refresh, which
     * lets setUserVisibleHint tell whether the page has been loaded yet.
     */
    private Subscription refreshSubscription;
    /**
     * Set when a GcmEvent arrives while the page is hidden, so that the next time the page is
     * shown it fetches again; refreshNotifications clears it.
     */
    private boolean pendingRefresh = false;

    @Inject ApiService apiService;
    @Inject RealmProvider realmProvider;
    @Inject Gson gson;
    /**
     * Registered in onCreate and unregistered in onDestroy, so onGcmEvent can still fire after the
     * view has been destroyed.
     */
    @Inject @Named("DEFAULT_EVENT_BUS") EventBus eventBus;

    /**
     * These view references are only used while the view exists; populateList and showEmptyState
     * check for null before they touch the list or the empty layout.
     */
    RecyclerView messageRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyListLayout;
    TextView emptyListTv;

    /**
     * Released in onDestroyView to drop the view bindings made in onCreateView.
     */
    private Unbinder unbinder;

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields from the application component; the API, Realm and event bus
        // fields are all used only after this has run.
        MainApplication.getAppComponent().inject(this);
    }

    public static NotificationListFragment newInstance() {
        return new NotificationListFragment();
    }

    /**
     * Does nothing unless the host is an AppCompatActivity that has a support action bar;
     * otherwise it shows the bar and sets the inbox title.
     */
    protected void showActionBar() {
        if(getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(actionBar != null) {
                actionBar.show();
                actionBar.setTitle(getString(R.string.nav_notification));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible matters here; becoming hidden leaves the list and any fetch
        // in flight untouched.
        if(isVisibleToUser) {
            showActionBar();
            // The hint can be set before the fragment is attached; in that case onActivityCreated
            // does the first load instead.
            if(isAdded()) {
                // A fetch happens on first display or after a push arrived while hidden;
                // populateList(false) shows the cached rows at once without flashing the empty
                // message before the network answers.
                if(refreshSubscription == null || pendingRefresh) {
                    populateList(false);
                    refreshNotifications();
                }

                // Whenever the page comes back into view, swiped-open rows are closed.
                if(adapter != null) {
                    adapter.closeAll();
                }
            }
        }
    }

    private void setupRecyclerView() {
        if(getActivity() != null) {
            // The adapter starts with no items; populateList fills it later.
            adapter = new SwipeTrackingAdapter<>(null);
            messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(getActivity());
            // Adds 10.0F of spacing between rows through the decoration.
            itemSpacingDecoration.setSpacing(10.0F);
            messageRecyclerView.addItemDecoration(itemSpacingDecoration);
            messageRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where the page is already visible when it is created, because
        // setUserVisibleHint may have run before isAdded() was true and skipped the load.
        if(getUserVisibleHint()) {
            showActionBar();
            populateList(false);
            refreshNotifications();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than with the view means events also arrive between
        // onDestroyView and onDestroy; populateList returns early in that window.
        registerEventBus(eventBus, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Icepick.restoreInstanceState(this, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_message_list, null);
        unbinder = ButterKnife.bind(this, view);
        // Must run after the views are bound, because it attaches the adapter to
        // messageRecyclerView.
        setupRecyclerView();

        // Pull-to-refresh fetches directly, whether or not a refresh is pending.
        swipeRefreshLayout.setOnRefreshListener(this::refreshNotifications);
        return view;
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(eventBus, this);
        // Ending the fetch here stops its callbacks from reaching a destroyed fragment.
        unsubscribe(refreshSubscription);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Delivered on the main thread; when the page is hidden, only the flag is set and the work
     * waits for setUserVisibleHint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGcmEvent(GcmEvent event) {
        if(getUserVisibleHint()) {
            pendingRefresh = false;
            populateList(false);
            refreshNotifications();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts a new fetch after cancelling the previous one, so at most one refresh subscription is
     * live; network work runs on the io scheduler and every callback runs on the main thread.
     */
    public void refreshNotifications() {
        unsubscribe(refreshSubscription);

        // The cursor is the newest notification id saved so far; it can be null before anything
        // has ever been saved, and it is passed on as it is.
        final String lastId = (String) MainApplication.getPrefs().get(PrefKeys.LAST_NOTIFICATION_ID);
        refreshSubscription = apiService.getNotificationsAfter(lastId, MainApplication.getPrefs().get(PrefKeys.memberId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<NotificationListDto>>(getContext(), false) {

            @Override
            public void onFinish() {
                // The spinner change is posted to the view's queue, and the field is checked again
                // inside the post because the view may be unbound by the time it runs.
                super.onFinish();
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.post(() -> {
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
            @Override
            public void onStart() {
                // A pull gesture has already turned the spinner on, so it is only set when it is
                // not already showing.
                super.onStart();
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.post(() -> {
                        if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
            @Override
            public void onError(String msg, Throwable t) {
                // After an error the list is left as it was; the retry message appears only when
                // Realm holds no notifications at all.
                super.onError(msg, t);
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.post(() -> {
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }

                Realm r = realmProvider.getRealm();
                List<RealmNotification> queueTicketList = r.copyFromRealm(r.where(RealmNotification.class)
                .findAll()
                .sort("createTimestamp", Sort.DESCENDING));
                if(queueTicketList == null || queueTicketList.isEmpty()) {
                    // The retry click calls refreshNotifications again, which cancels this
                    // subscription and starts a new one.
                    showEmptyState(true, getString(R.string.msg_refresh_failure), new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            refreshNotifications();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(GenericReplyData<NotificationListDto> response) {
                // A reply without a payload saves nothing and leaves the sync time unchanged, but
                // the list is still reloaded below.
                if(response.getPayload() != null) {
                    saveNotifications(response.getPayload().getNotificationList());
                    MainApplication.getPrefs().put(PrefKeys.notificationsSyncTime, System.currentTimeMillis());
                }
                // Passing true lets an empty store show the no-notification message, now that the
                // server has answered.
                populateList(true);
            }
        });
        // Cleared as soon as the request is subscribed, not when it finishes.
        pendingRefresh = false;
    }

    @Override
    public void unbindViewHolder(ListItem<RealmNotification> item, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, ListItem.ItemViewHolder holder, int position) {
    }

    /**
     * Fills one row from its RealmNotification: title, service icon and time, then wires the swipe
     * tracking, the delete button and the tap; it returns early when the data is null or the
     * fragment is no longer attached to a context.
     */
    @Override
    public void bindViewHolder(ListItem<RealmNotification> item, int layoutRes, FlexibleAdapter<IFlexible> flexibleAdapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        RealmNotification realmNotification = item.getData();
        if(realmNotification == null || getContext() == null) {
            return;
        }

        SwipeLayout swipeLayout = holder.itemView.findViewById(R.id.swipe_layout);
        ImageView messageTypeIcon = holder.itemView.findViewById(R.id.message_type_icon);
        TextView messageContent = holder.itemView.findViewById(R.id.message_content);
        TextView messageTime = holder.itemView.findViewById(R.id.message_create_at);
        FrameLayout deleteFl = holder.itemView.findViewById(R.id.delete_layout);
        LinearLayout frontLayout = holder.itemView.findViewById(R.id.front_layout);

        messageContent.setText(realmNotification.getTitle());

            // The stored service type string is compared with each ServiceType constant's
            // toString(); a null or unmatched type gets the bell icon, and so does BANQUET, which
            // has no branch of its own.
            if(realmNotification.getServiceType() != null) {
                String svType = realmNotification.getServiceType();
                if(svType.equals(ServiceType.QUEUE.toString())) {
                    messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_queue));
                } else if(svType.equals(ServiceType.ECOUPON.toString())) {
                    messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_ecoupon));
                } else if(svType.equals(ServiceType.RESERVE.toString())) {
                    if (RestaurantType.SF.equals(realmNotification.getSubServiceType())) {
                        messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_reservation));
                    } else {
                        messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_reservation));
                    }
                } else if(svType.equals(ServiceType.APPOINTMENT.toString())) {
                    messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_appointment));
                } else if(svType.equals(ServiceType.TAKEAWAY.toString())) {
                    messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_takeaway));
                }else if(svType.equals(ServiceType.RACK_PRODUCT.toString())) {
                    messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_product));
                } else {
                    messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_bell));
                }
            } else {
                messageTypeIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_bell));
            }


        // The time is written only when a timestamp exists, in the form yyyy-MM-dd HH:mm.
        if(realmNotification.getCreateTimestamp() != null) {
            messageTime.setText(ListUtils.formatDate(getContext(), realmNotification.getCreateTimestamp().getTime(), "yyyy-MM-dd HH:mm"));
        }

        // The listener keeps the adapter's records of open rows up to date: dragging closes the
        // other open rows, opening marks this row active and open, and closing removes it from the
        // record.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                adapter.closeOthers();
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                // The row is made active before closeOthers runs, so the row that has just opened
                // is the one left open.
                adapter.setActiveLayout(swipeLayout);
                adapter.trackOpened(swipeLayout);
                adapter.closeOthers();
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                adapter.untrack(swipeLayout);
            }
        });
        deleteFl.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The delete button removes the adapter item at the position given to this bind.
                removeItem(position);
            }
        });

        frontLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // When any row is swiped open, a tap only closes the open rows and does not open
                // the notification.
                if(!adapter.getOpenLayouts().isEmpty()) {
                    adapter.closeAll();
                } else {
                    // Routing order: a full reference (id, service type and refId) opens the
                    // service ticket, otherwise JSON content is followed, otherwise the title is
                    // shown as a toast; each of the three paths then reports this id as read.
                    if(realmNotification.getId() != null && realmNotification.getServiceType() != null && realmNotification.getRefId() != null) {
                        openNotification(realmNotification);
                    } else if(realmNotification.getContent() != null) {
                        openContentLink(realmNotification);
                    } else {
                        Toast.makeText(getContext(), realmNotification.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                    markAsRead(realmNotification.getId());
                }
            }
        });
    }

    /**
     * Deletes one notification from Realm and from the list; if it was the fetch cursor, the
     * cursor moves to the newest notification still stored and that id is reported as read.
     */
    private void removeItem(int position) {
        //delete from realm
        Realm r = realmProvider.getRealm();
        // The chain yields null when the adapter, the item, its data or its id is missing; Realm
        // is then left unchanged, but the row is still removed from the list below.
        String idToRemove = Optional.ofNullable(adapter).map(adapter -> adapter.getItem(position)).map(ListItem::getData).map(RealmNotification::getId).orElse(null);
        if(idToRemove != null) {
            r.beginTransaction();
            final RealmQuery<RealmNotification> query = r.where(RealmNotification.class);
            query.equalTo("id", idToRemove);
            query.findAll().deleteAllFromRealm();
            r.commitTransaction();

            //mark latest as read
            String latestId = Optional.ofNullable(r).map(realm -> {
                RealmQuery<RealmNotification> queryBuilder = realm.where(RealmNotification.class);
                queryBuilder.sort("createTimestamp", Sort.DESCENDING);
                return queryBuilder.findFirst();
            }).map(RealmNotification::getId).orElse(null);

            if(idToRemove.equals(MainApplication.getPrefs().get(PrefKeys.LAST_NOTIFICATION_ID))) {
                MainApplication.getPrefs().put(PrefKeys.LAST_NOTIFICATION_ID, latestId);
                markAsRead(latestId);
            }
        }

        //delete ui
        adapter.removeItem(position);
        // The record of open rows is emptied and every row is rebound, because positions shift
        // after a removal.
        adapter.getOpenLayouts().clear();
        adapter.notifyDataSetChanged();
        // Once the last row is gone, the empty message is shown without a click action.
        if(adapter.getItemCount() == 0) {
            showEmptyState(true, getString(R.string.msg_no_notification), null);
        }
    }

    /**
     * Converts the fetched DTOs and inserts them all in one Realm transaction, then sets the
     * cursor to the newest stored notification and reports it as read; a null or empty list
     * changes nothing, and the cursor stays as it was.
     */
    public void saveNotifications(List<NotificationDto> notificationDtoList) {
        if (null != notificationDtoList && !notificationDtoList.isEmpty()) {
            List<RealmNotification> realmNotificationList = ListUtils.map(notificationDtoList, RealmNotification::fromNotificationDto);

            boolean qrefreshed = false;
            Realm r = realmProvider.getRealm();
            r.beginTransaction();
            for(RealmNotification realmNotification : realmNotificationList) {
                //trigger queue refresh only once
                if(!qrefreshed && ServiceType.QUEUE.toString().equals(realmNotification.getServiceType())) {
                    loadQueueTickets();
                    qrefreshed = true;
                }

                r.copyToRealm(realmNotification);
            }
            r.commitTransaction();

            //mark latest as read
            final String latestId = Optional.ofNullable(r).map(realm -> {
                RealmQuery<RealmNotification> queryBuilder = realm.where(RealmNotification.class);
                queryBuilder.sort("createTimestamp", Sort.DESCENDING);
                return queryBuilder.findFirst();
            }).map(RealmNotification::getId).orElse(null);

            MainApplication.getPrefs().put(PrefKeys.LAST_NOTIFICATION_ID, latestId);
            markAsRead(latestId);
        }
    }

    /**
     * Reports the given id as read and ignores the reply; the id can be null when nothing is
     * stored.
     */
    private void markAsRead(String lastId) {
        apiService.markNotificationRead(lastId, MainApplication.getPrefs().get(PrefKeys.memberId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<NotificationListDto>>() {
            @Override
            public void onSuccess(GenericReplyData<NotificationListDto> response) {
            }
        });
    }

    private void loadQueueTickets() {
        // Fetches all of the member's queue tickets so that openQueueTicket can read them from
        // Realm later.
        apiService.getQueueTickets(MainApplication.getPrefs().get(PrefKeys.memberId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileQueueTicketDto>>>(getContext(), false, false) {
            @Override
            public void onSuccess(GenericReplyData<ArrayList<MobileQueueTicketDto>> response) {
                saveQueueTickets(response.getPayload());
            }
        });
    }

    /**
     * Replaces every stored queue ticket with the server's list in one transaction; a null payload
     * keeps the old tickets, while an empty list removes them all.
     */
    private void saveQueueTickets(List<MobileQueueTicketDto> ticketList) {
        if(ticketList != null) {
            Realm r = realmProvider.getRealm();
            r.beginTransaction();
            r.delete(RealmQueueTicket.class);

            r.copyToRealmOrUpdate(ListUtils.map(ticketList, RealmQueueTicket::fromMobileQueueTicketDto));
            r.commitTransaction();
        }
    }

    private void openNotification(RealmNotification notification) {
        // valueOf needs the stored string to match a constant name exactly and throws
        // IllegalArgumentException otherwise; types with no case below open nothing.
        ServiceType serviceType = ServiceType.valueOf(notification.getServiceType());
        String ticketId = notification.getRefId();
        String userId = MainApplication.getPrefs().get(PrefKeys.memberId);
        switch(serviceType) {
            case QUEUE:
                openQueueTicket(ticketId, userId);
                break;
            case ECOUPON:
                openEcoupon(notification, ticketId, userId);
                break;
            case RESERVE:
                // For RESERVE, the sub-service type chooses between the SF appointment screen and
                // the reservation screen.
                if (RestaurantType.SF.equals(notification.getSubServiceType())) {
                    openSfTicket(ticketId, userId);
                } else {
                    openReservation(ticketId, userId);
                }
                break;
            case APPOINTMENT:
                openAppointment(ticketId, userId);
                break;
            case TAKEAWAY:
                openTakeaway(ticketId, userId);
                break;
            case BANQUET:
                openBanquet(ticketId, userId);
                break;
            case RACK_PRODUCT: {
                openRackProduct(ticketId, notification.getContent(), userId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unlike the other ticket types, a queue ticket is read from the local Realm copy rather than
     * from the API, so it opens only if loadQueueTickets has already stored it.
     */
    private void openQueueTicket(String queueId, String userId) {
        //load from realm
        Realm r = realmProvider.getRealm();
        RealmQuery<RealmQueueTicket> query = r.where(RealmQueueTicket.class);
        query.equalTo("id", queueId);
        RealmQueueTicket resultQ = query.findFirst();
        if(resultQ != null) {
            // The ticket is copied out of Realm before it is converted for the intent.
            RealmQueueTicket realmQueueTicket = r.copyFromRealm(resultQ);
            // A ticket opens only if its status is not "D" and the current time is no later than
            // 12 hours after creation; a ticket created at 09:00 can be opened until 21:00.
            if(!"D".equals(realmQueueTicket.getStatus())) {
                DateTime latest = new DateTime(realmQueueTicket.getCreateTimestamp()).plusHours(12);
                if(!DateTime.now().isAfter(latest)) {
                    Intent intent = new Intent(getActivity(), QueueTicketActivity.class);
                    intent.putExtra("QUEUE", RealmQueueTicket.toMobileQueueTicketDto(realmQueueTicket));
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    return;
                }
            }
        }
        // Reached when the ticket is missing, has status "D", or is too old.
        Toaster.show(getActivity(), getString(R.string.msg_ticket_deleted));
    }

    /**
     * Reads the notification's JSON content and follows the first non-empty key in this order:
     * adsCode, folderCode, restUrlId, url, ecouponId; optString returns an empty string for
     * missing keys, so absent keys are skipped.
     */
    private void openContentLink(RealmNotification notification) {
        try {
            JSONObject obj = new JSONObject(notification.getContent());
            String adsCode = obj.optString("adsCode");
            String folderCode = obj.optString("folderCode");
            String restUrlId = obj.optString("restUrlId");
            String webUrl = obj.optString("url");
            String ecouponId = obj.optString("ecouponId");
            if(!TextUtils.isEmpty(adsCode)) {
                Intent intent = new Intent(getContext(), AdvertorialActivity.class);
                intent.putExtra("ADS_CODE", adsCode);
                intent.putExtra("FROM", "INBOX");
                startActivity(intent);
            } else if(!TextUtils.isEmpty(folderCode)) {
                Intent intent = new Intent(getContext(), FolderActivity.class);
                intent.putExtra("FOLDER_CODE", folderCode);
                intent.putExtra("FROM", "INBOX");
                startActivity(intent);
            } else if(!TextUtils.isEmpty(restUrlId)) {
                Intent intent = new Intent(getContext(), RestDetailActivity.class);
                intent.putExtra("REST_URL_ID", restUrlId);
                intent.putExtra("FROM", "INBOX");
                startActivity(intent);
            } else if(!TextUtils.isEmpty(webUrl)) {
                // URLs that start with this scheme go to the in-app deep link handler; all other
                // URLs open in the web view.
                if(webUrl.startsWith("exampleapp://")) {
                    Intent intent = new Intent(getContext(), DeepLinkActivity.class);
                    intent.setData(Uri.parse(webUrl));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("URL", webUrl);
                    intent.putExtra("FROM", "INBOX");
                    startActivity(intent);
                }
            } else if(!TextUtils.isEmpty(ecouponId)) {
                String userId = MainApplication.getPrefs().get(PrefKeys.memberId);
                // Here the coupon id goes into the first argument of getEcoupon, while openEcoupon
                // passes its id as the fourth argument.
                apiService.getEcoupon(ecouponId, null, null, null, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(getActivity()) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileEcouponDto> response) {

                        MobileEcouponDto ecouponDto = Optional.ofNullable(response).map(GenericReplyData::getPayload).orElse(null);
                        if (ecouponDto != null) {
                            // A coupon with an infoId opens its ticket screen; one without opens
                            // the coupon detail screen.
                            if (ecouponDto.getInfoId() != null) {
                                Intent eintent = new Intent(getActivity(), EcouponTicketActivity.class);
                                eintent.putExtra("ECOUPON_DETAIL", ecouponDto);
                                eintent.putExtra("FROM", "INBOX");
                                startActivityWithAnimation(eintent, R.anim.fade_up_in, R.anim.hold);
                            } else {
                                Intent eintent = new Intent(getActivity(), EcouponDetailActivity.class);
                                eintent.putExtra("ECOUPON_DETAIL", ecouponDto);
                                eintent.putExtra("FROM", "INBOX");
                                startActivity(eintent);
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener removes any earlier retry click, so the no-notification message is not
     * clickable; the text is set even when the layout is being hidden.
     */
    public void showEmptyState(boolean show, String text, View.OnClickListener listener) {
        if(emptyListLayout == null) {
            return;
        }
        if(listener != null) {
            emptyListLayout.setOnClickListener(listener);
        } else {
            emptyListLayout.setOnClickListener(null);
        }
        emptyListLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyListTv.setText(text);
    }

    /**
     * Reloads every stored notification newest-first as detached copies; emptyOnNull decides
     * whether an empty store shows the no-notification message or only clears the list.
     */
    private void populateList(boolean emptyOnNull) {
        // Between onDestroyView and onDestroy the views are unbound, so there is nothing to fill.
        if(messageRecyclerView == null) {
            return;
        }
        Realm r = realmProvider.getRealm();
        List<RealmNotification> notificationList = r.copyFromRealm(r.where(RealmNotification.class)
        .findAll()
        .sort("createTimestamp", Sort.DESCENDING));


        // An empty store clears the adapter in both cases, but the empty message appears only when
        // the caller asks for it.
        if (CollectionUtils.isEmpty(notificationList)) {
            adapter.clear();
            if(emptyOnNull) {
                showEmptyState(true, getString(R.string.msg_no_notification), null);
            }
            return;
        }

        List<ListItem<RealmNotification>> displayList = ListUtils.map(notificationList, notification -> {
            ListItem<RealmNotification> item = new ListItem<>();
            item.setLayoutRes(R.layout.item_message);
            item.setData(notification);
            item.setBinder(this);
            return item;
        });

        // The whole data set is replaced and the list jumps to the top, where the newest
        // notification is.
        adapter.updateDataSet(displayList);
        messageRecyclerView.scrollToPosition(0);
        // Hides any empty or retry message left from an earlier load.
        showEmptyState(false, null, null);
    }

    /**
     * Each ticket opener below follows the same pattern: fetch the ticket by id for this member,
     * then open its screen with the reply payload under a fixed extra key.
     */
    private void openBanquet(String banquetId, String userId) {
        apiService.getBanquet(banquetId, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<MobileBanquetDto>>(getActivity()) {

            @Override
            public void onSuccess(GenericReplyData<MobileBanquetDto> response) {
                MobileBanquetDto dto = response.getPayload();
                Intent intent = new Intent(getActivity(), BanquetTicketActivity.class);
                intent.putExtra("BANQUET", dto);
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
        });
    }

    /**
     * Used for RESERVE notifications whose sub-service type is not SF.
     */
    private void openReservation(String reservationId, String userId) {
        apiService.getReservation(reservationId, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<MobileReservationDto>>(getActivity()) {

            @Override
            public void onSuccess(GenericReplyData<MobileReservationDto> response) {
                MobileReservationDto dto = response.getPayload();
                Intent intent = new Intent(getActivity(), ReservationTicketActivity.class);
                intent.putExtra("RESERVATION", dto);
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
        });
    }

    /**
     * Used for RESERVE notifications whose sub-service type is SF; the payload is sent as an
     * appointment DTO.
     */
    private void openSfTicket(String ticketId, String userId) {
        apiService.getSfAppointment(ticketId, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<MobileAppointmentDto>>(getActivity()) {
            @Override
            public void onSuccess(GenericReplyData<MobileAppointmentDto> response) {
                MobileAppointmentDto dto = response.getPayload();
                Intent intent = new Intent(getActivity(), SFTicketActivity.class);
                intent.putExtra("APPOINTMENT", dto);
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
        });
    }

    private void openTakeaway(String takeawayId, String userId) {
        apiService.getTakeaway(takeawayId, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDto>>(getActivity()) {
            @Override
            public void onSuccess(GenericReplyData<MobileTakeawayDto> response) {
                MobileTakeawayDto dto = response.getPayload();
                Intent intent = new Intent(getActivity(), TakeawayTicketActivity.class);
                intent.putExtra("TAKEAWAY", dto);
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
        });
    }

    private void openAppointment(String appointmentId, String userId) {
        apiService.getAppointment(appointmentId, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<MobileAppointmentDto>>(getActivity()) {

            @Override
            public void onSuccess(GenericReplyData<MobileAppointmentDto> response) {
                MobileAppointmentDto dto = response.getPayload();
                Intent intent = new Intent(getActivity(), AppointmentTicketActivity.class);
                intent.putExtra("APPOINTMENT", dto);
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
        });
    }

    /**
     * Opens the order screen with only the id, without fetching first; openRackProduct falls back
     * to this when no other route applies.
     */
    private void openProductOrder(String orderId) {
        Intent intent = new Intent(getActivity(), ProductOrderActivity.class);
        intent.putExtra("PRODUCT_ORDER_ID", orderId);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }

    private void openEcoupon(RealmNotification notification, String ecouponId, String userId) {
        // The notification's refId is passed as the fourth argument of getEcoupon.
        apiService.getEcoupon(null, null, null, ecouponId, userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(getActivity()) {
            @Override
            public void onSuccess(GenericReplyData<MobileEcouponDto> response) {
                MobileEcouponDto dto = response.getPayload();
                Intent intent = new Intent(getActivity(), EcouponTicketActivity.class);
                intent.putExtra("ECOUPON_DETAIL", dto);
                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
            }
        });
    }

    /**
     * Chooses a product screen from two keys in the JSON content; getString throws when a key is
     * missing, which is caught and leaves the value null.
     */
    private void openRackProduct(String id, String content, String userId) {
        String serviceTypestr = null;
        if(content != null) {
            try {
                serviceTypestr = new JSONObject(content).getString("subServiceType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String voucherGroupCode = null;
        if(content != null) {
            try {
                voucherGroupCode = new JSONObject(content).getString("expressTicketVoucherGroupCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Routing: subServiceType "ECOUPON" opens a product coupon ticket, "ORDER" opens a product
        // order ticket, no subServiceType together with a voucher group code opens the reward
        // screen, and anything else opens the plain product order screen.
        if("ECOUPON".equals(serviceTypestr)) {
            apiService.getProductTicket(id, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<GenericReplyData<RackProductOrderProductDto>>(getActivity()) {
                @Override
                public void onSuccess(GenericReplyData<RackProductOrderProductDto> res) {
                    Intent intent = new Intent(getContext(), ProductEcouponTicketActivity.class);
                    intent.putExtra("PRODUCT_ORDER", res.getPayload());
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                }
            });

        } else if("ORDER".equals(serviceTypestr)) {
            apiService.getProductOrder(id, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<GenericReplyData<MobileMyProductOrderDto>>(getActivity()) {
                @Override
                public void onSuccess(GenericReplyData<MobileMyProductOrderDto> res) {
                    Intent intent = new Intent(getContext(), ProductOrderTicketActivity.class);
                    intent.putExtra("PRODUCT_ORDER", res.getPayload());
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                }
            });
        } else if(serviceTypestr == null && voucherGroupCode != null) {
            String refId = null;
            if(content != null) {
                try {
                    refId = new JSONObject(content).getString("refId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Final copies are needed because the anonymous subscriber below captures them.
            String finalRefId = refId;
            Integer count = null;
            if(content != null) {
                try {
                    // A missing or non-numeric count leaves null, which is still added to the
                    // intent.
                    count = new JSONObject(content).getInt("expressTicketVoucherCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Integer finalCount = count;
            apiService.getExpressTicketVoucherGroup(voucherGroupCode, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<GenericReplyData<ExpressTicketVoucherGroupDto>>(getActivity(), 300L) {
                @Override
                public void onSuccess(GenericReplyData<ExpressTicketVoucherGroupDto> response) {
                    ExpressTicketVoucherGroupDto dto = Optional.ofNullable(response).map(GenericReplyData::getPayload).orElse(null);
                    // A reply without a payload opens nothing.
                    if(dto != null) {
                        Intent intent = new Intent(getContext(), RewardActivity.class);
                        intent.putExtra("EXPRESS_TICKET_VOUCHER_GROUP", dto);
                        intent.putExtra("PRODUCT_ID", finalRefId);
                        intent.putExtra("COUNT", finalCount);
                        startActivity(intent);
                    }
                }
            });
        } else {
            openProductOrder(id);
        }
    }

    /**
     * A FlexibleAdapter that also records which swipe rows are open and which one was opened last;
     * the row listeners in bindViewHolder feed it, the row tap reads it, and removeItem empties
     * it.
     */
    private class SwipeTrackingAdapter<T extends IFlexible> extends FlexibleAdapter<T> {
        private SwipeLayout activeLayout = null;
        /**
         * Holds no duplicates, because trackOpened checks before adding.
         */
        private List<SwipeLayout> openLayouts = new ArrayList<>();

        SwipeTrackingAdapter(@Nullable List<T> items) {
            super(items);
        }

        /**
         * Does not empty openLayouts itself; entries leave it through untrack when each row
         * reports onClose.
         */
        public void closeAll() {
            for(SwipeLayout swipeLayout : openLayouts) {
                swipeLayout.close();
            }
            activeLayout = null;
        }

        /**
         * Acts only when two or more rows are recorded, and closes all but the active one; if no
         * row is active, it closes them all.
         */
        public void closeOthers() {
            if(openLayouts.size() > 1) {
                for(SwipeLayout swipeLayout : openLayouts) {
                    if(swipeLayout != activeLayout) {
                        swipeLayout.close();
                    }
                }
            }
        }

        /**
         * Returns the live list, so a caller that clears it changes the adapter's record directly.
         */
        public List<SwipeLayout> getOpenLayouts() {
            return openLayouts;
        }

        public void trackOpened(SwipeLayout swipeLayout) {
            if(!openLayouts.contains(swipeLayout)) {
                openLayouts.add(swipeLayout);
            }
        }

        /**
         * Clears the active row once the last open row is removed.
         */
        public void untrack(SwipeLayout swipeLayout) {
            if(!openLayouts.isEmpty()) {
                openLayouts.remove(swipeLayout);
                if(openLayouts.isEmpty()) {
                    activeLayout = null;
                }
            }
        }

        public void setActiveLayout(SwipeLayout swipeLayout) {
            activeLayout = swipeLayout;
        }
    }
}
