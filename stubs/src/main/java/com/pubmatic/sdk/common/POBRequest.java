// Stand-in for the PubMatic OpenWrap SDK's ad request check (an ad service, not rebuilt): a request needs a
// publisher id, a positive profile id and an ad unit id.
package com.pubmatic.sdk.common;

import android.text.TextUtils;

public final class POBRequest {
    private POBRequest() {
    }

    public static boolean isValid(String publisherId, int profileId, String adUnitId) {
        return !TextUtils.isEmpty(publisherId) && profileId > 0 && !TextUtils.isEmpty(adUnitId);
    }

    public static POBError invalid(String publisherId, int profileId, String adUnitId) {
        return new POBError(POBError.INVALID_REQUEST, "Invalid request: publisher id = " + publisherId
                + ", profile id = " + profileId + ", ad unit id = " + adUnitId);
    }
}
