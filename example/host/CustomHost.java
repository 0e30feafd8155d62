package host;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ironSource/LevelPlay host's part for custom adapters: it finds
 * com.ironsource.adapters.custom.<net>.<Net>CustomAdapter and <Net>Custom{Interstitial,RewardedVideo,Banner}
 * by class name, inits the network with the settings, then loads and shows one ad unit.
 */
public final class CustomHost {
    private CustomHost() {
    }

    /**
     * Settings JSON as the host hands it on: every key is configuration, "serverData" is the bid, and
     * "userId" (the app's user) is also ad-unit data.
     */
    public static AdData adData(JSONObject settings) {
        Map<String, Object> configuration = new HashMap<>();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            configuration.put(key, settings.opt(key));
        }
        Map<String, Object> adUnitData = new HashMap<>();
        if (settings.has("userId")) {
            adUnitData.put("userId", settings.opt("userId"));
        }
        return new AdData(settings.optString("serverData", null), configuration, adUnitData);
    }

    public static String className(String network, String suffix) {
        return "com.ironsource.adapters.custom." + network.toLowerCase() + "." + network + "Custom" + suffix;
    }

    /** Runs init, then the format's load and show (banner: load; init: nothing more), recording every callback. */
    public static Callbacks run(String network, String format, JSONObject settings, Activity activity) throws Exception {
        Callbacks callbacks = new Callbacks();
        AdData adData = adData(settings);
        BaseAdapter adapter = (BaseAdapter) Class.forName(className(network, "Adapter")).getConstructor().newInstance();
        callbacks.record("adapter " + adapter.getClass().getName() + " sdk=" + adapter.getNetworkSDKVersion() + " adapter=" + adapter.getAdapterVersion());
        ContextProvider.getInstance().updateActivity(activity);
        privacy(adapter, settings, callbacks);
        adapter.init(adData, activity, callbacks.listener(NetworkInitializationListener.class, "init"));
        idle();
        if (!callbacks.has("init.onInitSuccess") || format.equals("init")) {
            return callbacks;
        }
        NetworkSettings networkSettings = new NetworkSettings(network, settings);
        switch (format) {
            case "interstitial": {
                BaseInterstitial<?> unit = (BaseInterstitial<?>) unit(network, "Interstitial", networkSettings);
                InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
                unit.loadAd(adData, (Context) activity, listener);
                idle();
                if (unit.isAdAvailable(adData)) {
                    unit.showAd(adData, activity, listener);
                    idle();
                }
                break;
            }
            case "rewarded": {
                BaseRewardedVideo<?> unit = (BaseRewardedVideo<?>) unit(network, "RewardedVideo", networkSettings);
                RewardedVideoAdListener listener = callbacks.listener(RewardedVideoAdListener.class, "rewarded");
                unit.loadAd(adData, (Context) activity, listener);
                idle();
                if (unit.isAdAvailable(adData)) {
                    unit.showAd(adData, activity, listener);
                    idle();
                }
                break;
            }
            case "banner": {
                BaseBanner<?> unit = (BaseBanner<?>) unit(network, "Banner", networkSettings);
                unit.loadAd(adData, activity, ISBannerSize.BANNER, callbacks.listener(BannerAdListener.class, "banner"));
                idle();
                break;
            }
            default:
                throw new IllegalArgumentException("format: init, interstitial, rewarded or banner");
        }
        return callbacks;
    }

    /**
     * Hands the user's privacy choices in the settings to the adapter before init, as the host does:
     * "consent" (boolean) to setConsent, "metaData" ({"key": value or [values]}) to setMetaData.
     */
    public static void privacy(BaseAdapter adapter, JSONObject settings, Callbacks callbacks) {
        if (settings.has("consent")) {
            boolean consent = settings.optBoolean("consent");
            callbacks.record("host.setConsent(" + consent + ")");
            adapter.setConsent(consent);
        }
        JSONObject metaData = settings.optJSONObject("metaData");
        for (Iterator<String> keys = metaData == null ? null : metaData.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            JSONArray array = metaData.optJSONArray(key);
            List<String> values = new ArrayList<>();
            for (int i = 0; i < (array == null ? 1 : array.length()); i++) {
                values.add(array == null ? metaData.optString(key) : array.optString(i));
            }
            callbacks.record("host.setMetaData(" + key + ", " + values + ")");
            adapter.setMetaData(key, values);
        }
    }

    private static Object unit(String network, String format, NetworkSettings networkSettings) throws Exception {
        return Class.forName(className(network, format)).getConstructor(NetworkSettings.class).newInstance(networkSettings);
    }

    /** Lets the main looper run what the network posted, as the app's main thread would. */
    public static void idle() {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // and what the system does for the app: its declared services and activities (see AndroidDevice)
        AndroidDevice.idle();
    }
}
