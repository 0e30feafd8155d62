package host;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo;

import org.json.JSONObject;

/**
 * The LevelPlay host's part for custom adapters built on the LevelPlay ad-unit bases: it finds
 * com.ironsource.adapters.custom.<net>.<Net>CustomAdapter and <Net>Custom{Interstitial,RewardedVideo,Banner}
 * by class name, hands the adapter the settings as its network data and the privacy choices, inits it, gives
 * the ad unit its network adapter, then loads (with a Context) and shows (with an Activity) one ad unit and
 * destroys it, or (token) collects each ad unit's bidding data. A network without custom adapters is found by
 * its network adapter com.ironsource.adapters.<net>.<Net>Adapter and ad units <net>.<format>.<Net><Format>Adapter.
 */
public final class LevelplayHost {
    private LevelplayHost() {
    }

    @SuppressWarnings("unchecked")
    public static Callbacks run(String network, String format, JSONObject settings, Activity activity) throws Exception {
        Callbacks callbacks = new Callbacks();
        AdData adData = CustomHost.adData(settings);
        LevelPlayBaseAdapter adapter = (LevelPlayBaseAdapter) Class.forName(className(network, "Adapter")).getConstructor().newInstance();
        callbacks.record("adapter " + adapter.getClass().getName() + " sdk=" + adapter.getNetworkSDKVersion() + " adapter=" + adapter.getAdapterVersion());
        ContextProvider.getInstance().updateActivity(activity);
        adapter.setNetworkData(() -> settings);
        CustomHost.privacy(adapter, settings, callbacks);
        adapter.init(adData, activity, callbacks.listener(NetworkInitializationListener.class, "init"));
        CustomHost.idle();
        if (!callbacks.has("init.onInitSuccess")) {
            return callbacks;
        }
        NetworkSettings networkSettings = new NetworkSettings(network, settings);
        switch (format) {
            case "interstitial": {
                LevelPlayBaseInterstitial<Object> unit = (LevelPlayBaseInterstitial<Object>) unit(network, "Interstitial", networkSettings);
                unit.setNetworkAdapter(adapter);
                InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
                unit.loadAd(adData, activity, listener);
                CustomHost.idle();
                if (unit.isAdAvailable(adData)) {
                    unit.showAd(adData, activity, listener);
                    CustomHost.idle();
                }
                destroy(unit, adData, callbacks);
                break;
            }
            case "rewarded": {
                LevelPlayBaseRewardedVideo<Object> unit = (LevelPlayBaseRewardedVideo<Object>) unit(network, "RewardedVideo", networkSettings);
                unit.setNetworkAdapter(adapter);
                RewardedVideoAdListener listener = callbacks.listener(RewardedVideoAdListener.class, "rewarded");
                unit.loadAd(adData, activity, listener);
                CustomHost.idle();
                if (unit.isAdAvailable(adData)) {
                    unit.showAd(adData, activity, listener);
                    CustomHost.idle();
                }
                destroy(unit, adData, callbacks);
                break;
            }
            case "banner": {
                LevelPlayBaseBanner<Object> unit = (LevelPlayBaseBanner<Object>) unit(network, "Banner", networkSettings);
                unit.setNetworkAdapter(adapter);
                unit.loadAd(adData, activity, ISBannerSize.BANNER, callbacks.listener(BannerAdListener.class, "banner"));
                CustomHost.idle();
                destroy(unit, adData, callbacks);
                break;
            }
            case "token": {
                // The bidding data of each ad unit the network has, for the host's auction.
                for (String unitFormat : new String[]{"Interstitial", "Banner"}) {
                    Object unit;
                    try {
                        unit = unit(network, unitFormat, networkSettings);
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    unit.getClass().getMethod("setNetworkAdapter", Object.class).invoke(unit, adapter);
                    unit.getClass().getMethod("collectBiddingData", AdData.class, Context.class, BiddingDataCallback.class)
                            .invoke(unit, adData, activity, callbacks.listener(BiddingDataCallback.class, "token." + unitFormat));
                    CustomHost.idle();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("format: interstitial, rewarded, banner or token");
        }
        return callbacks;
    }

    private static Object unit(String network, String format, NetworkSettings networkSettings) throws Exception {
        return Class.forName(className(network, format)).getConstructor(NetworkSettings.class).newInstance(networkSettings);
    }

    /**
     * The class of a custom adapter (com.ironsource.adapters.custom.<net>.<Net>Custom<suffix>), or where the network
     * has none, of its network adapter (com.ironsource.adapters.<net>.<Net>Adapter) and ad units
     * (com.ironsource.adapters.<net>.<format>.<Net><Format>Adapter).
     */
    static String className(String network, String suffix) {
        String custom = CustomHost.className(network, suffix);
        try {
            Class.forName(custom);
            return custom;
        } catch (ClassNotFoundException e) {
            String prefix = "com.ironsource.adapters." + network.toLowerCase() + ".";
            return suffix.equals("Adapter") ? prefix + network + "Adapter" : prefix + suffix.toLowerCase() + "." + network + suffix + "Adapter";
        }
    }

    /** The host is done with the ad unit. */
    private static void destroy(Object unit, AdData adData, Callbacks callbacks) throws Exception {
        callbacks.record("host.destroyAd()");
        unit.getClass().getMethod("destroyAd", AdData.class).invoke(unit, adData);
        CustomHost.idle();
    }
}
