/*
 * Starts the Bigo Ads SDK for the ironSource mediation layer and builds a JSON string of version
 * details that the banner and interstitial loaders attach to their requests. init returns early if
 * the SDK is already running. Otherwise it reads "appId", splits off any host rules after a '?'
 * and registers them, fills extString, then starts the SDK and reports success through the
 * listener. extString is shared static state written here and read by the ad-unit classes. Because
 * the early return skips initExtString, it can stay null.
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

@Keep
public class BigoAdCustomAdapter extends BaseAdapter {

    /**
     * Null until initExtString succeeds. It is shared by every instance, and the loaders attach it
     * only when it is non-empty.
     */
    static String extString;

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener listener) {

        // This early return skips host-rule parsing and initExtString.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        }

        String appId = adData.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (listener != null) {
                listener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        // The app id may carry host rules after a '?', e.g. "appId?country=host&country=host"
        try {
            // For example, "123?US=a.com&SG=b.com" gives parts[0] "123" and parts[1]
            // "US=a.com&SG=b.com"; "123?" gives only "123", because split drops trailing empty
            // strings.
            String[] parts = appId.split("\\?");
            // split returns an empty array when the string is only '?' characters, and appId then
            // keeps its raw value.
            if (parts.length > 0) {
                appId = parts[0];
                BigoAdCustomHelper.logDebug("Parsed app id " + parts[0]);

                if (parts.length > 1) {
                    parseHostRules(parts[1]);
                    BigoAdCustomHelper.logDebug("Host rules is " + parts[1]);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Checked again because the part before '?' can be empty, as in "?US=a.com".
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (listener != null) {
                listener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");

        // Filled before initialization starts, so loads that begin after init can attach it.
        initExtString();

        AdConfig.Builder config = new AdConfig.Builder();
        config.setAppId(appId);
        config.setDebug(BigoAdCustomHelper.isDebug());
        AdConfig build = config.build();
        // Only onInitialized is overridden here, so this path reports success and nothing else.
        BigoAdSdk.initialize(context, build, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        });
    }

    /**
     * Each '&'-separated "key=host" pair goes to addExtraHost; "US=a.com&SG=b.com" makes two
     * calls. A pair such as "US=" or "a=b=c" splits into other than two parts and is skipped. An
     * exception ends the loop but not init.
     */
    private void parseHostRules(String hostRulesConfig) {
        if (TextUtils.isEmpty(hostRulesConfig)) {
            return;
        }
        String[] hostRulesConfigs = hostRulesConfig.split("&");
        if (hostRulesConfigs.length > 0) {
            try {
                for (String hostRulesString : hostRulesConfigs) {
                    String[] hostRulesSplit = hostRulesString.split("=");
                    if (hostRulesSplit.length != 2) {
                        continue;
                    }
                    if (hostRulesSplit[0] == null || TextUtils.isEmpty(hostRulesSplit[1])) {
                        continue;
                    }
                    String country = hostRulesSplit[0];
                    String host = hostRulesSplit[1];
                    if (!TextUtils.isEmpty(host)) BigoAdSdk.addExtraHost(country, host);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void initExtString() {
        if (extString == null) {
            try {
                JSONObject extJSON = new JSONObject();
                String isVersion = IronSourceNetwork.getVersion();
                String adapterVersion = getAdapterVersion();
                String sdkVersion = getNetworkSDKVersion();
                String aliasAdapterName = getAliasAdapterName();
                if (!TextUtils.isEmpty(isVersion)) {
                    extJSON.putOpt("isVersion", isVersion);
                }
                if (!TextUtils.isEmpty(adapterVersion)) extJSON.putOpt("adapterVersion", adapterVersion);
                if (!TextUtils.isEmpty(sdkVersion)) extJSON.putOpt("sdkVersion", sdkVersion);
                if (!TextUtils.isEmpty(aliasAdapterName)) extJSON.putOpt("adapterAlias", aliasAdapterName);
                extString = extJSON.toString();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public String getAliasAdapterName() {
        return "base";
    }

    @Override
    public String getNetworkSDKVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return "4.9.0.0";
    }

    /**
     * init reads this flag through isDebug when it builds AdConfig, so it must be set before init
     * to reach the SDK.
     */
    @Override
    public void setAdapterDebug(boolean enabled) {
        BigoAdCustomHelper.setDebug(enabled);
    }
}
