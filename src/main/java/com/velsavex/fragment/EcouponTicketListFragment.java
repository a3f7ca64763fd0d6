/*
 * Lists e-coupon tickets fetched with the session token: loadTickets runs the request on an IO
 * thread, showEcoupons wraps each returned dto in a ListItem bound back to this fragment, and
 * bindViewHolder fills each row. Loads start from onActivityCreated or setUserVisibleHint when the
 * page is visible, and also from pull-to-refresh, from the base class's reloadTickets and after
 * the detail screen returns RESULT_OK. ticketSubscription holds the current request; it is
 * cancelled before each new load, when the page is hidden and in onDestroy. The empty-state panel
 * inherited from FcmAwareTicketListFragment first shows a refreshing note, then a failure note or
 * a search prompt.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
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

public class EcouponTicketListFragment extends FcmAwareTicketListFragment implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<MobileEcouponDto> {

    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls the two bound views
     * below, which is why view callbacks re-check them for null.
     */
    private Unbinder unbinder;
    /**
     * Current ticket request; null means no load has started or one was cancelled on hide, and
     * setUserVisibleHint reads that to decide whether to start one.
     */
    private Subscription ticketSubscription;
    /**
     * Built in setupRecyclerView during onViewCreated; showEmptyState, showEcoupons and
     * onItemClick read it, so they rely on the view having been created.
     */
    private FlexibleAdapter<ListItem<MobileEcouponDto>> adapter;

    @Inject ApiService ticketService;

    /**
     * Assigned by EcouponTicketListFragment_ViewBinding when ButterKnife.bind runs, and set back
     * to null on unbind.
     */
    RecyclerView ecouponTicketRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Used as the empty-state tap action after a successful load: opens the e-coupon landing page
     * with no search text and logs an analytics event.
     */
    private View.OnClickListener searchClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            openServiceLanding(ServiceType.ECOUPON, null);
            //track search ecoupon here
            analytics.logEvent(getContext(), "MY_TICKET_SEARCH_ECOUPON");
        }
    };

    public static EcouponTicketListFragment newInstance() {
        return new EcouponTicketListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the visible page loads here; a hidden one waits for setUserVisibleHint(true), which
        // may arrive before the fragment is added and so cannot load on its own.
        if (getUserVisibleHint()) {
            loadTickets();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30 is the request code openEcouponDetail starts the detail screen with; a RESULT_OK
        // return refreshes the list.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            loadTickets();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_list, null);
        // ButterKnife.bind constructs EcouponTicketListFragment_ViewBinding, which fills the
        // recycler view, the swipe layout and the inherited empty-state views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the current ticket request, if any, before the fragment is destroyed.
        unsubscribe(ticketSubscription);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The base call has already unregistered the event bus; unbind then nulls the bound views.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty-state and more icons are optional in the layout, so each tint is skipped when
        // that view is absent.
        if (emptyListIv != null) {
            emptyListIv.setColorFilter(getAppResources().getColor(R.color.ecoupon));
        }
        if (moreIv != null) {
            moreIv.setColorFilter(getAppResources().getColor(R.color.ecoupon));
        }
        setupRecyclerView();
        // Passing the refreshing string selects the base class's loading branch: a refresh icon,
        // and a tap reloads.
        showEmptyState(adapter, getString(R.string.refreshing));
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, including the inherited ticketEventBus, from the application
        // component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected ServiceType getServiceType() {
        // Compared with each TicketUpdateEvent's type in the base class, so only e-coupon updates
        // reload this list.
        return ServiceType.ECOUPON;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first and may already reload for a pending needsRefresh; that sets
        // ticketSubscription, so the null check below does not start a second load.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if (ticketSubscription == null) {
                loadTickets();
            }
        } else if (!isVisibleToUser) {
            // Hiding cancels the load; clearing the field lets the next visible hint start a fresh
            // one.
            if (unsubscribe(ticketSubscription)) {
                ticketSubscription = null;
            }
            if (swipeRefreshLayout != null) {
                // The spinner is stopped in a posted runnable, and the field is re-checked inside
                // it because onDestroyView may null it before the runnable runs.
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
        // Called by the base class for update events, deferred refreshes and empty-state taps.
        loadTickets();
    }

    protected void setupRecyclerView() {
        // Created before the context check, so adapter is set even when the recycler view is left
        // unconfigured.
        adapter = new TicketListAdapter<>(getContext(), TicketListAdapter.TicketListType.TICKET_LIST, null, getActivity());
        adapter.addListener(this);

        if (getContext() != null) {
            ecouponTicketRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            ecouponTicketRecyclerView.setAdapter(adapter);
            // With no item animator, updateDataSet swaps rows without change animations.
            ecouponTicketRecyclerView.setItemAnimator(null);
            FlexibleItemDecoration dividerItemDecoration = new FlexibleItemDecoration(getContext());
            // Adds a bottom offset of 10 under each item_ecoupon row; the four numbers are left,
            // top, right and bottom.
            dividerItemDecoration.addItemViewType(R.layout.item_ecoupon, 0, 0, 0, 10);
            ecouponTicketRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Pull-to-refresh runs the same loadTickets path, so any earlier request is cancelled
        // first.
        swipeRefreshLayout.setOnRefreshListener(this::loadTickets);
    }

    public void loadTickets() {
        // Cancels any earlier request so two responses cannot race to fill the adapter.
        unsubscribe(ticketSubscription);
        String accessToken = userManager.getSessionToken();
        // The request runs on the IO scheduler and every callback below runs on the main thread.
        ticketSubscription = ticketService.getEcouponTickets(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileEcouponDto>>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A finished load satisfies any refresh the base class postponed while the
                        // page was hidden.
                        needsRefresh = false;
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
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // Posted to the layout's queue like the other spinner updates; the
                            // inner null check covers an unbind before it runs.
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String msg, Throwable e) {
                        super.onRequestError(msg, e);
                        // The adapter still holds any earlier rows, so showEmptyStateWith only
                        // shows the failure panel when the first item counts as empty.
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
                    public void onSuccess(GenericReplyData<ArrayList<MobileEcouponDto>> reply) {
                        if (swipeRefreshLayout != null) {
                            // Already on the main thread here, so the spinner is stopped directly.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A null reply or payload leaves the current rows and the empty-state
                        // panel as they were.
                        if (reply == null) {
                            return;
                        }
                        List<MobileEcouponDto> dto = reply.getPayload();
                        if (dto == null) {
                            return;
                        }
                        showEcoupons(dto);
                    }
                });
    }

    public void showEcoupons(List<MobileEcouponDto> ecoupons) {
        // Wraps each dto in a ListItem that uses item_ecoupon and binds through this fragment,
        // collects them with toList and replaces the adapter's data in one call.
        Observable.from(ecoupons)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ecoupon -> {
                    ListItem<MobileEcouponDto> item = new ListItem<>();
                    item.setData(ecoupon);
                    item.setLayoutRes(R.layout.item_ecoupon);
                    item.setBinder(this);
                    return item;
                })
                .toList()
                .subscribe(listItems -> {
                    adapter.updateDataSet(listItems);
                    // Runs after the update so the base class judges emptiness from the new first
                    // item; if that item counts as empty, the panel shows the e-coupon message and
                    // service icon, and a tap opens the landing page.
                    showEmptyStateWith(adapter,
                            getString(R.string.msg_ecoupon_now),
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_ecoupon),
                            searchClickListener);
                });
    }

    @Override
    public boolean onItemClick(View v, int position) {
        // A null item at the clicked position is ignored.
        ListItem<MobileEcouponDto> item = adapter.getItem(position);
        if (item != null) {
            openEcouponDetail(item.getData());
        }
        return false;
    }

    //region {@link ListItem.ItemBinder} interface implementation
    @Override
    public void unbindViewHolder(ListItem<MobileEcouponDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }

    @Override
    public void bindViewHolder(ListItem<MobileEcouponDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        // Yields null when either the item or its data is null; in that case the row is left
        // untouched.
        MobileEcouponDto ecoupon = Optional.ofNullable(item)
                .flatMap(item1 -> Optional.ofNullable(item1.getData()))
                .orElse((MobileEcouponDto) null);
        if (ecoupon == null) {
            return;
        }
        // Views are looked up on each bind rather than cached in the holder.
        TextView titleTV = holder.itemView.findViewById(R.id.ecoupon_title_tv);
        TextView expireDateTV = holder.itemView.findViewById(R.id.ecoupon_expired_date_tv);
        ImageView ecouponImageIV = holder.itemView.findViewById(R.id.ecoupon_image_iv);
        CardView overlayLayout = holder.itemView.findViewById(R.id.overlay_layout);
        TextView overlayMessageTV = holder.itemView.findViewById(R.id.overlay_message_tv);
        TextView detailTV = holder.itemView.findViewById(R.id.ecoupon_detail_tv);
        IconicsImageView giftedIconIIV = holder.itemView.findViewById(R.id.gifted_icon);

        titleTV.setText(ecoupon.getTitle());
        // The expiry timestamp goes through Joda DateTime, is printed as yyyy-MM-dd and is
        // inserted into the expire_date_format string.
        expireDateTV.setText(String.format(getString(R.string.expire_date_format), new DateTime(ecoupon.getExpiredTimestamp()).toString("yyyy-MM-dd")));

        // A null or empty enlarge image URL falls back to the placeholder image.
        if (!TextUtils.isEmpty(ecoupon.getEnlargeImageUrl())) {
            ImageLoader.load(getContext(), item.getData().getEnlargeImageUrl(), ecouponImageIV);
        } else {
            ImageLoader.loadPlaceholder(getContext(), ecouponImageIV);
        }

        // Status "G" shows the overlay with a two-line message; every other status hides it, which
        // matters because a recycled holder may still show an earlier row's overlay.
        if ("G".equals(ecoupon.getStatus())) {
            String message;
            // The two format strings are joined with a newline first and then formatted once. With
            // a transaction id only the transfer time is supplied; otherwise the time and the
            // recipient nickname are supplied, each replaced by an empty string when missing.
            if (ecoupon.getTransactionId() != null) {
                message = String.format(
                        String.format("%s\n%s",
                                getString(R.string.ecoupon_status_gift),
                                getString(R.string.ecoupon_status_gift_via_link_format)), ecoupon.getTransferTimestamp() != null ? new DateTime(ecoupon.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "");
            } else {
                message = String.format(
                        String.format("%s\n%s",
                                getString(R.string.ecoupon_status_gift),
                                getString(R.string.ecoupon_status_gift_to_format)), ecoupon.getTransferTimestamp() != null ? new DateTime(ecoupon.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "", !TextUtils.isEmpty(ecoupon.getTransferToNickname()) ? ecoupon.getTransferToNickname() : "");
            }
            overlayMessageTV.setText(message);
            overlayMessageTV.setVisibility(View.VISIBLE);
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
        }
        // The detail text is always hidden, and the gift icon follows isTransferred regardless of
        // the status check above.
        detailTV.setVisibility(View.GONE);
        giftedIconIIV.setVisibility(ecoupon.isTransferred() ? View.VISIBLE : View.GONE);
    }
    //endregion

    public void openEcouponDetail(MobileEcouponDto ecoupon) {
        // The dto travels as the ECOUPON_DETAIL extra, and request code 30 ties the result back to
        // onActivityResult, which reloads on RESULT_OK.
        Intent intent = new Intent(getContext(), EcouponTicketActivity.class);
        intent.putExtra("ECOUPON_DETAIL", ecoupon);
        startActivityForResultWithTransition(intent, 30, R.anim.fade_up_in, R.anim.hold);
    }
}
