package com.ironsource.adapters.custom.dorlebex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.dorlebex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidNative";
  public static final String ADAPTER_VERSION = "1.3.1";
}
