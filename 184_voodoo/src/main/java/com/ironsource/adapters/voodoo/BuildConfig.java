package com.ironsource.adapters.voodoo;

/**
 * BuildConfig class used to hold build variables
 */
public final class BuildConfig {
    public final static String GitHash = "38d5cee";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.voodoo";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "5.7.0";
}
