// Stand-in for the APS SDK's bid request (the SDK is not rebuilt): it bids for its first slot, once the app
// has started the SDK, with the request's custom targets; the answer reaches the callback on the main looper.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DTBAdRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DTBAdNetworkInfo networkInfo;
    private List<DTBAdSize> sizes = Arrays.asList();
    private final Map<String, String> customTargets = new LinkedHashMap<>();

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void putCustomTarget(String key, String value) {
        customTargets.put(key, value);
    }

    public void loadAd(DTBAdCallback callback) {
        String appKey = AdRegistration.getAppKey();
        DTBAdSize size = sizes.isEmpty() ? null : sizes.get(0);
        MAIN.post(() -> {
            if (appKey == null) {
                callback.onFailure(new AdError("the APS SDK is not started"));
            } else if (size == null || TextUtils.isEmpty(size.getSlotUUID())) {
                callback.onFailure(new AdError("no slot to bid for"));
            } else {
                callback.onSuccess(new DTBAdResponse(appKey, networkInfo.getNetwork(), size, customTargets));
            }
        });
    }
}
