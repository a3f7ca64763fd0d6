package com.velsavex.module;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.securepreferences.SecurePreferences;
import com.velsavex.util.PrefKeys;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Names of the app's preference file and directories.
 */
@Module
public class AppDirectories {

    /** The preference file: TrampolineActivity's ANDROID_ID and the app's encrypted store. */
    public static final String PREFS_NAME = "velsavex_prefs";

    /** The app's folder on shared storage. */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Velsavex";

    /** Photos taken with the camera for upload. */
    public static final String IMAGE_DIRECTORY = ROOT + "/Pictures";

    /** Voice recordings made for a review; removed when the review screen closes. */
    public static final String TEMP_FILE_PATH = ROOT + "/temp";

    /**
     * The encrypted store in the preference file, keyed like TrampolineActivity keys it: by the
     * ANDROID_ID stored at registration, or the device's own before the first registration.
     */
    @Provides
    @Singleton
    PrefKeys providePrefKeys(Context context) {
        String androidId = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("ANDROID_ID", null);
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return new PrefKeys(new SecurePreferences(context, "PREFS_PASSWORD_PLACEHOLDER", androidId, PREFS_NAME, 10000));
    }

    /**
     * The plain store of the app's earlier versions.
     */
    @Provides
    @Singleton
    @Named("old")
    PrefKeys provideOldPrefKeys(Context context) {
        return new PrefKeys(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
