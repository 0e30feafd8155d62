package com.ironsource.adapters.admob;

public final class BuildConfig {
    public static final String GitHash = "b796c63";
    public static final String VERSION_NAME = "4.3.51";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.admob";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
