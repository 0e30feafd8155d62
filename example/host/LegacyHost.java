package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.InterstitialSmash;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.RewardedVideoSmash;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ironSource host's part for legacy adapters: it finds com.ironsource.adapters.<net>.<Net>Adapter by
 * class name, makes it with the static startAdapter(providerName), hands on the app's privacy settings,
 * then inits one ad unit with the settings JSON as the adapter config and loads and shows it (banner:
 * loads it into an IronSourceBannerLayout; token: collects the bidding data). The adapter is driven
 * through the method set it overrides: the newer one (app key, user id, config) or the older one (with
 * the Activity). Settings keys the host reads itself: "serverData" (the bid: bidding init and load),
 * "consent" (setConsent), "age" and "gender" (setAge, setGender), "metaData" (an object of setMetaData
 * keys and values), "appKey", "userId" and "bannerSize" (BANNER, LARGE, RECTANGLE or SMART); the app starts
 * the APS SDK with "apsAppKey". Each ad unit's listener is the host's smash, which knows the settings of its
 * provider's instances. A format bidding-<format> collects the ad unit's bidding data and loads it as the bid.
 */
public final class LegacyHost {
    private LegacyHost() {
    }

    /** Whether this run's bid is the ad unit's bidding data, collected after init (a bidding-<format>). */
    private static boolean collecting;

    public static String className(String network) {
        return "com.ironsource.adapters." + network.toLowerCase() + "." + network + "Adapter";
    }

    public static AbstractAdapter start(String network) throws Exception {
        // The adapter class may be package-private: the host reaches its startAdapter by reflection all the same.
        Class<?> type = Class.forName(className(network));
        try {
            Method startAdapter = type.getMethod("startAdapter", String.class);
            startAdapter.setAccessible(true);
            return (AbstractAdapter) startAdapter.invoke(null, network);
        } catch (NoSuchMethodException e) {
            // The older adapters' form: with the provider's server URL (none here).
            Method startAdapter = type.getMethod("startAdapter", String.class, String.class);
            startAdapter.setAccessible(true);
            return (AbstractAdapter) startAdapter.invoke(null, network, "");
        }
    }

    public static Callbacks run(String network, String format, JSONObject settings, Activity activity) throws Exception {
        Callbacks callbacks = new Callbacks();
        ContextProvider.getInstance().updateActivity(activity);
        AbstractAdapter adapter = start(network);
        callbacks.record("adapter " + adapter.getClass().getName() + " version=" + adapter.getVersion());
        privacy(adapter, settings);
        if (overrides(adapter, "initRewardedVideo", Activity.class, String.class, String.class)
                || overrides(adapter, "initInterstitial", Activity.class, String.class, String.class)) {
            older(adapter, format, settings, activity, callbacks);
            return callbacks;
        }
        if (settings.has("apsAppKey")) {
            // The app's own start of the APS SDK, which the APS adapter leaves to the app.
            AdRegistration.getInstance(settings.getString("apsAppKey"), activity);
        }
        collecting = format.startsWith("bidding-");
        if (collecting) {
            // The host collects the ad unit's bidding data first and loads the bid the auction sends back: an
            // empty serverData stands for that bid until it is collected.
            settings = new JSONObject(settings.toString()).put("serverData", "");
            format = format.substring("bidding-".length());
        }
        switch (format) {
            case "interstitial":
                interstitial(adapter, settings, activity, callbacks);
                break;
            case "rewarded":
                rewarded(adapter, settings, activity, callbacks);
                break;
            case "banner":
                banner(adapter, settings, activity, callbacks);
                break;
            case "token":
                token(adapter, settings, activity, callbacks);
                break;
            default:
                throw new IllegalArgumentException("format: interstitial, rewarded, banner or token, or bidding-<format>");
        }
        return callbacks;
    }

    /** The app's consent and metadata, handed on before init as the host does. */
    static void privacy(AbstractAdapter adapter, JSONObject settings) throws Exception {
        if (settings.has("consent")) {
            invoke(adapter, "setConsent", new Class<?>[]{boolean.class}, settings.getBoolean("consent"));
        }
        if (settings.has("age")) {
            adapter.setAge(settings.getInt("age"));
        }
        if (settings.has("gender")) {
            adapter.setGender(settings.getString("gender"));
        }
        JSONObject metaData = settings.optJSONObject("metaData");
        if (metaData != null) {
            for (Iterator<String> keys = metaData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = metaData.getString(key);
                if (overrides(adapter, "setMetaData", String.class, String.class)) {
                    invoke(adapter, "setMetaData", new Class<?>[]{String.class, String.class}, key, value);
                } else {
                    invoke(adapter, "setMetaData", new Class<?>[]{String.class, List.class}, key, Collections.singletonList(value));
                }
            }
        }
    }

