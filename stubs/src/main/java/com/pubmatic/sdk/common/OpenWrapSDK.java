// Stand-in for the PubMatic OpenWrap SDK (an ad service, not rebuilt): init succeeds on the main looper
// for a non-empty publisher id and at least one positive profile id, and fails with INVALID_REQUEST
// otherwise.
package com.pubmatic.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.common.utility.POBUtils;

public final class OpenWrapSDK {
    private static POBApplicationInfo applicationInfo;

    private OpenWrapSDK() {
    }

    public static POBApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
        applicationInfo = info;
    }

    public static void initialize(Context context, OpenWrapSDKConfig config, OpenWrapSDKInitializer.Listener listener) {
        POBUtils.runOnMainThread(() -> {
            boolean validProfile = config.profileIds != null && !config.profileIds.isEmpty() && config.profileIds.get(0) > 0;
            if (TextUtils.isEmpty(config.publisherId) || !validProfile) {
                listener.onFailure(new POBError(POBError.INVALID_REQUEST, "Invalid publisher id or profile id"));
                return;
            }
            listener.onSuccess();
        });
    }

    public static String getVersion() {
        return "3.0.0-standin";
    }
}
