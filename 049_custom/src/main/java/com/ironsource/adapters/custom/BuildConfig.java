package com.ironsource.adapters.custom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.1.1.1";
}