    /** The app's age and gender again once an ad unit is inited, as the host hands them to every adapter it holds. */
    static void demographics(AbstractAdapter adapter, JSONObject settings) {
        if (settings.has("age")) {
            adapter.setAge(settings.optInt("age"));
        }
        if (settings.has("gender")) {
            adapter.setGender(settings.optString("gender"));
        }
    }

    static void initInterstitial(AbstractAdapter adapter, JSONObject settings, Activity activity, InterstitialSmashListener listener) {
        String appKey = settings.optString("appKey");
        String userId = settings.optString("userId");
        boolean bidding = settings.has("serverData");
        if (overrides(adapter, "initInterstitial", Activity.class, String.class, String.class, JSONObject.class, InterstitialSmashListener.class)) {
            if (bidding && overrides(adapter, "initInterstitialForBidding", Activity.class, String.class, String.class, JSONObject.class, InterstitialSmashListener.class)) {
                adapter.initInterstitialForBidding(activity, appKey, userId, settings, listener);
            } else {
                adapter.initInterstitial(activity, appKey, userId, settings, listener);
            }
        } else if (bidding) {
            adapter.initInterstitialForBidding(appKey, userId, settings, listener);
        } else {
            adapter.initInterstitial(appKey, userId, settings, listener);
        }
        CustomHost.idle();
    }

    static void interstitial(AbstractAdapter adapter, JSONObject settings, Activity activity, Callbacks callbacks) {
        InterstitialSmashListener listener = new InterstitialSmash(Collections.singletonList(settings),
                callbacks.listener(InterstitialSmashListener.class, "interstitial"));
        adapter.addInterstitialListener(listener);
        initInterstitial(adapter, settings, activity, listener);
        if (!callbacks.has("interstitial.onInterstitialInitSuccess")) {
            return;
        }
        demographics(adapter, settings);
        JSONObject adData = new JSONObject();
        String bid = bid(adapter, "Interstitial", settings, callbacks);
        if (collecting && bid.isEmpty()) {
            return;
        }
        if (bid == null) {
            if (overrides(adapter, "loadInterstitial", JSONObject.class, JSONObject.class, InterstitialSmashListener.class)) {
                adapter.loadInterstitial(settings, adData, listener);
            } else {
                adapter.loadInterstitial(settings, listener);
            }
        } else if (overrides(adapter, "loadInterstitialForBidding", JSONObject.class, JSONObject.class, String.class, InterstitialSmashListener.class)) {
            adapter.loadInterstitialForBidding(settings, adData, bid, listener);
        } else if (overrides(adapter, "loadInterstitialForBidding", JSONObject.class, InterstitialSmashListener.class, String.class)) {
            adapter.loadInterstitialForBidding(settings, listener, bid);
        } else {
            adapter.loadInterstitial(settings, listener, bid);
        }
        CustomHost.idle();
        if (adapter.isInterstitialReady(settings)) {
            adapter.showInterstitial(settings, listener);
            CustomHost.idle();
            resume(adapter, activity);
        }
    }

    static void rewarded(AbstractAdapter adapter, JSONObject settings, Activity activity, Callbacks callbacks) {
        RewardedVideoSmashListener listener = new RewardedVideoSmash(Collections.singletonList(settings),
                callbacks.listener(RewardedVideoSmashListener.class, "rewarded"));
        adapter.addRewardedVideoListener(listener);
        String appKey = settings.optString("appKey");
        String userId = settings.optString("userId");
        JSONObject adData = new JSONObject();
        String bid = settings.optString("serverData", null);
        boolean older = overrides(adapter, "initRewardedVideo", Activity.class, String.class, String.class, JSONObject.class, RewardedVideoSmashListener.class);
        if (bid == null) {
            // Init and load in one: the adapter loads as soon as the network is up.
            if (older) {
                adapter.initRewardedVideo(activity, appKey, userId, settings, listener);
            } else if (overrides(adapter, "initAndLoadRewardedVideo", String.class, String.class, JSONObject.class, JSONObject.class, RewardedVideoSmashListener.class)) {
                adapter.initAndLoadRewardedVideo(appKey, userId, settings, adData, listener);
            } else {
                adapter.initAndLoadRewardedVideo(appKey, userId, settings, listener);
            }
            CustomHost.idle();
            demographics(adapter, settings);
        } else {
            if (older) {
                adapter.initRvForBidding(activity, appKey, userId, settings, listener);
            } else {
                adapter.initRewardedVideoWithCallback(appKey, userId, settings, listener);
            }
            CustomHost.idle();
            if (!callbacks.has("rewarded.onRewardedVideoInitSuccess")) {
                return;
            }
            bid = bid(adapter, "RewardedVideo", settings, callbacks);
            if (collecting && bid.isEmpty()) {
                return;
            }
            if (older) {
                adapter.loadVideo(settings, listener, bid);
            } else if (overrides(adapter, "loadRewardedVideoForBidding", JSONObject.class, JSONObject.class, String.class, RewardedVideoSmashListener.class)) {
                adapter.loadRewardedVideoForBidding(settings, adData, bid, listener);
            } else {
                adapter.loadRewardedVideoForBidding(settings, listener, bid);
            }
            CustomHost.idle();
        }
        if (adapter.isRewardedVideoAvailable(settings)) {
            adapter.showRewardedVideo(settings, listener);
            CustomHost.idle();
            resume(adapter, activity);
        }
    }

