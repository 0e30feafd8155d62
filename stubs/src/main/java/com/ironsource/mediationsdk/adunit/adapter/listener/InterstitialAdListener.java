// Stand-in for the ironSource/LevelPlay host's interstitial callbacks (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;

public interface InterstitialAdListener extends AdapterAdInteractionListener {
}
