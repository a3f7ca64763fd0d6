/*
 * Dialog that lists delivery locker locations, narrows them by a typed keyword and reports the
 * tapped one to a listener. newInstance seeds an optional preloaded list, an optional whitelist of
 * location codes and the listener. onCreateDialog binds the views and sets up the adapter, then
 * shows the seeded list or fetches the list for the stored country. Every displayed list passes
 * through showLocations, which applies the whitelist and rebuilds the adapter rows with this
 * fragment as their binder.
 */
package com.velsavex.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.fragment.base.BaseDialogFragment;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.RecyclerView;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.DeliveryLocationDto;
import com.welrorex.share.dto.GenericReplyData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LockerLocationPickerDialogFragment extends BaseDialogFragment implements ListItem.ItemBinder<DeliveryLocationDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * Set by ButterKnife.bind in onCreateDialog and released in onDestroyView; the four view
     * fields below are null before binding and after unbinding.
     */
    private Unbinder unbinder;
    
    AppCompatAutoCompleteTextView keywordInput;

    LinearLayout keywordInputLayout;

    RecyclerView locationResultRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    ApiService apiService;

    @Inject
    PrefKeys prefKeys;

    /**
     * Created in setupRecyclerView; showLocations and onItemClick use it, so they must run only
     * after onCreateDialog.
     */
    private FlexibleAdapter<ListItem<DeliveryLocationDto>> adapter;

    /**
     * The request in flight; each loadLocations replaces it, and onDestroyView ends it.
     */
    private Subscription subscription;

    /**
     * Full unfiltered list that keyword filtering always starts from; set by newInstance or by a
     * fetch whose payload is non-null.
     */
    private List<DeliveryLocationDto> locations;

    /**
     * When non-null, only locations whose code it contains are shown; null shows every location.
     */
    private List<String> allowedCodes;

    /**
     * This field, locations and allowedCodes are set directly by newInstance rather than through
     * arguments, so a fragment the system recreates starts with all three null.
     */
    private LocationPickerListener listener;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    private void setupRecyclerView() {
        // Starts with no items; passing this registers the fragment as the adapter's click
        // listener, which routes taps to onItemClick.
        adapter = new FlexibleAdapter<>(null, this);
        locationResultRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        locationResultRecyclerView.setAdapter(adapter);
        // With no item animator, rows replaced by updateDataSet on each keystroke appear at once
        // without animating.
        locationResultRecyclerView.setItemAnimator(null);
        FlexibleItemDecoration decoration = new FlexibleItemDecoration(getActivity());
        // Dividers are drawn only for rows using the locker location layout.
        decoration.withDivider(R.drawable.divider, Integer.valueOf(R.layout.item_locker_location));
        locationResultRecyclerView.addItemDecoration(decoration);
    }

    private void loadLocations() {
        String countryCode = prefKeys.get(PrefKeys.PrefKey.countryCode);
        // Ends any earlier request so that only the newest response updates the list and the
        // refresh indicator.
        unsubscribe(subscription);

        // The network call runs on an io thread and the callbacks run on the main thread, because
        // they touch views.
        subscription = apiService.getDeliveryLocations(countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<DeliveryLocationDto>>>(getActivity(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeRefreshLayout.setEnabled(false);
                        if (swipeRefreshLayout != null) {
                            // post defers the indicator change to the view's message queue; the
                            // inner null check covers views that were unbound before the posted
                            // action runs.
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
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String msg, Throwable t) {
                        super.onError(msg, t);
                        // An error enables pull-to-refresh so a swipe can retry, because onRefresh
                        // calls loadLocations again.
                        swipeRefreshLayout.setEnabled(true);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<List<DeliveryLocationDto>> replyData) {
                        // A null reply or null payload leaves the cache and the shown rows
                        // unchanged; an empty payload replaces them with an empty list.
                        List<DeliveryLocationDto> deliveryLocations = Optional.ofNullable(replyData).map(GenericReplyData::getPayload).orElse(null);
                        if (deliveryLocations != null) {
                            locations = deliveryLocations;
                            showLocations(deliveryLocations);
                            if (listener != null) {
                                // The listener gets the unfiltered payload: the whitelist in
                                // showLocations narrows only what is displayed.
                                listener.onLocationsLoaded(deliveryLocations);
                            }
                        }
                    }
                });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = View.inflate(getActivity(), R.layout.dialog_fragment_locker_location_picker, null);
        // Binding must come before setupRecyclerView and every other use of the view fields, which
        // are null until bound.
        unbinder = ButterKnife.bind(this, rootView);

        setupRecyclerView();

        keywordInputLayout.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius_large), null, null));

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, starting from the cached full list rather than the
                // shown rows, so deleting characters widens the result again.
                filterLocations(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A non-empty preloaded list is shown without a request; a null or empty one triggers a
        // fetch.
        if (!CollectionUtils.isEmpty(locations)) {
            showLocations(locations);
        } else {
            loadLocations();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocations();
            }
        });
        // Pull-to-refresh starts disabled and is turned on only by a failed request.
        swipeRefreshLayout.setEnabled(false);

        dialog.setView(rootView);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Ends the request before the views are unbound, so no callback runs against cleared view
        // fields.
        unsubscribe(subscription);
        super.onDestroyView();
        unbinder.unbind();
    }


    private void filterLocations(String keyword) {
        List<DeliveryLocationDto> filtered = ListUtils.filter(locations, new ListUtils.FilterPredicate<DeliveryLocationDto>() {
            @Override
            public boolean filter(DeliveryLocationDto item) {
                String filterString = Optional.ofNullable(item).map(DeliveryLocationDto::getFilterString).orElse(null);
                // Matching is case-insensitive against each item's filter string; a null item, a
                // null filter string or a null keyword makes the predicate false.
                return filterString != null && keyword != null && !filterString.toLowerCase().contains(keyword.toLowerCase());
            }
        });
        // The result still passes through showLocations, so the code whitelist applies to filtered
        // results too.
        showLocations(filtered);
    }


    /**
     * Any argument may be null: null locations cause a fetch when the dialog is created, and a
     * null listener makes taps on rows do nothing.
     */
    public static LockerLocationPickerDialogFragment newInstance(List<DeliveryLocationDto> locations, List<String> allowedCodes, LocationPickerListener listener) {
        LockerLocationPickerDialogFragment fragment = new LockerLocationPickerDialogFragment();
        fragment.locations = locations;
        fragment.allowedCodes = allowedCodes;
        fragment.listener = listener;
        return fragment;
    }

    private void showLocations(List<DeliveryLocationDto> deliveryLocations) {
        if (deliveryLocations != null) {
            if (allowedCodes != null) {
                // Reassigns only the local parameter, so the cached list and the list passed to
                // the listener keep every code.
                deliveryLocations = ListUtils.filter(deliveryLocations, new ListUtils.FilterPredicate<DeliveryLocationDto>() {
                    @Override
                    public boolean filter(DeliveryLocationDto item) {
                        return allowedCodes.contains(item.getCode());
                    }
                });
            }

            // Each location is wrapped in a row item that uses the locker location layout and this
            // fragment as binder, so bindViewHolder fills it; updateDataSet replaces the whole
            // adapter contents.
            adapter.updateDataSet(ListUtils.map(deliveryLocations, (ListUtils.Mapper<DeliveryLocationDto, ListItem<DeliveryLocationDto>>) location -> {
                ListItem<DeliveryLocationDto> listItem = new ListItem<>();
                listItem.setData(location);
                listItem.setLayoutRes(R.layout.item_locker_location);
                listItem.setBinder(this);
                return listItem;
            }));

        } else {
            // A null list empties the adapter instead of leaving old rows on screen.
            adapter.clear();
        }
    }

    @Override
    public void bindViewHolder(ListItem<DeliveryLocationDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        // With a null item or null data the recycled row keeps whatever text it showed before.
        DeliveryLocationDto location = Optional.ofNullable(item).map(ListItem::getData).orElse(null);

        if (location != null) {
            TextView codeTv = holder.itemView.findViewById(R.id.location_code_tv);
            TextView addressTv = holder.itemView.findViewById(R.id.location_address_tv);

            codeTv.setText(location.getCode());
            addressTv.setText(location.getAddress());
        }
    }

    @Override
    public void unbindViewHolder(ListItem<DeliveryLocationDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The item may be null when the position is out of range.
        ListItem<DeliveryLocationDto> item = adapter.getItem(position);
        // Without data or a listener the tap is not consumed and the dialog stays open.
        if (item != null && item.getData() != null &&  listener != null) {
            listener.onLocationSelected(item.getData());
            // Allows state loss so a dismiss after the host has saved its state does not throw.
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }


    /**
     * Both callbacks run on the main thread: onLocationSelected just before the dialog dismisses,
     * onLocationsLoaded after each fetch with a non-null payload.
     */
    public interface LocationPickerListener {
        void onLocationSelected(DeliveryLocationDto location);

        void onLocationsLoaded(List<DeliveryLocationDto> locations);
    }
}
