/*
 * Tests the Unity Ads adapter through `CasHost` and through a `UnityAdAgent` created directly. The
 * tests cover the privacy metadata written at init and the interstitial, rewarded and banner
 * flows. A missing placement and an empty-placement load error are expected to reach the host.
 * Interstitial and rewarded ads both run through `UnityAdAgent` and report completion before
 * close.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cleversolutions.adapters.unity.UnityAdAgent;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.MediationAgentListener;
import com.unity3d.ads.metadata.MetaData;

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
public class UnityAdapterTest {
    /**
     * The activity built in `setUp` and passed to every run.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the shared CAS privacy values before each test, because the init test changes all
        // three.
        AdsSettings settings = CAS.getSettings();
        settings.setTaggedAudience(0);
        settings.setUserConsent(0);
        settings.setCcpaStatus(0);
    }

    private static JSONObject settings() throws Exception {
        // `PlacementID` is the placement every format reads unless a format-specific key such as
        // `reward_PlacementID` is added.
        return new JSONObject().put("GameID", "game-1").put("PlacementID", "place-1");
    }

    @Test
    public void initWritesThePrivacyMetadata() throws Exception {
        // Consent 2, CCPA 1 and a tagged audience of 1 are set together. The test expects exactly
        // the five committed metadata values below.
        CAS.getSettings().setUserConsent(2);
        CAS.getSettings().setCcpaStatus(1);
        CAS.getSettings().setTaggedAudience(1);
        Callbacks callbacks = CasHost.run("Unity", "interstitial", settings(), activity);
        assertEquals("init.onInitialized(Unity, true, )", callbacks.lines().get(1));
        // Each value is read back with `MetaData.getCommitted`, so values that were set but not
        // committed would fail the test.
        assertEquals(Arrays.asList("CAS", false, false, "mixed", true), Arrays.asList(MetaData.getCommitted("mediation.name"),
                MetaData.getCommitted("gdpr.consent"), MetaData.getCommitted("privacy.consent"),
                MetaData.getCommitted("privacy.mode"), MetaData.getCommitted("user.nonbehavioral")));
    }

    @Test
    public void interstitialReportsShownBeforeTheShow() throws Exception {
        Callbacks callbacks = CasHost.run("Unity", "interstitial", settings(), activity);
        // The interstitial is also expected to report `onAdCompleted` before it closes, and the
        // creative id is the plain placement id.
        assertEquals(Arrays.asList("agent.onAdLoaded(UnityAdAgent)", "agent UnityAdAgent creative=place-1 sdk=4.6.1",
                "agent.onAdShown(UnityAdAgent)", "agent.onAdCompleted(UnityAdAgent)", "agent.onAdClosed(UnityAdAgent)"),
                callbacks.lines().subList(2, 7));
    }

    @Test
    public void rewardedReadsItsOwnPlacement() throws Exception {
        // When `reward_PlacementID` is added, the rewarded ad uses `place-2` instead of the shared
        // `PlacementID`.
        Callbacks callbacks = CasHost.run("Unity", "rewarded", settings().put("reward_PlacementID", "place-2"), activity);
        assertEquals(Arrays.asList("agent UnityAdAgent creative=place-2 sdk=4.6.1", "agent.onAdShown(UnityAdAgent)",
                "agent.onAdCompleted(UnityAdAgent)", "agent.onAdClosed(UnityAdAgent)"), callbacks.lines().subList(3, 7));
    }

    @Test
    public void bannerPlacesAViewOfTheBannerSize() throws Exception {
        Callbacks callbacks = CasHost.run("Unity", "banner", settings(), activity);
        // The banner uses `UnityBannerAgent` and places a `BannerView` at 320x50.
        assertEquals(Arrays.asList("agent.onAdLoaded(UnityBannerAgent)", "agent UnityBannerAgent creative=place-1 sdk=4.6.1",
                "banner view com.unity3d.services.banners.BannerView@320x50 LayoutParams(320x50)"), callbacks.lines().subList(2, 5));
    }

    @Test
    public void missingPlacementAndLoadErrorReachTheHost() throws Exception {
        // With only `GameID`, the interstitial finds no placement, and the exception names the key
        // `inter_PlacementID`.
        Callbacks callbacks = CasHost.run("Unity", "interstitial", new JSONObject().put("GameID", "game-1"), activity);
        assertEquals("no agent: com.cleversolutions.ads.mediation.NotFoundIDException: Not found id: inter_PlacementID",
                callbacks.lines().get(2));
        // An agent built with an empty placement logs into the same `callbacks`, so its failure
        // follows the run's lines at index 3.
        UnityAdAgent agent = new UnityAdAgent("");
        agent.setAgentListener(callbacks.listener(MediationAgentListener.class, "agent"));
        agent.beginRequest();
        // Lets the queued load run so the failure is logged before the assertion.
        CasHost.idle();
        // Expects code 6 with 360.0 as the final value.
        assertEquals("agent.onAdFailedToLoad(UnityAdAgent, placementId is empty, 6, 360.0)", callbacks.lines().get(3));
    }
}
