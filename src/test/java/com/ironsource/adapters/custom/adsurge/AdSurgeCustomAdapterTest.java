/*
 * Runs the AdSurge adapter through the shared test host under Robolectric and checks the exact
 * callback lines it records. The cases cover interstitial, rewarded and banner units, missing
 * settings, and two inits waiting on one SDK start. Each test passes a settings JSON and an
 * activity to CustomHost.run and compares a slice of Callbacks.lines(): index 1 holds the init
 * outcome, and the ad unit's callbacks follow from index 2. setUp clears three static flags before
 * every test, so a result never depends on which test ran earlier.
 */
package com.ironsource.adapters.custom.adsurge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AdSurgeCustomAdapterTest {
    /**
     * Valid app and placement ids used by the tests that expect success; the failure tests build
     * their own settings with one field left empty.
     */
    private static final JSONObject SETTINGS = settings("app-1", "pl-1");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter's init guard and start flag are static, and the SDK object is reached
        // through getInstance(), so all three outlive a single test; resetting them makes each
        // test do a fresh init instead of reusing an earlier success.
        Field initialized = AdSurgeCustomAdapter.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Field sdkStarted = AdSurgeCustomAdapter.class.getDeclaredField("sStarted");
        sdkStarted.setAccessible(true);
        sdkStarted.setBoolean(null, false);
        Field started = AdSurgeAdSdk.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(AdSurgeAdSdk.getInstance(), false);
    }

    /**
     * Turns the checked exception from JSONObject.put into an unchecked one so this helper can
     * initialise the static SETTINGS field.
     */
    private static JSONObject settings(String appId, String placementId) {
        try {
            return new JSONObject().put("app_id", appId).put("placement_id", placementId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("AdSurge", "interstitial", SETTINGS, activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(1, 5));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("AdSurge", "rewarded", SETTINGS, activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdRewarded()",
                "rewarded.onAdClosed()"), callbacks.lines().subList(2, 6));
    }

    @Test
    public void bannerHandsOverItsViewAtItsMeasuredSize() throws Exception {
        Callbacks callbacks = CustomHost.run("AdSurge", "banner", SETTINGS, activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected size is the 320x50 dp ad converted to pixels with truncation; at density
        // 1.5, for example, the line ends in LayoutParams(480x75).
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(com.adsurge.adn.ads.banner.AdView@0x0, LayoutParams("
                + (int) (320 * density) + "x" + (int) (50 * density) + "))", "banner.onAdOpened()"), callbacks.lines().subList(2, 4));
    }

    @Test
    public void initWithoutAppIdFailsWith1002AndALaterInitStartsTheSdk() throws Exception {
        // The failed run must leave nothing marked as initialized, because the second run with
        // valid settings has to report onInitSuccess again.
        Callbacks failed = CustomHost.run("AdSurge", "interstitial", settings("", "pl-1"), activity);
        assertEquals(Arrays.asList("init.onInitFailed(1002, app_id is required)"), failed.lines().subList(1, 2));
        Callbacks callbacks = CustomHost.run("AdSurge", "interstitial", SETTINGS, activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()"), callbacks.lines().subList(1, 3));
    }

    @Test
    public void aSecondInitWaitsForTheSdkStart() throws Exception {
        Callbacks callbacks = new Callbacks();
        AdData adData = CustomHost.adData(SETTINGS);
        // Two separate adapter instances call init before the host idles, and nothing may be
        // recorded yet, so both listeners are held until the SDK start finishes.
        new AdSurgeCustomAdapter().init(adData, activity, callbacks.listener(NetworkInitializationListener.class, "first"));
        new AdSurgeCustomAdapter().init(adData, activity, callbacks.listener(NetworkInitializationListener.class, "second"));
        assertEquals(Collections.emptyList(), callbacks.lines());
        CustomHost.idle();
        // Sorted because the test does not fix which waiting listener is called first.
        Collections.sort(callbacks.lines());
        assertEquals(Arrays.asList("first.onInitSuccess()", "second.onInitSuccess()"), callbacks.lines());
    }

    @Test
    public void loadWithoutPlacementIdFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("AdSurge", "rewarded", settings("app-1", ""), activity);
        // The slice runs from index 2 to the end, so the load failure is the only ad-unit line and
        // no show callbacks follow.
        assertEquals(Arrays.asList("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1002, adUnitId is required)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
