package com.ironsource.adapters.moloco;

public final class BuildConfig {
  /** Git metadata. */
  public static final String GitHash = "81d81a3";

  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.moloco";
  public static final String BUILD_TYPE = "release";
  /**
   * The version name of the current build.
   */
  public static final String VERSION_NAME = "5.1.0";
}
