/*
 * Robolectric tests run the MoPub adapter's rewarded flow through LegacyHost. They check its
 * callbacks, the consent it passes to the SDK, and the failures for a missing ad unit or a show
 * without a load. setUp drops the SDK's personal info manager, empties the static LOADED set and
 * clears the static rewarded listener. Without this reset, an ad loaded or a consent stored by one
 * test would be seen by the next.
 */
package com.ironsource.adapters.mopub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideos;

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

@RunWith(RobolectricTestRunner.class)
public class MoPubAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field(MoPub.class, "personalInfoManager").set(null, null);
        ((Set<?>) field(MoPubRewardedVideos.class, "LOADED").get(null)).clear();
        field(MoPubRewardedVideos.class, "listener").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void rewardedInitsLoadsShowsAndReloads() throws Exception {
        Callbacks callbacks = LegacyHost.run("MoPub", "rewarded", new JSONObject("{'adUnitId':'unit-1'}"), activity);
        // The final onRewardedVideoAvailabilityChanged(true), after the close, shows the adapter
        // loads again once an ad has been shown.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAdOpened()",
                "rewarded.onRewardedVideoAdStarted()", "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdEnded()",
                "rewarded.onRewardedVideoAdClosed()", "rewarded.onRewardedVideoAvailabilityChanged(true)"), callbacks.lines().subList(1, 8));
    }

    @Test
    public void consentGivenBeforeInitIsAppliedOnceTheSdkIsUp() throws Exception {
        LegacyHost.run("MoPub", "rewarded", new JSONObject("{'adUnitId':'unit-2','consent':false}"), activity);
        // After the run, consent is read from the private field of whatever class the manager
        // instance has. Boolean.FALSE shows that the consent false given in the settings was
        // applied.
        assertEquals(Boolean.FALSE, field(MoPub.getPersonalInformationManager().getClass(), "consent").get(MoPub.getPersonalInformationManager()));
    }

    @Test
    public void missingAdUnitIdIsUnavailableAndShowBeforeLoadFails() throws Exception {
        // With an empty settings object, the only line after the first is availability false.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(false)"),
                LegacyHost.run("MoPub", "rewarded", new JSONObject("{}"), activity).lines().subList(1, 2));
        Callbacks callbacks = new Callbacks();
        // startAdapter returns an adapter on which nothing was loaded. Showing unit-3 must
        // therefore fail with 509, and that must be the only line in the fresh Callbacks.
        MoPubAdapter.startAdapter("MoPub").showRewardedVideo(new JSONObject("{'adUnitId':'unit-3'}"),
                callbacks.listener(RewardedVideoSmashListener.class, "rewarded"));
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAdShowFailed(errorCode:509, errorMessage:Rewarded Video show failed - no ads to show)"),
                callbacks.lines());
    }
}
