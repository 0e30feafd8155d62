// Stand-in for the ironSource host's rewarded-video smash (the host is not rebuilt): the host's holder of one
// ad-network instance, which it hands to the adapter as that instance's listener. It passes each callback on
// to the host's side and knows the settings of every instance of its provider.
package com.ironsource.mediationsdk;

import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;

public class RewardedVideoSmash implements RewardedVideoSmashListener {
    private final List<JSONObject> providerSettings;
    private final RewardedVideoSmashListener host;

    public RewardedVideoSmash(List<JSONObject> providerSettings, RewardedVideoSmashListener host) {
        this.providerSettings = providerSettings;
        this.host = host;
    }

    /** The non-empty values of the key over the settings of every instance of this provider. */
    public HashSet<String> getAllSettingsForProvider(String key) {
        return allSettings(providerSettings, key);
    }

    static HashSet<String> allSettings(List<JSONObject> providerSettings, String key) {
        HashSet<String> values = new HashSet<>();
        for (JSONObject settings : providerSettings) {
            String value = settings.optString(key);
            if (!TextUtils.isEmpty(value)) {
                values.add(value);
            }
        }
        return values;
    }

    @Override
    public void onRewardedVideoInitSuccess() {
        host.onRewardedVideoInitSuccess();
    }

    @Override
    public void onRewardedVideoInitFailed(IronSourceError error) {
        host.onRewardedVideoInitFailed(error);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        host.onRewardedVideoAvailabilityChanged(available);
    }

    @Override
    public void onRewardedVideoLoadSuccess() {
        host.onRewardedVideoLoadSuccess();
    }

    @Override
    public void onRewardedVideoLoadFailed(IronSourceError error) {
        host.onRewardedVideoLoadFailed(error);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        host.onRewardedVideoAdOpened();
    }

    @Override
    public void onRewardedVideoAdStarted() {
        host.onRewardedVideoAdStarted();
    }

    @Override
    public void onRewardedVideoAdClicked() {
        host.onRewardedVideoAdClicked();
    }

    @Override
    public void onRewardedVideoAdEnded() {
        host.onRewardedVideoAdEnded();
    }

    @Override
    public void onRewardedVideoAdRewarded() {
        host.onRewardedVideoAdRewarded();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        host.onRewardedVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        host.onRewardedVideoAdShowFailed(error);
    }
}
