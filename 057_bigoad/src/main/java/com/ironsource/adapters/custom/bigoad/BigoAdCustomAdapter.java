/*
 * Initializes the Bigo Ads SDK for ironSource mediation and reports the outcome to the mediation
 * listener. If the SDK is already initialized, init reports success at once. If the appId value is
 * missing, it fails with code 1002. Otherwise the value is split on "?" into the real app id and
 * optional host rules, which parseHostRules turns into a JSON array. These go into an AdConfig
 * along with the helper's debug flag, and success is reported from the SDK's init callback.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

@Keep
public class BigoAdCustomAdapter extends BaseAdapter {

    /**
     * Shared by all instances and stays null until initExtString builds it, so a failed build is
     * tried again on the next init.
     */
    static String extString;

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener networkInitializationListener) {
        // Check if Bigo Ads SDK is initialized.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
            return;
        }
        // Check if app id from config file is available.
        String appIdAndConfig = adData.getString("appId");
        if (TextUtils.isEmpty(appIdAndConfig)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        // Parse app id and host rules config.
        String appId = appIdAndConfig;
        String hostRulesConfig = null;
        try {
            // The "?" is escaped because split takes a regex. For example, "123?US=h1&JP=h2" gives
            // app id "123" and rules "US=h1&JP=h2", while "123?" gives just ["123"] because
            // trailing empty parts are dropped, so no rules are set.
            String[] splits = appIdAndConfig.split("\\?");
            if (splits.length > 0) {
                appId = splits[0];
                BigoAdCustomHelper.logDebug("Parsed app id " + splits[0]);
                if (splits.length > 1) {
                    hostRulesConfig = parseHostRules(splits[1]);
                    BigoAdCustomHelper.logDebug("Host rules is " + splits[1]);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");
        // Build Bigo Ads config.
        initExtString();
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setAppId(appId);
        // The debug flag is read at this point, so setAdapterDebug must run before init for it to
        // reach the config.
        builder.setDebug(BigoAdCustomHelper.isDebug());
        // A null result from parseHostRules leaves the host_rules extra out entirely.
        if (!TextUtils.isEmpty(hostRulesConfig)) {
            builder.addExtra("host_rules", hostRulesConfig);
        }
        AdConfig adConfig = builder.build();

        // Initialize Bigo Ads SDK.
        BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (networkInitializationListener != null) {
                    networkInitializationListener.onInitSuccess();
                }
            }
        });
    }

    /**
     * For example, "US=a.com&JP=&x=y=z" yields [{"country":"US","host":"a.com"}]. "JP=" splits to
     * a single part and "x=y=z" to three, so only pairs with exactly two non-empty parts are kept.
     */
    private String parseHostRules(String hostRulesConfig) {
        // Parse host rules config.
        // Format: CountryA=host_a&CountryB=host_b&...&CountryC=host_c
        if (TextUtils.isEmpty(hostRulesConfig)) {
            return null;
        }
        String[] hostRulesConfigs = hostRulesConfig.split("&");
        if (hostRulesConfigs.length > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (String s : hostRulesConfigs) {
                    String[] split = s.split("=");
                    if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("country", split[0]);
                        jsonObject.putOpt("host", split[1]);
                        jsonArray.put(jsonObject);
                    }
                }
                // Returns null instead of "[]" so the caller skips the extra when no pair is
                // valid.
                return jsonArray.length() > 0 ? jsonArray.toString() : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void initExtString() {
        // Built at most once per process, since later calls see the cached string.
        if (extString == null) {
            try {
                JSONObject extJSON = new JSONObject();
                String isVersion = IronSourceNetwork.getVersion();
                String adapterVersion = getAdapterVersion();
                String sdkVersion = getNetworkSDKVersion();
                // Version fields that are null or empty are left out, not stored as blank keys.
                if (!TextUtils.isEmpty(isVersion)) {
                    extJSON.putOpt("isVersion", isVersion);
                }
                if (!TextUtils.isEmpty(adapterVersion)) {
                    extJSON.putOpt("adapterVersion", adapterVersion);
                }
                if (!TextUtils.isEmpty(sdkVersion)) {
                    extJSON.putOpt("sdkVersion", sdkVersion);
                }
                // Assigned only after every put has succeeded, so a thrown error leaves extString
                // null.
                extString = extJSON.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return BuildConfig.ADAPTER_VERSION;
    }

    @Override
    public void setAdapterDebug(boolean debug) {
        // Stored in the helper, which init reads when building AdConfig.
        BigoAdCustomHelper.setDebug(debug);
    }
}
