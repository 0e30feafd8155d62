package com.ironsource.adapters.bigo;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String GitHash = "9f697d2";

  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.bigo";

  public static final String VERSION_NAME = "5.0.0";
}
