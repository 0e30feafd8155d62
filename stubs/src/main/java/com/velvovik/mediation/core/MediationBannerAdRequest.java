// Stand-in for the velvovik mediation host's banner request (a mediation host, not rebuilt): size id
// 0 banner, 1 leaderboard, 2 medium rectangle, 3 a size the host renders itself, with the size in dp
// and the layout the banner view gets in the host's container.
package com.velvovik.mediation.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdSize;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationBannerAdRequest extends MediationAdUnitRequest {
    private final int adSizeId;
    private final AdSize adSize;

    public MediationBannerAdRequest(Context context, String unitId, String bidResponse, int adSizeId, AdSize adSize,
                                    MediationUserPrivacy privacy, JSONObject parameters, MediationRequestListener listener) {
        super(context, AdFormat.BANNER, unitId, bidResponse, privacy, parameters, listener);
        this.adSizeId = adSizeId;
        this.adSize = adSize;
    }

    public int getAdSizeId() {
        return adSizeId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Layout of the exact size, centred in the host's container. */
    public ViewGroup.LayoutParams createAdLayout() {
        return new FrameLayout.LayoutParams(px(adSize.getWidth()), px(adSize.getHeight()), Gravity.CENTER);
    }

    /** As createAdLayout, but an adaptive or inline banner spans the container's width. */
    public ViewGroup.LayoutParams createAdaptiveAdLayout() {
        if (!adSize.isAdaptive() && !adSize.isInline()) {
            return createAdLayout();
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(adSize.getHeight()), Gravity.CENTER);
    }

    private int px(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
