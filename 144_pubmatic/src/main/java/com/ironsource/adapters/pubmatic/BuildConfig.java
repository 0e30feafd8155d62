package com.ironsource.adapters.pubmatic;

/**
 * Build configs for com.ironsource.adapters.pubmatic.
 * GitHash: 9312a34
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.pubmatic";
    public static final String VERSION_NAME = "5.0.0";
    public static final boolean DEBUG = false;
    public static final String GitHash = "9312a34";
}
