package com.ironsource.adapters.mobilefuse;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String GitHash = "a968e9b";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.mobilefuse";
    public static final String VERSION_NAME = "4.3.8";
}
