package com.ironsource.adapters.admob;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.admob";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "8b473da";
  public static final String VERSION_NAME = "5.7.0";
}
