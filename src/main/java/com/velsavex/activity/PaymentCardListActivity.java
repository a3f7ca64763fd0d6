/*
 * Shows the saved cards for a payment transaction and lets the user pick one, and the pick
 * confirms the payment intent through the Stripe SDK. The user can instead open a screen to enter
 * a new card. onCreate fills the @State fields from the intent extras, builds the views and
 * adapter, then shows the card list from the extras and the restaurant header. Card selection
 * decides whether the pay button is enabled. Results from the child screens are passed on to this
 * activity's caller. Other results go to Stripe. Pressing back or a Stripe error cancels the
 * transaction on the server before the screen closes.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.model.stripe.PaymentMethod;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.RecyclerView;
import com.velsavex.view.SafeClickListener;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.inject.Inject;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class PaymentCardListActivity extends VelsavexActivity implements ListItem.ItemBinder<PaymentMethod>, ActivityRefreshListener, FlexibleAdapter.OnItemClickListener {

    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout headerRestInfoLayout;
    TextView titleTv;
    LinearLayout headerLayout;
    RecyclerView cardListRecyclerView;
    ActionButton actionBtn;
    ActionButton payWithOtherCardBtn;
    LinearLayout bottomLayout;
    androidx.cardview.widget.CardView rootLayout;

    /**
     * These values are read from the intent in readIntentExtras and are the ones sent back to the
     * server. Server calls use mTransactionId, mServiceType and mPaymentCode, and the Stripe calls
     * use mPublishableKey and mClientSecret.
     */
    @State
    String mPublishableKey;
    @State
    String mClientSecret;
    @State
    String mTransactionId;
    @State
    String mServiceType;
    @State
    String mPaymentCode;
    @State
    MobileRestaurantDto mRestaurant;
    @State
    ArrayList<PaymentMethod> mPaymentMethodList;

    /**
     * This colour is used for the title, the pay button and the outline of the selected card. It
     * is also passed to every child screen. If the intent has no such extra, it falls back to
     * colorAccent.
     */
    @ColorInt
    @State
    int mThemeColor;

    @Inject
    ApiService paymentService;

    /**
     * This stays null until setupRecyclerView runs from initViews. updatePayButton and
     * populateCardList therefore must not run before initViews.
     */
    private FlexibleAdapter<ListItem<PaymentMethod>> cardAdapter;

    /**
     * Each request keeps its subscription so that starting the same request again cancels the one
     * still running, and onDestroy can drop both.
     */
    private Subscription paymentMethodSubscription;
    private Subscription cardPaymentSubscription;


    /**
     * Builds an adapter with no items. The list is filled later by populateCardList.
     */
    private void setupRecyclerView() {
        this.cardAdapter = new FlexibleAdapter<>(null, getContext());
        this.cardAdapter.setMode(1);

        this.cardListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        this.cardListRecyclerView.setAdapter(this.cardAdapter);
        // Turning off the item animator means the full refresh after each selection change redraws
        // the rows without change animations.
        this.cardListRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration decoration = new FlexibleItemDecoration(getContext());
        decoration.withOffset(10);
        this.cardListRecyclerView.addItemDecoration(decoration);
    }


    /**
     * Cancels any fetch that is still running, then asks the server for the cards of
     * mTransactionId. The request runs on the IO scheduler and the result is delivered on the main
     * thread.
     */
    private void loadPaymentMethods() {
        unsubscribe(this.paymentMethodSubscription);
        this.paymentMethodSubscription = this.paymentService.fetchPaymentMethods(this.mTransactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<PaymentMethod>>>(getContext(), false) {
                    @Override
                    public void onSuccess(GenericReplyData<ArrayList<PaymentMethod>> payload) {
                        // If the reply or its payload is null, the list that is already shown
                        // stays as it is.
                        if (payload != null && payload.getPayload() != null) {
                            populateCardList(payload.getPayload());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The pay button is updated here, so it matches the list once the request
                        // has ended.
                        updatePayButton();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These request codes belong to the screens this activity starts: 54 for card input, 55
        // for the result after a successful payment, 56 for the result after a failed one. Result
        // codes RESULT_OK, -3 and -4 are passed on to the caller and close this screen. Any other
        // result code leaves the screen open.
        if (requestCode == 55
                || requestCode == 56
                || requestCode == 54) {
            switch (resultCode) {
                case RESULT_OK:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case -3:
                    setResult(-3);
                    finish();
                    break;

                case -4:
                    setResult(-4);
                    finish();
                    break;
            }
        } else {

            // pass the result to Stripe to complete the handling
            if (this.mPublishableKey != null) {

                Stripe stripe = new Stripe(getApplicationContext(), this.mPublishableKey);
                stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                    @Override
                    public void onSuccess(PaymentIntentResult paymentIntentResult) {
                        // Succeeded opens the result screen with request 55, and
                        // RequiresPaymentMethod opens it with request 56. Any other status does
                        // nothing and leaves the user on this list.
                        StripeIntent.Status status = paymentIntentResult.getIntent().getStatus();
                        if (status == StripeIntent.Status.Succeeded) {
                            // Payment completed successfully

                            if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            Intent intent = new Intent(PaymentCardListActivity.this, PaymentResultActivity.class);
                            intent.putExtra("THEME_COLOR", mThemeColor);
                            startActivityForResult(intent, 55);

                        } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                            // Payment failed
                            Intent intent = new Intent(PaymentCardListActivity.this, PaymentResultActivity.class);
                            intent.putExtra("THEME_COLOR", mThemeColor);
                            startActivityForResult(intent, 56);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // When a transaction id is known, the transaction is cancelled first. The
                        // screen then finishes with -3 from onFinish, whatever the server
                        // answered. With no id it finishes with -3 straight away.
                        if (mTransactionId != null) {
                            String uuid = appSettings.getDeviceId();
                            paymentService.cancelTransaction(mTransactionId, mServiceType, uuid)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                                        @Override
                                        public void onSuccess(GenericReplyData<String> data) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            setResult(-3);
                                            finish();
                                        }
                                    });
                        } else {
                            setResult(-3);
                            finish();
                        }
                    }
                });

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Cancelling needs both the transaction id and the service type. Without them the back
        // press is handled the normal way.
        String uuid = this.appSettings.getDeviceId();
        if (mTransactionId != null && mServiceType != null) {
            paymentService.cancelTransaction(mTransactionId, mServiceType, uuid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), 300L) {
                        @Override
                        public void onSuccess(GenericReplyData<String> data) {
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The outer class's super method is called, so the screen closes only
                            // after the cancel request has ended.
                            PaymentCardListActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initViews reads mThemeColor, so readIntentExtras must run first.
        // populateCardList needs the adapter that initViews creates.
        readIntentExtras();
        initViews();
        populateCardList(this.mPaymentMethodList);
        showRestaurantInfo(this.mRestaurant);
    }

    @Override
    protected void onDestroy() {
        // Only the fetch and link subscriptions are held in fields. Unsubscribing them stops their
        // callbacks from touching views after the activity is destroyed.
        unsubscribe(this.cardPaymentSubscription);
        unsubscribe(this.paymentMethodSubscription);
        super.onDestroy();
    }


    // init related
    // --------------------------------------------
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        this.mPublishableKey = getIntent().getStringExtra("PUBLISHABLE_KEY");
        this.mClientSecret = getIntent().getStringExtra("CLIENT_SECRET");
        this.mTransactionId = getIntent().getStringExtra("TRANSACTION");
        this.mServiceType = getIntent().getStringExtra("SERVICE_TYPE");
        this.mPaymentCode = getIntent().getStringExtra("PAYMENT_CODE");
        this.mRestaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
        this.mPaymentMethodList = (ArrayList<PaymentMethod>) getIntent().getSerializableExtra("PAYMENT_METHOD_LIST");

        this.mThemeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_payment_card_list);
        ButterKnife.bind(this);

        setupRecyclerView();

        // The pay button confirms the payment with the first selected card. If there is no client
        // secret, no selected card or no card id, the tap does nothing.
        this.actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Each step may yield null, which ends the chain with null. The chain stops when
                // adapter.getSelectedItemCount() is 0 or less. Otherwise the first index it yields is used as the
                // item position.
                PaymentMethod paymentMethod = Optional.ofNullable(PaymentCardListActivity.this.cardAdapter)
                        .map(adapter -> adapter.getSelectedItemCount() <= 0 ? null : adapter)
                        .map(SelectableAdapter::getSelectedPositions)
                        .map(items -> items.get(0))
                        .map(activeIndex -> PaymentCardListActivity.this.cardAdapter.getItem(activeIndex))
                        .map(ListItem::getData)
                        .orElse(null);

                String clientSecret = PaymentCardListActivity.this.mClientSecret;
                if (clientSecret != null && paymentMethod != null && paymentMethod.id != null) {
                    confirmCardPayment(clientSecret, paymentMethod.id);
                }
            }
        });

        // Opens the card input screen with the same transaction, keys, restaurant and colour. Its
        // result comes back with request code 54.
        this.payWithOtherCardBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(PaymentCardListActivity.this, PaymentCardInputActivity.class);
                intent.putExtra("PUBLISHABLE_KEY", mPublishableKey);
                intent.putExtra("CLIENT_SECRET", mClientSecret);
                intent.putExtra("TRANSACTION", mTransactionId);
                intent.putExtra("SERVICE_TYPE", mServiceType);
                intent.putExtra("RESTAURANT", mRestaurant);
                intent.putExtra("THEME_COLOR", mThemeColor);
                startActivityForResult(intent, 54);
            }
        });

        this.titleTv.setBackgroundColor(this.mThemeColor);
        this.actionBtn.setCardBackgroundColor(this.mThemeColor);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    // Activity related
    // --------------------------------------------
    protected void updatePayButton() {
        // The button is enabled only when a client secret exists and exactly one card is selected.
        // With no card selected, or with two, it is disabled.
        setActionButtonEnabled(this.mClientSecret != null && this.cardAdapter.getSelectedItemCount() == 1);
    }

    public void setActionButtonEnabled(boolean enabled) {
        this.actionBtn.setEnabled(enabled);
        // The disabled alpha is read from a string resource and parsed as a float. A value that is
        // not a number would throw NumberFormatException.
        this.actionBtn.setAlpha(enabled ? 1.0f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)).floatValue());
    }

    /**
     * This is called from the remove dialog with the activity's payment code and the id of the
     * card being removed. It sends a link request to the server and reloads the card list when the
     * request succeeds. If the code or the id is null, nothing is sent.
     */
    void registerPaymentCode(String paymentCode, String paymentMethodId) {
        if (paymentCode == null || paymentMethodId == null) {
            return;
        }

        unsubscribe(this.cardPaymentSubscription);
        this.cardPaymentSubscription = this.paymentService.linkPaymentCard(this.mTransactionId, paymentCode, paymentMethodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        loadPaymentMethods();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        updatePayButton();
                    }
                });

    }

    /**
     * Passes this activity to confirmPayment. Stripe's result then comes back through
     * onActivityResult, where it falls into the branch that hands it to stripe.onPaymentResult.
     */
    private void confirmCardPayment(String clientSecret, String paymentMethodId) {
        if (clientSecret == null || paymentMethodId == null) {
            return;
        }

        final Stripe stripe = new Stripe(
                getApplicationContext(),
                this.mPublishableKey
        );

        ConfirmPaymentIntentParams cardPayParams =
                ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethodId, clientSecret);

        stripe.confirmPayment(this, cardPayParams);
    }

    // View Populate related
    // --------------------------------------------

    private void populateCardList(ArrayList<PaymentMethod> paymentMethodList) {
        // Wraps each card in a ListItem that uses the card row layout and has this activity as its
        // binder. That way bindViewHolder below draws every row.
        this.cardAdapter.updateDataSet(ListUtils.map(paymentMethodList, paymentMethod -> {
            ListItem<PaymentMethod> item = new ListItem<>();
            item.setData(paymentMethod);
            item.setLayoutRes(R.layout.item_payment_card);
            item.setBinder(PaymentCardListActivity.this);
            return item;
        }));

        // always select the first item by default
        if (this.cardAdapter.getItemCount() > 0) {
            // Selects the first card by calling the adapter's click listener for position 0 with a
            // null view. If that listener is this activity, onItemClick toggles the selection and
            // updates the pay button.
            this.cardAdapter.mItemClickListener.onItemClick(null, 0);
        }
    }

    /**
     * Fills one card row. A missing field hides its text and does not leave old text in place.
     * This matters because row views are reused for other cards.
     */
    @Override
    public void bindViewHolder(ListItem<PaymentMethod> itemWrapper, int layoutRes, FlexibleAdapter<IFlexible> adapter,
                               ListItem.ItemViewHolder holder, int position,
                               List<Object> currentPayloads) {
        PaymentMethod paymentMethod = itemWrapper.getData();
        MaterialCardView rootLayout = holder.itemView.findViewById(R.id.root_layout);
        ImageView bandIconIv = holder.itemView.findViewById(R.id.band_icon_iv);
        TextView cardNumberTv = holder.itemView.findViewById(R.id.card_number_tv);
        TextView expiryDateTv = holder.itemView.findViewById(R.id.expiry_date_tv);
        IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
        ImageView removeIcon = (IconicsImageView) holder.itemView.findViewById(R.id.remove_icon);

        if (paymentMethod.card != null) {
            if (paymentMethod.card.last4 != null) {
                // For example, last4 "1234" is shown as "**** **** **** 1234".
                cardNumberTv.setText(String.format("**** **** **** %s", paymentMethod.card.last4));
                cardNumberTv.setVisibility(View.VISIBLE);
            } else {
                cardNumberTv.setText("unknown");
                cardNumberTv.setVisibility(View.GONE);
            }

            if (paymentMethod.card.exp_month != null && paymentMethod.card.exp_year != null) {
                // %02d pads to at least two digits. So month 3 is shown as "03", and a four-digit
                // year keeps all four digits.
                expiryDateTv.setText(String.format(Locale.getDefault(), "%s %02d/%02d", getString(R.string.expiry_date), paymentMethod.card.exp_month, paymentMethod.card.exp_year));
                expiryDateTv.setVisibility(View.VISIBLE);
            } else {
                expiryDateTv.setText(null);
                expiryDateTv.setVisibility(View.GONE);
            }

            // The icon is cleared first, so a reused row does not keep another card's brand. A
            // brand other than the four listed below shows no icon.
            bandIconIv.setImageDrawable(null);
            if (paymentMethod.card.brand != null) {

                String brand = paymentMethod.card.brand;
                switch (brand) {
                    case "visa":
                        bandIconIv.setImageDrawable(ResourcesCompat.getDrawable(getAppResources(), R.drawable.ic_visa, null));
                        break;

                    case "mastercard":
                        bandIconIv.setImageDrawable(ResourcesCompat.getDrawable(getAppResources(), R.drawable.ic_mastercard, null));
                        break;

                    case "amex":
                        bandIconIv.setImageDrawable(ResourcesCompat.getDrawable(getAppResources(), R.drawable.ic_amex, null));
                        break;

                    case "discover":
                        bandIconIv.setImageDrawable(ResourcesCompat.getDrawable(getAppResources(), R.drawable.ic_discover, null));
                        break;
                }
            }
        }

        // The listener keeps the position from this bind together with this card.
        removeIcon.setOnClickListener(new RemoveCardClickListener(this, adapter, position, paymentMethod));

        // A selected card gets a 2dp outline in the theme colour and a visible check icon in the
        // same colour. An unselected card has no outline.
        if (this.cardAdapter.isSelected(position)) {
            rootLayout.setStrokeColor(this.mThemeColor);
            rootLayout.setStrokeWidth(ListUtils.dpToPx(2.0F));

            checkIcon.setColorFilter(this.mThemeColor);
            checkIcon.setVisibility(View.VISIBLE);

        } else {
            rootLayout.setStrokeColor(null);
            rootLayout.setStrokeWidth(0);

            checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<PaymentMethod> itemWrapper, int layoutRes, FlexibleAdapter<IFlexible> adapter,
                  ListItem.ItemViewHolder holder, int position) {
        // do nothing
    }


    /**
     * Toggles the tapped card, then refreshes every row so the outlines and check icons are drawn
     * again, then updates the pay button. Returning true reports that the click was handled.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        this.cardAdapter.toggleSelection(position);
        this.cardAdapter.notifyDataSetChanged();
        updatePayButton();
        return true;
    }

    /**
     * Without a restaurant, the header block is hidden.
     */
    public void showRestaurantInfo(MobileRestaurantDto restaurant) {
        if (restaurant != null) {
            PriceFormatter.bindRestaurantHeader(getContext(), this.headerRestInfoLayout, restaurant);
            this.headerRestInfoLayout.setVisibility(View.VISIBLE);
        } else {
            this.headerRestInfoLayout.setVisibility(View.GONE);
        }
    }
}
