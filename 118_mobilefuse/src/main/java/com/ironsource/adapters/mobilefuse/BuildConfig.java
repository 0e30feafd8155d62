package com.ironsource.adapters.mobilefuse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "79da30f";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.mobilefuse";
  public static final String VERSION_NAME = "4.3.9";
}
