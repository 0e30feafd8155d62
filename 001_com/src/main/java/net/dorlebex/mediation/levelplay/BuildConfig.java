package net.dorlebex.mediation.levelplay;

public final class BuildConfig {
    public static final String ADAPTER_VERSION = "2.2.0";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "androidNative";
    public static final String LIBRARY_PACKAGE_NAME = "net.dorlebex.mediation.levelplay";
}
