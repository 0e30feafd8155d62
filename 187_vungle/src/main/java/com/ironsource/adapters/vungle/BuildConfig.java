package com.ironsource.adapters.vungle;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String GitHash = "7a1cbd6";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.vungle";
  public static final String VERSION_NAME = "5.15.0";
}
