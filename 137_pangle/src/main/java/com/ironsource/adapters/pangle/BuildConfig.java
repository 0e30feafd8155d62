package com.ironsource.adapters.pangle;

public final class BuildConfig {
  public static final String GitHash = "f18efe2";
  public static final String VERSION_NAME = "5.3.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.pangle";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
