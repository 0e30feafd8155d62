package com.ironsource.adapters.facebook;

public final class BuildConfig {
  public static final String GitHash = "95a536f";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.facebook";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.3.51";
}
