package com.ironsource.adapters.custom.adsurge;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.AdSurgePrivacyConfiguration;
import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.adsurge.adn.managers.OnStartListener;
import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * AdSurge LevelPlay adapter
 * Adapts AdSurge SDK to Unity LevelPlay mediation platform
 * Supports AdSurge SDK before and since 1.4.0 via reflection
 */
public class AdSurgeCustomAdapter extends LevelPlayBaseAdapter {

    @NonNull
    private static final String TAG = AdSurgeCustomAdapter.class.getSimpleName();
    /**
     * Returned verbatim by getAdapterVersion; it is separate from the AdSurge SDK version reported
     * by getNetworkSDKVersion.
     */
    private static final String ADAPTER_VERSION = "1.0.0.0";

    /**
     * SDK initialization flag - ensures initialization executes only once
     */
    private static final AtomicBoolean mInitialized = new AtomicBoolean();

    /**
     * Listeners of later init calls that wait for the outcome of the setup in progress
     */
    private static final List<NetworkInitializationListener> sPendingListeners = new ArrayList<>();

    /**
     * True once the SDK has reported a successful start
     */
    private static volatile boolean sStarted;

    /**
     * Cached server-provided network configuration data
     */
    private static JSONObject sNetworkData;

    // Network data keys for privacy configuration
    private static final String KEY_HAS_USER_CONSENT = "has_user_consent";
    /**
     * Each key is optional. When a key is absent, the matching AdSurge privacy setter is not
     * called at all, rather than being called with false.
     */
    private static final String KEY_DO_NOT_SELL = "do_not_sell";
    private static final String KEY_IS_CHILD_DIRECTED = "is_child_directed";
    
    // Class names for SDK 1.4.0+ initialization
    private static final String CLASS_AdSurge_AD_SDK_INIT_CONFIG = "com.adsurge.adn.managers.AdSurgeAdSdkInitConfig";
    /**
     * This is the binary name of the nested Builder class, so it uses the '$' separator that
     * Class.forName expects.
     */
    private static final String CLASS_AdSurge_AD_SDK_INIT_CONFIG_BUILDER = "com.adsurge.adn.managers.AdSurgeAdSdkInitConfig$Builder";

    /**
     * This must run before the first init for the privacy values to reach the SDK, because
     * configurePrivacySettings reads this cache only during that first init.
     */
    @Override
    public void setNetworkData(@NonNull AdapterNetworkData adapterNetworkData) {
        Log.i(TAG, "setNetworkData: " + adapterNetworkData.allData());
        // The data is kept in a static field, so every adapter instance shares it. A later call
        // replaces it but changes nothing once the SDK has been set up.
        sNetworkData = adapterNetworkData.allData();
    }

