package com.ironsource.adapters.custom.bidon;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String ADAPTER_VERSION = "0.15.0.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.bidon";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
}
