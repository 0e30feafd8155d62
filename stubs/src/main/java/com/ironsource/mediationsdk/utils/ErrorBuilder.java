// Stand-in for the ironSource host's error factory (the host is not rebuilt): init failures are 508,
// show failures 509, load and other failures 510, an unsupported banner size 616, a bad config value 506.
package com.ironsource.mediationsdk.utils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public final class ErrorBuilder {
    private ErrorBuilder() {
    }

    public static IronSourceError buildInitFailedError(String message, String adUnit) {
        return new IronSourceError(508, adUnit + " init failed: " + message);
    }

    public static IronSourceError buildLoadFailedError(String message) {
        return new IronSourceError(510, "Load failed - " + message);
    }

    public static IronSourceError buildLoadFailedError(String adUnit, String providerName, String message) {
        return new IronSourceError(510, adUnit + " load failed, " + providerName + " - " + message);
    }

    public static IronSourceError buildShowFailedError(String adUnit, String message) {
        return new IronSourceError(509, adUnit + " show failed - " + message);
    }

    public static IronSourceError buildNoAdsToShowError(String adUnit) {
        return new IronSourceError(509, adUnit + " show failed - no ads to show");
    }

    public static IronSourceError buildGenericError(String message) {
        return new IronSourceError(510, message);
    }

    public static IronSourceError unsupportedBannerSize(String providerName) {
        return new IronSourceError(616, providerName + " unsupported banner size");
    }

    public static IronSourceError buildInvalidKeyValueError(String key, String providerName, String reason) {
        return new IronSourceError(506, providerName + " - invalid value for " + key + (reason == null ? "" : ": " + reason));
    }
}
