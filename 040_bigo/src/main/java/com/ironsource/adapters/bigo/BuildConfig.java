package com.ironsource.adapters.bigo;

public final class BuildConfig {
    public static final String GitHash = "a883888";
    public static final String VERSION_NAME = "4.3.11";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.bigo";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
