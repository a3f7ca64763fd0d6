/*
 * Lists the device's pending notification actions (queue and turbo ticket confirmations,
 * reservation confirmations, e-coupon and rack product gifts) plus "TE" notifications, and sends
 * each answer to ApiService. onResume calls loadNotifications; its payload is kept in
 * mNotificationActionList, turned into ListItems by bindNotificationItems and drawn by
 * bindViewHolder, the binder of every item. Ticket confirmations also start FeedService; its tag
 * updates arrive in onFeedEvent, pass to ticketPresenter and come back in onQueueLiveUpdate to
 * refresh visible queue views. Successful answers and countdown expiries call loadNotifications
 * again, an empty result finishes the activity, and back is ignored while actions remain.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.util.ListUtils;
import com.velsavex.AppConstants;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.FeedEvent;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.item.ListItem;
import com.velsavex.model.FeedServiceParameter;
import com.velsavex.model.RestaurantType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.service.FeedService;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QueueLiveViewManager;
import com.velsavex.view.ActionButton;
import com.velsavex.view.CountDownTextView;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SquareTextView;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.NotificationActionDto;
import com.welrorex.share.dto.NotificationActionEcouponGiftDto;
import com.welrorex.share.dto.NotificationActionListDto;
import com.welrorex.share.dto.NotificationActionRackProductGiftDto;
import com.welrorex.share.dto.NotificationActionReservationConfirmDto;
import com.welrorex.share.dto.NotificationActionTicketConfirmDto;
import com.welrorex.share.dto.NotificationActionTurboTicketConfirmDto;
import com.welrorex.share.dto.NotificationDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import icepick.State;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

public class ActionListActivity extends VelsavexActivity implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder, CountDownTextView.OnCountdownFinishListener, QueueLiveViewManager.QueueUpdateListener {
    /**
     * Created in setupRecyclerView with no items. bindNotificationItems swaps in the whole item
     * list at once, and onQueueLiveUpdate walks it by position.
     */
    private FlexibleAdapter<ListItem> adapter;
    /**
     * Kept so onQueueLiveUpdate can map an adapter position to the row view on screen; the lookup
     * returns null for rows that aren't laid out.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Receives a TicketUpdateEvent after respondToQueueTicket or confirmQueueTicket succeeds.
     */
    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketUpdateEventBus;

    /**
     * Registered in startFeedService and unregistered in onPause, so onFeedEvent only runs between
     * a load that found ticket confirmations and the next pause.
     */
    @Inject
    @Named("FEED_EVENT_BUS")
    EventBus feedEventBus;

    RecyclerView actionListRecyclerView;

    TextView updateTimeTv;

    /**
     * Shown only when showTutorial is set, and onDestroy turns the tutorial preference off if it
     * is checked. Reservation and gift rows hide it when they bind, and so does the first tutorial
     * tap in TicketConfirmListener.
     */
    CheckBox neverShowTutorialCheckbox;

    @Inject
    ApiService apiService;

    /**
     * Last payload from loadNotifications, kept across recreation through the Icepick saver, and
     * null until the first successful load. onBackPressed checks its action list, and onDestroy
     * stores the id of its first notification.
     */
    @State
    NotificationActionListDto mNotificationActionList;

    /**
     * Value of the "TICKET_ID" intent extra, kept across recreation together with
     * mNotificationActionList.
     */
    @State
    String tutorialTicketId;

    /**
     * Null until startFeedService runs. onPause uses it to stop the service, and the next load in
     * onResume can start the service again.
     */
    private Intent feedServiceIntent;

    /**
     * True only when the TICKET_TUTORIAL_ENABLED preference and the IS_FIRST_SMART_TICKET extra
     * are both true. When set, ticket confirmation rows need a first tap on the button area before
     * their buttons answer.
     */
    private boolean showTutorial;

    private boolean isFirstSmartTicket;

    /**
     * Created in onCreate with this activity as its QueueUpdateListener. bindViewHolder binds
     * queue live views to it, and onFeedEvent passes it tag updates.
     */
    private QueueLiveViewManager ticketPresenter;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Builds the list with an empty FlexibleAdapter and a smooth-scrolling linear layout. Rows are
     * spaced by a FlexibleItemDecoration with an offset of 10 that also applies on the left edge.
     */
    private void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, getContext());

        adapter.addListener(this);

        layoutManager = new SmoothScrollLinearLayoutManager(this);

        actionListRecyclerView.setLayoutManager(layoutManager);
        actionListRecyclerView.setAdapter(adapter);

        // With no item animator, the data set swap in bindNotificationItems redraws rows without
        // change animations.
        actionListRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
        itemDecoration.withOffset(10);
        itemDecoration.withLeftEdge(true);

        actionListRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Fetches this device's actions and notifications on an IO thread, passing the notification id
     * that onDestroy last saved, and handles the reply on the main thread. The combined list goes
     * to bindNotificationItems. Each ticket confirmation in it becomes one FeedServiceParameter,
     * so a reply with three actions, two of them ticket confirmations, starts FeedService with two
     * parameters.
     */
    private void loadNotifications() {
        String latestNotificationId = (String) MainApplication.getPrefs().get(PrefKeys.LATEST_NOTIFICATION_ID);
        apiService.getNotificationActionList(ListUtils.getDeviceId(), latestNotificationId, AppConstants.NOTIFICATION_ACTION_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<NotificationActionListDto>>(this, 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<NotificationActionListDto> data) {
                        List<Object> notificationList = new ArrayList<>();
                        if (data.getPayload() != null) {
                            // Stored before the emptiness checks, so onBackPressed and onDestroy
                            // see this reply even when both of its lists are empty.
                            mNotificationActionList = data.getPayload();

                            // Actions are added before notifications, so pending actions are
                            // listed above plain notifications.
                            if (!CollectionUtils.isEmpty(data.getPayload().getNotificationActionList())) {
                                notificationList.addAll(data.getPayload().getNotificationActionList());
                            }

                            // The Up arrow appears only when no actions are pending, which is the
                            // same condition under which onBackPressed lets the user leave.
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(CollectionUtils.isEmpty(data.getPayload().getNotificationActionList()));
                            }

                            if (!CollectionUtils.isEmpty(data.getPayload().getNotificationList())) {
                                notificationList.addAll(data.getPayload().getNotificationList());
                            }
                        }

                        // A null payload also leaves notificationList empty, so it finishes the
                        // activity just like an empty reply.
                        if (!notificationList.isEmpty()) {
                            bindNotificationItems(notificationList);

                            ArrayList parameterList = new ArrayList();
                            // Only ticket confirmation actions need live queue updates; each one
                            // contributes its restaurant url id and time session id.
                            for (Object listItem : notificationList) {
                                if (!(listItem instanceof NotificationActionTicketConfirmDto)) {
                                    continue;
                                }
                                NotificationActionTicketConfirmDto ticketDto = (NotificationActionTicketConfirmDto) listItem;

                                FeedServiceParameter param = new FeedServiceParameter(ticketDto.getRestUrlId(), ticketDto.getTimeSessionId());
                                parameterList.add(param);
                            }
                            // FeedService starts only when at least one ticket confirmation is
                            // listed. Otherwise feedServiceIntent keeps whatever value an earlier
                            // load gave it.
                            if (!parameterList.isEmpty()) {
                                startFeedService(parameterList);
                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Fills a row according to its data type and layout. Turbo confirmations use
     * item_turbo_ticket, and the other four action kinds share item_ticket and branch on their
     * class. "TE" notifications fill item_expired_turbo_ticket. The layoutRes values are set in
     * bindNotificationItems, so the two methods must change together.
     */
    @Override
    public void bindViewHolder(ListItem item, int layoutRes, FlexibleAdapter fa, ListItem.ItemViewHolder holder, int position, List payloads) {
        if (item.getData() instanceof NotificationActionDto) {
            NotificationActionDto actionDto = (NotificationActionDto) item.getData();
            if (layoutRes == R.layout.item_turbo_ticket) {

                // Every action whose type is TURBO_TICKET_CONFIRM gets this layout, so this cast
                // requires that type to be carried only by
                // NotificationActionTurboTicketConfirmDto; any other class would throw
                // ClassCastException here.
                NotificationActionTurboTicketConfirmDto turboTicketConfirmDto = (NotificationActionTurboTicketConfirmDto) actionDto;
                TextView headerTv = holder.itemView.findViewById(R.id.header_tv);
                TextView ticketNumberTv = holder.itemView.findViewById(R.id.current_ticket_label_tv);
                TextView newTicketNumberTv = holder.itemView.findViewById(R.id.next_ticket_label_tv);
                ActionButton rejectBtn = holder.itemView.findViewById(R.id.reject_btn);
                ActionButton acceptBtn = holder.itemView.findViewById(R.id.accept_btn);
                CountDownTextView countDownTextView = holder.itemView.findViewById(R.id.count_down_tv);
                TextView messageTv = holder.itemView.findViewById(R.id.next_ticket_message_tv);

                // Turbo answers are numeric: 2 rejects, and 1 accepts and opens
                // QueueTicketActivity on success. onCountdownFinished sends 3 when the countdown
                // runs out.
                rejectBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        confirmQueueTicket(turboTicketConfirmDto.getRefId(), 2);
                    }
                });

                acceptBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        confirmQueueTicket(turboTicketConfirmDto.getRefId(), 1);
                    }
                });
                headerTv.setText(String.format("%s - %s", getString(R.string.queue), turboTicketConfirmDto.getRestName()));
                // Both the current and the new ticket number are formatted with the row's table
                // type.
                ticketNumberTv.setText(PriceFormatter.formatTicketNumber(getContext(), turboTicketConfirmDto.getTableType(), turboTicketConfirmDto.getTicketNumber()));
                newTicketNumberTv.setText(PriceFormatter.formatTicketNumber(getContext(), turboTicketConfirmDto.getTableType(), turboTicketConfirmDto.getNewTicketNumber()));
                // Shows how many places the new ticket moves ahead; for example, ticket 58 with
                // new ticket 42 gives 16. If either number is null, the message is cleared.
                if (turboTicketConfirmDto.getTicketNumber() != null && turboTicketConfirmDto.getNewTicketNumber() != null) {
                    messageTv.setText(String.format(getString(R.string.turbo_ticket_advance_format), (turboTicketConfirmDto.getTicketNumber() - turboTicketConfirmDto.getNewTicketNumber())));
                } else {
                    messageTv.setText(null);
                }

                DateTime dtConfirmExpire = new DateTime(turboTicketConfirmDto.getConfirmExpiredTimestamp());
                // getDifferenceAsLong on the millisecond field gives expiry minus now in
                // milliseconds. An expiry 90 seconds away gives 90000, and the value turns
                // negative once the expiry has passed. Joda treats a null instant as now, which
                // gives about 0.
                long remainingMillis = dtConfirmExpire.millisOfSecond().getDifferenceAsLong(new DateTime());

                // The dto and this activity are handed to the countdown, so onCountdownFinished
                // gets this action back when the countdown ends.
                countDownTextView.startCountdown(remainingMillis, getString(R.string.queue_ticket_confirm_auto_not_retain), turboTicketConfirmDto, this);
            } else {
                // item_ticket branch, shared by ticket confirmations, reservations and both gift
                // kinds. These common views are looked up before the kind is picked.
                FrameLayout ticketOverlayLayout = holder.itemView.findViewById(R.id.ticket_overlay_layout);
                LinearLayout ticketStatusLayout = holder.itemView.findViewById(R.id.ticket_status_layout);
                IconicsImageView ticketStatusIv = holder.itemView.findViewById(R.id.ticket_status_icon);
                SquareTextView ticketTypeTv = holder.itemView.findViewById(R.id.ticket_type_tv);
                QueueLiveView queueLiveView = holder.itemView.findViewById(R.id.queue_live_layout);
                TextView ticketSizeDescriptionTv = holder.itemView.findViewById(R.id.ticket_size_description_tv);
                TextView ecouponTitleTv = holder.itemView.findViewById(R.id.ecoupon_title_tv);
                TextView ticketDescriptionTv = holder.itemView.findViewById(R.id.ticket_description_tv);
                IconicsImageView deleteButton = holder.itemView.findViewById(R.id.delete_ticket_btn);

                if (actionDto instanceof NotificationActionTicketConfirmDto) {

                    // Inflating a ViewStub replaces it with its layout. On a row that was already
                    // bound, this lookup therefore returns null, and the action layout is not
                    // inflated a second time; whichever layout was inflated first stays in that
                    // row.
                    ViewStub ticketActionViewStub = holder.itemView.findViewById(R.id.ticket_action_view_stub);

                    if (ticketActionViewStub != null) {
                        ticketActionViewStub.setLayoutResource(R.layout.view_stub_queue_ticket_confirm_action);
                        ticketActionViewStub.inflate();
                    }

                    // These views belong to view_stub_queue_ticket_confirm_action, so they exist
                    // only after the stub above has been inflated.
                    LinearLayout buttonContainer = holder.itemView.findViewById(R.id.button_container);

                    CountDownTextView countDownTextView = holder.itemView.findViewById(R.id.count_down_text);
                    TextView retainButton = holder.itemView.findViewById(R.id.retain_button);
                    TextView givupButton = holder.itemView.findViewById(R.id.giveup_button);
                    TextView ticketSizeTv = holder.itemView.findViewById(R.id.ticket_size_tv);
                    TextView ticketStatus = holder.itemView.findViewById(R.id.ticket_status_tv);

                    NotificationActionTicketConfirmDto ticketConfirmDto = (NotificationActionTicketConfirmDto) actionDto;

                    final String refId = ticketConfirmDto.getRefId();

                    String restName = ticketConfirmDto.getRestName();
                    String restAddress = ticketConfirmDto.getRestAddress();
                    String restImageUrl = ticketConfirmDto.getRestImageUrl();
                    String tableType = ticketConfirmDto.getTableType();

                    int tableSize = ticketConfirmDto.getTableSize();
                    // The ticket number is formatted with its table type, and the same table type
                    // picks the badge and size colour.
                    String ticketNumber = PriceFormatter.formatTicketNumber(this, tableType, ticketConfirmDto.getTicketNumber());

                    Integer tagSequence = ticketConfirmDto.getTagSequence();

                    int color = PriceFormatter.getTableTypeColor(this, tableType, false);

                    PriceFormatter.bindRestaurantHeader(this, holder.itemView, restName, restAddress, restImageUrl);

                    // A table size of 4 becomes "{svg_people} 4", drawn in the table type colour.
                    ticketSizeTv.setText(String.format("{svg_people} %s", String.valueOf(tableSize)));
                    ticketSizeTv.setTextColor(color);
                    ticketDescriptionTv.setText(ticketNumber);
                    ticketTypeTv.setText(tableType);
                    ticketTypeTv.setBackgroundColor(color);
                    queueLiveView.setVisibility(View.VISIBLE);
                    queueLiveView.setQueueNumberAnimated(tableType, tagSequence, ticketConfirmDto.getTagUpdateTimestamp(), false);

                    // Confirmation rows show no overlay, no status icon or text, and no delete
                    // button.
                    ticketOverlayLayout.setVisibility(View.GONE);
                    ticketStatusIv.setVisibility(View.GONE);
                    ticketStatus.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);

                    // Binds this live view to the restaurant and table type so later feed updates
                    // can reach it; onQueueLiveUpdate rebinds the matching rows that are on
                    // screen.
                    ticketPresenter.bindLiveView(queueLiveView, ticketConfirmDto.getRestUrlId(), ticketConfirmDto.getTableType());

                    DateTime dtConfirmExpire = new DateTime(ticketConfirmDto.getConfirmExpiredTimestamp());
                    long remainingMillis = dtConfirmExpire.millisOfSecond().getDifferenceAsLong(new DateTime());

                    // The expiry text is queue_ticket_confirm_auto_retain or
                    // queue_ticket_confirm_auto_not_retain, depending on isAutoRetain. When the
                    // countdown ends, onCountdownFinished only reloads the list, because rows in
                    // this branch never have the TURBO_TICKET_CONFIRM type.
                    countDownTextView.startCountdown(remainingMillis,
                            getString(ticketConfirmDto.isAutoRetain() ? R.string.queue_ticket_confirm_auto_retain : R.string.queue_ticket_confirm_auto_not_retain),
                            ticketConfirmDto, this);
                    // In tutorial mode the whole button area gets a border, and only
                    // TicketConfirmListener reacts to the first tap, arming the retain ("R") and
                    // give-up ("N") buttons for a second tap. Outside tutorial mode those buttons
                    // answer at once.
                    if (showTutorial) {
                        buttonContainer.setBackgroundResource(R.drawable.ticket_confirm_button_border);
                        buttonContainer.setOnClickListener(new TicketConfirmListener(this, buttonContainer, ticketSizeDescriptionTv, retainButton, refId, givupButton));
                        ticketSizeDescriptionTv.setVisibility(View.VISIBLE);
                    } else {
                        buttonContainer.setBackground(null);
                        ticketSizeDescriptionTv.setVisibility(View.GONE);

                        retainButton.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                respondToQueueTicket(refId, "R");
                            }
                        });

                        givupButton.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                respondToQueueTicket(refId, "N");
                            }
                        });
                    }
                } else if (actionDto instanceof NotificationActionReservationConfirmDto) {

                    // Reservation branch. The "SF" reservation type uses sf_red, hides the table
                    // size and relabels the confirm button; other types use the reservation
                    // colour.
                    NotificationActionReservationConfirmDto reservationConfirmDto = (NotificationActionReservationConfirmDto) actionDto;

                    String refId = reservationConfirmDto.getRefId();

                    Date dateTime = reservationConfirmDto.getReservationTimestamp();
                    String timeSessionLabel = reservationConfirmDto.getTimeSessionLabel();
                    int tableSize = reservationConfirmDto.getTableSize();
                    String restName = reservationConfirmDto.getRestName();
                    String restAddress = reservationConfirmDto.getRestAddress();
                    String restImageUrl = reservationConfirmDto.getRestImageUrl();
                    String reservationType = reservationConfirmDto.getReservationType();

                    int color = getAppResources().getColor(RestaurantType.SF.equals(reservationType) ? R.color.sf_red : R.color.reservation);

                    // Both strings use the default time zone and locale. "hh" is a 12-hour clock
                    // with no AM/PM marker, so 14:30 shows as "02:30" after the day name.
                    String date = new DateTime(dateTime).toString("yyyy-MM-dd");
                    String time = new DateTime(dateTime).toString("EEE hh:mm");

                    if (RestaurantType.SF.equals(reservationType)) {
                        holder.itemView.findViewById(R.id.ticket_size_tv).setVisibility(View.GONE);
                    } else {
                        ((TextView) holder.itemView.findViewById(R.id.ticket_size_tv)).setText(String.format("{svg_people} %s", String.valueOf(tableSize)));
                        ((TextView) holder.itemView.findViewById(R.id.ticket_size_tv)).setTextColor(getAppResources().getColor(R.color.reservation));
                    }

                    ((TextView) holder.itemView.findViewById(R.id.ticket_description_tv)).setText(String.format("%s %s\n%s", date, time, timeSessionLabel));
                    ((TextView) holder.itemView.findViewById(R.id.ticket_status_tv)).setText(PriceFormatter.getReservationStatusText(this, null));
                    ((TextView) holder.itemView.findViewById(R.id.ticket_status_tv)).setTextColor("A".equals(null) ? color : (getAppResources().getColor(R.color.grey)));
                    ((TextView) holder.itemView.findViewById(R.id.ticket_type_tv)).setText("R");
                    holder.itemView.findViewById(R.id.ticket_type_tv).setBackgroundColor(color);
                    PriceFormatter.bindRestaurantHeader(this, holder.itemView, restName, restAddress, restImageUrl);

                    holder.itemView.findViewById(R.id.ticket_overlay_layout).setVisibility(View.GONE);

                    ViewStub ticketActionViewStub = holder.itemView.findViewById(R.id.ticket_action_view_stub);

                    if (ticketActionViewStub != null) {
                        ticketActionViewStub.setLayoutResource(R.layout.view_stub_reservation_confirm_action);
                        ticketActionViewStub.inflate();
                    }

                    ticketStatusIv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_reservation));
                    deleteButton.setVisibility(View.GONE);
                    ticketSizeDescriptionTv.setVisibility(View.GONE);
                    // The activity-wide tutorial checkbox is hidden whenever a reservation row
                    // binds, even when showTutorial is true; both gift branches do the same.
                    neverShowTutorialCheckbox.setVisibility(View.GONE);

                    if (RestaurantType.SF.equals(reservationType)) {
                        ((TextView) holder.itemView.findViewById(R.id.confirm_btn)).setText(R.string.appointment_confirm);
                    }

                    // Confirm sends "A" and cancel sends "R" through respondToReservation, which
                    // reloads the list only on success.
                    holder.itemView.findViewById(R.id.confirm_btn).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            respondToReservation(refId, "A");
                        }
                    });

                    holder.itemView.findViewById(R.id.cancel_btn).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            respondToReservation(refId, "R");
                        }
                    });

                } else if (actionDto instanceof NotificationActionEcouponGiftDto) {
                    // E-coupon gift branch. The title goes into ecoupon_title_tv, and an empty or
                    // null message hides the description. The type badge, status layout, overlay
                    // and restaurant header are all hidden.
                    NotificationActionEcouponGiftDto giftDto = (NotificationActionEcouponGiftDto) actionDto;

                    String title = giftDto.getTitle();
                    String message = giftDto.getMessage();
                    Date expiryTimestamp = giftDto.getGiftExpiredTimestamp();

                    ViewStub ticketActionViewStub = holder.itemView.findViewById(R.id.ticket_action_view_stub);

                    if (ticketActionViewStub != null) {
                        ticketActionViewStub.setLayoutResource(R.layout.view_stub_ecoupon_confirm_action);
                        ticketActionViewStub.inflate();
                    }

                    if (!TextUtils.isEmpty(message)) {
                        ticketDescriptionTv.setText(message);
                    } else {
                        ticketDescriptionTv.setVisibility(View.GONE);
                    }
                    ecouponTitleTv.setText(title);
                    ecouponTitleTv.setVisibility(View.VISIBLE);

                    ticketTypeTv.setVisibility(View.GONE);
                    ticketStatusLayout.setVisibility(View.GONE);

                    ticketOverlayLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    neverShowTutorialCheckbox.setVisibility(View.GONE);

                    CountDownTextView countView = holder.itemView.findViewById(R.id.count_down_text);

                    DateTime dtConfirmExpire = new DateTime(expiryTimestamp);
                    // Same expiry arithmetic as in the ticket branches, applied to the gift
                    // expiry. When it ends, onCountdownFinished only reloads the list.
                    long remainingMillis = dtConfirmExpire.millisOfSecond().getDifferenceAsLong(new DateTime());

                    countView.startCountdown(remainingMillis,
                            getString(R.string.gift_transfer_auto_reject),
                            giftDto, this);

                    // Reject sends "N" and accept sends "A" through respondToEcouponGift.
                    holder.itemView.findViewById(R.id.reject_button).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            respondToEcouponGift(giftDto.getRefId(), "N");
                        }
                    });

                    holder.itemView.findViewById(R.id.accept_button).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            respondToEcouponGift(giftDto.getRefId(), "A");
                        }
                    });

                    holder.itemView.findViewById(R.id.header_rest_info_layout).setVisibility(View.GONE);
                } else if (actionDto instanceof NotificationActionRackProductGiftDto) {
                    // Rack product gift branch. It is laid out like the e-coupon gift, but it
                    // inflates view_stub_product_confirm_action and answers through
                    // respondToRackGift.
                    NotificationActionRackProductGiftDto giftDto = (NotificationActionRackProductGiftDto) actionDto;
                    String title = giftDto.getTitle();
                    String message = giftDto.getMessage();
                    Date expiryTimestamp = giftDto.getGiftExpiredTimestamp();

                    ViewStub ticketActionViewStub = holder.itemView.findViewById(R.id.ticket_action_view_stub);

                    if (ticketActionViewStub != null) {
                        ticketActionViewStub.setLayoutResource(R.layout.view_stub_product_confirm_action);
                        ticketActionViewStub.inflate();
                    }

                    if (!TextUtils.isEmpty(message)) {
                        ticketDescriptionTv.setText(message);
                    } else {
                        ticketDescriptionTv.setVisibility(View.GONE);
                    }
                    ecouponTitleTv.setText(title);
                    ecouponTitleTv.setVisibility(View.VISIBLE);

                    ticketTypeTv.setVisibility(View.GONE);
                    ticketStatusLayout.setVisibility(View.GONE);

                    ticketOverlayLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    neverShowTutorialCheckbox.setVisibility(View.GONE);

                    CountDownTextView countView = holder.itemView.findViewById(R.id.count_down_text);

                    DateTime dtConfirmExpire = new DateTime(expiryTimestamp);
                    long remainingMillis = dtConfirmExpire.millisOfSecond().getDifferenceAsLong(new DateTime());

                    countView.startCountdown(remainingMillis,
                            getString(R.string.gift_transfer_auto_reject),
                            giftDto, this);

                    holder.itemView.findViewById(R.id.reject_button).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            respondToRackGift(giftDto.getRefId(), "N");
                        }
                    });

                    holder.itemView.findViewById(R.id.accept_button).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            respondToRackGift(giftDto.getRefId(), "A");
                        }
                    });

                    holder.itemView.findViewById(R.id.header_rest_info_layout).setVisibility(View.GONE);
                }
            }
        } else if (item.getData() instanceof NotificationDto) {
            // Only "TE" notifications on the item_expired_turbo_ticket layout get their title and
            // content filled in; bindNotificationItems creates no other NotificationDto rows.
            if (layoutRes == R.layout.item_expired_turbo_ticket) {

                if ("TE".equals(((NotificationDto) item.getData()).getType())) {

                    NotificationDto notificationDto = (NotificationDto) item.getData();

                    TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
                    TextView contentTv = holder.itemView.findViewById(R.id.message_content_tv);

                    titleTv.setText(notificationDto.getTitle());
                    contentTv.setText(notificationDto.getContent());

                }
            }

        }

    }

    /**
     * Taps on a row itself do nothing; every answer goes through the buttons bound in
     * bindViewHolder.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }

    /**
     * Back is also ignored before the first successful load, while mNotificationActionList is
     * still null.
     */
    @Override
    public void onBackPressed() {
        // Leaving is only allowed once no pending actions remain
        if (mNotificationActionList != null && CollectionUtils.isEmpty(mNotificationActionList.getNotificationActionList())) {
            super.onBackPressed();
        }
    }

    /**
     * Views and ticketPresenter are set up here, but nothing is loaded until onResume.
     * readIntentExtras runs before initViews because initViews sets the checkbox visibility from
     * showTutorial.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_list);

        ButterKnife.bind(this);

        // Must exist before any row is bound, because bindViewHolder, onFeedEvent and
        // onQueueLiveUpdate call it without a null check.
        ticketPresenter = new QueueLiveViewManager(this, this);

        readIntentExtras();

        initViews();
    }

    /**
     * Stops live updates while the screen is hidden. The feed bus is unregistered, and FeedService
     * is stopped: always below API 26, and from API 26 on only when FeedService.isRunning is true.
     */
    @Override
    protected void onPause() {
        unregisterEventBus(feedEventBus, this);

        if (feedServiceIntent != null) {
            if (Build.VERSION.SDK_INT < 26 || FeedService.isRunning) {
                stopService(feedServiceIntent);
            }
        }
        super.onPause();
    }

    /**
     * Every return to the foreground fetches the list again, which can restart FeedService after
     * onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadNotifications();
    }

    @Override
    public void onDestroy() {
        // store the id of the first notification in the list
        if (mNotificationActionList != null && !CollectionUtils.isEmpty(mNotificationActionList.getNotificationList())) {
            // Index 0 of the latest payload's notification list is saved and sent as the latest
            // notification id by the next loadNotifications. The cast requires that list to hold
            // NotificationDto entries.
            int currentPosition = 0;
            MainApplication.getPrefs().put(PrefKeys.LATEST_NOTIFICATION_ID, ((NotificationDto) mNotificationActionList.getNotificationList().get(currentPosition)).getId());
        }

        // disable the tutorial if checked never show again
        if (neverShowTutorialCheckbox.isChecked()) {
            MainApplication.getPrefs().put(PrefKeys.TICKET_TUTORIAL_ENABLED, false);
        }

        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        // A missing IS_FIRST_SMART_TICKET extra counts as false.
        tutorialTicketId = getIntent().getStringExtra("TICKET_ID");
        isFirstSmartTicket = getIntent().getBooleanExtra("IS_FIRST_SMART_TICKET", false);

        // The preference must hold a Boolean, because a null value would throw
        // NullPointerException on unboxing. With the preference true and the extra missing,
        // showTutorial is false.
        showTutorial = (Boolean) MainApplication.getPrefs().get(PrefKeys.TICKET_TUTORIAL_ENABLED) && isFirstSmartTicket;
    }

    /**
     * Up stays hidden until loadNotifications decides whether to show it. The update time label is
     * written once here on a 24-hour clock, for example "14:05", and later loads don't refresh it.
     */
    @Override
    protected void initViews() {
        setupRecyclerView();

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        updateTimeTv.setText(String.format("%s %s", getString(R.string.action_list_update_time), new DateTime(DateTime.now()).toString("HH:mm")));

        neverShowTutorialCheckbox.setVisibility(showTutorial ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when a row's countdown ends. A turbo confirmation is answered with action 3 through
     * confirmQueueTicket; any other kind only reloads the list.
     */
    @Override
    public void onCountdownFinished(NotificationActionDto actionDto) {
        if ("TURBO_TICKET_CONFIRM".equals(actionDto.getType())) {
            confirmQueueTicket(actionDto.getRefId(), 3);
        } else {
            loadNotifications();
        }
    }

    /**
     * Nothing is released here; listeners and countdowns stay on the row views.
     */
    @Override
    public void unbindViewHolder(ListItem item, int layoutRes, FlexibleAdapter fa, ListItem.ItemViewHolder holder, int position) {

    }

    /**
     * Turns the mixed list into ListItems in their original order through concatMap, collects them
     * with toList, and replaces the adapter's data in one update. Because observeOn comes before
     * concatMap, the mapping itself runs on the main thread. Other action kinds and non-"TE"
     * notifications map to nothing. For example, one reservation confirmation plus one non-"TE"
     * notification yields a single row.
     */
    private void bindNotificationItems(List<Object> params) {
        Observable.from(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<Object, Observable<ListItem>>() {
                    @Override
                    public Observable<ListItem> call(Object object) {

                        if (object instanceof NotificationActionDto) {

                            // The type is checked before the instanceof tests, so a
                            // TURBO_TICKET_CONFIRM action gets item_turbo_ticket even if it also
                            // matches one of the classes below.
                            if ("TURBO_TICKET_CONFIRM".equals(((NotificationActionDto) object).getType())) {

                                ListItem<Object> item = new ListItem<>();
                                item.setData(object);
                                item.setLayoutRes(R.layout.item_turbo_ticket);
                                item.setBinder(ActionListActivity.this);

                                return Observable.just(item);
                            } else if (object instanceof NotificationActionTicketConfirmDto) {

                                ListItem<Object> item = new ListItem<>();
                                item.setData(object);
                                item.setLayoutRes(R.layout.item_ticket);
                                item.setBinder(ActionListActivity.this);

                                return Observable.just(item);
                            } else if (object instanceof NotificationActionEcouponGiftDto) {
                                ListItem<Object> item = new ListItem<>();
                                item.setData(object);
                                item.setLayoutRes(R.layout.item_ticket);
                                item.setBinder(ActionListActivity.this);

                                return Observable.just(item);
                            } else if (object instanceof NotificationActionRackProductGiftDto) {
                                ListItem<Object> item = new ListItem<>();
                                item.setData(object);
                                item.setLayoutRes(R.layout.item_ticket);
                                item.setBinder(ActionListActivity.this);

                                return Observable.just(item);
                            } else if (object instanceof NotificationActionReservationConfirmDto) {
                                ListItem<Object> item = new ListItem<>();
                                item.setData(object);
                                item.setLayoutRes(R.layout.item_ticket);
                                item.setBinder(ActionListActivity.this);

                                return Observable.just(item);
                            } else {
                                return Observable.empty();
                            }

                        } else if (object instanceof NotificationDto) {
                            if ("TE".equals(((NotificationDto) object).getType())) {

                                ListItem<Object> notificationItem = new ListItem<>();
                                notificationItem.setData(object);
                                notificationItem.setLayoutRes(R.layout.item_expired_turbo_ticket);
                                notificationItem.setBinder(ActionListActivity.this);

                                return Observable.just(notificationItem);
                            }
                        }

                        return Observable.empty();
                    }
                }).toList().subscribe(new Action1<List<ListItem>>() {
            @Override
            public void call(List<ListItem> items) {
                if (adapter != null) {
                    // Re-set so that no row is reused: a row keeps the action layout its ViewStub
                    // inflated, which another kind of action can't bind.
                    actionListRecyclerView.setAdapter(adapter);
                    adapter.updateDataSet(items);
                }

                // Finishing here also covers replies that had entries, none of them a kind this
                // screen shows.
                if (items.isEmpty()) {
                    finish();
                }
            }
        });
    }

    /**
     * Only tag updates are handled. The feed item is cast to FeedService.TicketInfo and passed to
     * ticketPresenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedEvent(FeedEvent event) {
        String eventAction = event.getEventActon();

        if (eventAction.equals("FEED_ACTION_TAG_UPDATE")) {
            Object extraItem = event.getFeedItem();

            FeedService.TicketInfo info = (FeedService.TicketInfo) extraItem;

            ticketPresenter.onFeedItem(info);

        }
    }

    /**
     * Scans every row for ticket confirmations with this restaurant url id and table type, and
     * rebinds the live view of those on screen. Rows off screen are bound again through
     * bindViewHolder when they come into view.
     */
    @Override
    public void onQueueLiveUpdate(String restUrlId, String tableType, int currentTag, String queueId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item != null && item.getData() instanceof NotificationActionTicketConfirmDto) {
                NotificationActionTicketConfirmDto confirmDto = (NotificationActionTicketConfirmDto) item.getData();

                // Matching uses the restaurant url id and table type only, so several rows for the
                // same queue are all refreshed.
                if (confirmDto.getRestUrlId().equals(restUrlId) && confirmDto.getTableType().equals(tableType)) {
                    View v = layoutManager.findViewByPosition(i);
                    if (v != null) {
                        QueueLiveView liveView = v.findViewById(R.id.queue_live_layout);

                        if (liveView != null) {
                            ticketPresenter.bindLiveView(liveView, confirmDto.getRestUrlId(), confirmDto.getTableType());
                        }
                    }
                }
            }
        }
    }


    /**
     * Package-private so RetainClickListener and GiveUpClickListener can call it. The retain
     * button sends "R" and the give-up button sends "N". Success and failure both reload the list,
     * and success also posts a TicketUpdateEvent with the returned ticket's id.
     */
    final void respondToQueueTicket(final String refId, String status) {
        apiService.updateQueueTicketConfirmation(refId, status, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileQueueTicketDto>>(this, 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileQueueTicketDto> data) {

                        loadNotifications();

                        MobileQueueTicketDto payload = data.getPayload();

                        // Requires a non-null payload, since its id is read without a check.
                        ticketUpdateEventBus.post(new TicketUpdateEvent(payload.getId(), ServiceType.QUEUE));
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MobileQueueTicketDto> genericReplyData, int errorCode) {
                        loadNotifications();
                        return false;
                    }
                });
    }

    /**
     * Sends "A" from the confirm button or "R" from the cancel button; the list is reloaded only
     * on success.
     */
    private void respondToReservation(final String refId, String status) {
        apiService.updateReservationConfirmation(refId, status, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {

                        loadNotifications();
                    }
                });
    }

    /**
     * The third argument is always false on this screen. Both the callback given to the
     * ApiSubscriber constructor and onSuccess reload the list.
     */
    private void respondToEcouponGift(final String refId, String status) {
        apiService.respondEcouponGift(refId, status, false, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, (di, data) -> {
                    loadNotifications();
                }) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        loadNotifications();
                    }
                });
    }

    /**
     * Works like respondToEcouponGift for rack product gifts, with the same reloads from the
     * constructor callback and from onSuccess.
     */
    private void respondToRackGift(final String refId, String status) {
        apiService.respondRackProductGift(refId, status, false, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, (di, data) -> {
                    loadNotifications();
                }) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        loadNotifications();
                    }
                });
    }

    /**
     * Answers a turbo ticket offer with 1 from accept, 2 from reject or 3 from countdown expiry.
     * Success and failure both reload the list. Success also posts a TicketUpdateEvent keyed by
     * refId, unlike respondToQueueTicket, which uses the returned ticket id.
     */
    private void confirmQueueTicket(final String refId, final Integer action) {
        apiService.updateTurboTicketConfirmation(refId, action, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileQueueTicketDto>>(this, 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileQueueTicketDto> data) {
                        loadNotifications();

                        ticketUpdateEventBus.post(new TicketUpdateEvent(refId, ServiceType.QUEUE));

                        // Only an accept whose reply carries a payload opens QueueTicketActivity,
                        // with the payload under "QUEUE". Optional guards against both a null
                        // reply and a null payload, and a reject (2) or an expiry (3) never
                        // navigates.
                        if (action == 1 && Optional.ofNullable(data).map(GenericReplyData::getPayload).isPresent()) {
                            Intent intent = new Intent(ActionListActivity.this.getContext(), QueueTicketActivity.class);
                            intent.putExtra("QUEUE", data.getPayload());
                            ActionListActivity.this.startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                        }
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MobileQueueTicketDto> genericReplyData, int errorCode) {
                        loadNotifications();

                        return false;
                    }
                });
    }

    private void startFeedService(ArrayList<FeedServiceParameter> parameterList) {
        // The bus is registered before the service starts, so onFeedEvent can receive events from
        // the service's first post.
        registerEventBus(feedEventBus, this);

        if (!parameterList.isEmpty()) {
            feedServiceIntent = new Intent(this, FeedService.class);
            feedServiceIntent.putExtra("FEED_SERVICE_PARAMETER_LIST", parameterList);

            // If the plain start throws, as API 26 and later can when a service is started from
            // the background, the same intent is started as a foreground service instead.
            try {
                getContext().startService(feedServiceIntent);
            } catch (Exception ex) {
                ex.printStackTrace();

                ContextCompat.startForegroundService(getContext(), feedServiceIntent);
            }
        }
    }
}
