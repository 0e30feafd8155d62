package com.ironsource.adapters.hyprmx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.hyprmx";
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "94abdd4";
  public static final String VERSION_NAME = "4.3.15";
}
