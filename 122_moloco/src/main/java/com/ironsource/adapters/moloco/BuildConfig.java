package com.ironsource.adapters.moloco;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String GitHash = "de7a42c";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.moloco";
  public static final String VERSION_NAME = "5.18.0";
}
