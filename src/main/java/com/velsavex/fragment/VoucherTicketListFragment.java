/*
 * Shows the signed-in user's express ticket voucher groups as a swipe-to-refresh list.
 * loadVouchers fetches the groups from ticketApi. It runs when the page becomes visible, on a
 * swipe, or when a matching ticket update event arrives. showVouchers wraps each result in a
 * ListItem and hands the list to the FlexibleAdapter, and this fragment then draws each row as the
 * item binder. loadSubscription holds the request in flight, and needsRefresh records a reload
 * postponed while the page was hidden. setupRecycler must run in onViewCreated before any result
 * arrives, since showVouchers and onItemClick both use the adapter it creates.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.ExpressTicketVoucherGroupActivity;
import com.velsavex.activity.ExpressTicketVoucherGroupListActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.GenericReplyData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements both the adapter's click listener and the row binder, so one instance handles taps on
 * rows and fills each row's views.
 */
public class VoucherTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<ExpressTicketVoucherGroupSummaryDto> {
    private Unbinder unbinder;

    RecyclerView voucherTicketRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    ApiService ticketApi;

    /**
     * Created anew in setupRecycler on every view creation and null before the first
     * onViewCreated.
     */
    private FlexibleAdapter<ListItem<ExpressTicketVoucherGroupSummaryDto>> adapter;
    /**
     * Holds the latest voucher request so it can be cancelled; setUserVisibleHint treats a
     * non-null value as a load already started.
     */
    private Subscription loadSubscription;

    public static VoucherTicketListFragment newInstance() {
        return new VoucherTicketListFragment();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads only if the page is already visible; a page created off screen loads later through
        // setUserVisibleHint.
        if(getUserVisibleHint())
            loadVouchers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the layout root's XML layout params are not applied against a parent.
        View view = inflater.inflate(R.layout.fragment_ticket_list, null);
        // Binding fills voucherTicketRecyclerView and swipeRefreshLayout; the returned unbinder is
        // kept so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending request so its callbacks do not run against a destroyed fragment.
        unsubscribe(loadSubscription);
        super.onDestroy();
    }

    @Override
    protected void reloadTickets() {
        loadVouchers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why every deferred refresh callback checks
        // swipeRefreshLayout for null again.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTicketStatusUpdateEvent(TicketUpdateEvent event) {
        // A null event or a null type both give null here, which matches neither type below, so
        // the event is ignored.
        ServiceType type = Optional.ofNullable(event)
                .map(TicketUpdateEvent::getType)
                .orElse(null);
        // Reloads at once only when this page and a non-null parent fragment are both visible;
        // otherwise, including when there is no parent, the reload is only flagged in
        // needsRefresh.
        if(type == ServiceType.QUEUE || type == ServiceType.RACK_PRODUCT) {
            // reload now if visible, otherwise remember to reload later
            if (getUserVisibleHint() == true && getParentFragment() != null && getParentFragment().getUserVisibleHint() == true)
                reloadTickets();
            else
                needsRefresh = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views may be absent from the layout, so each tint is applied only when it is
        // present.
        if(emptyListIv != null)
            emptyListIv.setColorFilter(getAppResources().getColor(R.color.express_ticket));

        if(moreIv != null)
            moreIv.setColorFilter(getAppResources().getColor(R.color.express_ticket));

        setupRecycler();

        // Shows the refreshing message until the first load replaces it with the list or an error
        // message.
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded keeps a hint that arrives before attachment from loading; the null check stops a
        // second request while one is tracked.
        if (isVisibleToUser && isAdded() && loadSubscription == null) {
            loadVouchers();

        } else if (!isVisibleToUser){
            // The field is reset only when unsubscribe reports true, and only then does the next
            // visible hint start a new load.
            if(unsubscribe(loadSubscription)) loadSubscription = null;

            if(swipeRefreshLayout != null) {
                // Posting runs the change on the view's queue; the check is repeated because the
                // view may be unbound before the runnable runs.
                swipeRefreshLayout.post(() -> {
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                });
            }
        }
    }

    protected void setupRecycler() {
        adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null, getActivity());
        adapter.addListener(this);

        // Without a context the recycler is left unconfigured, but the swipe listener below is
        // still set.
        if(getContext() != null) {
            voucherTicketRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            voucherTicketRecyclerView.setAdapter(adapter);
            // No item animator, so replacing the whole data set does not animate every row.
            voucherTicketRecyclerView.setItemAnimator(null);

            FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
            // Adds an offset of 10 on the bottom side only, and only to rows using the voucher
            // summary layout.
            itemDecoration.addItemViewType(
                    R.layout.item_express_ticket_voucher_group_summary,
                    0, 0, 0, 10);
            voucherTicketRecyclerView.addItemDecoration(itemDecoration);
        }

        swipeRefreshLayout.setOnRefreshListener(this::loadVouchers);
    }

