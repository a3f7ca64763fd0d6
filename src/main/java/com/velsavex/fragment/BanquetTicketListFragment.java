/*
 * Shows the signed-in member's banquet tickets as a swipe-to-refresh list. It fetches them from
 * the ticket API and wraps each reply entry in a list item that this fragment binds itself.
 * Loading starts in four cases: when the activity is created while the fragment is visible, when
 * the fragment becomes visible with no load subscription held, on a swipe refresh, and on the
 * parent's reload request. A successful delete also reloads. Each load cancels the previous one
 * through a single subscription field, which onDestroy also cancels. Row clicks open a detail
 * activity, and each row's delete button opens a confirmation dialog, while deleteBanquet performs
 * the removal and reloads.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.BanquetTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SquareTextView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileBanquetDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BanquetTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<MobileBanquetDto> {
    /**
     * Set by the view binding from R.id.ticket_recycler_view and cleared on unbind, so it is null
     * between onDestroyView and the next onCreateView.
     */
    RecyclerView banquetTicketRecyclerView;

    /**
     * Also set and cleared by the view binding. This is why every asynchronous callback below
     * checks it for null again, including inside posted runnables that may run after the view is
     * gone.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Filled by the application component when injectDependencies runs; loadTickets and
     * deleteBanquet both need it.
     */
    @Inject
    ApiService ticketApi;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Recreated in setupRecyclerView on each view creation; each row it holds uses this fragment
     * as its binder.
     */
    private FlexibleAdapter<ListItem<MobileBanquetDto>> adapter;

    /**
     * Handle of the latest ticket fetch. It is set back to null only when the fragment is hidden
     * and unsubscribe returns true. While it stays non-null, becoming visible does not start
     * another automatic load.
     */
    private Subscription loadSubscription;

    /**
     * Search shortcut handed to the empty state: it opens the banquet service landing with no
     * extra argument and logs an analytics event.
     */
    private View.OnClickListener searchClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.BANQUET, null);
            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_BANQUET");
        }
    };

    public static BanquetTicketListFragment newInstance() {
        return new BanquetTicketListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle b) {
        super.onActivityCreated(b);
        // setUserVisibleHint loads only once isAdded is true, so a visible hint that arrived
        // before attachment gets its load here.
        if (getUserVisibleHint()) {
            loadTickets();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticket_list, null);
        // Binding right after inflation makes the view fields ready before onViewCreated uses
        // them.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending fetch so its callbacks do not run against a destroyed fragment.
        unsubscribe(loadSubscription);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the parent's view teardown.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent's empty-state and more icons may be absent, so each is tinted with the
        // banquet color only when present.
        if (emptyListIv != null) {
            emptyListIv.setColorFilter(getAppResources().getColor(R.color.banquet));
        }
        if (moreIv != null) {
            moreIv.setColorFilter(getAppResources().getColor(R.color.banquet));
        }

        // The adapter must exist before showEmptyState receives it. The refreshing message stays
        // until the first load updates the list or fails.
        setupRecyclerView();
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.BANQUET;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment becomes visible, is attached and holds no load
        // subscription. Hiding it instead cancels the load and stops the spinner.
        if (isVisibleToUser && isAdded() && loadSubscription == null) {
            loadTickets();
        } else if (!isVisibleToUser) {
            // The field is cleared only when unsubscribe reports true, which lets the next visible
            // hint start a fresh load.
            if (unsubscribe(loadSubscription)) {
                loadSubscription = null;
            }

            if (swipeRefreshLayout != null) {
                // The change is posted to the layout's queue. The null check repeats because the
                // view may be unbound before the runnable runs.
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
        loadTickets();
    }

    protected void setupRecyclerView() {
        // A new adapter on each view creation, so the list stays empty until the next load fills
        // it.
        adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null, getActivity());
        adapter.addListener(this);

        // The layout manager, adapter and decoration are attached only when a context is present;
        // the refresh listener below is set either way.
        if (getContext() != null) {
            banquetTicketRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            banquetTicketRecyclerView.setAdapter(adapter);
            // With no item animator, updateDataSet replaces rows without change animations.
            banquetTicketRecyclerView.setItemAnimator(null);
            FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
            // Adds an offset of 10 below each row whose view type is the item_ticket layout, with
            // no offset on the other sides.
            itemDecoration.addItemViewType(R.layout.item_ticket, 0, 0, 0, 10);
            banquetTicketRecyclerView.addItemDecoration(itemDecoration);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTickets();
            }
        });
    }

    private void loadTickets() {
        // Cancels the previous fetch first so that only the latest reply updates the list. The
        // member id is read from settings on every call.
        unsubscribe(loadSubscription);

        String userId = appSettings.get(PrefKeys.memberId);
        loadSubscription = ticketApi.getBanquetTickets(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileBanquetDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        // When the request finishes, the parent's needsRefresh flag is cleared and
                        // the spinner stops.
                        super.onFinish();
                        BanquetTicketListFragment.this.needsRefresh = false;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        // The spinner is shown through a post so the change runs on the layout's
                        // own queue.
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
                    public void onRequestError(String message, Throwable t) {
                        super.onRequestError(message, t);
                        // A request error switches the empty-state text to the failure message;
                        // the rows already in the adapter are left as they are.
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
                    public void onSuccess(GenericReplyData<List<MobileBanquetDto>> reply) {
                        // Because of observeOn, this runs on the main thread, so the spinner can
                        // be stopped directly without a post.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // A null reply or null payload leaves the list unchanged. An empty payload
                        // still goes through showBanquets, which empties the list.
                        if (reply != null) {
                            List<MobileBanquetDto> banquetList = reply.getPayload();
                            if (banquetList != null) {
                                showBanquets(banquetList);
                            }
                        }
                    }
                });
    }

    public void showBanquets(List<MobileBanquetDto> banquets) {
        // Wraps each banquet in a ListItem that uses the item_ticket layout and this fragment as
        // binder, collects the items into one list, and replaces the adapter data on the main
        // thread. For example, three banquets become three items in the order received, followed
        // by a single updateDataSet call.
        Observable.from(banquets)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<MobileBanquetDto, ListItem<MobileBanquetDto>>() {
                    @Override
                    public ListItem<MobileBanquetDto> call(MobileBanquetDto dto) {
                        ListItem<MobileBanquetDto> item = new ListItem<>();
                        item.setData(dto);
                        item.setLayoutRes(R.layout.item_ticket);
                        item.setBinder(BanquetTicketListFragment.this);

                        return item;
                    }
                })
                .toList()
                .subscribe(new Action1<List<ListItem<MobileBanquetDto>>>() {
                    @Override
                    public void call(List<ListItem<MobileBanquetDto>> banquetItems) {
                        adapter.updateDataSet(banquetItems);
                        // After every update, the parent receives the empty-state text, the
                        // banquet icon and the search listener.
                        showEmptyStateWith(adapter,
                                getString(R.string.msg_banquet_now), AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_banquet),
                                searchClickListener);
                    }
                });
    }

    public void deleteBanquet(String id) {
        // Deletes by ticket id for the current member. On success it reloads the list and
        // refetches the badges. On failure it shows the reply message as a toast before the
        // default failure handling.
        String userId = appSettings.get(PrefKeys.memberId);
        ticketApi.deleteBanquetTicket(id, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), false) {
                    @Override
                    public boolean onFailure(GenericReplyData<String> reply, int status) {
                        Toaster.show(BanquetTicketListFragment.this.getContext(), reply.getMessage());
                        return super.onFailure(reply, status);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> reply) {
                        loadTickets();
                        MainApplication.getInstance().fetchMyBadges();
                    }
                });
    }

    private void openBanquetDetail(MobileBanquetDto dto) {
        Intent intent = new Intent(getActivity(), BanquetTicketActivity.class);
        // Passes the whole DTO under the BANQUET key and starts the activity with a fade-up entry
        // while the current screen holds.
        intent.putExtra("BANQUET", dto);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }

    @Override
    public void bindViewHolder(ListItem<MobileBanquetDto> item,
                               int layoutRes,
                               FlexibleAdapter<IFlexible> adapter,
                               ListItem.ItemViewHolder holder,
                               int position, List<Object> payloads) {
        // Views are looked up by id on every bind rather than kept in the holder; the restaurant
        // header is filled through PriceFormatter.
        MobileBanquetDto dto = item.getData();

        LinearLayout layout = holder.itemView.findViewById(R.id.header_rest_info_layout);
        SquareTextView typeIv = holder.itemView.findViewById(R.id.ticket_type_tv);
        TextView descTv = holder.itemView.findViewById(R.id.ticket_description_tv);
        TextView sizeTv = holder.itemView.findViewById(R.id.ticket_size_tv);
        IconicsImageView statusIcon = holder.itemView.findViewById(R.id.ticket_status_icon);
        TextView statusTv = holder.itemView.findViewById(R.id.ticket_status_tv);
        IconicsImageView deleteBtn = holder.itemView.findViewById(R.id.delete_ticket_btn);
        FrameLayout overlayLayout = holder.itemView.findViewById(R.id.ticket_overlay_layout);
        PriceFormatter.bindRestaurantHeader(getContext(), layout, dto.getRestName(), dto.getRestAddress(), dto.getRestImageUrl());
        // The table count follows the svg_table icon name and a space; for example, 4 tables gives
        // the icon token, a space, then 4.
        sizeTv.setText(String.format("%s %s", SvgFont.Icon.svg_table.getFormattedName(), String.valueOf(dto.getNumberOfTables())));
        sizeTv.setTextColor(getAppResources().getColor(R.color.banquet));

        // The date is formatted as year-month-day plus weekday, followed by the session label.
        // When a banquet type is present, the type goes on a second line; otherwise only that
        // first line is shown.
        if (dto.getBanquetType() != null) {
            descTv.setText(String.format("%s %s\n%s",
                    new DateTime(dto.getBanquetDateTimestamp()).toString("yyyy-MM-dd EE"),
                    dto.getTimeSessionLabel(),
                    dto.getBanquetType()));
        } else {
            descTv.setText(String.format("%s %s",
                    new DateTime(dto.getBanquetDateTimestamp()).toString("yyyy-MM-dd EE"),
                    dto.getTimeSessionLabel()));
        }

        // A new listener on every bind ties the delete button to this row's DTO rather than to a
        // recycled one.
        deleteBtn.setOnClickListener(new DeleteTicketClickListener(BanquetTicketListFragment.this, dto));

        typeIv.setBackgroundColor(getAppResources().getColor(R.color.banquet));
        typeIv.setText("Q");

        // Status letters select a string resource and a color: the accept and reject statuses use
        // the banquet color, and the others use grey. A null or unlisted status leaves the text
        // empty and the color at -1.
        String statusText = "";
        int textColor = -1;
        if (dto.getStatus() != null) {
            switch (dto.getStatus()) {
                case "A":
                    statusText = getString(R.string.banquet_status_accept);
                    textColor = getAppResources().getColor(R.color.banquet);
                    break;
                case "H":
                    statusText = getString(R.string.banquet_status_hold);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "P":
                    statusText = getString(R.string.banquet_status_pending);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "R":
                    statusText = getString(R.string.banquet_status_reject);
                    textColor = getAppResources().getColor(R.color.banquet);
                    break;
                case "U":
                    statusText = getString(R.string.banquet_status_update);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "S":
                    statusText = getString(R.string.banquet_status_assigned);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "W":
                    statusText = getString(R.string.banquet_status_waiting);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                case "D":
                    statusText = getString(R.string.banquet_status_delete);
                    textColor = getAppResources().getColor(R.color.grey);
                    break;
                default:
                    break;
            }
        }

        // The overlay is hidden on every bind, so a recycled row never keeps it visible.
        overlayLayout.setVisibility(View.GONE);

        statusTv.setText(statusText);
        statusTv.setTextColor(textColor);
        statusIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_banquet));
    }

    @Override
    public void unbindViewHolder(ListItem<MobileBanquetDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Only items that carry a banquet DTO open the detail screen, and the click is reported as
        // not consumed.
        ListItem<MobileBanquetDto> dtoItem = adapter.getItem(position);
        if (dtoItem != null) {
            if (dtoItem.getData() instanceof MobileBanquetDto) {
                openBanquetDetail(dtoItem.getData());
            }
        }
        return false;
    }
}
