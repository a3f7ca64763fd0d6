package com.huawei.openalliance.adscore;

/**
 * SDK builtin version info.
 */
public final class SdkBuildInfo {
    /**
     * App package name.
     */
    public static final String PACKAGE_NAME = "com.huawei.openalliance.adscore";

    /**
     * Deprecated app package name.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.openalliance.adscore";

    /**
     * App debug mode.
     */
    public static final boolean DEBUG = false;

    /**
     * App build type such as release, debug.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * App product flavor.
     */
    public static final String FLAVOR = "fullPhonePrimeBusinessSecurity";

    /**
     * App version code.
     */
    public static final int VERSION_CODE = 30461304;

    /**
     * App version name.
     */
    public static final String VERSION_NAME = "3.4.61.304";

    /**
     * App service edition identify string
     */
    public static final String EDITION_FULL = "full";

    /**
     * App service module phone.
     */
    public static final String MODULE_PHONE = "phone";

    /**
     * App service module prime.
     */
    public static final String MODULE_PRIME = "prime";

    /**
     * App service module business.
     */
    public static final String MODULE_BUSINESS = "business";

    /**
     * App service module security.
     */
    public static final String MODULE_SECURITY = "security";
}
