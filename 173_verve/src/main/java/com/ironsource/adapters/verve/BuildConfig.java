package com.ironsource.adapters.verve;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String GitHash = "8103f6f";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.verve";
  public static final String VERSION_NAME = "5.4.0";
}
