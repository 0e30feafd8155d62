package com.ironsource.adapters.applovin;

final public class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.applovin";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "4.3.54";
    public static final String BUILD_TYPE = "release";
    public static final String GitHash = "dc9ed88";
}
