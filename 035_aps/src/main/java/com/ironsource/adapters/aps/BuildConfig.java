package com.ironsource.adapters.aps;

public final class BuildConfig {
  public static final String GitHash = "b136f9e";

  public static final String VERSION_NAME = "5.1.0";

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.aps";

  public static final String BUILD_TYPE = "release";
}
