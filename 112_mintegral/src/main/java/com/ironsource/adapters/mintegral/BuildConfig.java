package com.ironsource.adapters.mintegral;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String GitHash = "e512869";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.mintegral";
    public static final String VERSION_NAME = "5.12.0";
}
