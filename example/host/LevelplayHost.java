package host;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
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
 * the ad unit its network adapter, then loads (with a Context) and shows (with an Activity) one ad unit; it
 * destroys an interstitial or banner unit when done with it.
 * A network's own LevelPlay adapter (com.ironsource.adapters.<net>.<Net>Adapter) is found the same way; one of the
 * legacy form (an AbstractAdapter, made by its startAdapter) has no LevelPlay init and goes to the unit as it is.
 */
public final class LevelplayHost {
    private LevelplayHost() {
    }

    @SuppressWarnings("unchecked")
    public static Callbacks run(String network, String format, JSONObject settings, Activity activity) throws Exception {
        Callbacks callbacks = new Callbacks();
        AdData adData = CustomHost.adData(settings);
        ContextProvider.getInstance().updateActivity(activity);
        Class<?> type = Class.forName(className(network, "Adapter"));
        Object adapter;
        if (LevelPlayBaseAdapter.class.isAssignableFrom(type)) {
            LevelPlayBaseAdapter levelPlayAdapter = (LevelPlayBaseAdapter) type.getConstructor().newInstance();
            adapter = levelPlayAdapter;
            callbacks.record("adapter " + type.getName() + " sdk=" + levelPlayAdapter.getNetworkSDKVersion() + " adapter=" + levelPlayAdapter.getAdapterVersion());
            levelPlayAdapter.setNetworkData(() -> settings);
            CustomHost.privacy(levelPlayAdapter, settings, callbacks);
            levelPlayAdapter.init(adData, activity, callbacks.listener(NetworkInitializationListener.class, "init"));
            CustomHost.idle();
            if (!callbacks.has("init.onInitSuccess")) {
                return callbacks;
            }
        } else {
            // A network adapter of the legacy form (AbstractAdapter), which has no LevelPlay init: the host makes it
            // by its startAdapter and hands it to the ad unit as it is.
            AbstractAdapter legacyAdapter = LegacyHost.start(network);
            adapter = legacyAdapter;
            callbacks.record("adapter " + type.getName() + " sdk=" + legacyAdapter.getCoreSDKVersion() + " adapter=" + legacyAdapter.getVersion());
        }
        NetworkSettings networkSettings = new NetworkSettings(network, settings);
        switch (format) {
            case "interstitial": {
                LevelPlayBaseInterstitial<Object> unit = (LevelPlayBaseInterstitial<Object>) unit(network, "Interstitial", networkSettings);
                unit.setNetworkAdapter(adapter);
                InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
                bid(unit::collectBiddingData, adData, settings, activity, callbacks);
                unit.loadAd(adData, activity, listener);
                CustomHost.idle();
                if (unit.isAdAvailable(adData)) {
                    unit.showAd(adData, activity, listener);
                    CustomHost.idle();
                }
                destroy(unit::destroyAd, adData, callbacks);
                break;
            }
            case "rewarded": {
                LevelPlayBaseRewardedVideo<Object> unit = (LevelPlayBaseRewardedVideo<Object>) unit(network, "RewardedVideo", networkSettings);
                unit.setNetworkAdapter(adapter);
                RewardedVideoAdListener listener = callbacks.listener(RewardedVideoAdListener.class, "rewarded");
                bid(unit::collectBiddingData, adData, settings, activity, callbacks);
                unit.loadAd(adData, activity, listener);
                CustomHost.idle();
                if (unit.isAdAvailable(adData)) {
                    unit.showAd(adData, activity, listener);
                    CustomHost.idle();
                }
                break;
            }
            case "banner": {
                LevelPlayBaseBanner<Object> unit = (LevelPlayBaseBanner<Object>) unit(network, "Banner", networkSettings);
                unit.setNetworkAdapter(adapter);
                bid(unit::collectBiddingData, adData, settings, activity, callbacks);
                unit.loadAd(adData, activity, ISBannerSize.BANNER, callbacks.listener(BannerAdListener.class, "banner"));
                CustomHost.idle();
                destroy(unit::destroyAd, adData, callbacks);
                break;
            }
            default:
                throw new IllegalArgumentException("format: interstitial, rewarded or banner");
        }
        return callbacks;
    }

    private static Object unit(String network, String format, NetworkSettings networkSettings) throws Exception {
        return Class.forName(className(network, format)).getConstructor(NetworkSettings.class).newInstance(networkSettings);
    }

    /**
     * The custom adapter's class, else the network's own LevelPlay adapter: com.ironsource.adapters.<net>.<Net>Adapter
     * and its units <net>.{interstitial,rewarded,banner}.<Net>{Interstitial,Rewarded,Banner}Adapter.
     */
    static String className(String network, String format) {
        String custom = CustomHost.className(network, format);
        try {
            Class.forName(custom);
            return custom;
        } catch (ClassNotFoundException e) {
            String pkg = "com.ironsource.adapters." + network.toLowerCase() + ".";
            switch (format) {
                case "Interstitial":
                    return pkg + "interstitial." + network + "InterstitialAdapter";
                case "RewardedVideo":
                    return pkg + "rewarded." + network + "RewardedAdapter";
                case "Banner":
                    return pkg + "banner." + network + "BannerAdapter";
                default:
                    return pkg + network + "Adapter";
            }
        }
    }

    /** The host is done with the interstitial or banner unit. */
    private static void destroy(java.util.function.Consumer<AdData> destroyAd, AdData adData, Callbacks callbacks) {
        callbacks.record("host.destroyAd()");
        destroyAd.accept(adData);
        CustomHost.idle();
    }

    interface BiddingDataCollector {
        void collect(AdData adData, Context context, BiddingDataCallback callback);
    }

    /** A bidding load ("serverData" in the settings): the host first collects the unit's data for its auction. */
    private static void bid(BiddingDataCollector collector, AdData adData, JSONObject settings, Activity activity, Callbacks callbacks) {
        if (settings.has("serverData")) {
            collector.collect(adData, activity, callbacks.listener(BiddingDataCallback.class, "bidding"));
            CustomHost.idle();
        }
    }
}
