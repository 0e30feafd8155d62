package com.ironsource.adapters.chartboost;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";

  public static final String GitHash = "5a0e64f";

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.chartboost";

  public static final String VERSION_NAME = "5.10.0";
}
