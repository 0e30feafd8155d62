package com.ironsource.adapters.custom.bigoad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.bigoad";
  public static final String ADAPTER_VERSION = "2.7.0.0";
}
