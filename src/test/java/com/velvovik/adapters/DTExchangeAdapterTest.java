/*
 * Tests the DT Exchange adapter through VelvovikHost: privacy applied during init, the signal,
 * banner, interstitial and rewarded loads, and empty app or unit ids. setUp clears
 * InneractiveAdManager's static app id and privacy fields through reflection, so each test's init
 * sets them anew. run builds settings from a fixed app id and unit id plus extra JSON text.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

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
public class DTExchangeAdapterTest {
    private static final String AD = "com.velvovik.adapters.dtexchange.";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Boolean fields are reset to false and the others to null, since null cannot go into a
        // primitive field. The (Object) cast lets the conditional pick between the boxed false and
        // null.
        for (String name : new String[]{"appId", "gdprConsent", "child", "coppa"}) {
            Field field = InneractiveAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    private List<String> run(String format, String extra) throws Exception {
        // The extra text is spliced in after the two base keys, so it must be empty or start with
        // a comma. The empty-id tests rely on their repeated key taking effect.
        JSONObject settings = new JSONObject("{\"appId\":\"102960\",\"unitId\":\"150942\"" + extra + "}");
        return VelvovikHost.run("DTExchange", format, settings, activity).lines();
    }

    @Test
    public void initAppliesPrivacyThenSignals() throws Exception {
        // gdpr with vendor consent for id 11, plus coppa true. After the run, the manager is
        // expected to report consent TRUE and a child user.
        List<String> lines = run("interstitial", ",\"gdpr\":true,\"vendorConsent\":{\"11\":true},\"coppa\":true");
        assertEquals("init.onSuccess()", lines.get(1));
        assertTrue(lines.get(2), lines.get(2).startsWith("signals.onSuccess(MTAyOTYwfHRydWV8dHJ1ZX"));
        assertEquals(Boolean.TRUE, InneractiveAdManager.getGdprConsent());
        assertTrue(InneractiveAdManager.isCurrentUserAChild());
    }

    @Test
    public void bannerLoadsAndReportsItsPaidImpression() throws Exception {
        // The banner view is 320x50, and its impression reports cpm=1.0.
        assertEquals(Arrays.asList("banner.onSuccess(" + AD + "BannerAdLoader)", "banner.view(LayoutParams(320x50))",
                "banner.onAdImpression(" + AD + "BannerAdLoader, cpm=1.0)"), run("banner", "").subList(3, 6));
    }

    @Test
    public void interstitialFromABid() throws Exception {
        List<String> lines = run("interstitial", ",\"bidResponse\":\"bid-1\"");
        assertEquals("interstitial.onSuccess(" + AD + "InneractiveScreenAd)", lines.get(3));
        // The bid-backed interstitial reports its impression, at cpm 2.57, before its dismissal.
        assertTrue(lines.get(4), lines.get(4).startsWith("interstitial.onAdImpression(" + AD + "InneractiveScreenAd, cpm=2.57"));
        assertEquals("interstitial.onAdDismissed(" + AD + "InneractiveScreenAd)", lines.get(5));
    }

    @Test
    public void rewardedEarnsTheReward() throws Exception {
        assertEquals(Arrays.asList("rewarded.onUserEarnedReward(" + AD + "InneractiveScreenAd)",
                "rewarded.onAdDismissed(" + AD + "InneractiveScreenAd)"), run("rewarded", "").subList(5, 7));
    }

    @Test
    public void missingUnitIdFailsTheLoadAsConfiguration() throws Exception {
        // An empty unit id leaves init and the signal alone but fails the load with a
        // configuration error.
        List<String> lines = run("rewarded", ",\"unitId\":\"\"");
        assertEquals(Arrays.asList("rewarded.onFailure(AdError(10, ERROR_CONFIGURATION_NO_SUCH_SPOT))"), lines.subList(3, lines.size()));
    }

    @Test
    public void missingAppIdFailsInit() throws Exception {
        // An empty app id fails init, and that is the only line after the header.
        List<String> lines = run("banner", ",\"appId\":\"\"");
        assertEquals(Arrays.asList("init.onFailure(AdError(10, App ID is empty))"), lines.subList(1, lines.size()));
    }
}
