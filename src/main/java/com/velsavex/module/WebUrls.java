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
}