    static void banner(AbstractAdapter adapter, JSONObject settings, Activity activity, Callbacks callbacks) throws Exception {
        ISBannerSize size = (ISBannerSize) ISBannerSize.class.getField(settings.optString("bannerSize", "BANNER")).get(null);
        IronSourceBannerLayout layout = new IronSourceBannerLayout(activity, size);
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BannerSmashListener recorder = callbacks.listener(BannerSmashListener.class, "banner");
        // The host puts the loaded banner view into the layout on screen, then tells the adapter.
        BannerSmashListener listener = (BannerSmashListener) Proxy.newProxyInstance(BannerSmashListener.class.getClassLoader(),
                new Class<?>[]{BannerSmashListener.class}, (proxy, method, args) -> {
                    Object result = method.invoke(recorder, args);
                    if (method.getName().equals("onBannerAdLoaded")) {
                        layout.removeAllViews();
                        layout.addView((View) args[0], (FrameLayout.LayoutParams) args[1]);
                        adapter.onBannerViewBound(settings);
                    }
                    return result;
                });
        String appKey = settings.optString("appKey");
        String userId = settings.optString("userId");
        JSONObject adData = new JSONObject();
        String bid = settings.optString("serverData", null);
        if (overrides(adapter, "initBanners", Activity.class, String.class, String.class, JSONObject.class, BannerSmashListener.class)) {
            adapter.initBanners(activity, appKey, userId, settings, listener);
        } else if (bid != null) {
            adapter.initBannerForBidding(appKey, userId, settings, listener);
        } else {
            adapter.initBanners(appKey, userId, settings, listener);
        }
        CustomHost.idle();
        if (!callbacks.has("banner.onBannerInitSuccess")) {
            return;
        }
        bid = bid(adapter, "Banner", settings, callbacks);
        if (collecting && bid.isEmpty()) {
            return;
        }
        if (bid == null) {
            if (overrides(adapter, "loadBanner", JSONObject.class, JSONObject.class, ISBannerSize.class, BannerSmashListener.class)) {
                adapter.loadBanner(settings, adData, size, listener);
            } else {
                adapter.loadBanner(layout, settings, listener);
            }
        } else if (overrides(adapter, "loadBannerForBidding", JSONObject.class, JSONObject.class, String.class, ISBannerSize.class, BannerSmashListener.class)) {
            adapter.loadBannerForBidding(settings, adData, bid, size, listener);
        } else if (overrides(adapter, "loadBannerForBidding", JSONObject.class, JSONObject.class, String.class, IronSourceBannerLayout.class, BannerSmashListener.class)) {
            adapter.loadBannerForBidding(settings, adData, bid, layout, listener);
        } else {
            adapter.loadBannerForBidding(layout, settings, listener, bid);
        }
        CustomHost.idle();
        views(layout, callbacks);
    }

