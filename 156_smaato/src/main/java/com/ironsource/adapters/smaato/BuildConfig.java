package com.ironsource.adapters.smaato;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.smaato";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "5.7.0";

  public static final String GitHash = "9fe4d08";
}
