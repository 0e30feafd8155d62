/*
 * Drives the Verve adapter through the LevelplayHost harness: init, collecting a bidding token,
 * then loading and showing interstitial or rewarded ads. The token in the recorded bidding line is
 * Base64-decoded JSON, which lets the tests check the mediation name and the privacy fields. setUp
 * resets the adapter's and HyBid's static state through reflection. One test calls
 * collectBiddingData directly, without the host, to see what happens before init.
 */
package com.ironsource.adapters.verve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.ironsource.adapters.verve.interstitial.VerveInterstitialAdapter;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;

import host.Callbacks;
import host.LevelplayHost;

import net.pubnative.lite.sdk.HyBid;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class VerveAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AtomicBoolean) field(VerveAdapter.class, "wasInitCalled").get(null)).set(false);
        Field initState = field(VerveAdapter.class, "initState");
        // The enum type is only known from the field at runtime, so a raw Class is passed to
        // Enum.valueOf to look the constant up by name.
        initState.set(null, Enum.valueOf((Class) initState.getType(), "INIT_STATE_NONE"));
        ((List<?>) field(VerveAdapter.class, "initCallbackListeners").get(null)).clear();
        field(HyBid.class, "initialized").setBoolean(null, false);
        field(HyBid.class, "coppaEnabled").setBoolean(null, false);
        // Clears the privacy string so the value set by the privacy test does not carry into later
        // tokens.
        HyBid.getUserDataManager().setIABUSPrivacyString(null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Callbacks run(String format, String settings) throws Exception {
        return LevelplayHost.run("Verve", format, new JSONObject(settings), activity);
    }

    private static JSONObject token(String line) throws Exception {
        // Drops the "bidding.onSuccess({token=" prefix and the last two characters "})". The rest
        // is decoded as Base64 without line wrapping and parsed as JSON. For example, the line
        // bidding.onSuccess({token=ABC}) yields the decoded form of ABC.
        String token = line.substring("bidding.onSuccess({token=".length(), line.length() - 2);
        return new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void interstitialBidsLoadsAndShows() throws Exception {
        Callbacks callbacks = run("interstitial", "{'appToken':'tok-1','zoneId':'zone-1','serverData':'bid-1'}");
        assertEquals("init.onInitSuccess()", callbacks.lines().get(1));
        assertEquals("lp", token(callbacks.lines().get(2)).getString("mediation"));
        assertEquals(Arrays.asList("interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()", "interstitial.onAdShowSuccess()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(3, 7));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = run("rewarded", "{'appToken':'tok-1','zoneId':'zone-2','serverData':'bid-2'}");
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(3, 8));
    }

    @Test
    public void privacyMetaDataReachesTheBiddingToken() throws Exception {
        Callbacks callbacks = run("interstitial", "{'appToken':'tok-1','zoneId':'zone-1','serverData':'bid-1',"
                + "'metaData':{'do_not_sell':'false','LevelPlay_ChildDirected':'true'}}");
        // With metaData in the settings, the token line is expected at index 4 rather than 2.
        JSONObject token = token(callbacks.lines().get(4));
        // do_not_sell 'false' is expected to produce the US privacy string "1YN-", and
        // LevelPlay_ChildDirected 'true' is expected to set coppa to 1.
        assertEquals("1YN-", token.getString("us_privacy"));
        assertEquals(1, token.getInt("coppa"));
    }

    @Test
    public void missingIdsFailWith1002() throws Exception {
        // A missing appToken fails init itself with code 1002.
        assertEquals("init.onInitFailed(1002, Missing params - appToken)",
                run("interstitial", "{'zoneId':'zone-1','serverData':'bid-1'}").lines().get(1));
        // A missing zoneId lets init succeed but fails the load with the same code 1002. The size
        // check makes that failure the last line.
        Callbacks callbacks = run("rewarded", "{'appToken':'tok-1','serverData':'bid-1'}");
        assertEquals("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - zoneId)", callbacks.lines().get(3));
        assertEquals(4, callbacks.lines().size());
    }

    @Test
    public void biddingBeforeInitFails() {
        Callbacks callbacks = new Callbacks();
        // The adapter is built directly, and setUp has left init undone, so collectBiddingData
        // runs before any init. No header line is recorded this way, so the failure is at index 0.
        VerveInterstitialAdapter unit = new VerveInterstitialAdapter(new NetworkSettings("Verve", new JSONObject()));
        unit.setNetworkAdapter(new VerveAdapter());
        unit.collectBiddingData(null, activity, callbacks.listener(BiddingDataCallback.class, "bidding"));
        assertTrue(callbacks.lines().get(0), callbacks.lines().get(0).startsWith("bidding.onFailure(returning null as token"));
    }
}
