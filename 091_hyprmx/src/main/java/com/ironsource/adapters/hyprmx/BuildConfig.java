package com.ironsource.adapters.hyprmx;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.hyprmx";
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "bda1f20";
  public static final String VERSION_NAME = "5.2.0";
}
