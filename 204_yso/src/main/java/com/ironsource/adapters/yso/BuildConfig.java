package com.ironsource.adapters.yso;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yso";
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "36e66a7";
  public static final String VERSION_NAME = "5.8.0";
}
