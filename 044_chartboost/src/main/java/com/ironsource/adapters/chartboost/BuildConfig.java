package com.ironsource.adapters.chartboost;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.chartboost";
  public static final String GitHash = "6eb5bc9";
  public static final String VERSION_NAME = "4.3.23";
}
