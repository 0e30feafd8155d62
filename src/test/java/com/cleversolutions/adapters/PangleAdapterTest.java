/*
 * Tests the Pangle adapter through `CasHost`, plus bidding units and agents built by hand. The
 * tests cover how privacy flags reach `PAGConfig`, failed verification on an empty app id, and the
 * interstitial, rewarded and MREC flows. Bidding win and loss notices and load errors before and
 * after init are checked as well. `setUp` clears the SDK's static config by reflection, so every
 * test starts with Pangle uninitialized. The load-error test depends on that.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.cleversolutions.adapters.pangle.PangleBiddingUnit;
import com.cleversolutions.adapters.pangle.PangleRewardedAgent;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.bidding.AuctionNotice;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingResponseListener;
import com.cleversolutions.ads.mediation.MediationAgentListener;
import com.cleversolutions.ads.mediation.MediationInfo;

import host.Callbacks;
import host.CasHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PangleAdapterTest {
    /**
     * The activity built in `setUp`, used for every run and bid request.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field config = PAGSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        // Nulls `PAGSdk`'s static `config`, which puts the SDK back in its uninitialized state
        // before each test.
        config.set(null, null);
        // Also resets the shared CAS privacy values, which are global across tests.
        AdsSettings settings = CAS.getSettings();
        settings.setTaggedAudience(0);
        settings.setUserConsent(0);
        settings.setCcpaStatus(0);
    }

    private static JSONObject settings(String appId) throws Exception {
        // `Id` is the default slot, `banner_IdMREC` the MREC slot and `inter_rtb` the bidding
        // slot. Only the app id varies between tests.
        return new JSONObject().put("AppID", appId).put("Id", "slot-1").put("banner_IdMREC", "slot-mrec").put("inter_rtb", "slot-rtb");
    }

    @Test
    public void initPassesThePrivacyFlags() throws Exception {
        // With a tagged audience of 1, consent of 2 and CCPA left at 0, the config below is
        // expected to hold childDirected 1, GDPR consent 0 and doNotSell -1.
        CAS.getSettings().setTaggedAudience(1);
        CAS.getSettings().setUserConsent(2);
        Callbacks callbacks = CasHost.run("Pangle", "interstitial", settings("app-1"), activity);
        assertEquals("init.onInitialized(Pangle, true, )", callbacks.lines().get(1));
        PAGConfig config = PAGSdk.getConfig();
        assertEquals(Arrays.asList("app-1", 1, 0, -1), Arrays.asList(config.getAppId(), config.getChildDirected(),
                config.getGDPRConsent(), config.getDoNotSell()));
    }

    @Test
    public void emptyAppIdFailsVerification() throws Exception {
        Callbacks callbacks = CasHost.run("Pangle", "interstitial", settings(""), activity);
        // An empty app id stops the run at verification.
        assertEquals("verify failed: App Id is empty", callbacks.lines().get(1));
        // Exactly two lines means no agent was created or loaded after the failure.
        assertEquals(2, callbacks.lines().size());
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CasHost.run("Pangle", "interstitial", settings("app-1"), activity);
        assertEquals("agent.onAdLoaded(PangleInterstitialAgent)", callbacks.lines().get(2));
        // The creative id starts with the slot id and a dash; the rest varies.
        assertTrue(callbacks.lines().get(3).startsWith("agent PangleInterstitialAgent creative=slot-1-"));
        assertEquals(Arrays.asList("agent.onAdShown(PangleInterstitialAgent)", "agent.onAdClosed(PangleInterstitialAgent)"),
                callbacks.lines().subList(4, 6));
    }

    @Test
    public void rewardedCompletesBeforeClosing() throws Exception {
        Callbacks callbacks = CasHost.run("Pangle", "rewarded", settings("app-1"), activity);
        assertEquals(Arrays.asList("agent.onAdShown(PangleRewardedAgent)", "agent.onAdCompleted(PangleRewardedAgent)",
                "agent.onAdClosed(PangleRewardedAgent)"), callbacks.lines().subList(4, 7));
    }

    @Test
    public void mrecBannerUsesItsOwnSlotAndSize() throws Exception {
        // The `mrec` format must use `banner_IdMREC` instead of `Id`, and place its view at
        // 300x250.
        Callbacks callbacks = CasHost.run("Pangle", "mrec", settings("app-1"), activity);
        assertTrue(callbacks.lines().get(3), callbacks.lines().get(3).startsWith("agent PangleBannerAgent creative=slot-mrec-"));
        assertTrue(callbacks.lines().get(4), callbacks.lines().get(4).endsWith("LayoutParams(300x250)"));
    }

    @Test
    public void biddingBidsTheSlotPriceAndReportsWinAndLoss() throws Exception {
        Callbacks callbacks = CasHost.run("Pangle", "bidding-interstitial", settings("app-1"), activity);
        // The bid reports Pangle as network and demand source, with any decimal price.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).matches(
                "bid.onBidResponse\\(\\{\"network\":\"Pangle\",\"price\":[0-9.]+,\"accuracy\":1,\"demandSource\":\"Pangle\"\\}\\)"));
        // Checks the win notice at index 3 and show and close at 5 and 6, skipping the load at 4.
        assertEquals(Arrays.asList("win.onBidResponse({})", "agent.onAdShown(PangleInterstitialAgent)",
                "agent.onAdClosed(PangleInterstitialAgent)"), Arrays.asList(callbacks.lines().get(3),
                callbacks.lines().get(5), callbacks.lines().get(6)));

        // A second bidding unit is built by hand, outside the host, so its ad can be reached for
        // the loss notice.
        PangleBiddingUnit unit = new PangleBiddingUnit(2, new MediationInfo("Pangle", settings("app-1")), "slot-rtb");
        unit.setListener(callbacks.listener(BiddingResponseListener.class, "bid2"));
        unit.bid(new BidRequest(activity));
        // Lets the bid's queued work run, so the unit has an agent and an ad before they are read.
        CasHost.idle();
        // `getPangleAd` is called by reflection on the agent's runtime class, since the type
        // declared by `getAgent()` is not cast to it.
        PangleAd ad = (PangleAd) unit.getAgent().getClass().getMethod("getPangleAd").invoke(unit.getAgent());
        // A loss to Facebook at price 2.5 with reason 103 is expected to reach the ad as reason
        // 102 and winner `fan`, still at 2.5.
        unit.sendLossNotice(new AuctionNotice(2.5, 103, "Facebook"));
        assertEquals("loss 2.5 reason=102 winner=fan", ad.getBiddingNotice());
        // After the loss notice, the unit must no longer report a cached ad.
        assertEquals(false, unit.isAdCached());
    }

    @Test
    public void loadErrorReachesTheHostWithItsCode() throws Exception {
        // Both agents below share this one log, so their two failures are compared in order at the
        // end.
        Callbacks callbacks = new Callbacks();
        PangleRewardedAgent agent = new PangleRewardedAgent("slot-1");
        agent.setAgentListener(callbacks.listener(MediationAgentListener.class, "agent"));
        // This request runs before any host run, while `setUp` has left the SDK unconfigured. It
        // is expected to fail with `Not initialized` and code 0.
        agent.beginRequest();
        CasHost.idle();
        // Initializes the SDK through a normal run. Its lines go to the run's own log, not to
        // `callbacks`, as the two-line assertion requires.
        CasHost.run("Pangle", "interstitial", settings("app-1"), activity);
        // With the SDK initialized, an empty slot id is expected to fail with code 6 instead.
        PangleRewardedAgent empty = new PangleRewardedAgent("");
        empty.setAgentListener(callbacks.listener(MediationAgentListener.class, "agent"));
        empty.beginRequest();
        CasHost.idle();
        assertEquals(Arrays.asList("agent.onAdFailedToLoad(PangleRewardedAgent, Not initialized, 0, -1.0)",
                "agent.onAdFailedToLoad(PangleRewardedAgent, slot id is empty, 6, -1.0)"), callbacks.lines());
    }
}
