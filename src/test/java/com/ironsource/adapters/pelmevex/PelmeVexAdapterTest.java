/*
 * Robolectric tests run the PelmeVex adapter against a local AdServer for rewarded and
 * interstitial flows, load failures, a manifest that fails to parse and missing settings. A
 * separate test parses a VAST document directly to check the duration. The server starts once for
 * the class and stops after all tests, and settings points the adapter at its baseUrl with the
 * given appId and zone. setUp gives each test a new activity and fresh SDK singletons, and run
 * drops the first recorded line. server.requests() exposes what the server received, which the
 * manifest test polls.
 */
package com.ironsource.adapters.pelmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.DeviceManagerImpl;
import com.pelmevex.android.service.impl.ManifestManagerImpl;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.VastAdState;
import com.pelmevex.android.workflow.VastWorkflow;
import com.pelmevex.server.AdServer;

import host.Callbacks;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class PelmeVexAdapterTest {
    private static AdServer server;

    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for every test in the class and stopped in stopServer.
        // settings reads its address through baseUrl().
        server = AdServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The SDK keeps its state in statics: each test starts it afresh, as a new app process would. */
    @Before
    public void setUp() throws Exception {
        ManifestManager manager = ManifestManagerImpl.getInstance();
        // stop is called only when a manager exists and its handler field is set, and this happens
        // before its singleton is dropped. A manager left running by the previous test is
        // therefore shut down first.
        if (manager != null && field(ManifestManagerImpl.class, "handler").get(manager) != null) {
            manager.stop();
        }
        field(ManifestManagerImpl.class, "singleton").set(null, null);
        field(DeviceManagerImpl.class, "singleton").set(null, null);
        field(PelmevexAPI.class, "instance").set(null, null);
        // After the SDK singletons are nulled and the services removed, a new activity is built
        // for the test.
        PelmeVexService.removeAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject settings(String appId, String zone) throws Exception {
        return new JSONObject().put("appId", appId).put("baseUrl", server.baseUrl()).put("zone", zone);
    }

    private List<String> run(String format, String appId, String zone) throws Exception {
        List<String> lines = LegacyHost.run("PelmeVex", format, settings(appId, zone), activity).lines();
        return lines.subList(1, lines.size());
    }

    @Test
    public void rewardedLoadsShowsRewardsClosesAndReloads() throws Exception {
        // Availability must go false once the ad opens and true again after the close, which shows
        // the adapter reloads the zone.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAdOpened()",
                "rewarded.onRewardedVideoAvailabilityChanged(false)", "rewarded.onRewardedVideoAdRewarded()",
                "rewarded.onRewardedVideoAdClosed()", "rewarded.onRewardedVideoAvailabilityChanged(true)"),
                run("rewarded", "app-1", AdServer.REWARDED_ZONE));
    }

    @Test
    public void aRewardedZoneReportedUnavailableIsNoLongerAvailable() throws Exception {
        JSONObject settings = settings("app-8", AdServer.REWARDED_ZONE);
        PelmeVexAdapter adapter = (PelmeVexAdapter) LegacyHost.start("PelmeVex");
        // The adapter is initialised with a null listener, then onAdReady and onAdUnavailable are
        // called directly for the zone. The later unavailable report must win.
        adapter.initRewardedVideo(activity, "", "", settings, null);
        adapter.onAdReady(AdServer.REWARDED_ZONE);
        adapter.onAdUnavailable(AdServer.REWARDED_ZONE);
        assertFalse(adapter.isRewardedVideoAvailable(settings));
    }

    @Test
    public void interstitialInitsLoadsShowsAndCloses() throws Exception {
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()",
                "interstitial.onInterstitialAdClosed()"),
                run("interstitial", "app-2", AdServer.INTERSTITIAL_ZONE));
    }

    /**
     * Init succeeds, but the load fails with 510 'Ad Unavailable'. Both the unknown zone and the
     * no-script zone must end this way.
     */
    private static final List<String> LOAD_FAILED = Arrays.asList("interstitial.onInterstitialInitSuccess()",
            "interstitial.onInterstitialAdLoadFailed(errorCode:510, errorMessage:Load failed - Ad Unavailable)");

    @Test
    public void zoneUnknownToTheServerFailsTheLoad() throws Exception {
        assertEquals(LOAD_FAILED, run("interstitial", "app-3", "zone-nowhere"));
    }

    @Test
    public void creativeWithoutScriptPlaceFailsOnceAndNeverLoads() throws Exception {
        assertEquals(LOAD_FAILED, run("interstitial", "app-4", AdServer.NO_SCRIPT_ZONE));
    }

    @Test
    public void manifestThatFailsToParseLeavesInitPending() throws Exception {
        // The expected list is empty: with this app id no callback at all may arrive, not even an
        // init failure.
        assertEquals(Arrays.asList(), run("interstitial", AdServer.BROKEN_APP_ID, AdServer.INTERSTITIAL_ZONE));
        String request = "POST /manifest/" + AdServer.BROKEN_APP_ID;
        // The SDK fetches the manifest on its own thread: give the request a few seconds to arrive.
        for (long end = System.currentTimeMillis() + 5000; !server.requests().contains(request) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // The request is checked again after the loop, so a timeout fails the test here.
        assertTrue(server.requests().contains(request));
    }

    @Test
    public void missingSettingsFailInitWithoutCallingTheSdk() throws Exception {
        // An empty appId fails interstitial init with 508 'Missing params'. An empty zone for
        // rewarded must show only as availability false.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Missing params)"), run("interstitial", "", AdServer.INTERSTITIAL_ZONE));
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(false)"), run("rewarded", "app-5", ""));
    }

    @Test
    public void vastDurationCountsHoursAndMinutes() throws Exception {
        String vast = "<VAST><Ad><InLine><Creatives><Creative><Linear><Duration>01:02:03</Duration><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">http://127.0.0.1/v.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
        VastAdState state = new VastAdState(new AdLoadRequestEvent("zone", null), VastWorkflow.TYPE);
        new VastWorkflow().parseVAST(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(vast))), state);
        // The duration 01:02:03 is counted as 1*3600 + 2*60 + 3 = 3723 seconds and returned as a
        // string.
        assertEquals("3723", state.getDuration());
    }
}
