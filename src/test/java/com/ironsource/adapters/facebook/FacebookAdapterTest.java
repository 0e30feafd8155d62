/*
 * Runs the Facebook adapters through the legacy and LevelPlay hosts, and also calls
 * FacebookInterstitialAdapter directly, checking the ordered callback lines each run records. The
 * run helper drops the first line LevelplayHost records, so its expected lists begin at the first
 * ad event. The tests cover load, show and destroy for interstitial and banner units, bidder
 * tokens, missing or unknown placement ids, and show before load or after destroy.
 */
package com.ironsource.adapters.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Base64;

import com.ironsource.adapters.facebook.interstitial.FacebookInterstitialAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

import host.Callbacks;
import host.CustomHost;
import host.LegacyHost;
import host.LevelplayHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one format through LevelplayHost with the given JSON settings and returns every
     * recorded line except the first.
     */
    private List<String> run(String format, String settings) throws Exception {
        List<String> lines = LevelplayHost.run("Facebook", format, new JSONObject(settings), activity).lines();
        return lines.subList(1, lines.size());
    }

    @Test
    public void legacyInterstitialInitsLoadsAndShows() throws Exception {
        // The legacy run is compared in full, including its leading adapter class and version
        // line, with opened recorded before show succeeded.
        assertEquals(Arrays.asList("adapter com.ironsource.adapters.facebook.FacebookAdapter version=3.0.0",
                "interstitial.onInterstitialInitSuccess(Facebook)", "interstitial.onInterstitialAdReady(Facebook)",
                "interstitial.onInterstitialAdOpened(Facebook)", "interstitial.onInterstitialAdShowSucceeded(Facebook)",
                "interstitial.onInterstitialAdClosed(Facebook)"),
                LegacyHost.run("Facebook", "interstitial", new JSONObject("{'placementId':'1234_5678'}"), activity).lines());
    }

    @Test
    public void interstitialLoadsShowsAndIsDestroyed() throws Exception {
        // The host's destroy is recorded last, after the close.
        assertEquals(Arrays.asList("interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()", "host.destroyAd()"),
                run("interstitial", "{\"placementId\":\"1234_5678\"}"));
    }

    @Test
    public void bannerLoadsAView320WideAndLogsItsImpression() throws Exception {
        // Expected sizes follow the display density. At density 2.0 on a 720-pixel-wide screen,
        // the view must read AdView@720x100 and its LayoutParams 640x-2, which is 320 dp wide and
        // wrap-content high.
        float density = activity.getResources().getDisplayMetrics().density;
        String view = "com.facebook.ads.AdView@" + activity.getResources().getDisplayMetrics().widthPixels + "x" + Math.round(50 * density);
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(" + view + ", LayoutParams(" + Math.round(320 * density) + "x-2))",
                "banner.onAdOpened()", "host.destroyAd()"), run("banner", "{\"placementId\":\"1234_5679\"}"));
    }

    @Test
    public void biddingDataOfEachUnitIsTheBidderToken() throws Exception {
        // Both formats are run with a serverData bid, and only the first returned line is read.
        for (String format : new String[]{"interstitial", "banner"}) {
            String line = run(format, "{\"placementId\":\"1234_5678\",\"serverData\":\"bid-1\"}").get(0);
            // Takes the text after token= and drops the last two characters, so ...({token=abc})
            // gives abc, which is then Base64-decoded to JSON.
            String token = line.substring(line.indexOf("token=") + 6, line.length() - 2);
            JSONObject data = new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), "UTF-8"));
            assertEquals(activity.getPackageName(), data.getString("app"));
        }
    }

    @Test
    public void missingPlacementIdFailsInitAndLoad() throws Exception {
        // the legacy adapter's config fails init, and no load follows
        List<String> lines = LegacyHost.run("Facebook", "interstitial", new JSONObject("{'placementId':''}"), activity).lines();
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:506, errorMessage:Facebook - invalid value for placementId: value is empty, Facebook)"),
                lines.subList(1, lines.size()));
        // The newer adapter API is called directly with empty settings, so its own placementId
        // check must fail the load with code 1002.
        Callbacks callbacks = new Callbacks();
        new FacebookInterstitialAdapter(new NetworkSettings("Facebook", new JSONObject()))
                .loadAd(CustomHost.adData(new JSONObject()), activity, callbacks.listener(InterstitialAdListener.class, "interstitial"));
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - placementId)"), callbacks.lines());
    }

    @Test
    public void noFillReachesTheHostAsNoFillWithItsCode() throws Exception {
        // An unknown placementId gives a no-fill failure with code 1001, and the interstitial is
        // still destroyed afterwards.
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1001, No fill)", "host.destroyAd()"),
                run("interstitial", "{\"placementId\":\"unknown\"}"));
        assertEquals("banner.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1001, No fill)", run("banner", "{\"placementId\":\"unknown\"}").get(0));
    }

    @Test
    public void showBeforeLoadOrAfterDestroyFails() throws Exception {
        Callbacks callbacks = new Callbacks();
        AdData adData = CustomHost.adData(new JSONObject("{\"placementId\":\"1234_5678\"}"));
        InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
        FacebookInterstitialAdapter unit = new FacebookInterstitialAdapter(new NetworkSettings("Facebook", new JSONObject()));
        // Order matters here. Show before any load fails, the load then succeeds once the host
        // idles, and after destroyAd the same unit again has nothing to show.
        unit.showAd(adData, activity, listener);
        unit.loadAd(adData, activity, listener);
        // Idling here makes the load success land before destroyAd, matching the expected line
        // order.
        CustomHost.idle();
        unit.destroyAd(adData);
        unit.showAd(adData, activity, listener);
        CustomHost.idle();
        assertEquals(Arrays.asList("interstitial.onAdShowFailed(1001, ad is not available)", "interstitial.onAdLoadSuccess()",
                "interstitial.onAdShowFailed(1001, ad is not available)"), callbacks.lines());
    }
}
