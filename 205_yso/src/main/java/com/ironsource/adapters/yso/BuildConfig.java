package com.ironsource.adapters.yso;

public final class BuildConfig {
    public static final String VERSION_NAME = "5.5.0";
    public static final boolean DEBUG = false;
    public static final String GitHash = "853a52a";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yso";
    public static final String BUILD_TYPE = "release";
}
