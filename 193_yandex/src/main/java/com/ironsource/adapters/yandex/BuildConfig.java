package com.ironsource.adapters.yandex;

public final class BuildConfig {
    
    public static final String VERSION_NAME = "4.3.10";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yandex";
    public static final String BUILD_TYPE = "release";
    public static final String GitHash = "85dc77d";
    public static final boolean DEBUG = false;
}
