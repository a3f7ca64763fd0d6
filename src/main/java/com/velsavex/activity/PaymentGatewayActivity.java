/*
 * Runs a web payment: it reads the payment from the intent, builds the gateway URL from the API
 * service's request, and loads that URL in a WebView with the session token as a header. The
 * WebView client watches each navigation. A URL whose last path segment is "result" hides the
 * WebView and shows a result card, and non-http schemes go to other apps. showResult sets the
 * icon, the message and a confirm listener that finishes with RESULT_OK, -3 or -4. Back press
 * reuses that listener once it exists; before that, it offers to cancel the transaction on the
 * server. Icepick keeps the status flags across recreation.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.Payment;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.GenericReplyData;

import icepick.State;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class PaymentGatewayActivity extends VelsavexActivity {
    /**
     * WebView
     */
    WebView paymentGatewayWebView;

    /**
     * Payment result
     */
    TextView paymentMessageTv;
    IconicsImageView iconIv;
    CardView paymentResultContainer;
    ActionButton confirmButton;

    /**
     * View data
     */
    @State
    Payment payment;            // The payment body
    @State
    int themeColor;
    @State
    String title;
    @State
    boolean isSuccess = false;  // Track the success status
    @State
    boolean isProcessed = false;    // Track the payment progress

    /**
     * API
     */
    @Inject
    ApiService paymentService;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below Android N the override configuration is dropped and the superclass method is never
        // called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // A listener exists only after showResult, because applyTheme clears it. Once there is a
        // result, back acts exactly like tapping confirm.
        if (confirmButton.hasOnClickListeners()) {
            confirmButton.performClick();
        } else if (!isProcessed && !isSuccess) {
            // Before any result, the user must confirm the abort. Only a failed cancel call
            // changes the screen: showResult(null) then takes the generic failure branch with
            // returnCode -1. A successful cancel does nothing here.
            confirmDialog.showConfirmDialog(getContext(), getString(R.string.payment_abort_message), (d, w) -> {
                String deviceId = appSettings.getDeviceId();
                String tranId = payment.getTranId();
                String callback = payment.getCallback();
                paymentService.cancelTransaction(tranId, callback, deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                            @Override
                            public void onError(String errorMsg, Throwable t) {
                                super.onError(errorMsg, t);

                                showResult(null);
                            }

                            @Override
                            public void onSuccess(GenericReplyData<String> data) {
                            }
                        });
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Init view
         */
        readIntentExtras();
        // readIntentExtras must run before initViews, because applyTheme uses themeColor. It must
        // also run before buildPaymentUrl, which reads payment.
        initViews();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        /**
         * Attach dialog
         */
        confirmDialog.show(this);

        /**
         * Load webview
         */
        Map<String, String> extras = new HashMap<>();
        // The token header goes with this initial load request. The dialog shown just above is
        // dismissed in onPageFinished.
        extras.put("X-AUTH-TOKEN", appSettings.get(PrefKeys.sessionToken));
        paymentGatewayWebView.loadUrl(buildPaymentUrl(), extras);
    }

    private String buildPaymentUrl() {
        String tranId = payment.getTranId();
        String restUrlId = payment.getRestUrlId();
        String paymentCode = payment.getPaymentType().getPaymentCode();
        String cardType = payment.getPaymentType().getCardType();
        String callback = payment.getCallback();

        // The service call is used only to read the URL of its request; no response is handled
        // here. The argument passed as null is left empty in the URL.
        return paymentService.requestPaymentUrl(tranId, restUrlId, paymentCode, cardType, callback, null, appSettings.getDeviceId())
                .request().url().toString();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        payment = (Payment) getIntent().getSerializableExtra("PAYMENT");
        // Without a THEME_COLOR extra, the color falls back to colorAccent.
        themeColor = getIntent().getIntExtra("THEME_COLOR", ContextCompat.getColor(this, R.color.colorAccent));
        title = getIntent().getStringExtra("TITLE");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before ButterKnife.bind, because binding looks the views up by id
        // and fails if any is missing.
        setContentView(R.layout.activity_payment_gateway);
        ButterKnife.bind(this);

        setupWebView();
        applyTheme();
    }

    private void setupWebView() {
        WebSettings settings = paymentGatewayWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        paymentGatewayWebView.setInitialScale(200);
        // Passing true also clears cached files on disk, so the gateway pages are fetched again
        // rather than served from a previous session.
        paymentGatewayWebView.clearCache(true);
        paymentGatewayWebView.setWebChromeClient(new WebChromeClient());
        paymentGatewayWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the dialog after every finished page, not only the first one.
                confirmDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes other than http and https are handed to an ACTION_VIEW intent, and
                // returning true stops the WebView from loading them. If starting the activity
                // throws, for example when no app can handle the scheme, the method returns false
                // and the WebView tries the URL itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception exception) {
                        return false;
                    }
                }

                if ("result".equals(Uri.parse(url).getLastPathSegment())) {
                    showResult(url);
                    // Set after showResult; the confirm listeners read isProcessed only when
                    // clicked, so they still see true.
                    isProcessed = true;
                }

                return false;
            }
        });
    }

    private void applyTheme() {
        iconIv.setColorFilter(themeColor);

        confirmButton.setCardBackgroundColor(themeColor);
        confirmButton.setTextColor(PriceFormatter.getContrastColor(themeColor));
        // With no listener, confirm does nothing until showResult installs one, and onBackPressed
        // uses this to choose its path.
        confirmButton.setOnClickListener(null);
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, including paymentService, from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void trackScreen() {
        // If there is no intent or no SERVICE_TYPE extra, null is logged as the service type.
        String serviceType = Optional.ofNullable(getIntent())
                .map(i -> i.getStringExtra("SERVICE_TYPE"))
                .orElse(null);

        analytics.logServiceType(this, serviceType);
    }

    /**
     * Present the result page
     *
     * @param url The URL with parameters
     */
    protected void showResult(String url) {
        // Stays -1 when url is null, as on the cancel-error path, which leads to the generic
        // failure branch.
        int returnCode = -1;
        String message = null;

        if (url != null) {
            Uri uri = Uri.parse(url);
            // "?returnCode=1&message=Declined" gives the code 1 and the message "Declined". A
            // missing or non-numeric returnCode throws NumberFormatException here.
            returnCode = Integer.valueOf(uri.getQueryParameter("returnCode"));
            message = uri.getQueryParameter("message");
        }

        paymentGatewayWebView.setVisibility(View.GONE);
        paymentResultContainer.setVisibility(View.VISIBLE);

        // Only code 0 counts as success. A successful payment marks the transaction so that back
        // press after it does not offer a cancel.
        isSuccess = (returnCode == 0);

        if (returnCode == 0) {
            iconIv.setIcon(new IconicsDrawable(this, SvgFont.Icon.svg_tick_circle));
            paymentMessageTv.setText(R.string.payment_success);
            confirmButton.setOnClickListener(v -> {
                setResult(Activity.RESULT_OK);
                finish();
            });
        } else if (returnCode == 1) {
            iconIv.setIcon(new IconicsDrawable(this, SvgFont.Icon.svg_empty));
            paymentMessageTv.setText(TextUtils.isEmpty(message) ? getString(R.string.payment_transaction_failure) : message);
            confirmButton.setOnClickListener(v -> {
                // Returns -3 when the gateway reached its result page. Returns -4 when the result
                // came from a failed cancel request, because isProcessed is still false then.
                if (isProcessed) {
                    setResult(-3);
                } else {
                    setResult(-4);
                }
                finish();
            });
        } else {
            // Any other code, including -1, shows the generic failure text with the same -3/-4
            // rule.
            iconIv.setIcon(new IconicsDrawable(this, SvgFont.Icon.svg_empty));
            paymentMessageTv.setText(R.string.payment_failure);
            confirmButton.setOnClickListener(v -> {
                if (isProcessed) {
                    setResult(-3);
                } else {
                    setResult(-4);
                }
                finish();
            });
        }
    }
}
