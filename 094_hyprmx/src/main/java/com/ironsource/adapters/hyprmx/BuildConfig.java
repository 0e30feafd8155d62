package com.ironsource.adapters.hyprmx;

public final class BuildConfig {
  public static final String GitHash = "60db7c6";
  public static final String VERSION_NAME = "4.3.10";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.hyprmx";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
