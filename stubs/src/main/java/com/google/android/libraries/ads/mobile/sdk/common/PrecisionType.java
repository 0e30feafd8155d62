// Stand-in for the Google Mobile Ads next-generation SDK's value precision (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public enum PrecisionType { UNKNOWN, ESTIMATED, PUBLISHER_PROVIDED, PRECISE }
