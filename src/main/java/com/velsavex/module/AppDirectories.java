package com.velsavex.module;

import dagger.Module;

/**
 * Names of the app's preference file and directories.
 */
@Module
public class AppDirectories {

    /** The preference file: TrampolineActivity's ANDROID_ID and the app's encrypted store. */
    public static final String PREFS_NAME = "velsavex_prefs";
}
