// Stand-in for the TradPlus SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty app id (its init listener has no failure path), and ads load only once it has.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;

public final class TradPlusSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static TradPlusInitListener initListener;

    private TradPlusSdk() {
    }

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static boolean getIsInit() {
        return initialized;
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            initialized = true;
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    /** The load error for an ad unit, or null when an ad can be served for it. */
    public static TPAdError loadError(String adUnitId) {
        if (!initialized) {
            return new TPAdError(TPAdError.NOT_INITIALIZED, "TradPlus SDK is not initialized");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new TPAdError(TPAdError.UNIT_ID_EMPTY, "ad unit id is empty");
        }
        return null;
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
