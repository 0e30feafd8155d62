package com.ironsource.adapters.applovin;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String GitHash = "2f1cc83";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.applovin";
    public static final String VERSION_NAME = "4.3.42";
}
