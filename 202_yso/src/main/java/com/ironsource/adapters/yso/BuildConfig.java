package com.ironsource.adapters.yso;

public final class BuildConfig {
  public static final String GitHash = "eb094d2";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yso";
  public static final String VERSION_NAME = "5.2.0";
}
