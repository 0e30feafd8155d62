/*
 * Tests the Ogury interstitial adapter through CustomHost.run and by driving
 * OguryCustomInterstitialForwarder directly. Ogury keeps a static assetKey, so setUp nulls it
 * before each test. The tests cover the full show sequence, the 1002 failures for an empty asset
 * key at init or an empty ad unit id at load, and a show with no load. They also cover how SDK
 * error codes are routed to load or show failures, depending on the code and on whether the ad has
 * loaded.
 */
package com.ironsource.adapters.custom.ogury;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import host.Callbacks;
import host.CustomHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OguryCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field assetKey = Ogury.class.getDeclaredField("assetKey");
        assetKey.setAccessible(true);
        // The key is static, so without nulling it a key set by one test would still be present in
        // the next.
        assetKey.set(null, null);
    }

    private static JSONObject settings(String assetKey, String adUnitId) throws Exception {
        return new JSONObject().put("assetKey", assetKey).put("adUnitId", adUnitId);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("Ogury", "interstitial", settings("OGY-1", "unit-1"), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void missingAssetKeyOrAdUnitIdFailsWith1002() throws Exception {
        Callbacks noKey = CustomHost.run("Ogury", "interstitial", settings("", "unit-1"), activity);
        assertEquals(Arrays.asList("init.onInitFailed(1002, Asset key missing)"), noKey.lines().subList(1, noKey.lines().size()));
        Callbacks noUnit = CustomHost.run("Ogury", "interstitial", settings("OGY-1", ""), activity);
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Ad unit ID missing)"),
                noUnit.lines().subList(2, noUnit.lines().size()));
    }

    @Test
    public void showBeforeLoadFailsWith1000() throws Exception {
        Callbacks callbacks = new Callbacks();
        OguryCustomInterstitial unit = new OguryCustomInterstitial(new NetworkSettings("Ogury", settings("OGY-1", "unit-1")));
        unit.showAd(CustomHost.adData(settings("OGY-1", "unit-1")), activity, callbacks.listener(InterstitialAdListener.class, "interstitial"));
        assertEquals(Arrays.asList("interstitial.onAdShowFailed(1000, Ogury Interstitial instance is null)"), callbacks.lines());
    }

    @Test
    public void errorCodesRouteToLoadOrShowFailures() {
        Callbacks callbacks = new Callbacks();
        OguryInterstitialAd ad = new OguryInterstitialAd(activity, "unit-1");
        OguryCustomInterstitialForwarder forwarder = new OguryCustomInterstitialForwarder(ad,
                callbacks.listener(InterstitialAdListener.class, "interstitial"));
        // 2008 is reported as a NO_FILL load failure with host code 1000.
        forwarder.onAdError(new OguryError(2008, "no fill"));
        // 2003 is treated as a show error with code 1001.
        forwarder.onAdError(new OguryError(2003, "shown twice"));
        // 3001, arriving before any load, becomes an INTERNAL load failure with code 1000.
        forwarder.onAdError(new OguryError(3001, "unlisted, not loaded"));
        // The SDK is started and a real ad is loaded with the forwarder as its listener, so the
        // forwarder sees a successful load.
        Ogury.start(new OguryConfiguration.Builder(activity, "OGY-1").build());
        ad.setListener(forwarder);
        ad.load();
        // Lets the load callback arrive before the next error is sent, which puts onAdLoadSuccess
        // fourth in the list.
        CustomHost.idle();
        // The same 3001 code after a successful load is reported as a show failure with 1000
        // instead of a load failure.
        forwarder.onAdError(new OguryError(3001, "unlisted, loaded"));
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1000, no fill)",
                "interstitial.onAdShowFailed(1001, shown twice)",
                "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1000, unlisted, not loaded)",
                "interstitial.onAdLoadSuccess()",
                "interstitial.onAdShowFailed(1000, unlisted, loaded)"), callbacks.lines());
    }
}
