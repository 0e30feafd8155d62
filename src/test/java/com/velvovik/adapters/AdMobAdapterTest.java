package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import host.Callbacks;
import host.VelvovikHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    private static final String APP_ID = "ca-app-pub-1234567890123456~1234567890";
    /**
     * The ad class name that the host prints for interstitial, rewarded and app-open callbacks.
     */
    private static final String SCREEN = "com.velvovik.adapters.google.GoogleFullScreenAd";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing here as well as in @After keeps a test safe even when properties were left set
        // before this class ran.
        clearCore();
    }

    @After
    public void clearCore() {
        System.clearProperty("gma.customEvent");
        System.clearProperty("gma.customEvent.label");
        System.clearProperty("velvovik.ownAds.cpm");
    }

    /**
     * appId is always overwritten with APP_ID. unitId is only filled in when absent: run("banner",
     * "{}") gets "/6499/example/banner".
     */
    private List<String> run(String format, String json) throws Exception {
        JSONObject settings = new JSONObject(json);
        settings.put("appId", APP_ID);
        if (!settings.has("unitId")) {
            settings.put("unitId", "/6499/example/" + format);
        }
        return VelvovikHost.run("AdMob", format, settings, activity).lines();
    }

    /** The ad server hands units labelled Core to the host's own ads at that floor and price. */
    private void core(String floor, String ownCpm) {
        // The custom event class, the label that carries the floor, and the price of the host's
        // own ad are all read from system properties.
        System.setProperty("gma.customEvent", "com.velvovik.adapters.google.core.CASBridge");
        System.setProperty("gma.customEvent.label", floor);
        System.setProperty("velvovik.ownAds.cpm", ownCpm);
    }

    private static String signal(List<String> lines) {
        String line = lines.get(2);
        assertTrue(line, line.startsWith("signals.onSuccess("));
        // "signals.onSuccess(" is 18 characters long. The substring drops it and the closing
        // parenthesis, and what remains is decoded from Base64 without line wrapping.
        return new String(Base64.decode(line.substring(18, line.length() - 1), Base64.NO_WRAP));
    }

    @Test
    public void initSucceedsOnTheAdapterStatus() throws Exception {
        List<String> lines = run("interstitial", "{}");
        assertEquals("adapter com.velvovik.adapters.AdMobAdapter sdk=1.4.0 adapter=1.4.0.0 bidding=10351", lines.get(0));
        assertEquals("init.onSuccess()", lines.get(1));
    }

    @Test
    public void signalCarriesTheUnitAndBannerSize() throws Exception {
        String signal = signal(run("banner", "{}"));
        // The decoded signal is fields joined by "|": app id, format, requester type, banner size
        // 320x50 and unit id. Only that leading part is checked.
        assertTrue(signal, signal.startsWith(APP_ID + "|banner|requester_type_2|320x50|/6499/example/banner|"));
    }

    @Test
    public void interstitialLoadsAndPlays() throws Exception {
        List<String> lines = run("interstitial", "{}");
        assertTrue(lines.get(3), lines.get(3).startsWith("interstitial.onSuccess(" + SCREEN + ", creative=resp-"));
        assertEquals("interstitial.onAdShowed(" + SCREEN + ")", lines.get(4));
        assertEquals("interstitial.onAdDismissed(" + SCREEN + ")", lines.get(5));
        assertTrue(lines.get(6), lines.get(6).startsWith("interstitial.onAdImpression(" + SCREEN + ", cpm="));
        // Exactly seven lines: header, init, signal, load, showed, dismissed and impression.
        assertEquals(lines.toString(), 7, lines.size());
    }

    @Test
    public void rewardedGrantsTheReward() throws Exception {
        List<String> lines = run("rewarded", "{}");
        // The reward is reported before the dismissal, at indexes 5 and 6.
        assertEquals(Arrays.asList("rewarded.onUserEarnedReward(" + SCREEN + ")", "rewarded.onAdDismissed(" + SCREEN + ")"),
                lines.subList(5, 7));
    }

    @Test
    public void appOpenLoadsAndPlays() throws Exception {
        List<String> lines = run("appopen", "{}");
        assertEquals("appopen.onAdDismissed(" + SCREEN + ")", lines.get(5));
        assertTrue(lines.get(6), lines.get(6).startsWith("appopen.onAdImpression(" + SCREEN + ", cpm="));
    }

    @Test
    public void bannerViewReportsItsImpression() throws Exception {
        List<String> lines = run("banner", "{}");
        assertTrue(lines.get(3), lines.get(3).startsWith("banner.onSuccess(com.velvovik.adapters.google.GoogleBannerAd, creative=resp-"));
        assertTrue(lines.get(5), lines.get(5).startsWith("banner.onAdImpression(com.velvovik.adapters.google.GoogleBannerAd, cpm="));
        // Six lines in all, so the banner's paid event must not add a second impression line.
        assertEquals("one impression, not one more for its paid event: " + lines, 6, lines.size());
    }

    @Test
    public void nativeAssetsImpressionAndClick() throws Exception {
        List<String> lines = run("native", "{}");
        String content = "com.velvovik.adapters.google.GoogleNativeAdContent";
        assertTrue(lines.get(4), lines.get(4).startsWith("native.assets(headline=Google ad /6499/example/native, "));
        assertTrue(lines.get(5), lines.get(5).startsWith("native.onAdImpression(" + content + ", cpm="));
        assertTrue(lines.toString(), lines.contains("native.onAdClicked(" + content + ")"));
    }

    @Test
    public void coreUnitShowsTheHostsOwnAdThroughGoogle() throws Exception {
        core("1.5", "2.0");
        // The floor is 1.5 and the own-ad price is 2.0, so the own ad wins. Its success line
        // carries no creative, and the impression reports cpm=2.0.
        List<String> lines = run("rewarded", "{\"unitLabel\":\"Core1\"}");
        assertEquals(Arrays.asList("rewarded.onSuccess(" + SCREEN + ")", "rewarded.onAdShowed(" + SCREEN + ")",
                "rewarded.onUserEarnedReward(" + SCREEN + ")", "rewarded.onAdDismissed(" + SCREEN + ")",
                "rewarded.onAdImpression(" + SCREEN + ", cpm=2.0)"), lines.subList(3, lines.size()));
    }

    @Test
    public void coreOwnAdBelowTheFloorLosesToGoogle() throws Exception {
        // The own-ad price of 1.0 is below the floor of 1.5, so the Google response loads instead,
        // with cpm=1.0 and a creative id on the success line.
        core("1.5", "1.0");
        List<String> lines = run("interstitial", "{\"unitLabel\":\"Core1\"}");
        assertTrue(lines.get(3), lines.get(3).startsWith("interstitial.onSuccess(" + SCREEN + ", cpm=1.0, creative=resp-"));
    }

    @Test
    public void unitIdWithoutSlashFails() throws Exception {
        // A unit id without a slash fails the load with error 10, and that failure is the last
        // line.
        List<String> lines = run("interstitial", "{\"unitId\":\"ca-app-pub-1234567890123456-1234567890\"}");
        assertEquals(Arrays.asList("interstitial.onFailure(AdError(10, AdUnit Id has invalid format: ca-app-pub-1234567890123456-1234567890))"),
                lines.subList(3, lines.size()));
    }

    @Test
    public void loadErrorReachesTheRequest() throws Exception {
        // System.nanoTime makes the bid response unique to this test. The first run uses it up, so
        // the second run fails with "already used".
        String bid = "{\"bidResponse\":\"bid-" + System.nanoTime() + "\"}";
        run("interstitial", bid);
        List<String> lines = run("interstitial", bid);
        assertEquals(Arrays.asList("interstitial.onFailure(AdError(10, The ad response was already used))"),
                lines.subList(3, lines.size()));
    }
}
