/*
 * Tests the Facebook adapter through `CasHost` in its bidding-interstitial format. The tests cover
 * applying data-processing options from metadata at init, and bidding through another network
 * named by `crossMediation`. They also check that a bid fails when that network is not active.
 * Each test resets the SDK's static data-processing update flag so the earlier test's options
 * cannot count as already applied.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.internal.settings.AdInternalSettings;

import host.Callbacks;
import host.CasHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    /**
     * The activity built in `setUp` and passed to every host run.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // `sDataProcessingOptionsUpdate` is static SDK state, so it is set back to false before
        // each test.
        AdInternalSettings.sDataProcessingOptionsUpdate.set(false);
    }

    @Test
    public void initAppliesTheDataProcessingOptions() throws Exception {
        // `FB_dp` sits under `metaData`. Going by the assertion below, `LDU_1_1000` splits on
        // underscores into option LDU, country 1 and state 1000.
        JSONObject settings = new JSONObject().put("metaData", new JSONObject().put("FB_dp", "LDU_1_1000"));
        Callbacks callbacks = CasHost.run("Facebook", "bidding-interstitial", settings, activity);
        // Without a bidding unit id in the settings, the run stops after init and logs `no bidding
        // unit` at index 2.
        assertEquals(Arrays.asList("init.onInitialized(Facebook, true, )", "no bidding unit"), callbacks.lines().subList(1, 3));
        assertEquals("[LDU] country=1 state=1000", AdSettings.getDataProcessingOptions());
    }

    @Test
    public void bidsThroughCrossMediation() throws Exception {
        // `crossMediation` names Pangle as the network that serves the ad. Its `AppID` and the
        // `inter_rtb` slot come from the same settings object.
        JSONObject settings = new JSONObject().put("crossMediation", "Pangle").put("AppID", "app-1").put("inter_rtb", "slot-9");
        Callbacks callbacks = CasHost.run("Facebook", "bidding-interstitial", settings, activity);
        // The bid reports Facebook as both network and demand source, with any non-negative
        // decimal price. The actual line is passed as the assertion message so a mismatch shows
        // it.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).matches(
                "bid.onBidResponse\\(\\{\"network\":\"Facebook\",\"price\":[0-9.]+,\"accuracy\":1,\"demandSource\":\"Facebook\"\\}\\)"));
        // Show and close come from the Pangle agent at indexes 5 and 6, which confirms the ad
        // itself was loaded through Pangle.
        assertEquals(Arrays.asList("agent.onAdShown(PangleInterstitialAgent)", "agent.onAdClosed(PangleInterstitialAgent)"),
                callbacks.lines().subList(5, 7));
    }

    @Test
    public void crossMediationThroughAnAbsentNetworkFailsTheBid() throws Exception {
        // AppLovin is not active in this host, so no ad is requested.
        JSONObject settings = new JSONObject().put("crossMediation", "AppLovin");
        Callbacks callbacks = CasHost.run("Facebook", "bidding-interstitial", settings, activity);
        // Expects the single failure with code 0 and nothing after it.
        assertEquals(Arrays.asList("bid.onBidRequestFailed(BiddingError(0, AppLovin is not active))"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
