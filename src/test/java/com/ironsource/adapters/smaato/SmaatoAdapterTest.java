/*
 * Robolectric tests run the Smaato adapter's banner flow through LegacyHost: a bidding banner that
 * loads at 320x50, an init without publisherId, and a load with an empty bid. setUp resets the
 * adapter's init-called flag, init state and waiting listeners, as well as the SDK's publisherId.
 * These are statics that would otherwise carry one test's init into the next. banner parses
 * settings written with single quotes, so serverData can hold a JSON string with escaped double
 * quotes.
 */
package com.ironsource.adapters.smaato;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.smaato.sdk.core.SmaatoSdk;

import host.Callbacks;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SmaatoAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AtomicBoolean) field(SmaatoAdapter.class, "mDidCallInit").get(null)).set(false);
        field(SmaatoAdapter.class, "mInitState").set(null, SmaatoAdapter.InitState.INIT_STATE_NONE);
        ((Set<?>) field(SmaatoAdapter.class, "initCallbackListeners").get(null)).clear();
        field(SmaatoSdk.class, "publisherId").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Callbacks banner(String settings) throws Exception {
        return LegacyHost.run("Smaato", "banner", new JSONObject(settings), activity);
    }

    @Test
    public void biddingBannerLoadsAndShowsAt320x50() throws Exception {
        // serverData is itself a JSON string, {"id":"bid-1"}, nested inside the single-quoted
        // settings.
        Callbacks callbacks = banner("{'publisherId':'pub-1','adspaceID':'space-1','serverData':'{\"id\":\"bid-1\"}'}");
        assertEquals(Arrays.asList("banner.onBannerInitSuccess()",
                "banner.onBannerAdLoaded(com.smaato.sdk.banner.widget.BannerView@320x50, LayoutParams(320x50))",
                "banner.onBannerAdShown()"), callbacks.lines().subList(1, 4));
    }

    @Test
    public void missingPublisherIdFailsInitAndEmptyBidFailsLoad() throws Exception {
        // Without publisherId, init must fail with 508 at index 1. With publisherId but an empty
        // serverData, the 510 load failure about building the ad request params must appear at
        // index 2.
        assertEquals("banner.onBannerInitFailed(errorCode:508, errorMessage:Banner init failed: Missing publisherId)",
                banner("{'adspaceID':'space-1','serverData':'bid-1'}").lines().get(1));
        assertEquals("banner.onBannerAdLoadFailed(errorCode:510, errorMessage:Banner load failed, Smaato - Got an error while creating Smaato AdRequestParams)",
                banner("{'publisherId':'pub-1','adspaceID':'space-1','serverData':''}").lines().get(2));
    }
}
