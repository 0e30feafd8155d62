package com.ironsource.adapters.pubmatic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.pubmatic";
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "6e91e17";
  public static final String VERSION_NAME = "5.6.0";
}
