/*
 * Shows a terms text with an accept button. The text appears either as formatted or plain text in
 * a scroll view, or as HTML or a URL in a WebView, with an optional restaurant header above it.
 * onCreate binds the views, reads the content and display flags from the launching intent, styles
 * the action button with the theme colour, and then renders the text. Tapping the action button
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.velsavex.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import icepick.State;

public class TncActivity extends VelsavexActivity implements ActivityRefreshListener {

    WebView tncWebView;

    TextView tncTv;

    ActionButton actionBtn;

    LinearLayout headerLayout;

    LinearLayout bottomLayout;

    CircularImageView restIcon;

    TextView restNameTv;

    TextView restAddressTv;

    LinearLayout headerRestInfoLayout;

    OptionField expressTicketConfirmationOptionField;

    ScrollView tncLayout;

    @State
    String mTnc;

    @State
    String mTitle;

    @State
    boolean mIsHtml;

    @State
    boolean mIsWeb;

    @State
    boolean mIsUrl;

    @State
    @ColorInt
    protected int mThemeColor;

    @State
    MobileRestaurantDto mRestaurant;


    public void showRestaurant(MobileRestaurantDto rest) {
        PriceFormatter.bindRestaurantHeader(getContext(), headerLayout, rest);
    }


    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API levels below 24 the override configuration is dropped, and the activity keeps its
        // base configuration.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void loadTnc(String tnc) {

        // A null text leaves both views' visibility as the layout set it. The title below is still
        // applied.
        if(tnc != null) {
            // Mode precedence: IS_WEB wins over IS_URL, which wins over the text view. IS_HTML
            // matters only in the text-view case.
            if (mIsWeb) {
                tncWebView.getSettings().setJavaScriptEnabled(true);
                // With a null base URL, the HTML is rendered as standalone data, so relative links
                // and resources in it have nothing to resolve against.
                tncWebView.loadDataWithBaseURL(null, tnc, "text/html", "UTF-8", null);
                tncWebView.setVisibility(View.VISIBLE);
                tncLayout.setVisibility(View.GONE);
            } else if(mIsUrl) {
                tncWebView.getSettings().setJavaScriptEnabled(true);
                tncWebView.loadUrl(tnc);
                tncWebView.setVisibility(View.VISIBLE);
                tncLayout.setVisibility(View.GONE);
            } else {
                // In plain text, each two-character sequence of backslash and n becomes a real
                // line break. For example, the four characters a, backslash, n, b become the three
                // characters a, newline, b.
                tncTv.setText(mIsHtml ? Html.fromHtml(tnc) : tnc.replace("\\n", "\n"));
                tncLayout.setVisibility(View.VISIBLE);
                tncWebView.setVisibility(View.GONE);
            }

        }

        if(mTitle != null)
            setTitle(mTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tnc);
        ButterKnife.bind(this);

        // Order matters here. Views must be bound before initViews touches actionBtn, and the
        // extras must be read before initViews because the button colour comes from mThemeColor.
        readIntentExtras();
        initViews();
        loadTnc(mTnc);

        if(mRestaurant != null)
            showRestaurant(mRestaurant);
    }

    @Override
    protected void readIntentExtras() {
        // A missing TNC extra keeps the current mTnc, for example restored state. A missing TITLE
        // resets mTitle to null. The booleans below also keep their current values as defaults.
        mTnc = Optional.ofNullable(getIntent().getStringExtra("TNC")).orElse(mTnc);
        mTitle = Optional.ofNullable(getIntent().getStringExtra("TITLE")).orElse(null);
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));
        mIsHtml = getIntent().getBooleanExtra("IS_HTML", mIsHtml);
        mIsWeb = getIntent().getBooleanExtra("IS_WEB", mIsWeb);
        mIsUrl = getIntent().getBooleanExtra("IS_URL", mIsUrl);
        // Overwritten on every call. With no RESTAURANT extra this becomes null, and onCreate then
        // shows no header.
        mRestaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
    }

    @Override
    protected void initViews() {
        setupActionButton();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupActionButton() {
        // The text colour comes from PriceFormatter.getContrastColor applied to the theme colour,
        // so the label stays readable on the card background.
        actionBtn.setCardBackgroundColor(mThemeColor);
        actionBtn.setTextColor(PriceFormatter.getContrastColor(mThemeColor));

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
