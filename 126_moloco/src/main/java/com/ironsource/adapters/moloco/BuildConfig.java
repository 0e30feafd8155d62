package com.ironsource.adapters.moloco;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "8154911";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.moloco";
  public static final String VERSION_NAME = "5.12.0";
  public static final boolean DEBUG = false;
}
