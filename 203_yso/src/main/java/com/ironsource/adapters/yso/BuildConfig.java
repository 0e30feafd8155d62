package com.ironsource.adapters.yso;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yso";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.0.0";
  public static final String GitHash = "77574f9";
}
