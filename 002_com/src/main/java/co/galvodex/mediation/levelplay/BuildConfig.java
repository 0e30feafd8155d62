package co.galvodex.mediation.levelplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "co.galvodex.mediation.levelplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidNative";
  public static final String ADAPTER_VERSION = "2.1.0";
}
