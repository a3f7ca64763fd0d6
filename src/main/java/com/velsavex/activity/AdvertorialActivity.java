/*
 * Loads an advertisement into the web view that WebViewActivity supplies. Instead of opening the
 * URL it is handed, loadUrl asks the server for the ad named by the "ADS_CODE" extra, then loads
 * the URL from the reply and shows its title.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.velsavex.util.Analytics;
import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.welrorex.share.dto.AdsDto;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * advertorial web view activity
 */
public class AdvertorialActivity extends WebViewActivity {

    ImageView topIv;

    //---------------------------------------Inject Dependency-----------------------------------------

    @Inject
    ApiService apiService2;

    //-----------------------------------------Data Loading--------------------------------------------

    /**
     * load advertorial from the server
     */
    private void loadAdvertorial() {
        // The ad code and device id go to getAds; the analytics call below runs as soon as the
        // request is subscribed, so it is logged whether or not the reply arrives.
        String adsCode = getIntent().getStringExtra("ADS_CODE");
        String uid = ListUtils.getDeviceId();
        apiService2.getAds(adsCode, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<AdsDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<AdsDto> response) {
                        // The page is loaded and the title set only when the reply carries a
                        // payload; otherwise the web view is left untouched.
                        if (response.getPayload() != null) {
                            AdsDto ads = response.getPayload();
                            webView.loadUrl(ads.getUrl());
                            setTitle(ads.getTitle());
                        }

                    }
                });
        String from = getIntent().getStringExtra("FROM");
        Analytics.logAdvertorial(this, adsCode, from);
    }

    //--------------------------------------------UI-----------------------------------------------

    @Override
    protected void loadUrl(String url) {
        // The url argument is ignored; the address always comes from the server reply.
        loadAdvertorial();
    }

    //-----------------------------------------Activity LifeCycle------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_advertorial;
    }
}
