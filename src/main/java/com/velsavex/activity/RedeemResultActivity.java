/*
 * Shows the outcome of a redemption and closes with RESULT_OK when the user confirms. onCreate
 * reads the extras into three fields, themes the confirm button, then shows either the success
 * details or the failure message. The service type picks the theme colour: the product colour for
 * RACK_PRODUCT and the e-coupon colour for anything else, including null.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.mobile.MobileRedeemResultDto;

import icepick.State;

import org.joda.time.DateTime;

/**
 * Outcome of redeeming an e-coupon or a product at a shop: the redeemed item, shop, time and
 * reference (REDEEM_RESULT), or the server's message when the redemption failed (REDEEM_ERROR).
 * The confirm button closes it with RESULT_OK.
 */
public class RedeemResultActivity extends VelsavexActivity {

    /**
     * The view fields are filled from the layout by RedeemResultActivity_ViewBinding when
     * ButterKnife.bind runs in onCreate, and set to null again on unbind.
     */
    IconicsImageView iconIv;

    TextView resultMessageTv;

    TextView redeemTitleTv;

    TextView restNameTv;

    TextView redeemTimeTv;

    TextView referenceNoTv;

    ActionButton confirmBtn;

    /**
     * Set from the extras in readIntentExtras and kept across recreation by
     * RedeemResultActivity$$Icepick.
     */
    @State
    MobileRedeemResultDto mRedeemResult;

    @State
    String mRedeemError;

    @State
    String mServiceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_result);
        ButterKnife.bind(this);

        // Extras are read before the views are set up because the theme colour and the result text
        // both depend on them.
        readIntentExtras();
        initViews();
        showResult();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        // Each field is set only when its extra is present, so a missing extra leaves whatever the
        // field already holds.
        if (getIntent().getSerializableExtra("REDEEM_RESULT") != null) {
            mRedeemResult = (MobileRedeemResultDto) getIntent().getSerializableExtra("REDEEM_RESULT");
        }
        if (getIntent().getStringExtra("REDEEM_ERROR") != null) {
            mRedeemError = getIntent().getStringExtra("REDEEM_ERROR");
        }
        if (getIntent().getStringExtra("SERVICE_TYPE") != null) {
            mServiceType = getIntent().getStringExtra("SERVICE_TYPE");
        }
    }

    @Override
    protected void initViews() {
        int themeColor = getThemeColor();
        confirmBtn.setCardBackgroundColor(themeColor);
        confirmBtn.setTextColor(PriceFormatter.getContrastColor(themeColor));
        confirmBtn.setText(R.string.confirm);
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Success and failure both close with RESULT_OK, so the result code alone does not
                // tell the caller which one happened.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @ColorInt
    private int getThemeColor() {
        // The constant's name is the receiver of equals, so a null service type simply gets the
        // e-coupon colour.
        return getAppResources().getColor(ServiceType.RACK_PRODUCT.name().equals(mServiceType) ? R.color.product : R.color.ecoupon);
    }

    private void showResult() {
        // Success needs a result and no error: a result that arrives together with an error text
        // still shows as a failure with that text.
        boolean success = mRedeemResult != null && mRedeemError == null;
        iconIv.setIcon(new IconicsDrawable(this, success ? SvgFont.Icon.svg_tick_circle : SvgFont.Icon.svg_close_circle)
                .color(success ? getThemeColor() : getAppResources().getColor(R.color.red)));

        if (!success) {
            // An empty or missing error text falls back to the generic failure message.
            resultMessageTv.setText(TextUtils.isEmpty(mRedeemError) ? getString(R.string.redeem_failure) : mRedeemError);
            redeemTitleTv.setVisibility(View.GONE);
            restNameTv.setVisibility(View.GONE);
            redeemTimeTv.setVisibility(View.GONE);
            referenceNoTv.setVisibility(View.GONE);
            return;
        }

        resultMessageTv.setText(R.string.redeem_success);
        showText(redeemTitleTv, mRedeemResult.getTitle());
        showText(restNameTv, mRedeemResult.getRestName());
        // The timestamp is formatted as year-month-day hour:minute in the default time zone; with
        // no timestamp the text is null and the row is hidden.
        showText(redeemTimeTv, mRedeemResult.getRedeemTimestamp() != null ? new DateTime(mRedeemResult.getRedeemTimestamp()).toString("yyyy-MM-dd HH:mm") : null);
        showText(referenceNoTv, mRedeemResult.getReferenceNo());
    }

    /**
     * Sets the text and hides the view when it is null or empty, so a missing detail leaves no
     * blank row.
     */
    private static void showText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
