package com.ironsource.adapters.fyber;

public final class BuildConfig {
	/** The name of the package containing the adapter classes and resources. */
	public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.fyber";

	/** {@code true} if this is a debug build, {@code false} for a release build. */
	public static final boolean DEBUG = false;

	public static final String VERSION_NAME = "4.3.32";

	public static final String BUILD_TYPE = "release";

	public static final String GitHash = "5ebd931";
}