    public void loadVouchers() {
        // Cancels any earlier request so an older response cannot overwrite a newer one.
        unsubscribe(loadSubscription);

        String token = appSettings.getToken();
        // The request runs on the io scheduler and every callback below runs on the main thread.
        loadSubscription = ticketApi.getExpressTicketVoucherGroups(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<ExpressTicketVoucherGroupSummaryDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Clears the postponed-reload flag after every finished request, whether
                        // it succeeded or failed.
                        needsRefresh = false;
                        if(swipeRefreshLayout != null)
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                            });
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        // Turns the spinner on for loads not started by a swipe, such as
                        // visibility or event reloads.
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(true);
                            });
                    }

                    @Override
                    public void onError(String s, Throwable throwable) {
                        super.onError(s, throwable);

                        // A failed request replaces the empty-state text with the failure message.
                        showEmptyState(adapter, getString(R.string.msg_refresh_failure));

                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                            });
                    }

                    @Override
                    public void onSuccess(GenericReplyData<ArrayList<ExpressTicketVoucherGroupSummaryDto>> reply) {
                        // Already on the main thread through observeOn, so the spinner is stopped
                        // directly without posting.
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);

                        // A null reply or payload leaves the current list as it is.
                        if(reply == null || reply.getPayload() == null)
                            return;

                        showVouchers(reply.getPayload());
                    }
                });
    }

    public void showVouchers(List<ExpressTicketVoucherGroupSummaryDto> vouchers) {
        // Because observeOn comes before map, the mapping and the adapter update both run on the
        // main thread. toList gathers every row so the adapter is updated once. An empty payload
        // gives an empty list, which clears the adapter.
        Observable.from(vouchers)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(dto -> {
                    ListItem<ExpressTicketVoucherGroupSummaryDto> item = new ListItem<>();
                    item.setData(dto);
                    item.setLayoutRes(R.layout.item_express_ticket_voucher_group_summary);
                    // Setting this fragment as the binder routes every row's drawing to
                    // bindViewHolder.
                    item.setBinder(VoucherTicketListFragment.this);
                    return item;
                })
                .toList()
                .subscribe((List<ListItem<ExpressTicketVoucherGroupSummaryDto>> list) -> {
                    adapter.updateDataSet(list);
                    // Passes the express ticket message, icon and voucherClickListener, so an
                    // empty list offers a way to browse vouchers.
                    showEmptyStateWith(adapter,
                            getString(R.string.msg_express_ticket_now),
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_express_ticket),
                            voucherClickListener);
                });
    }

    @Override
    public void bindViewHolder(ListItem<ExpressTicketVoucherGroupSummaryDto> item, int layoutRes,
                                 FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payload) {
        CardView cardView = holder.itemView.findViewById(R.id.card_layout);
        ImageView imageIv = holder.itemView.findViewById(R.id.image_iv);
        TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
        TextView subtitleTv = holder.itemView.findViewById(R.id.subtitle_tv);
        TextView expiredDateTv = holder.itemView.findViewById(R.id.expired_date_tv);
        TextView quantityTv = holder.itemView.findViewById(R.id.quantity_tv);
        TextView descriptionTv = holder.itemView.findViewById(R.id.group_code_tv);

        ExpressTicketVoucherGroupSummaryDto dto = Optional
                .ofNullable(item)
                .map(ListItem::getData)
                .orElse(null);

        // A null item or data leaves the recycled row showing whatever it held before.
        if(dto == null)
            return;

        if (!TextUtils.isEmpty(dto.getImage()))
            ImageLoader.load(getActivity(), dto.getImage(), imageIv);
        else
            ImageLoader.loadPlaceholder(getActivity(), imageIv);

        // A non-null color must be a string Color.parseColor accepts, such as "#FF8800", or it
        // throws IllegalArgumentException; null falls back to the express ticket color.
        if(dto.getBackgroundColor() != null)
            cardView.setCardBackgroundColor(Color.parseColor(dto.getBackgroundColor()));
        else
            cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.express_ticket));

        titleTv.setText(dto.getName());
        subtitleTv.setText(dto.getSubTitle());
        // Both timestamps are formatted as dd/MM/yyyy and passed as the two arguments of
        // period_format, giving a start and an end date such as 01/03/2024 and 31/03/2024.
        expiredDateTv.setText(String.format(getString(R.string.period_format),
                new DateTime(dto.getStartTimestamp()).toString("dd/MM/yyyy"),
                new DateTime(dto.getExpiredTimestamp()).toString("dd/MM/yyyy")));

        // A count of 3 shows "x3"; a count of zero or less hides the label and frees its space.
        if(dto.getCount() > 0) {
            quantityTv.setText(String.format(Locale.getDefault(), "x%d", dto.getCount()));
            quantityTv.setVisibility(View.VISIBLE);

        } else {
            quantityTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<ExpressTicketVoucherGroupSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter,
                               ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // A null adapter, item or data gives null, and the tap is then reported as not handled.
        ExpressTicketVoucherGroupSummaryDto dto = Optional
                .ofNullable(adapter)
                .map(pAdapter -> pAdapter.getItem(position))
                .map(ListItem::getData)
                .orElse(null);

        if(dto == null)
            return false;

        Intent intent = new Intent(getActivity(), ExpressTicketVoucherGroupActivity.class);
        // The activity receives both the voucher code and the whole summary object as extras.
        intent.putExtra("EXPRESS_TICKET_VOUCHER_CODE", dto.getCode());
        intent.putExtra("EXPRESS_TICKET_VOUCHER_GROUP_SUMMARY", dto);
        startActivity(intent);
        return true;
    }


    /**
     * Click handler for the empty state: opens the voucher group list and logs the matching
     * analytics event.
     */
    private View.OnClickListener voucherClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            Intent intent = new Intent(getActivity(), ExpressTicketVoucherGroupListActivity.class);
            startActivity(intent);
            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_QUEUE_EXPRESS_TICKET");
        }
    };
}
