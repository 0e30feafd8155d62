package com.ironsource.adapters.yandex;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";

  public static final String GitHash = "176c1ae";

  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.yandex";

  public static final String VERSION_NAME = "5.18.0";

  public static final boolean DEBUG = false;
}
