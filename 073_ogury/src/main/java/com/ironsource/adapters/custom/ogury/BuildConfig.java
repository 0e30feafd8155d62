package com.ironsource.adapters.custom.ogury;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.ogury";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.1.0.1";
}
