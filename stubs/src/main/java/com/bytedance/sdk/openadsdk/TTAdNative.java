// Stand-in for the Pangle SDK's ad loader (an ad service, not rebuilt): a load answers on the main
// looper with an ad for the slot's code id, 40006 for an empty code id, and 20001 (no ad) for a bidding
// slot without a bid response.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    /** Reports the request's error, if it has one, and says whether it had. */
    private static boolean failed(AdSlot slot, ErrorCallback callback) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            callback.onError(40006, "code id is empty");
            return true;
        }
        if (slot.isBidding() && TextUtils.isEmpty(slot.getBidAdm())) {
            callback.onError(20001, "no ad for an empty bid response");
            return true;
        }
        return false;
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (!failed(slot, listener::onError)) {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (!failed(slot, listener::onError)) {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (!failed(slot, listener::onError)) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
                listener.onRewardVideoCached();
            }
        });
    }
}
