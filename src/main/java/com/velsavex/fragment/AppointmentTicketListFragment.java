/*
 * Lists the user's appointments: ApiService is queried on an IO thread, the reply is turned into
 * ListItem rows on the main thread, and this fragment binds each row as their ItemBinder. A load
 * starts on first visibility, on swipe-to-refresh, through reloadTickets and after a successful
 * cancel, each time replacing the request held in loadSubscription. Each row's delete button runs
 * DeleteClickListener, then a confirm dialog with ConfirmDeleteListener, which calls back into
 * cancelAppointment. Tapping a row opens the SF or the regular appointment detail screen, chosen
 * by appointment type.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.velsavex.activity.AppointmentTicketActivity;
import com.velsavex.activity.SFTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.model.RestaurantType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SquareTextView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;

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
 * Ticket list of appointments with swipe to refresh; tapping an item opens its ticket detail.
 */
public class AppointmentTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<MobileAppointmentDto> {

    RecyclerView appointmentTicketRecyclerView;
    /**
     * Spinner for loads; callbacks null-check it because a reply can arrive after the view is
     * gone.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by injectDependencies from the application component; used both to load and to delete
     * appointments.
     */
    @Inject ApiService ticketService;

    /**
     * Current load; it is not cleared when a load ends, so setUserVisibleHint(true) starts a new
     * load only after hiding has set it back to null.
     */
    private Subscription loadSubscription;

    private Unbinder unbinder;

    /**
     * Created in setupRecyclerView during onViewCreated, so it is null before the view exists.
     */
    private FlexibleAdapter<ListItem<MobileAppointmentDto>> adapter;

    /**
     * No arguments bundle is set; the fragment needs no input to load.
     */
    public static AppointmentTicketListFragment newInstance() {
        AppointmentTicketListFragment fragment = new AppointmentTicketListFragment();
        return fragment;
    }

