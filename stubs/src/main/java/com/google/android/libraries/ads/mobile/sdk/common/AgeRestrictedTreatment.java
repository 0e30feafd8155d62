// Stand-in for the Google Mobile Ads next-generation SDK's age-restricted treatment (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public enum AgeRestrictedTreatment { CHILD }
