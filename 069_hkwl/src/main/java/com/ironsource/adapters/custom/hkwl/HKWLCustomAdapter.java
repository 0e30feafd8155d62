/*
 * Connects ironSource mediation's network setup to the TradPlus SDK. init reads the app id from
 * the ad data and reports failure straight away when it is missing. If TradPlus is already
 * initialized it reports success at once; otherwise it registers a TradPlus init listener and then
 * starts initialization. The other overrides report the TradPlus SDK version and this adapter's
 * BuildConfig version, and pass the debug flag on to TradPlus's test-device setting.
 */
package com.ironsource.adapters.custom.hkwl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;

public class HKWLCustomAdapter extends BaseAdapter {
    private final static String TAG = "TPMediationAdapter";
    @Override
    public void init(@NonNull AdData adData, @NonNull Context context,
                     NetworkInitializationListener networkInitializationListener) {
        // The key must match the configured network setting exactly; a missing key and an empty
        // value both fail the check below.
        String appId = adData.getString("appid");


        if (TextUtils.isEmpty(appId)) {
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(0, "appId is Empty");
            }
            return;
        }

        // Later init calls, for example from other ad units, land here once TradPlus is running,
        // so the listener is answered without starting the SDK a second time.
        if (TradPlusSdk.getIsInit()) {
            Log.i(TAG, "TradPlus SDK IsInit: ");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
        } else {
            // The listener is registered before initSdk so that it is in place before
            // initialization can complete.
            TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
                @Override
                public void onInitSuccess() {
                    Log.i(TAG, "TradPlus SDK...onInitSuccess");
                    if (networkInitializationListener != null) {
                        networkInitializationListener.onInitSuccess();
                    }
                }
            });
            Log.i(TAG, "Initializing TradPlus SDK...");
            TradPlusSdk.initSdk(context, appId);
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return TradPlus.getTradPlusVersion();
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void setAdapterDebug(boolean b) {
        // The mediation debug flag goes straight to TradPlus's test-device mode.
        TestDeviceUtil.getInstance().setTestDevice(b);
    }

    @Override
    public String getAliasAdapterName() {
        return "v731";
    }
}
