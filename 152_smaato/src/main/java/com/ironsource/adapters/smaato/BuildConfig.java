package com.ironsource.adapters.smaato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.smaato";
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "2e36706";
  public static final String VERSION_NAME = "4.3.10";
}
