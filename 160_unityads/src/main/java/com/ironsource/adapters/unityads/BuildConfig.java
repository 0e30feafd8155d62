package com.ironsource.adapters.unityads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String GitHash = "2c3353d";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.unityads";
    public static final String VERSION_NAME = "5.8.0";
}
