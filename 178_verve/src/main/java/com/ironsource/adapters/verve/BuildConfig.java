package com.ironsource.adapters.verve;

public final class BuildConfig {

    public static final String BUILD_TYPE = "release";
    public static final String GitHash = "aa1a4e9";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.verve";
    public static final String VERSION_NAME = "4.3.8";

}
