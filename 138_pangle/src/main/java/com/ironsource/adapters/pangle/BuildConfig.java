package com.ironsource.adapters.pangle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String GitHash = "9364ecf";
  public static final String VERSION_NAME = "5.5.0";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.pangle";
  public static final String BUILD_TYPE = "release";
}
