/*
 * Robolectric tests run the MobileFuse adapter through LevelplayHost and check init, bidding
 * token, load and show callbacks for interstitial and banner. They also call an interstitial unit
 * directly to cover bidding and showing out of order. setUp clears the adapter's shared init flag,
 * init state and waiting listeners, and marks the SDK uninitialized, because these statics outlive
 * a single test. run parses settings written with single quotes, which org.json accepts, and hands
 * them to the host.
 */
package com.ironsource.adapters.mobilefuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.adapters.mobilefuse.interstitial.MobileFuseInterstitialAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.mobilefuse.sdk.MobileFuse;

import host.Callbacks;
import host.CustomHost;
import host.LevelplayHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MobileFuseAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AtomicBoolean) field(MobileFuseAdapter.class, "wasInitCalled").get(null)).set(false);
        Field initState = field(MobileFuseAdapter.class, "initState");
        // The enum type is read from the field at run time, so a raw Class cast is needed to call
        // Enum.valueOf with the INIT_STATE_NONE name.
        initState.set(null, Enum.valueOf((Class) initState.getType(), "INIT_STATE_NONE"));
        ((List<?>) field(MobileFuseAdapter.class, "initCallbackListeners").get(null)).clear();
        field(MobileFuse.class, "initialized").setBoolean(null, false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Callbacks run(String format, String settings) throws Exception {
        return LevelplayHost.run("MobileFuse", format, new JSONObject(settings), activity);
    }

    @Test
    public void interstitialBidsLoadsAndShows() throws Exception {
        Callbacks callbacks = run("interstitial", "{'placementId':'pl-1','serverData':'bid-1'}");
        assertEquals("init.onInitSuccess()", callbacks.lines().get(1));
        // The token value itself is not compared. The test only checks that a bidding success
        // carrying a token arrives at index 2, right after the init success at index 1.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("bidding.onSuccess({token="));
        assertEquals(Arrays.asList("interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()", "interstitial.onAdShowSuccess()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(3, 7));
    }

    @Test
    public void bannerBidsLoadsAndShowsAt320x50() throws Exception {
        Callbacks callbacks = run("banner", "{'placementId':'pl-2','serverData':'bid-2'}");
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("bidding.onSuccess({token="));
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(com.mobilefuse.sdk.MobileFuseBannerAd@320x50, LayoutParams(320x50))",
                "banner.onAdOpened()"), callbacks.lines().subList(3, 5));
    }

    @Test
    public void missingPlacementIdOrBidFailsWith1002() throws Exception {
        // A missing placementId shows up at index 3 and a missing serverData at index 2. In each
        // case the 1002 message names the param that is missing.
        assertEquals("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - placementId)",
                run("interstitial", "{'serverData':'bid-1'}").lines().get(3));
        assertEquals("banner.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - serverData)",
                run("banner", "{'placementId':'pl-2'}").lines().get(2));
    }

    @Test
    public void biddingBeforeInitFailsAndShowBeforeLoadFailsWith1001() throws Exception {
        Callbacks callbacks = new Callbacks();
        // The unit is built from empty network settings, and the Callbacks object is fresh, so
        // lines() starts with the first call made here and has nothing to skip.
        MobileFuseInterstitialAdapter unit = new MobileFuseInterstitialAdapter(new NetworkSettings("MobileFuse", new JSONObject()));
        // This first call comes before setNetworkAdapter, so it must fail with 'Network adapter is
        // null'.
        unit.collectBiddingData(null, activity, callbacks.listener(BiddingDataCallback.class, "bidding"));
        unit.setNetworkAdapter(new MobileFuseAdapter());
        // This second call has an adapter, but init never ran, so the adapter refuses to return a
        // token.
        unit.collectBiddingData(null, activity, callbacks.listener(BiddingDataCallback.class, "bidding"));
        // showAd with empty ad data and no earlier load must report error 1001, 'Ad not
        // available'.
        unit.showAd(CustomHost.adData(new JSONObject()), activity, callbacks.listener(InterstitialAdListener.class, "interstitial"));
        assertEquals(Arrays.asList("bidding.onFailure(Network adapter is null)",
                "bidding.onFailure(returning null as token since init isn't completed)",
                "interstitial.onAdShowFailed(1001, Ad not available)"), callbacks.lines());
    }
}