    /** Prints each view of the banner on screen that has a resource id (the views an ad's assets are bound to). */
    static void views(View view, Callbacks callbacks) {
        if (view.getId() >>> 24 == 0x7f) {
            callbacks.record("banner.view(" + view.getResources().getResourceEntryName(view.getId()) + ", "
                    + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : ", gone")
                    + (view instanceof TextView ? ", \"" + ((TextView) view).getText() + "\"" : "") + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), callbacks);
            }
        }
    }

    /**
     * The bid to load: the settings' serverData, or for a bidding-<format> the ad unit's bidding data, collected
     * now and sent back as the auction's bid ("" when none came).
     */
    static String bid(AbstractAdapter adapter, String unit, JSONObject settings, Callbacks callbacks) {
        String bid = settings.optString("serverData", null);
        if (!collecting) {
            return bid;
        }
        BiddingDataCallback recorder = callbacks.listener(BiddingDataCallback.class, "bidding");
        String[] collected = {""};
        BiddingDataCallback callback = new BiddingDataCallback() {
            @Override
            public void onSuccess(Map<String, Object> biddingData) {
                recorder.onSuccess(biddingData);
                collected[0] = new JSONObject(biddingData).toString();
            }

            @Override
            public void onFailure(String error) {
                recorder.onFailure(error);
            }
        };
        if (unit.equals("Interstitial")) {
            adapter.collectInterstitialBiddingData(settings, new JSONObject(), callback);
        } else if (unit.equals("RewardedVideo")) {
            adapter.collectRewardedVideoBiddingData(settings, new JSONObject(), callback);
        } else {
            adapter.collectBannerBiddingData(settings, new JSONObject(), callback);
        }
        CustomHost.idle();
        return collected[0];
    }

    /** Bidding data: the network is inited for bidding first, then each ad unit's token is asked for. */
    static void token(AbstractAdapter adapter, JSONObject settings, Activity activity, Callbacks callbacks) throws Exception {
        InterstitialSmashListener listener = callbacks.listener(InterstitialSmashListener.class, "interstitial");
        adapter.addInterstitialListener(listener);
        JSONObject biddingSettings = new JSONObject(settings.toString()).put("serverData", settings.optString("serverData"));
        initInterstitial(adapter, biddingSettings, activity, listener);
        for (String name : new String[]{"getRewardedVideoBiddingData", "getInterstitialBiddingData", "getBannerBiddingData", "getRvBiddingData", "getIsBiddingData"}) {
            if (overrides(adapter, name, JSONObject.class)) {
                callbacks.record("token." + name + "(" + adapter.getClass().getMethod(name, JSONObject.class).invoke(adapter, settings) + ")");
            }
        }
        for (String name : new String[]{"collectRewardedVideoBiddingData", "collectInterstitialBiddingData", "collectBannerBiddingData"}) {
            if (overrides(adapter, name, JSONObject.class, JSONObject.class, BiddingDataCallback.class)) {
                adapter.getClass().getMethod(name, JSONObject.class, JSONObject.class, BiddingDataCallback.class)
                        .invoke(adapter, settings, new JSONObject(), callbacks.listener(BiddingDataCallback.class, "token." + name));
            }
        }
        CustomHost.idle();
    }

    /** The app's activity is back after the ad: the host hands its onResume on to the adapter. */
    static void resume(AbstractAdapter adapter, Activity activity) {
        adapter.onResume(activity);
        CustomHost.idle();
    }

    /**
     * The older method set (host 6.x): the host hands the settings to the adapter's config as the provider's
     * settings of the format's ad unit (the other unit's are empty), sets its manager listener, inits with the Activity, then loads
     * (interstitial) and shows by placement name.
     */
    static void older(AbstractAdapter adapter, String format, JSONObject settings, Activity activity, Callbacks callbacks) throws Exception {
        ProviderSettings providerSettings = ProviderSettings.of(adapter.getProviderName());
        providerSettings.setRewardedVideoSettings(format.equals("rewarded") ? settings : new JSONObject());
        providerSettings.setInterstitialSettings(format.equals("interstitial") ? settings : new JSONObject());
        String appKey = settings.optString("appKey");
        String userId = settings.optString("userId");
        switch (format) {
            case "rewarded":
                adapter.setRewardedVideoListener(callbacks.listener(RewardedVideoManagerListener.class, "rewarded"));
                adapter.initRewardedVideo(activity, appKey, userId);
                CustomHost.idle();
                if (adapter.isRewardedVideoAvailable()) {
                    adapter.showRewardedVideo("DefaultRewardedVideo");
                    CustomHost.idle();
                }
                break;
            case "interstitial":
                adapter.setInterstitialListener(callbacks.listener(InterstitialManagerListener.class, "interstitial"));
                adapter.initInterstitial(activity, appKey, userId);
                CustomHost.idle();
                if (!callbacks.has("interstitial.onInterstitialInitSuccess")) {
                    return;
                }
                adapter.loadInterstitial();
                CustomHost.idle();
                if (adapter.isInterstitialReady()) {
                    adapter.showInterstitial("DefaultInterstitial");
                    CustomHost.idle();
                }
                break;
            default:
                throw new IllegalArgumentException("format: interstitial or rewarded");
        }
    }

    /**
     * Whether the adapter's class (or a class between it and AbstractAdapter) declares the method, or the
     * ad-unit part it hands its calls to does.
     */
    static boolean overrides(AbstractAdapter adapter, String name, Class<?>... types) {
        for (Object unit : new Object[]{adapter, adapter.getInterstitialAdapter(), adapter.getRewardedVideoAdapter(), adapter.getBannerAdapter()}) {
            for (Class<?> type = unit == null ? Object.class : unit.getClass(); type != AbstractAdapter.class && type != Object.class
                    && !type.getPackage().getName().equals("com.ironsource.mediationsdk.adapter"); type = type.getSuperclass()) {
                try {
                    type.getDeclaredMethod(name, types);
                    return true;
                } catch (NoSuchMethodException e) {
                    // look further up
                }
            }
        }
        return false;
    }

    /** Calls a protected member of the adapter, as the host does from AbstractAdapter's own package. */
    private static void invoke(AbstractAdapter adapter, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = AbstractAdapter.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(adapter, args);
    }
}
