package com.ironsource.adapters.custom.pubmaticopenwrap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.pubmaticopenwrap";
  public static final String BUILD_TYPE = "release";
}
