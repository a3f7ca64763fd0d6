package com.velsavex.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.stx.xhb.androidx.XBanner;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.FolderActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.WebViewActivity;
import com.velsavex.network.ApiService;
import com.velsavex.util.Analytics;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opens what a tapped banner points at: its folder, its restaurant, or its link (a short ticket
 * link, an app deep link or a web page).
 */
public class BannerItemClickListener implements XBanner.OnItemClickListener {

    /**
     * A short ticket link; its last path segment is the ticket id the server redirects from.
     */
    public static final Pattern ticketPattern = Pattern.compile("^https?://([^/?#@:]+\\.)*(mealapp|tablehub)\\.example/t/[^/?#]+");

    /**
     * A link the deep-link screen takes as it is (springboard and paper-ticket hosts).
     */
    public static final Pattern deepLinkPattern = Pattern.compile("^https?://(sb|fm|dev-fm)\\.dining\\.example(?=[/?#]|$)");

    /**
     * A web link whose host is a deep-link action (e.g. http://rest?restUrlId=..): opened as a
     * deep link once its scheme is rewritten.
     */
    public static final Pattern schemeRewritePattern = Pattern.compile("^https?://[A-Za-z_]+(?=[/?#]|$)");

    private static final String DEFAULT_EVENT = "BANNER";

    private final Context context;
    private final ApiService apiService;
    private final MobileRestaurantDto restaurant;
    private final Analytics analytics;
    private final String event;

    public BannerItemClickListener(Context context, ApiService apiService, PrefKeys settings, Analytics analytics) {
        this(context, apiService, settings, null, analytics, DEFAULT_EVENT);
    }

    public BannerItemClickListener(Context context, ApiService apiService, PrefKeys settings, Analytics analytics, String event) {
        this(context, apiService, settings, null, analytics, event);
    }

    /**
     * For the banners of a restaurant's page: a banner of that same restaurant opens nothing more.
     */
    public BannerItemClickListener(Context context, ApiService apiService, PrefKeys settings, MobileRestaurantDto restaurant, Analytics analytics) {
        this(context, apiService, settings, restaurant, analytics, DEFAULT_EVENT);
    }

    private BannerItemClickListener(Context context, ApiService apiService, PrefKeys settings, MobileRestaurantDto restaurant, Analytics analytics, String event) {
        this.context = context;
        this.apiService = apiService;
        this.restaurant = restaurant;
        this.analytics = analytics;
        this.event = event;
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        if (context == null || !(model instanceof RestaurantBannerDto)) {
            return;
        }
        RestaurantBannerDto bannerDto = (RestaurantBannerDto) model;
        if (analytics != null) {
            analytics.logEvent(context, event);
        }

        if (!TextUtils.isEmpty(bannerDto.getFolderCode())) {
            Intent intent = new Intent(context, FolderActivity.class);
            intent.putExtra("FOLDER_CODE", bannerDto.getFolderCode());
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(bannerDto.getRestUrlId())
                && (restaurant == null || !bannerDto.getRestUrlId().equals(restaurant.getRestUrlId()))) {
            Intent intent = new Intent(context, RestDetailActivity.class);
            intent.putExtra("REST_URL_ID", bannerDto.getRestUrlId());
            intent.putExtra("FROM", "BANNER");
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(bannerDto.getBannerUrl())) {
            openUrl(bannerDto.getBannerUrl());
        }
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent;
        if (ticketPattern.matcher(url).find()) {
            // The server turns the short ticket link into the link to open.
            apiService.getRedirectUrl(uri.getLastPathSegment(), ListUtils.getDeviceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(reply -> {
                        if (reply != null && !TextUtils.isEmpty(reply.getPayload())) {
                            openUrl(reply.getPayload());
                        }
                    }, Throwable::printStackTrace);
            return;
        } else if (deepLinkPattern.matcher(url).find()) {
            intent = new Intent(context, DeepLinkActivity.class);
            intent.setData(uri);
        } else if (schemeRewritePattern.matcher(url).find()) {
            intent = new Intent(context, DeepLinkActivity.class);
            intent.setData(Uri.parse(ListUtils.toDeepLinkUrl(uri)));
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", url);
        }
        context.startActivity(intent);
    }
}
