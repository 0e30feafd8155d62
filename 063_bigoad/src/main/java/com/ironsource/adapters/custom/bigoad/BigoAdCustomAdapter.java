/*
 * Starts the Bigo Ads SDK for the mediation layer and builds a shared JSON string of version data
 * that the banner and interstitial loaders attach to their requests. init reads an "appId" value
 * that may carry host rules after a "?", registers those rules with the SDK, fills the static
 * extString once, then starts the SDK and reports success through the listener. If the SDK is
 * already initialized, init reports success at once and skips both the parsing and the extString
 * setup.
 */
package com.ironsource.adapters.custom.bigoad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.sdk.IronSourceNetwork;

import org.json.JSONObject;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

@SuppressWarnings("unused")
@Keep
public class BigoAdCustomAdapter extends BaseAdapter {
    /**
     * Static so every banner and interstitial instance reads the same value; it stays null until
     * initExtString succeeds, and loaders skip withExt while it is null or empty.
     */
    static String extString;

    /**
     * Network initialization process
     *
     * @param adData          AdData - object contains all the relevant data for initialization part.
     * @param context         Application context.
     * @param initializationListener - notifies IronSource Network Manager if init was finished with success or failure.
     */
    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener initializationListener) {
        // On this early path initExtString is not called, so extString keeps whatever value it
        // had, possibly null.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (initializationListener != null) {
                initializationListener.onInitSuccess();
            }
            return;
        }

        String appIdAndConfig = adData.getString("appId");

        if (TextUtils.isEmpty(appIdAndConfig)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (initializationListener != null) {
                initializationListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }
        String parsedAppId = appIdAndConfig;

        try {
            // split takes a regex, so "?" is escaped; for "123?XX=h1&YY=h2" this yields app id
            // "123" and rule string "XX=h1&YY=h2", and anything after a second "?" is ignored
            // because only indexes 0 and 1 are read.
            String[] appIds = appIdAndConfig.split("\\?");
            if (appIds.length > 0) {
                parsedAppId = appIds[0];
                BigoAdCustomHelper.logDebug("Parsed app id " + appIds[0]);

                if (appIds.length > 1) {
                    parseHostRules(appIds[1]);
                    BigoAdCustomHelper.logDebug("Host rules is " + appIds[1]);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Checked again because a value such as "?XX=h1" splits into an empty app id.
        if (TextUtils.isEmpty(parsedAppId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (initializationListener != null) {
                initializationListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");

        // Runs before the SDK starts, so extString is normally ready by the time loads are
        // requested.
        initExtString();

        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setAppId(parsedAppId);
        builder.setDebug(BigoAdCustomHelper.isDebug());
        AdConfig adConfig = builder.build();

        // Success is reported only from this callback; no failure is reported on this path, so the
        // listener hears nothing unless the SDK calls onInitialized.
        BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (initializationListener != null) {
                    initializationListener.onInitSuccess();
                }
            }
        });
    }

    /**
     * Each "&"-separated entry must split into exactly two parts with a non-empty right side:
     * "XX=h1&bad&a=b=c&YY=" registers only XX to h1, while "=h1" passes with an empty country.
     */
    private void parseHostRules(String hostRuleConfig) {
        if (TextUtils.isEmpty(hostRuleConfig)) {
            return;
        }
        String[] hostRules = hostRuleConfig.split("&");
        if (hostRules.length > 0) {
            // The try wraps the whole loop, so a throw from addExtraHost stops the remaining
            // entries.
            try {
                for (String hostRule : hostRules) {
                    String[] hosts = hostRule.split("=");
                    if (hosts.length == 2 && hosts[0] != null && !TextUtils.isEmpty(hosts[1])) {
                        String country = hosts[0];
                        String host = hosts[1];
                        if (!TextUtils.isEmpty(host)) {
                            BigoAdSdk.addExtraHost(country, host);
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only non-empty values become keys; if anything throws, extString stays null and the next
     * init that reaches this call tries again.
     */
    private void initExtString() {
        if (extString == null) {
            try {
                JSONObject ext = new JSONObject();
                String isVersion = IronSourceNetwork.getVersion();
                String adapterVersion = getAdapterVersion();
                String sdkVersion = getNetworkSDKVersion();
                String alias = getAliasAdapterName();
                if (!TextUtils.isEmpty(isVersion)) {
                    ext.putOpt("isVersion", isVersion);
                }
                if (!TextUtils.isEmpty(adapterVersion)) {
                    ext.putOpt("adapterVersion", adapterVersion);
                }
                if (!TextUtils.isEmpty(sdkVersion)) {
                    ext.putOpt("sdkVersion", sdkVersion);
                }
                if (!TextUtils.isEmpty(alias)) {
                    ext.putOpt("adapterAlias", alias);
                }
                extString = ext.toString();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * get alias name of ad adapter
     *
     * @return String that represents the alias name of the ad network.
     */
    @Override
    public String getAliasAdapterName() {
        // Also written into extString as "adapterAlias".
        return "base";
    }

    /**
     * get network SDK version
     *
     * @return String that represents the Bigo Ads SDK version
     */
    @Override
    public String getNetworkSDKVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    /**
     * get the version of your adapter implementation
     *
     * @return hard coded version value of your adapter implementation
     */
    @NonNull
    @Override
    public String getAdapterVersion() {
        // Also written into extString as "adapterVersion".
        return "5.0.2.0";
    }

    /**
     * set adapter debug flag.
     *
     * @param adapterDebug the adapter debug flag.
     */
    @Override
    public void setAdapterDebug(boolean adapterDebug) {
        // The flag controls helper logging and is read into AdConfig only when init builds the
        // config, so a change after initialization does not reach the SDK.
        BigoAdCustomHelper.setDebug(adapterDebug);
    }
}
