/*
 * Connects the Bigo Ads SDK to ironSource mediation as a custom network adapter. The init method
 * reports success right away if the SDK is already running; otherwise it needs an app id, records
 * version details once in a shared JSON string, and starts the SDK with the helper's current debug
 * flag. Success is reported to the mediation listener from the SDK's own init callback.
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
     * Shared by all adapter instances; stays null until initExtString builds it without error.
     */
    static String extString = null;

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener initListener) {
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (initListener != null) {
                initListener.onInitSuccess();
            }
            return;
        }
        String appId = adData.getString("appId");
        // A null or empty id fails with code 1002 before any SDK call or version string is made.
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (initListener != null) {
                initListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }
        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");
        // Runs only when the SDK is not yet initialized, so the version string is built on this
        // path alone.
        initExtString();
        AdConfig adConfig = new AdConfig.Builder()
                .setAppId(appId)
                .setDebug(BigoAdCustomHelper.isDebug())
                .build();
        BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (initListener != null) {
                    initListener.onInitSuccess();
                }
            }
        });
    }

    private void initExtString() {
        // The null check builds the string once; if building throws, it stays null and is retried
        // on the next init.
        if (extString == null) {
            try {
                JSONObject extJSON = new JSONObject();
                String isVersion = IronSourceNetwork.getVersion();
                String adapterVersion = getAdapterVersion();
                String sdkVersion = getNetworkSDKVersion();
                // Null or empty versions are left out, so the JSON may hold anywhere from zero to
                // three keys.
                if (!TextUtils.isEmpty(isVersion)) {
                    extJSON.putOpt("isVersion", isVersion);
                }
                if (!TextUtils.isEmpty(adapterVersion)) {
                    extJSON.putOpt("adapterVersion", adapterVersion);
                }
                if (!TextUtils.isEmpty(sdkVersion)) {
                    extJSON.putOpt("sdkVersion", sdkVersion);
                }
                extString = extJSON.toString();
            } catch (Throwable t) {
                t.printStackTrace();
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
    public void setAdapterDebug(boolean enable) {
        BigoAdCustomHelper.setDebug(enable);
    }
}
