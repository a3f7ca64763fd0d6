package com.velsavex.module;

import android.content.Context;

import com.velsavex.R;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The backend's address. The API base URL is the string resource api_base_url unless the system
 * property velsavex.api.url is set (the start command and the tests point it at the server
 * replacement).
 */
@Module
public class WebUrls {

    /** The loyalty programme's web pages: [0] staging, [1] production. */
    public static final String[] CLP_URLS = {
            "https://dev-fm.dining.example/clp",
            "https://fm.dining.example/clp"
    };

    @Provides
    @Singleton
    @Named("API_URL")
    String provideApiUrl(Context context) {
        return System.getProperty("velsavex.api.url", context.getString(R.string.api_base_url));
    }

    /**
     * The app's own web pages (terms, privacy) are served beside the API: the page's path is kept
     * and its scheme and host become the API base URL's, so
     * "https://www.app-site.example/mobile_terms.html" opens "http://127.0.0.1:8080/mobile_terms.html".
     */
    public static String page(Context context, String url) {
        String base = new WebUrls().provideApiUrl(context);
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]*/?", "");
        return (base.endsWith("/") ? base : base + "/") + path;
    }
}
