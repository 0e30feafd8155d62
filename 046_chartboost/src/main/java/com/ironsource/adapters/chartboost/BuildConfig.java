package com.ironsource.adapters.chartboost;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "d0d29f5";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.chartboost";
  public static final String VERSION_NAME = "5.4.0";
}
