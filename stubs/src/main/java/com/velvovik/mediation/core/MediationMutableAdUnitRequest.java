// Stand-in for the velvovik mediation host's request for its own ads (a mediation host, not rebuilt):
// the caller sets it up, then initAndLoadAd runs the host's own mediation for the format and reports the
// best ad (or the error) to the callback. The host's own demand here is its house ads, priced at the eCPM
// in -Dvelvovik.ownAds.cpm; without it there is no fill.
package com.velvovik.mediation.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.mediation.api.MediationAdLoadCallback;
import com.velvovik.sdk.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationMutableAdUnitRequest extends MediationAdUnitRequest {
    private static int loads;
    private final JSONObject parameters;
    private MediationAdLoadCallback callback;
    private AdSize adSize = AdSize.BANNER;
    private int adChoicesPlacement = 1;
    private boolean videoMuted = true;
    private int sourceId;

    public MediationMutableAdUnitRequest(Context context, AdFormat format) {
        this(context, format, new JSONObject(), new Forward());
    }

    private MediationMutableAdUnitRequest(Context context, AdFormat format, JSONObject parameters, Forward forward) {
        super(context, format, "house_" + format.getLabel(), null, new MediationUserPrivacy(), parameters, forward);
        this.parameters = parameters;
        forward.request = this;
    }

    public void setCallback(MediationAdLoadCallback callback) {
        this.callback = callback;
    }

    public void setParameter(String name, Object value) {
        try {
            parameters.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public void setAdChoicesPlacement(int adChoicesPlacement) {
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public boolean getVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    /** The id of the mediation that asks for the ad (the host counts the ad's revenue under it). */
    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public MediationBannerAdRequest forBannerAd() {
        int sizeId = AdSize.LEADERBOARD.equals(adSize) ? 1 : AdSize.MEDIUM_RECTANGLE.equals(adSize) ? 2 : 0;
        return new MediationBannerAdRequest(getContext(), getUnitId(), null, sizeId, adSize, getPrivacy(), parameters, listener);
    }

    public void initAndLoadAd(MediationAdLoadCallback callback) {
        this.callback = callback;
        callback.onAdLoadBegin(this, null);
        new Handler(Looper.getMainLooper()).post(() -> {
            String cpm = System.getProperty("velvovik.ownAds.cpm");
            if (cpm == null || cpm.isEmpty()) {
                onFailure(AdError.NO_FILL);
                return;
            }
            MediationAd ad = HouseAds.create(getFormat(), ++loads);
            ad.setCostPerMille(Double.parseDouble(cpm));
            ad.setRevenuePrecision(2);
            onSuccess(ad);
        });
    }

    private static final class Forward implements MediationRequestListener {
        MediationMutableAdUnitRequest request;

        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(String signal) {
        }

        @Override
        public void onSuccess(MediationAd ad) {
            request.callback.onAdLoadSuccess(request, ad);
        }

        @Override
        public void onFailure(AdError error) {
            request.callback.onAdLoadFailure(request, error);
        }
    }
}
