package com.ironsource.adapters.yandex;

public final class BuildConfig {
    public final static String GitHash = "0d40060";
    public final static String VERSION_NAME = "5.6.0";
    public final static boolean DEBUG = false;
    public final static String BUILD_TYPE = "release";
    public final static String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yandex";
}
