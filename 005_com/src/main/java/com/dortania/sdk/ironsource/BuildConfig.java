package com.dortania.sdk.ironsource;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dortania.sdk.ironsource";
  public static final String BUILD_TYPE = "release";
}
