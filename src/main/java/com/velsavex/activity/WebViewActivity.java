/*
 * Displays one web page in a WebView. onCreate binds the views, reads the URL, TITLE and FROM
 * extras, sets up the WebView and loads the URL. handleUrl hands links whose scheme is not http or
 * https to the system as ACTION_VIEW intents. Back steps through the page history before leaving
 * the screen, and onDestroy stops loading and detaches both clients. mUrl, mTitle and mFrom are
 * @State fields, so they travel with the instance state.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;

import icepick.State;

/**
 * Shows the page given by the "URL" extra in a WebView. Links with a non-web scheme are handed to
 * the system; back goes back in the page history first.
 */
public class WebViewActivity extends VelsavexActivity {

    WebView webView;

    ProgressBar progressBar;

    @State
    String mUrl;

    @State
    String mTitle;

    @State
    String mFrom;

    /**
     * Below API 24 the override configuration is dropped (WebView crashes with it on some devices).
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        // The extras must be read before the title is set and before loadUrl, since both use the
        // fields filled here.
        readIntentExtras();
        initViews();
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        // An empty or missing URL loads nothing, which leaves a blank WebView.
        loadUrl(mUrl);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        // A missing URL or TITLE extra keeps whatever the field held before. FROM is always
        // overwritten, and becomes null when the extra is absent.
        if (getIntent().getStringExtra("URL") != null) {
            mUrl = getIntent().getStringExtra("URL");
        }
        if (getIntent().getStringExtra("TITLE") != null) {
            mTitle = getIntent().getStringExtra("TITLE");
        }
        mFrom = getIntent().getStringExtra("FROM");
    }

    @Override
    protected void initViews() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the pages. Wide viewport together with
        // overview mode lays the page out to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar shows while loading is under way and hides when it finishes. For
                    // example, 40 keeps it visible and 100 sets it to GONE.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An explicit TITLE extra wins over the page title.
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself; false lets it load
                // the url in place.
                return handleUrl(url);
            }
        });
    }

    /**
     * Opens links whose scheme is not http(s) (app deep links, tel:, mailto:, market:...) outside
     * the WebView.
     *
     * @return true when the url was handled here
     */
    protected boolean handleUrl(String url) {
        // A null url and http or https links stay in the WebView. Anything else, e.g. tel:123, is
        // tried as an external intent.
        if (url == null || url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // If starting the intent throws, for example because no app handles that scheme, the
            // WebView is left to load the url itself.
            return false;
        }
    }

    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * A subclass may return another layout, but it must still contain web_view, because the
     * binding requires that view.
     */
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the page history has no earlier entry.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Both clients are anonymous classes holding this activity, and they touch its
            // progress bar and title. Stopping the load and detaching them before super.onDestroy
            // keeps their callbacks from reaching a destroyed screen.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
        }
        super.onDestroy();
    }
}
