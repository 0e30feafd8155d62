/*
 * Checks initialization of the Nend adapter on its own. Through CustomHost.run with an apiKey
 * setting, it reports init success and nothing else. Called directly with AdData built from two
 * nulls, it fails with 1002.
 */
package com.ironsource.adapters.custom.nend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import host.Callbacks;
import host.CustomHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NendCustomAdapterTest {

    @Test
    public void initSucceedsWithConfiguration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The "init" kind stops after initialization, so the init success is the only line after
        // index 0.
        Callbacks callbacks = CustomHost.run("Nend", "init", new JSONObject().put("apiKey", "key-1"), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()"), callbacks.lines().subList(1, callbacks.lines().size()));
    }

    @Test
    public void initWithoutConfigurationFailsWith1002() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Callbacks callbacks = new Callbacks();
        // Calling init directly with a fresh Callbacks makes the failure the whole recorded list.
        new NendCustomAdapter().init(new AdData(null, null), activity, callbacks.listener(NetworkInitializationListener.class, "init"));
        assertEquals(Arrays.asList("init.onInitFailed(1002, Not found configuration data.)"), callbacks.lines());
    }
}
