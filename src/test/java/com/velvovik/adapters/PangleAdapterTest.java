/*
 * Tests the Pangle adapter through VelvovikHost: init and its signal, a COPPA block, empty ids,
 * consent for US sale opt-out, and five formats each loaded by waterfall and by bid. setUp clears
 * PAGSdk's static config so each test initialises again. run copies only a fixed set of keys from
 * the test's JSON onto base settings, and bid builds the success prefix that a bid load is
 * expected to produce.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.velvovik.mediation.MediationUserPrivacy;

import host.Callbacks;
import host.VelvovikHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PangleAdapterTest {
    private static final String AD = "com.velvovik.adapters.pangle.";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this reset, a config left by an earlier test would carry into later tests.
        Field config = PAGSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    private List<String> run(String format, String json) throws Exception {
        JSONObject settings = new JSONObject("{\"appId\":\"8025677\",\"unitId\":\"980088188\"}");
        JSONObject extra = new JSONObject(json);
        // Keys not in this list are ignored. For example, run("rewarded", "{\"unitId\":\"\"}")
        // only replaces unitId with an empty string.
        for (String key : new String[]{"appId", "unitId", "bidResponse", "coppa", "optOutSaleUS"}) {
            if (extra.has(key)) {
                settings.put(key, extra.get(key));
            }
        }
        Callbacks callbacks = VelvovikHost.run("Pangle", format, settings, activity);
        return callbacks.lines();
    }

    private static String bid(String format, String ad) {
        // bid("banner", "PangleBannerAd") gives
        // "banner.onSuccess(com.velvovik.adapters.pangle.PangleBannerAd, cpm=". Only bid loads
        // carry the cpm.
        return format + ".onSuccess(" + AD + ad + ", cpm=";
    }

    @Test
    public void initThenSignalFromTheBiddingToken() throws Exception {
        List<String> lines = run("interstitial", "{}");
        assertEquals("init.onSuccess()", lines.get(1));
        assertTrue(lines.get(2), lines.get(2).startsWith("signals.onSuccess(ODAyNTY3Nzo5ODAwODgxODg6"));
    }

    @Test
    public void coppaBlocksInit() throws Exception {
        // coppa true fails init with code 2. The second run in the same test, with no reset
        // between, still succeeds, so the block does not stick.
        assertEquals(Arrays.asList("init.onFailure(AdError(2, Blocked under COPPA restrictions))"),
                run("interstitial", "{\"coppa\":true}").subList(1, 2));
        assertTrue(run("interstitial", "{\"coppa\":false}").contains("init.onSuccess()"));
    }

    @Test
    public void missingAppIdFailsInit() throws Exception {
        List<String> lines = run("interstitial", "{\"appId\":\"\"}");
        assertEquals(Arrays.asList("init.onFailure(AdError(10, App ID is empty))"), lines.subList(1, lines.size()));
    }

    @Test
    public void loadErrorReachesTheRequest() throws Exception {
        // With an empty unit id, init still succeeds. The signal fails because the token is empty,
        // and the load then fails with code 10.
        List<String> lines = run("rewarded", "{\"unitId\":\"\"}");
        assertEquals("signals.onFailure(AdError(0, Pangle bidding token is empty))", lines.get(2));
        assertEquals(Arrays.asList("rewarded.onFailure(AdError(10, slot id is empty (c40006)))"), lines.subList(3, lines.size()));
    }

    @Test
    public void optOutOfSaleRefusesPersonalisedAds() throws Exception {
        run("interstitial", "{\"optOutSaleUS\":true}");
        // Consent is read from PAGConfig statically, so a new adapter that gets the privacy change
        // with opt-out false is expected to move it from 0 to 1.
        assertEquals(0, PAGConfig.getPAConsent());
        MediationUserPrivacy privacy = new MediationUserPrivacy();
        privacy.setOptOutSaleUS(false);
        new PangleAdapter().onUserPrivacyChanged(privacy);
        assertEquals(1, PAGConfig.getPAConsent());
    }

    @Test
    public void bannerWaterfallAndBid() throws Exception {
        assertEquals(Arrays.asList("banner.onSuccess(" + AD + "PangleBannerAd)", "banner.view(LayoutParams(320x50))",
                "banner.onAdImpression(" + AD + "PangleBannerAd)"), run("banner", "{}").subList(3, 6));
        // A waterfall load reports success without a cpm; adding bidResponse makes the success
        // line carry one.
        assertTrue(run("banner", "{\"bidResponse\":\"adm-1\"}").get(3).startsWith(bid("banner", "PangleBannerAd")));
    }

    @Test
    public void interstitialWaterfallAndBid() throws Exception {
        assertEquals(Arrays.asList("interstitial.onSuccess(" + AD + "PangleInterstitialAd)",
                "interstitial.onAdImpression(" + AD + "PangleInterstitialAd)",
                "interstitial.onAdDismissed(" + AD + "PangleInterstitialAd)"), run("interstitial", "{}").subList(3, 6));
        assertTrue(run("interstitial", "{\"bidResponse\":\"adm-1\"}").get(3).startsWith(bid("interstitial", "PangleInterstitialAd")));
    }

    @Test
    public void rewardedWaterfallAndBid() throws Exception {
        assertEquals(Arrays.asList("rewarded.onSuccess(" + AD + "PangleRewardedAd)", "rewarded.onAdImpression(" + AD + "PangleRewardedAd)",
                "rewarded.onUserEarnedReward(" + AD + "PangleRewardedAd)", "rewarded.onAdDismissed(" + AD + "PangleRewardedAd)"),
                run("rewarded", "{}").subList(3, 7));
        assertTrue(run("rewarded", "{\"bidResponse\":\"adm-1\"}").get(3).startsWith(bid("rewarded", "PangleRewardedAd")));
    }

    @Test
    public void appOpenWaterfallAndBid() throws Exception {
        assertEquals(Arrays.asList("appopen.onSuccess(" + AD + "PangleAppOpenAd)", "appopen.onAdImpression(" + AD + "PangleAppOpenAd)",
                "appopen.onAdDismissed(" + AD + "PangleAppOpenAd)"), run("appopen", "{}").subList(3, 6));
        assertTrue(run("appopen", "{\"bidResponse\":\"adm-1\"}").get(3).startsWith(bid("appopen", "PangleAppOpenAd")));
    }

    @Test
    public void nativeWaterfallAndBid() throws Exception {
        List<String> lines = run("native", "{}");
        assertEquals("native.onSuccess(" + AD + "PangleNativeAdContent)", lines.get(3));
        // The native headline is expected to contain the unit id from the settings.
        assertTrue(lines.get(4), lines.get(4).startsWith("native.assets(headline=Pangle ad 980088188"));
        assertEquals(Arrays.asList("native.onAdImpression(" + AD + "PangleNativeAdContent)",
                "native.onAdClicked(" + AD + "PangleNativeAdContent)"), lines.subList(5, 7));
        assertTrue(run("native", "{\"bidResponse\":\"adm-1\"}").get(3).startsWith(bid("native", "PangleNativeAdContent")));
    }
}
