package com.ironsource.adapters.unityads;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String GitHash = "90f7b37";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.unityads";
    public static final String VERSION_NAME = "4.3.62";
}