    /**
     * Hands the previous request to unsubscribe first so that a new load replaces, rather than
     * runs beside, an earlier one.
     */
    private void loadAppointments() {
        unsubscribe(loadSubscription);
        // The value sent as dateRange is the session token from appSettings.
        String dateRange = appSettings.getSessionToken();
        // The call runs on Schedulers.io() and every callback below runs on the main thread, so
        // they may touch views directly.
        loadSubscription = ticketService.getMyAppointments(dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileAppointmentDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the base class's needsRefresh flag once this load finishes.
                        AppointmentTicketListFragment.this.needsRefresh = false;
                        if (swipeRefreshLayout != null) {
                            // Posting defers the spinner change to the view's queue; the inner
                            // check covers the view being torn down before the runnable runs.
                            swipeRefreshLayout.post(() -> {
                                if (AppointmentTicketListFragment.this.swipeRefreshLayout != null) {
                                    AppointmentTicketListFragment.this.swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // Same posted pattern as onFinish, here turning the spinner on when
                            // the request starts.
                            swipeRefreshLayout.post(() -> {
                                if (AppointmentTicketListFragment.this.swipeRefreshLayout != null) {
                                    AppointmentTicketListFragment.this.swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String statusCode, Throwable e) {
                        super.onError(statusCode, e);
                        // On failure the list area is replaced by an empty state with the
                        // refresh-failure message.
                        showEmptyState(adapter, getString(R.string.msg_refresh_failure));
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (AppointmentTicketListFragment.this.swipeRefreshLayout != null) {
                                    AppointmentTicketListFragment.this.swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<MobileAppointmentDto>> data) {
                        // A null layout is taken to mean the view is gone, so the reply is
                        // dropped.
                        if (swipeRefreshLayout == null) {
                            return;
                        }
                        // Already on the main thread, so no post is needed here.
                        swipeRefreshLayout.setRefreshing(false);
                        // A null reply or payload leaves the current rows unchanged; an empty
                        // payload clears them.
                        if (data != null && data.getPayload() != null) {
                            showAppointments(data.getPayload());
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the visible page loads now; hidden pages load later through setUserVisibleHint when
        // they become visible.
        if (getUserVisibleHint()) {
            loadAppointments();
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout_ attributes are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_ticket_list, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onDestroyView() {
        // The load is cancelled before views are unbound so its callbacks do not update released
        // views.
        unsubscribe(loadSubscription);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // emptyListIv and moreIv come from the base class and may be absent, hence the checks;
        // both take the appointment accent color.
        if (emptyListIv != null) {
            emptyListIv.setColorFilter(getAppResources().getColor(R.color.appointment));
        }
        if (moreIv != null) {
            moreIv.setColorFilter(getAppResources().getColor(R.color.appointment));
        }

        // setupRecyclerView must run first, since it creates the adapter that showEmptyState
        // receives.
        setupRecyclerView();
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    protected void injectDependencies() {
        // Fills ticketService and the other @Inject fields from the shared component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        // Tells the base class this list shows APPOINTMENT tickets.
        return ServiceType.APPOINTMENT;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when attached and nothing is held in loadSubscription; a hint arriving before
        // attachment is covered by onActivityCreated checking getUserVisibleHint.
        if (isVisibleToUser && isAdded() && loadSubscription == null) {
            loadAppointments();
        } else if (!isVisibleToUser) {
            // Hiding cancels the load and clears the field only when unsubscribe returns true,
            // which lets the next show start a fresh load; the spinner is stopped either way.
            if (unsubscribe(loadSubscription)) {
                loadSubscription = null;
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
        // Base-class reload hook mapped to a full reload of the list.
        loadAppointments();
    }

    protected void setupRecyclerView() {
        // A new adapter is made on every call, with this fragment added as its item-click
        // listener.
        adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null, getActivity());

        adapter.addListener(this);

        // Without a context the RecyclerView gets no layout manager or adapter, but the refresh
        // listener below is still set.
        if (getContext() != null) {
            appointmentTicketRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            appointmentTicketRecyclerView.setAdapter(adapter);
            // No item animator, so updateDataSet swaps rows without change animations.
            appointmentTicketRecyclerView.setItemAnimator(null);
            // Spacing applies only to rows using the item_ticket layout, which showAppointments
            // gives every row.
            appointmentTicketRecyclerView.addItemDecoration(new FlexibleItemDecoration(getContext()).addItemViewType(R.layout.item_ticket, 0, 0, 0, 10));
        }

        // A swipe gesture reloads through the same path as a first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAppointments();
            }
        });
    }

    /**
     * The delete button is clicked. We call the backend to delete the appointment.
     */
    void cancelAppointment(final MobileAppointmentDto appointmentDto) {
        final String appointmentId = appointmentDto.getId();
        final String dateRange = appSettings.getSessionToken();

        // SF appointments go to deleteSfAppointment and every other type to deleteAppointment, the
        // same RestaurantType.SF test used for the detail screen and the row color.
        Observable<GenericReplyData<String>> call = RestaurantType.SF.equals(appointmentDto.getAppointmentType())
                ? ticketService.deleteSfAppointment(appointmentId, dateRange)
                : ticketService.deleteAppointment(appointmentId, dateRange);

        // Only onSuccess is overridden, so a failed delete leaves the list unchanged apart from
        // ApiSubscriber's own handling.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), false) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        // reload
                        loadAppointments();
                        // refresh badge counts
                        MainApplication.getInstance().fetchMyBadges();
                    }
                });
    }

    /**
     * Open ticket detail activity to show appointment details. SF appointments open
     * SFTicketActivity; all others open AppointmentTicketActivity.
     */
    private void openAppointmentDetail(final MobileAppointmentDto appointmentDto) {
        Class<?> ticketActivityClass;
        if (RestaurantType.SF.equals(appointmentDto.getAppointmentType())) {
            ticketActivityClass = SFTicketActivity.class;
        } else {
            ticketActivityClass = AppointmentTicketActivity.class;
        }

        Intent intent = new Intent(getContext(), ticketActivityClass);
        // Both detail activities must read the appointment under this same APPOINTMENT key.
        intent.putExtra("APPOINTMENT", appointmentDto);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }

    // set up the view for the ticket list
    public void showAppointments(List<MobileAppointmentDto> appointments) {
        // Each appointment becomes a ListItem with layout item_ticket and this fragment as binder;
        // toList gathers them so the adapter is replaced once. Because observeOn comes before map,
        // the mapping itself runs on the main thread too.
        Observable.from(appointments).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).map( new Func1<MobileAppointmentDto, ListItem<MobileAppointmentDto>>() {
            @Override
            public ListItem<MobileAppointmentDto> call(MobileAppointmentDto mobileAppointmentDto) {
                ListItem<MobileAppointmentDto> result = new ListItem<>();
                result.setData(mobileAppointmentDto);
                result.setLayoutRes(R.layout.item_ticket);
                result.setBinder(AppointmentTicketListFragment.this);
                return result;
            }
        }).toList().subscribe(new Action1<List<ListItem<MobileAppointmentDto>>>() {
            @Override
            public void call(List<ListItem<MobileAppointmentDto>> integers) {
                // Replaces every row; an empty list leaves the adapter empty.
                adapter.updateDataSet(integers);
                // Called after every update with the appointment prompt, icon and
                // searchClickListener as the empty-state action.
                showEmptyStateWith(adapter, getString(R.string.msg_appointment_now), AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_appointment), searchClickListener);
            }
        });

    }

    /**
     * Visibility, listeners, text and colors are set in both branches of each choice, so a
     * recycled row keeps nothing from the appointment it showed before.
     */
    @Override
    public void bindViewHolder(ListItem<MobileAppointmentDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        MobileAppointmentDto obj = item.getData();
        // SF and other appointments share the same item layout,
        // only the accent color differs
        int color;
        String typeStr;
        // Accent color is sf_red for SF appointments and the appointment color otherwise; the type
        // badge keeps this value even when the status switch later changes color.
        color = getAppResources().getColor(RestaurantType.SF.equals(obj.getAppointmentType()) ? R.color.sf_red : R.color.appointment);
        typeStr = obj.getTicketType();

        //find views
        LinearLayout headerRestInfoLayout = (LinearLayout) holder.itemView.findViewById(R.id.header_rest_info_layout);
        SquareTextView typeTv = (SquareTextView) holder.itemView.findViewById(R.id.ticket_type_tv);
        com.velsavex.view.TextView titleTv = (com.velsavex.view.TextView) holder.itemView.findViewById(R.id.ticket_description_tv);
        IconicsImageView iconIv = (IconicsImageView) holder.itemView.findViewById(R.id.ticket_status_icon);
        TextView statusTv = (TextView) holder.itemView.findViewById(R.id.ticket_status_tv);
        ImageView deleteButton = (IconicsImageView) holder.itemView.findViewById(R.id.delete_ticket_btn);

        String status = "";
        boolean showOverlay = false;
        boolean showDeleteButton = true;
        String statusDesc = "";

        FrameLayout overlayLayout = (FrameLayout) holder.itemView.findViewById(R.id.ticket_overlay_layout);

        PriceFormatter.bindRestaurantHeader(getContext(), headerRestInfoLayout, obj.getRestName(), obj.getRestAddress(), obj.getRestImageUrl());
        iconIv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_appointment));
        typeTv.setBackgroundColor(color);
        typeTv.setText(typeStr);


        // Status codes pick the text, color and overlay: P, W and H turn grey; A keeps the accent;
        // S and C show the overlay; R and L do both. For example an SF appointment with status A
        // shows sf_red status text, while status R shows grey text over the overlay.
        if (obj.getStatus() != null) {
            status = obj.getStatus();
            switch (status) {
                case "P":
                    statusDesc = getString(R.string.appointment_status_pending);
                    color = getAppResources().getColor(R.color.grey);
                    break;
                case "W":
                    statusDesc = getString(R.string.appointment_status_waiting);
                    color = getAppResources().getColor(R.color.grey);
                    break;
                case "A":
                    statusDesc = getString(R.string.appointment_status_accept);
                    break;
                case "S":
                    statusDesc = getString(R.string.appointment_status_assigned);
                    showOverlay = true;
                    break;
                case "C":
                    statusDesc = getString(R.string.appointment_status_check_in);
                    showOverlay = true;
                    break;
                case "R":
                    statusDesc = getString(R.string.appointment_status_reject);
                    showOverlay = true;
                    color = getAppResources().getColor(R.color.grey);
                    break;
                case "H":
                    statusDesc = getString(R.string.appointment_status_hold);
                    color = getAppResources().getColor(R.color.grey);
                    break;
                case "L":
                    statusDesc = getString(R.string.appointment_status_hold_release);
                    color = getAppResources().getColor(R.color.grey);
                    showOverlay = true;
                    break;
                default:
                    // An unknown code leaves statusDesc empty and sets color to -1, the ARGB int
                    // 0xFFFFFFFF, opaque white.
                    color = -1;
                    break;
            }
        } else {
            // A null status is treated like an unknown code.
            color = -1;
        }

        overlayLayout.setVisibility(showOverlay ? View.VISIBLE : View.GONE);

        statusTv.setText(statusDesc);
        statusTv.setTextColor(color);
        iconIv.setBackgroundColor(color);
        // Rounds the icon only when one is set; 12.5 dp is converted to pixels first.
        if (iconIv.getIcon() != null) {
            iconIv.getIcon().roundedCornersPx(ListUtils.dpToPx(12.5f));
        }

        // Charge status A hides the button and drops its listener so a recycled row cannot delete
        // this appointment; any other value shows it with a listener bound to this row's
        // appointment.
        if(obj.getChargeStatus().equals("A")) {
            showDeleteButton = false;
            deleteButton.setOnClickListener(null);
        } else {
            showDeleteButton = true;
            deleteButton.setOnClickListener(new DeleteClickListener(this, obj));
        }
        deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);

        // Rows not marked contact-in-person show the appointment time and staff tags; the others
        // show a fixed prompt instead.
        if (!obj.isContactInPerson()) {

            DateTime dt = new DateTime(obj.getAppointmentTimestamp());
            // Builds the Joda pattern yyyy-MM-dd EE HH:mm; every argument is %s, so the default
            // locale has no effect on the pattern itself.
            String formatter = String.format(Locale.getDefault(), "%s %s %s", "yyyy-MM-dd", "EE", "HH:mm");
            String timeStr = dt.toString(formatter);

            List<AppointmentSelectedStaffDto> staffList = obj.getStaffList();
            // Each staff entry contributes its service tag name, joined by commas; with tags Cut
            // and Color the title becomes the time, a newline, then Cut,Color.
            String staffStr = TextUtils.join(",", ListUtils.map(staffList, new ListUtils.Mapper<AppointmentSelectedStaffDto, String>() {

                @Override
                public String map(AppointmentSelectedStaffDto staff) {
                    return staff.getServiceTagName();
                }
            }));
            String descText = timeStr;
            // An empty join leaves the title as the time alone.
            if (!TextUtils.isEmpty(staffStr)) {
                descText = String.format("%s\n%s", timeStr, staffStr);
            }
            titleTv.setText(descText);
        } else {
            String descText = getString(R.string.appointment_contact_in_person_prompt);
            titleTv.setText(descText);
        }

    }

    /**
     * Nothing to release; all row state is overwritten on the next bind.
     */
    @Override
    public void unbindViewHolder(ListItem<MobileAppointmentDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }


    @Override
    public boolean onItemClick(View view, int position) {

        ListItem<MobileAppointmentDto> itemClicked = this.adapter.getItem(position);
        MobileAppointmentDto item = null;
        // The instanceof test also rejects items with null data, so such rows open nothing.
        if (itemClicked != null && itemClicked.getData() instanceof MobileAppointmentDto) {
            item = itemClicked.getData();
            openAppointmentDetail(item);
        }
        // Returns false for every click, whether or not a detail screen opened.
        return false;
    }

    /**
     * Empty-state action passed in showAppointments: opens the appointment service landing page
     * and logs an analytics event.
     */
    private View.OnClickListener searchClickListener = new SafeClickListener() {

        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.APPOINTMENT, null);

            analytics.logEvent(getContext(),"MY_TICKET_SEARCH_APPOINTMENT");
        }
    };
}
