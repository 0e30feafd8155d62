// Stand-in for the Pangle SDK's loaded ad (an ad service, not rebuilt): every ad carries its slot's
// price and a creative tag in its extra info, and takes the client-bidding notices.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;

public abstract class PangleAd implements PAGClientBidding {
    public static final int ERROR_NOT_INITIALIZED = 10000;
    public static final int ERROR_INVALID_SLOT = 40006;

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int loads;

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private String notice;

    protected PangleAd(String slotId) {
        // The slot's price, in USD per mille, is set per slot on the Pangle side; here it follows from the slot id.
        mediaExtraInfo.put("price", 1.0 + Math.abs(slotId.hashCode() % 1000) / 100.0);
        mediaExtraInfo.put("tag_id", slotId + "-" + (++loads));
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    @Override
    public void win(Double price) {
        notice = "win " + price;
        Log.i("PAG", mediaExtraInfo.get("tag_id") + ": " + notice);
    }

    @Override
    public void loss(Double price, String reason, String winBidder) {
        notice = "loss " + price + " reason=" + reason + " winner=" + winBidder;
        Log.i("PAG", mediaExtraInfo.get("tag_id") + ": " + notice);
    }

    /** The last client-bidding notice sent for this ad, null before. */
    public String getBiddingNotice() {
        return notice;
    }

    /** Error code of a load for the slot, 0 when it can load. */
    protected static int loadError(String slotId) {
        if (PAGSdk.getConfig() == null) {
            return ERROR_NOT_INITIALIZED;
        }
        return TextUtils.isEmpty(slotId) ? ERROR_INVALID_SLOT : 0;
    }

    protected static String loadErrorMessage(int code) {
        return code == ERROR_NOT_INITIALIZED ? "sdk not initialized" : "slot id is empty";
    }
}
