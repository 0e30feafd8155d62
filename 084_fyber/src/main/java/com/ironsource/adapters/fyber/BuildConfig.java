package com.ironsource.adapters.fyber;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.fyber";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.3.31";
    public static final String GitHash = "6bdeda8";
}
