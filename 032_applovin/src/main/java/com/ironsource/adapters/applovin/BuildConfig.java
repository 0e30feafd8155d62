package com.ironsource.adapters.applovin;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    /** Git commit hash */
    public static final String GitHash = "9281ef5";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.applovin";
    public static final String VERSION_NAME = "5.2.0";
}
