package com.ironsource.adapters.ogury;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "2ca71bb";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.ogury";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "5.6.0";
}
