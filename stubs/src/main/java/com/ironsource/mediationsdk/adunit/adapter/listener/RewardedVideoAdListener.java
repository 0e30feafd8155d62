// Stand-in for the ironSource/LevelPlay host's rewarded-video callbacks (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;

public interface RewardedVideoAdListener extends AdapterAdInteractionListener {
    void onAdRewarded();
}
