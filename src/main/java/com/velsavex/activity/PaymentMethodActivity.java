/*
 * Runs a payment-type picker that subclasses tailor per service. onCreate registers a receiver for
 * the subclass's close action and builds the views. It then shows the types the subclass supplies
 * or fetches them from the API, and hands a preselected type straight to
 * createPaymentSubscription. Selecting a row enables next, which calls createPaymentSubscription
 * with that type. startPayment takes a created charge onward: it reports RESULT_OK at once, or
 * opens the gateway or the Stripe card screens, whose results come back through onActivityResult
 * to sendPaymentResult. The Subscription fields hold in-flight API calls, and onDestroy
 * unsubscribes all four.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.model.Payment;
import com.velsavex.model.stripe.PaymentMethod;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the payment method screens: lists the payment types of one service, and on next lets the
 * subclass create or update the charge, then takes the payer to the gateway (or the card screens for
 * Stripe) and reports the result through sendPaymentResult.
 */
public abstract class PaymentMethodActivity extends VelsavexActivity implements ListItem.ItemBinder<PaymentTypeDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * onActivityResult only reacts to these two request codes, and it treats both the same way.
     */
    private static final int REQUEST_CODE_GATEWAY = 11;
    private static final int REQUEST_CODE_CARD = 12;

    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    TextView titleTv;
    LinearLayout headerLayout;
    RecyclerView paymentMethodRecyclerView;
    ActionButton nextBtn;
    TextView redirectToThirdPartyTv;
    LinearLayout headerRestInfoLayout;

    @Inject
    ApiService api;

    @Inject
    Gson gson;

    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketUpdateEventBus;

    /**
     * The adapter is single-selection because initPaymentTypeList sets mode 1. The selected row's
     * data is the chosen PaymentTypeDto.
     */
    protected FlexibleAdapter<ListItem<PaymentTypeDto>> adapter;

    /**
     * Handles for in-flight API calls, kept so they can be cancelled on replacement and in
     * onDestroy.
     */
    protected Subscription paymentTypesSub;
    protected Subscription paymentSub;
    protected Subscription gatewaySub;
    protected Subscription pendingSub;

    /**
     * The whole flow of the service closes on its close action.
     */
    private final BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching getCloseAction finishes this screen, whatever the intent
            // carries.
            finish();
        }
    };

    /**
     * Action string for the close broadcast; onCreate registers for it and onDestroy unregisters.
     */
    protected abstract String getCloseAction();

    /**
     * The payment types the caller already has; null makes the screen load them.
     */
    protected abstract List<PaymentTypeDto> getPaymentTypes();

    protected abstract String getTransactionId();

    protected abstract String getTransactionToken();

    protected abstract ServiceType getServiceType();

    protected abstract int getThemeColor();

    protected abstract MobileRestaurantDto getRestaurant();

    /**
     * Starts the subclass's charge for the given type. It is called from onCreate for a
     * preselected type and from onNextClicked.
     */
    protected abstract Subscription createPaymentSubscription(PaymentTypeDto paymentType);

    /**
     * Reports the outcome with RESULT_OK from startPayment, or with RESULT_OK or -3 from
     * onActivityResult.
     */
    protected abstract Subscription sendPaymentResult(int resultCode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeAllReceiver, new IntentFilter(getCloseAction()));

        readIntentExtras();
        // initViews binds the layout and builds the adapter, so it must run before setupNextButton
        // and showPaymentTypes touch nextBtn and adapter.
        initViews();
        setupNextButton();

        // Any non-null list, even an empty one, is shown without a network call; only null
        // triggers loadPaymentTypes.
        List<PaymentTypeDto> paymentTypes = getPaymentTypes();
        if (paymentTypes != null) {
            showPaymentTypes(paymentTypes);
        } else {
            loadPaymentTypes();
        }

        // A caller that already chose the type (PAYMENT_TYPE) goes straight on to the payment.
        PaymentTypeDto preselected = (PaymentTypeDto) getIntent().getSerializableExtra("PAYMENT_TYPE");
        // savedInstanceState is null only on first creation, so a recreated screen does not start
        // a second charge for the same preselected type.
        if (preselected != null && savedInstanceState == null) {
            createPaymentSubscription(preselected);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets onDestroy still reach the unsubscribes and super.onDestroy.
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        unsubscribe(paymentTypesSub);
        unsubscribe(paymentSub);
        unsubscribe(gatewaySub);
        unsubscribe(pendingSub);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_payment_method);
        ButterKnife.bind(this);
        initToolbar();
        initPaymentTypeList();
        initRestaurantInfo(getRestaurant());

        nextBtn.setCardBackgroundColor(getThemeColor());
        // The text colour comes from getContrastColor of the theme colour, so it follows whatever
        // background the subclass chooses.
        nextBtn.setTextColor(PriceFormatter.getContrastColor(getThemeColor()));
        nextBtn.setText(R.string.next);
    }

    protected void initToolbar() {
        titleTv.setBackgroundColor(getThemeColor());
        titleTv.setTextColor(PriceFormatter.getContrastColor(getThemeColor()));
    }

    protected void initPaymentTypeList() {
        // The adapter starts with no items; showPaymentTypes fills it later. Single mode lets
        // getSelectedPaymentType read only the first selected position.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.setMode(1);
        paymentMethodRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        paymentMethodRecyclerView.setAdapter(adapter);
        paymentMethodRecyclerView.setItemAnimator(null);
    }

    /**
     * A null restaurant hides the header.
     */
    protected void initRestaurantInfo(MobileRestaurantDto restaurant) {
        if (restaurant != null) {
            restNameTv.setText(restaurant.getName());
            restAddressTv.setText(restaurant.getAddress());
            ImageLoader.load(this, restaurant.getImageUrl(), restIcon);
            headerRestInfoLayout.setVisibility(View.VISIBLE);
        } else {
            headerRestInfoLayout.setVisibility(View.GONE);
        }
    }

    protected void setupNextButton() {
        nextBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onNextClicked();
            }
        });
        // Next starts disabled; showPaymentTypes and onItemClick turn it on once a row is
        // selected.
        setNextButtonEnabled(false);
    }

    protected void setNextButtonEnabled(boolean enabled) {
        nextBtn.setEnabled(enabled);
        // The disabled alpha is read from a string resource, which must parse as a float.
        nextBtn.setAlpha(enabled ? 1f : Float.valueOf(getString(R.string.disable_alpha)));
    }

    protected PaymentTypeDto getSelectedPaymentType() {
        // Returns null while no adapter exists or nothing is selected. Otherwise it returns the
        // row at the first selected position, the only one in single mode.
        if (adapter == null || adapter.getSelectedItemCount() == 0) {
            return null;
        }
        return adapter.getItem(adapter.getSelectedPositions().get(0)).getData();
    }

    protected void onNextClicked() {
        PaymentTypeDto paymentType = getSelectedPaymentType();
        // With no selection, a click does nothing.
        if (paymentType != null) {
            createPaymentSubscription(paymentType);
        }
    }

    protected void loadPaymentTypes() {
        // Cancels any earlier load so only the latest reply fills the list.
        unsubscribe(paymentTypesSub);
        paymentTypesSub = api.getPaymentTypeList(getTransactionId(), String.valueOf(getServiceType()), null, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<PaymentTypeDto>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<List<PaymentTypeDto>> reply) {
                        // A null payload becomes an empty list in showPaymentTypes, and next stays
                        // disabled.
                        showPaymentTypes(reply.getPayload());
                    }
                });
    }

    /**
     * One row per type; with a single type it is selected at once.
     */
    protected void showPaymentTypes(List<PaymentTypeDto> paymentTypes) {
        List<ListItem<PaymentTypeDto>> items = new ArrayList<>();
        if (paymentTypes != null) {
            for (PaymentTypeDto paymentType : paymentTypes) {
                ListItem<PaymentTypeDto> item = new ListItem<>();
                item.setData(paymentType);
                item.setLayoutRes(R.layout.item_checkbox_item);
                item.setBinder(this);
                items.add(item);
            }
        }
        adapter.updateDataSet(items);
        // For example, a service offering only cash gets one row, which is selected here so next
        // is enabled without a tap.
        if (items.size() == 1) {
            adapter.toggleSelection(0);
        }
        setNextButtonEnabled(adapter.getSelectedItemCount() > 0);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Toggling the already selected row clears it, so a second tap leaves nothing selected and
        // disables next.
        adapter.toggleSelection(position);
        // A full refresh makes bindViewHolder re-evaluate every check icon, including the one on
        // the row that just lost its selection.
        adapter.notifyDataSetChanged();
        PaymentTypeDto paymentType = getSelectedPaymentType();
        // The redirect notice shows only for types that leave the app, as isExternalPayment
        // decides.
        redirectToThirdPartyTv.setVisibility(paymentType != null && isExternalPayment(paymentType.getPaymentCode()) ? View.VISIBLE : View.GONE);
        setNextButtonEnabled(paymentType != null);
        return true;
    }

    @Override
    public void bindViewHolder(ListItem<PaymentTypeDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
        IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
        titleTv.setText(item.getData().getName());
        checkIcon.setColorFilter(getThemeColor());
        // This reads selection from the adapter field, because the adapter parameter shadows it.
        checkIcon.setVisibility(this.adapter.isSelected(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void unbindViewHolder(ListItem<PaymentTypeDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }

    /**
     * Every code except these three counts as external. For example, CASH_ON_DELIVERY gives false
     * and STRIPE gives true, so an unlisted code goes down the gateway path.
     */
    private static boolean isExternalPayment(String paymentCode) {
        return !PaymentCode.CASH.toString().equals(paymentCode)
                && !PaymentCode.CASH_ON_DELIVERY.toString().equals(paymentCode)
                && !PaymentCode.NONE.toString().equals(paymentCode);
    }

    /**
     * Pays the charge the subclass created: cash and free orders need no payment step, Stripe goes
     * through the saved-card screens and every other type through the payment gateway page.
     */
    protected void startPayment(PaymentTypeDto paymentType, String transactionId, String restUrlId) {
        String paymentCode = paymentType.getPaymentCode();
        if (!isExternalPayment(paymentCode)) {
            // No outside step is needed, so success is reported straight away.
            sendPaymentResult(RESULT_OK);
        } else if (PaymentCode.STRIPE.toString().equals(paymentCode)) {
            startCardPayment(paymentType, transactionId, restUrlId);
        } else {
            Intent intent = new Intent(this, PaymentGatewayActivity.class);
            // Payment bundles the type, transaction, restaurant id and service type for the
            // gateway screen; its result returns under REQUEST_CODE_GATEWAY.
            intent.putExtra("PAYMENT", new Payment(paymentType, transactionId, restUrlId, String.valueOf(getServiceType())));
            intent.putExtra("THEME_COLOR", getThemeColor());
            intent.putExtra("TITLE", paymentType.getName());
            intent.putExtra("SERVICE_TYPE", String.valueOf(getServiceType()));
            startActivityForResult(intent, REQUEST_CODE_GATEWAY);
        }
    }

    private void startCardPayment(PaymentTypeDto paymentType, String transactionId, String restUrlId) {
        // Cancels a previous card flow before starting a new one.
        unsubscribe(gatewaySub);
        // The first call fetches a Stripe payment intent. Only a non-null payload goes on to the
        // saved-card fetch; a null one leaves the payer on this screen.
        gatewaySub = api.getStripePaymentIntent(transactionId, restUrlId, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<HashMap<String, String>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<HashMap<String, String>> reply) {
                        HashMap<String, String> intentInfo = reply.getPayload();
                        if (intentInfo != null) {
                            openCardList(paymentType, transactionId, intentInfo);
                        }
                    }
                });
    }

    private void openCardList(PaymentTypeDto paymentType, String transactionId, HashMap<String, String> intentInfo) {
        // The second call of the chain replaces the intent request in gatewaySub.
        gatewaySub = api.fetchPaymentMethods(transactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<PaymentMethod>>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<ArrayList<PaymentMethod>> reply) {
                        Intent intent = new Intent(PaymentMethodActivity.this, PaymentCardListActivity.class);
                        // publishableKey and clientSecret are read from the intent reply; a
                        // missing key becomes a null extra.
                        intent.putExtra("PUBLISHABLE_KEY", intentInfo.get("publishableKey"));
                        intent.putExtra("CLIENT_SECRET", intentInfo.get("clientSecret"));
                        intent.putExtra("TRANSACTION", transactionId);
                        intent.putExtra("SERVICE_TYPE", String.valueOf(getServiceType()));
                        intent.putExtra("PAYMENT_CODE", paymentType.getPaymentCode());
                        intent.putExtra("RESTAURANT", getRestaurant());
                        // An empty list stands in for a null payload, so the card screen always
                        // receives a list.
                        intent.putExtra("PAYMENT_METHOD_LIST", reply.getPayload() != null ? reply.getPayload() : new ArrayList<PaymentMethod>());
                        intent.putExtra("THEME_COLOR", getThemeColor());
                        startActivityForResult(intent, REQUEST_CODE_CARD);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A paid (RESULT_OK) or failed (-3) charge is reported; an aborted one (-4) keeps the payer
        // here to choose again.
        if (requestCode == REQUEST_CODE_GATEWAY || requestCode == REQUEST_CODE_CARD) {
            // Other result codes are ignored, including RESULT_CANCELED from a back press.
            if (resultCode == RESULT_OK || resultCode == -3) {
                sendPaymentResult(resultCode);
            }
        }
    }
}
