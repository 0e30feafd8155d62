package com.ironsource.adapters.unityads;

public final class BuildConfig {
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;

	public static final String GitHash = "faaaf91";

	public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.unityads";

	public static final String VERSION_NAME = "4.3.40";
}
