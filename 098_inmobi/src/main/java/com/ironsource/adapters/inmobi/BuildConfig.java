package com.ironsource.adapters.inmobi;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  
  public static final boolean DEBUG = false;
  
  public static final String GitHash = "ea36c9c";
  
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.inmobi";
  
  public static final String VERSION_NAME = "5.12.0";
}
