/*
 * Tests the PubMaticOpenWrap interstitial, rewarded and banner adapters through CustomHost.run,
 * along with the static error mapping in PubMaticOpenWrapAdapterUtil. The settings carry a store
 * URL plus publisher, profile and ad unit ids, and each failure test drops or empties one of them.
 * A missing store URL or an empty publisher id fails init with 1002, while an empty ad unit id or
 * a missing profile id fails the load with 1002. The last test walks four POBError codes and
 * checks the error type and host code each one maps to.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.pubmatic.sdk.common.POBError;

import host.Callbacks;
import host.CustomHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PubMaticOpenWrapCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject settings(String publisherId, String profileId, String adUnitId) throws Exception {
        // Every call includes the store URL; only the three ids vary.
        return new JSONObject().put("store_url", "https://example.com/app").put("publisher_id", publisherId)
                .put("profile_id", profileId).put("adunit_id", adUnitId);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("PubMaticOpenWrap", "interstitial", settings("pub-1", "42", "unit-1"), activity);
        // The interstitial sequence has no show-success, visible or started events: only opened
        // and closed follow the load.
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(1, 5));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("PubMaticOpenWrap", "rewarded", settings("pub-1", "42", "unit-1"), activity);
        // For rewarded, the reward arrives after onAdEnded and before onAdClosed.
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdStarted()",
                "rewarded.onAdEnded()", "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 8));
    }

    @Test
    public void bannerHandsOverItsView() throws Exception {
        Callbacks callbacks = CustomHost.run("PubMaticOpenWrap", "banner", settings("pub-1", "42", "unit-1"), activity);
        // The banner view is handed over with wrap-content on both sides (-2x-2), and its own size
        // reads 0x0 at that point.
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(com.pubmatic.sdk.openwrap.banner.POBBannerView@0x0, LayoutParams(-2x-2))",
                "banner.onAdOpened()"), callbacks.lines().subList(2, 4));
    }

    @Test
    public void initFailsWithoutStoreUrlOrWhenTheSdkFails() throws Exception {
        // With only publisher_id set, the store URL check fails first.
        Callbacks noStore = CustomHost.run("PubMaticOpenWrap", "init", new JSONObject().put("publisher_id", "pub-1"), activity);
        // Here the store URL is present but the publisher id is empty, so the failure reports an
        // invalid publisher or profile id.
        Callbacks sdkFails = CustomHost.run("PubMaticOpenWrap", "init", settings("", "42", "unit-1"), activity);
        assertEquals("init.onInitFailed(1002, Missing play store url.)", noStore.lines().get(1));
        assertEquals(Arrays.asList("init.onInitFailed(1002, Invalid publisher id or profile id)"), sdkFails.lines().subList(1, 2));
    }

    @Test
    public void missingIdsFailLoadsWith1002() throws Exception {
        Callbacks noUnit = CustomHost.run("PubMaticOpenWrap", "interstitial", settings("pub-1", "42", ""), activity);
        Callbacks noProfile = CustomHost.run("PubMaticOpenWrap", "rewarded", new JSONObject().put("store_url", "https://example.com/app")
                .put("publisher_id", "pub-1").put("adunit_id", "unit-1"), activity);
        // The message echoes all three ids, so the empty ad unit id appears as nothing after "ad
        // unit id = ".
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Invalid request: publisher id = pub-1, "
                + "profile id = 42, ad unit id = )"), noUnit.lines().subList(2, 3));
        // Only the prefix is compared, because the message ends with the text of an exception.
        assertTrue(noProfile.lines().get(2), noProfile.lines().get(2).startsWith("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, "
                + "Exception occurred due to missing mandatory parameters. Exception: "));
    }

    @Test
    public void pobErrorCodesMapToHostErrors() {
        // These are parallel arrays, so codes[i] must map to types[i] and hostCodes[i].
        // NO_ADS_AVAILABLE gives NO_FILL and 1000, AD_EXPIRED gives AD_EXPIRED and 1001,
        // INVALID_REQUEST gives INTERNAL and 1002, and RENDER_ERROR gives INTERNAL and 1000.
        int[] codes = {POBError.NO_ADS_AVAILABLE, POBError.AD_EXPIRED, POBError.INVALID_REQUEST, POBError.RENDER_ERROR};
        AdapterErrorType[] types = {AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED,
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL};
        int[] hostCodes = {1000, 1001, 1002, 1000};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(types[i], PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(codes[i]));
            assertEquals(hostCodes[i], PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(codes[i]));
        }
    }
}
