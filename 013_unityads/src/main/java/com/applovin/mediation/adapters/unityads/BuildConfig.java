package com.applovin.mediation.adapters.unityads;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_TEST_APP = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.unityads";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final String VERSION_NAME = "4.19.0.0";
}