    /**
     * compareAndSet lets exactly one call, even across threads, run the setup branch. The flag is
     * set before the app id is checked or the SDK answers; a missing app id or a failed start
     * clears it, so a later init runs the setup again.
     */
    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, @Nullable NetworkInitializationListener listener) {
        Log.i(TAG, "init");

        // Calls after the first initialization wait for its outcome.
        if (mInitialized.compareAndSet(false, true)) {
            String appId = AdapterUtils.getAppId(adData);
            if (AdapterUtils.isInvalidParameter(appId)) {
                Log.e(TAG, "app_id is null or empty");
                finishPending(false, 1002, "app_id is required");
                // 1002 marks a missing required parameter, the same code the banner and
                // interstitial use for a missing ad unit id.
                if (listener != null) {
                    listener.onInitFailed(1002,
                            "app_id is required");
                }
                return;
            }

            // Configure privacy settings before initialization
            configurePrivacySettings();

            // Initialize SDK
            initializeSDK(context, appId, listener);
        } else {
            Log.i(TAG, "SDK already initialized, skipping re-initialization");
            // Later callers wait for the outcome of the setup in progress; once it has
            // succeeded they get success at once.
            boolean started;
            synchronized (sPendingListeners) {
                started = sStarted;
                if (!started && mInitialized.get()) {
                    if (listener != null) {
                        sPendingListeners.add(listener);
                    }
                    return;
                }
            }
            if (!started) {
                init(adData, context, listener);
                return;
            }
            if (listener != null) {
                listener.onInitSuccess();
            }
        }
    }

    /**
     * Initialize AdSurge SDK with compatibility for pre-1.4.0 and 1.4.0+ versions
     */
    private void initializeSDK(@NonNull Context context, @NonNull String appId, @Nullable NetworkInitializationListener listener) {
        // Any reflection failure lands in the catch below and is reported as 1000. This includes a
        // missing method or an exception thrown inside the SDK.
        try {
            AdSurgeAdSdk sdk = AdSurgeAdSdk.getInstance();
            Class<?> sdkClass = sdk.getClass();

            // Detect SDK version by checking if AdSurgeAdSdkInitConfig exists
            boolean isV140Plus = false;
            // The version is inferred only from whether the config class can be loaded; no version
            // string is compared.
            try {
                Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG);
                isV140Plus = true;
                Log.i(TAG, "Detected SDK version: 1.4.0+ (has AdSurgeAdSdkInitConfig)");
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "Detected SDK version: < 1.4.0 (no AdSurgeAdSdkInitConfig)");
            }

            // Create unified OnStartListener for both SDK versions
            OnStartListener startListener = createStartListener(listener, isV140Plus ? "SDK 1.4.0+" : "SDK < 1.4.0");

            // Use different initialization strategy based on SDK version
            if (isV140Plus) {
                // SDK 1.4.0+ API with full reflection
                initWithV140PlusAPI(sdk, context, appId, startListener);
            } else {
                // SDK < 1.4.0 API: init() then start()
                initWithPreV140API(sdk, sdkClass, context, appId, startListener);
            }

        } catch (Exception e) {
            // An exception thrown inside a reflectively invoked SDK method arrives as an
            // InvocationTargetException, whose own message is null, so the listener can receive
            // null text.
            Log.e(TAG, "SDK initialization failed: " + e.getMessage(), e);
            finishPending(false, 1000, e.getMessage());
            if (listener != null) {
                listener.onInitFailed(1000, e.getMessage());
            }
        }
    }

    /**
     * Initialize SDK with SDK < 1.4.0 API using reflection
     * Calls: sdk.init(context, appId), then sdk.start(listener)
     */
    private void initWithPreV140API(AdSurgeAdSdk sdk, Class<?> sdkClass, Context context, String appId, OnStartListener listener) throws Exception {
        // start must follow init, and both are called on the instance from getInstance. getMethod
        // needs the exact public signatures init(Context, String) and start(OnStartListener).
        Log.i(TAG, "Initializing with SDK < 1.4.0 API");

        // Step 1: Call init(context, appId) and ignore return type
        Method initMethod = sdkClass.getMethod("init", Context.class, String.class);
        // Invoke and ignore the return value (whether SDK returns void or AdSurgeAdSdk, both work)
        initMethod.invoke(sdk, context, appId);

        // Step 2: Call start(listener) - always use the sdk variable we already have
        Method startMethod = sdkClass.getMethod("start", OnStartListener.class);
        startMethod.invoke(sdk, listener);
    }

    /**
     * Initialize SDK with SDK 1.4.0+ API using full reflection
     * Calls: sdk.init(initConfig, listener) with AdSurgeAdSdkInitConfig
     */
    private void initWithV140PlusAPI(AdSurgeAdSdk sdk, Context context, String appId, OnStartListener listener) throws Exception {
        Log.i(TAG, "Initializing with SDK 1.4.0+ API (using full reflection)");

        // Load classes and build config via reflection
        Class<?> configClass = Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG);
        Class<?> builderClass = Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG_BUILDER);

        // Create and configure builder
        Object builder = builderClass.getDeclaredConstructor().newInstance();
        Method setContextMethod = builderClass.getMethod("setContext", Context.class);
        // Each setter's return value replaces builder, so the chain works whether a setter returns
        // the same builder or a new one. A null return would make the next invoke throw.
        builder = setContextMethod.invoke(builder, context);
        Method setAppIdMethod = builderClass.getMethod("setAppId", String.class);
        builder = setAppIdMethod.invoke(builder, appId);
        Method buildMethod = builderClass.getMethod("build");

        Object config = buildMethod.invoke(builder);

        // Call sdk.init(config, listener)
        Method initMethod = sdk.getClass().getMethod("init", configClass, OnStartListener.class);
        // The lookup uses the loaded config class as the exact parameter type. The listener is
        // passed here, so this path has no separate start call.
        initMethod.invoke(sdk, config, listener);
    }

    /**
     * Create OnStartListener callback handler
     */
    private OnStartListener createStartListener(@Nullable NetworkInitializationListener listener, String sdkVersion) {
        // Both init paths share this listener, and the version label appears only in logs. Every
        // SDK failure reaches mediation as code 1000 with the SDK's message; the SDK's own code is
        // only logged.
        return new OnStartListener() {
            @Override
            public void onStartComplete() {
                Log.i(TAG, "AdSurge SDK initialized successfully (" + sdkVersion + ")");
                finishPending(true, 0, null);
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onStartFailed(AdSurgeAdError error) {
                Log.e(TAG, "AdSurge SDK initialization failed (" + sdkVersion + ") | " +
                        "Error code: " + error.getErrorCode() + " | Error message: " + error.getErrorMsg());
                finishPending(false, 1000, error.getErrorMsg());
                if (listener != null) {
                    listener.onInitFailed(1000, error.getErrorMsg());
                }
            }
        };
    }

    /**
     * Records the setup outcome and reports it to the listeners that waited for it
     */
    private static void finishPending(boolean success, int errorCode, @Nullable String message) {
        List<NetworkInitializationListener> pending;
        synchronized (sPendingListeners) {
            sStarted = success;
            if (!success) {
                mInitialized.set(false);
            }
            pending = new ArrayList<>(sPendingListeners);
            sPendingListeners.clear();
        }
        for (NetworkInitializationListener waiting : pending) {
            if (success) {
                waiting.onInitSuccess();
            } else {
                waiting.onInitFailed(errorCode, message);
            }
        }
    }

    /**
     * Configure privacy settings (GDPR, CCPA, COPPA)
     * Uses AdSurgePrivacyConfiguration API
     */
    private void configurePrivacySettings() {
        // Without network data no privacy setter is called, and the SDK is started with whatever
        // privacy state it already holds.
        if (sNetworkData == null) {
            Log.w(TAG, "Network data not available, using default privacy settings");
            return;
        }

        // A failure here is only logged, and any keys after the failing one are skipped. init
        // still goes on to start the SDK.
        try {
            Log.i(TAG, "=== Configuring Privacy Settings ===");
            Log.i(TAG, "Network Data: " + sNetworkData.toString());

            // GDPR - User Consent
            if (sNetworkData.has(KEY_HAS_USER_CONSENT)) {
                // optString turns JSON booleans and strings alike into text, so both true and
                // "true" reach parseBoolean as a string.
                String rawValue = sNetworkData.optString(KEY_HAS_USER_CONSENT);
                boolean hasUserConsent = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "GDPR - User Consent:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + hasUserConsent);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setUserConsent(" + hasUserConsent + ")");
                AdSurgePrivacyConfiguration.setUserConsent(hasUserConsent);
                Log.i(TAG, "  ✓ Successfully set user consent to AdSurge SDK");
            } else {
                Log.w(TAG, "GDPR - User Consent: Key '" + KEY_HAS_USER_CONSENT + "' not found in network data");
            }

            // CCPA - Do Not Sell
            if (sNetworkData.has(KEY_DO_NOT_SELL)) {
                String rawValue = sNetworkData.optString(KEY_DO_NOT_SELL);
                boolean doNotSell = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "CCPA - Do Not Sell:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + doNotSell);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setDoNotSell(" + doNotSell + ")");
                AdSurgePrivacyConfiguration.setDoNotSell(doNotSell);
                Log.i(TAG, "  ✓ Successfully set do not sell to AdSurge SDK");
            } else {
                Log.w(TAG, "CCPA - Do Not Sell: Key '" + KEY_DO_NOT_SELL + "' not found in network data");
            }

            // COPPA - Is Child Directed
            if (sNetworkData.has(KEY_IS_CHILD_DIRECTED)) {
                String rawValue = sNetworkData.optString(KEY_IS_CHILD_DIRECTED);
                boolean isChildDirected = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "COPPA - Child Directed:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + isChildDirected);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setAgeRestrictedUser(" + isChildDirected + ")");
                // The child-directed flag is passed to the SDK's age-restricted setting.
                AdSurgePrivacyConfiguration.setAgeRestrictedUser(isChildDirected);
                Log.i(TAG, "  ✓ Successfully set age restricted user to AdSurge SDK");
            } else {
                Log.w(TAG, "COPPA - Child Directed: Key '" + KEY_IS_CHILD_DIRECTED + "' not found in network data");
            }

            Log.i(TAG, "=== Privacy Configuration Complete ===");
        } catch (Exception e) {
            Log.e(TAG, "Failed to configure privacy settings: " + e.getMessage(), e);
        }
    }

    @Nullable
    @Override
    public String getNetworkSDKVersion() {
        return AdSurgeAdSdk.getSdkVersion();
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }
}
