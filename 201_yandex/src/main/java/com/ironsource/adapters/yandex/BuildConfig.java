package com.ironsource.adapters.yandex;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String GitHash = "779276d";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yandex";
    public static final String VERSION_NAME = "5.5.0";
}
