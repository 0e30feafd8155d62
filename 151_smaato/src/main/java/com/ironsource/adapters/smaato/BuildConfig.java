package com.ironsource.adapters.smaato;

final public class BuildConfig {
    final public static boolean DEBUG = false;
    final public static String BUILD_TYPE = "release";
    final public static String VERSION_NAME = "5.6.0";
    final public static String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.smaato";
    final public static String GitHash = "02f67fb";
}
