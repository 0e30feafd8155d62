package com.ironsource.adapters.custom.hkwl;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.hkwl";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "8.9.1";
  public static final String VERSION_NAME = "1.0.2";
}
