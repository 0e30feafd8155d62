package com.ironsource.adapters.mintegral;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.mintegral";
  public static final String VERSION_NAME = "5.4.0";
  public static final String BUILD_TYPE = "release";
  public static final String GitHash = "4172e68";

}
