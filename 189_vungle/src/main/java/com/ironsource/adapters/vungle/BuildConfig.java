package com.ironsource.adapters.vungle;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "5.8.0";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.vungle";
    public static final String GitHash = "2a9d365";
}
