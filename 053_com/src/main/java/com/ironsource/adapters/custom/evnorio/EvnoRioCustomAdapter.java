/*
 * Connects BlueseasxSDK to LevelPlay mediation. init starts the SDK with the app id from AdData
 * and reports the result to an optional listener. The two getters report the network SDK version
 * and this adapter's version. The key constants and MEDIATION_INFO are shared with the banner,
 * interstitial and rewarded classes, which read the slot id with KEY_SLOT_ID and attach
 * MEDIATION_INFO to each load.
 */
package com.ironsource.adapters.custom.evnorio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnorio.ironsource.custom.adapters.BuildConfig;
import com.blueseasx.sdk.BlueseasxSDK;
import com.blueseasx.sdk.MediationInfo;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.unity3d.mediation.LevelPlay;

@Keep
public class EvnoRioCustomAdapter extends BaseAdapter {

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_SLOT_ID = "placement_id";

    /**
     * Built once when the class loads. It pairs the "levelplay_custom" label with the running
     * LevelPlay SDK version and this adapter's version name from BuildConfig.
     */
    public static final MediationInfo MEDIATION_INFO = new MediationInfo("levelplay_custom",
            LevelPlay.getSdkVersion(),
            BuildConfig.VERSION_NAME);

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, @Nullable NetworkInitializationListener networkInitializationListener) {
        // If the SDK is already up, init reports success at once without reading the app id or
        // calling init again.
        if (BlueseasxSDK.isInitialized()) {
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
            return;
        }

        String appID = adData.getString(KEY_APP_ID);
        // isEmpty treats null and "" alike. Either one ends init with code 1002 and no SDK call.
        if (TextUtils.isEmpty(appID)) {
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(
                        1002,
                        "Missing required app id."
                );
            }
            return;
        }

        // The result arrives later through this callback. Failures reuse code 1002 and fold the
        // SDK's own values into the text, so error 5 with "timeout" becomes "init failed, code=5,
        // message=timeout".
        BlueseasxSDK.init(context, appID, new BlueseasxSDK.OnInitListener() {
            @Override
            public void onInitialized() {
                if (networkInitializationListener != null) {
                    networkInitializationListener.onInitSuccess();
                }
            }

            @Override
            public void onInitFailed(int error, String message) {
                if (networkInitializationListener != null) {
                    networkInitializationListener.onInitFailed(
                            1002,
                            "init failed, code=" + error + ", message=" + message);
                }
            }
        });
    }

    @Override
    public @Nullable String getNetworkSDKVersion() {
        return BlueseasxSDK.getVersionName();
    }

    @Override
    public @NonNull String getAdapterVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
