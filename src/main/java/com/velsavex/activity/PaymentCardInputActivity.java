/*
 * Collects card details to confirm a Stripe PaymentIntent whose publishable key, client secret,
 * transaction id, service type, restaurant and theme colour arrive as intent extras. onCreate
 * reads the extras and builds the Stripe client, then binds the layout, shows the restaurant
 * header and tints the controls. The card widget's validity callback gates the next button, and a
 * click confirms the payment while paymentTracker is shown. Stripe's outcome returns through
 * onActivityResult, which opens PaymentResultActivity and passes that screen's result back to the
 * caller. Going back, or a Stripe error, first asks the server to cancel the transaction.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.CardValidCallback;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class PaymentCardInputActivity extends VelsavexActivity implements ActivityRefreshListener {

    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout headerRestInfoLayout;
    TextView titleTv;
    LinearLayout headerLayout;
    CardInputWidget cardInput;
    ActionButton nextBtn;
    LinearLayout bottomLayout;
    CardView rootLayout;
    AppCompatCheckBox saveCardCheckbox;

    /**
     * Built in readIntentExtras from publishableKey, and null-checked before each use in
     * onActivityResult and in the click handler.
     */
    private Stripe stripeClient;

    @State
    String publishableKey;

    @State
    String clientSecret;
    @State
    String tranId;
    @State
    String serviceType;

    @State
    MobileRestaurantDto restaurant;

    /**
     * Packed ARGB colour; it falls back to colorAccent when the THEME_COLOR extra is missing, and
     * it is forwarded to PaymentResultActivity.
     */
    @State
    @ColorInt
    int themeColor;

    @Inject
    ApiService transactionApi;

    /**
     * Shown when a confirmation is sent, and dismissed once Stripe reports Succeeded or
     * RequiresPaymentMethod.
     */
    @Inject
    ConfirmDialog paymentTracker;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 55 and 56 are the result screen launched below, and its result is relayed: -1
        // (Activity.RESULT_OK) becomes RESULT_OK, while -3 and -4 are passed on unchanged. Any
        // other result code leaves this screen open, and Stripe is never consulted for these two
        // codes.
        if (requestCode == 55 || requestCode == 56) {
            switch (resultCode) {
                case -1: //Success
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case -3: //Payment failed
                    setResult(-3);
                    finish();
                    break;
                case -4:
                    setResult(-4);
                    finish();
                    break;
            }
            return;
        }
        // Every other request code is handed to Stripe as a confirmation result; without a client
        // there is nothing to hand it to.
        if (stripeClient == null) {
            return;
        }
        stripeClient.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult> () {
            @Override
            public void onSuccess(PaymentIntentResult result) {
                final PaymentIntent intent = result.getIntent();
                final StripeIntent.Status status = intent.getStatus();
                // Succeeded opens the result screen with code 55 and RequiresPaymentMethod with
                // code 56. Any other status leaves the dialog showing and this screen open.
                if (status == StripeIntent.Status.Succeeded) {
                    if (paymentTracker.isShowing()) {
                        paymentTracker.dismiss();
                    }

                    Intent intent2 = new Intent(PaymentCardInputActivity.this, PaymentResultActivity.class);
                    intent2.putExtra("THEME_COLOR", themeColor);
                    startActivityForResult(intent2, 55);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    if (paymentTracker.isShowing()) {
                        paymentTracker.dismiss();
                    }

                    //Open Payment Result Activity

                    Intent intent2 = new Intent(PaymentCardInputActivity.this, PaymentResultActivity.class);
                    intent2.putExtra("THEME_COLOR", themeColor);
                    startActivityForResult(intent2, 56);
                }
            }



            @Override
            public void onError(@NonNull Exception e) {
                // When an id is known, the transaction is cancelled on the server, and -3 is set
                // only in onFinish, so the activity stays alive until that call completes. The
                // reply body is ignored.
                if(tranId != null) {
                    String token = appSettings.getToken();
                    transactionApi.cancelTransaction(tranId, serviceType, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                                @Override
                                public void onSuccess(GenericReplyData<String> tempTxnIdReply) {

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

    @Override
    public void onBackPressed() {
        String token = appSettings.getToken();
        // Back navigation waits until the cancel request finishes. It needs both tranId and
        // serviceType; otherwise the screen closes at once.
        if(tranId != null && serviceType != null) {
            transactionApi.cancelTransaction(tranId, serviceType, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), 300L) {
                        @Override
                        public void onSuccess(GenericReplyData<String> tempTxnIdReply) {

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // A plain super here would mean the anonymous subscriber's parent, so
                            // the outer class must be named.
                            PaymentCardInputActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before initViews, because initViews tints the checkbox with
        // themeColor. The two lines below also rely on themeColor.
        readIntentExtras();
        initViews();
        bindRestaurant(restaurant);

        nextBtn.setCardBackgroundColor(themeColor);
        titleTv.setBackgroundColor(themeColor);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // These reads run on every onCreate, so a recreated activity takes its values from the
        // intent again.
        publishableKey = getIntent().getStringExtra("PUBLISHABLE_KEY");
        clientSecret = getIntent().getStringExtra("CLIENT_SECRET");
        restaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
        tranId = getIntent().getStringExtra("TRANSACTION");
        serviceType = getIntent().getStringExtra("SERVICE_TYPE");
        themeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));


        // A fresh Stripe client is created on each call; getStringExtra gives null when
        // PUBLISHABLE_KEY is absent.
        stripeClient = new Stripe(getApplicationContext(), publishableKey);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_payment_card_input);
        ButterKnife.bind(this);

        // Postal code entry is turned off so the card's validity does not depend on it.
        cardInput.setPostalCodeEnabled(false);
        cardInput.setCardValidCallback(new CardValidCallback() {
            @Override
            public void onInputChanged(boolean b, @NonNull Set<? extends CardValidCallback.Fields> set) {
                // Next stays enabled only while the widget reports a valid card and a client
                // secret is present.
                setNextButtonEnabled(b && clientSecret != null);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This repeats the clientSecret check in the enable rule. Null params from the
                // widget mean no confirmation is sent.
                if(clientSecret != null) {
                    paymentTracker.show(getContext());
                    PaymentMethodCreateParams params = cardInput.getPaymentMethodCreateParams();
                    boolean shouldSave = saveCardCheckbox.isChecked();

                    if (params != null) {
                        Map<String, String> extraParams = new HashMap<>();
                        // With the box ticked, setup_future_usage=off_session asks Stripe to keep
                        // the card for later charges made without the customer present; otherwise
                        // the map stays empty.
                        if(shouldSave) {
                            extraParams.put("setup_future_usage", "off_session");
                        }


                        // This creates the payment method from the card params and confirms the
                        // intent named by clientSecret.
                        final ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                .createWithPaymentMethodCreateParams(params, clientSecret, null, false, extraParams);
                        if (stripeClient != null) {
                            // Stripe may open its own screen for authentication, and the outcome
                            // comes back through onActivityResult.
                            stripeClient.confirmPayment(PaymentCardInputActivity.this, confirmParams);
                        }
                    }
                }
            }
        });

        // Unchecked maps to secondary_text_dark and checked maps to themeColor. The minus sign
        // makes the first spec match when state_checked is absent.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                },
                new int[]{
                        ContextCompat.getColor(getContext(), R.color.secondary_text_dark),
                        themeColor,
                }
        );

        saveCardCheckbox.setSupportButtonTintList(colorStateList);
        saveCardCheckbox.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text_dark));

    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * A null restaurant hides the info block; otherwise PriceFormatter fills headerLayout from the
     * restaurant and the block is shown.
     */
    public void bindRestaurant(MobileRestaurantDto restaurant) {
        if(restaurant != null) {
            PriceFormatter.bindRestaurantHeader(getContext(), headerLayout, restaurant);
            headerRestInfoLayout.setVisibility(View.VISIBLE);
        } else {
            headerRestInfoLayout.setVisibility(View.GONE);
        }
    }

    public void setNextButtonEnabled(boolean value) {
        nextBtn.setEnabled(value);
        // The disabled alpha is parsed from a string resource, which must hold a number or
        // Float.valueOf throws NumberFormatException.
        nextBtn.setAlpha(value ? 1f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }
}
