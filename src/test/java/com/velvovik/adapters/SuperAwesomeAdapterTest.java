/*
 * Robolectric test that runs the SuperAwesome adapter's interstitial path through the host harness
 * and compares the whole log: adapter description, immediate init success, then signals and load
 * both failing with code 10.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.VelvovikHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperAwesomeAdapterTest {

    @Test
    public void initSucceedsAtOnceAndLoadsAreLeftToTheHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> lines = VelvovikHost.run("SuperAwesome", "interstitial", new JSONObject("{\"unitId\":\"1\"}"), activity).lines();
        assertEquals(Arrays.asList("adapter com.velvovik.adapters.SuperAwesomeAdapter sdk=9.4.0 adapter=9.4.0.2 bidding=2054",
                "init.onSuccess()", "signals.onFailure(AdError(10, Interstitial signals is not supported by the adapter))",
                "interstitial.onFailure(AdError(10, Interstitial is not supported by the adapter))"), lines);
        // A newly constructed adapter also reports itself initialized, so this state does not
        // belong to the instance the host ran.
        assertEquals(true, new SuperAwesomeAdapter().isInitialized());
    }
}
