package com.ironsource.adapters.voodoo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "046d3d2";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.voodoo";
  public static final String VERSION_NAME = "5.11.0";
}
