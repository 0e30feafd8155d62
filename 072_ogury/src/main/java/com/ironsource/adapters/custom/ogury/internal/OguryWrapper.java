/*
 * Starts the Ogury SDK with an asset key, tagging the configuration with this adapter's and the
 * mediation SDK's versions, and reports the outcome synchronously to the listener.
 */
package com.ironsource.adapters.custom.ogury.internal;

import android.content.Context;

import com.ironsource.adapters.custom.ogury.BuildConfig;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

public class OguryWrapper {

    private static final String MODULE_VERSION = "ironsource_ce_version";
    private static final String IRONSOURCE_VERSION = "ironsource_mediation_version";

    public static void start(Context context, String assetKey, OguryStartListener oguryStartListener) {
        try {
            OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(context, assetKey)
                    .putMonitoringInfo(MODULE_VERSION, BuildConfig.VERSION_NAME)
                    .putMonitoringInfo(IRONSOURCE_VERSION, IronSourceUtils.getSDKVersion())
                    .build();
            Ogury.start(oguryConfiguration);
            // Success means only that Ogury.start returned without throwing; any exception lands
            // in onFailed with its message, which may be null.
            oguryStartListener.onSuccess();
        } catch (Exception e) {
            oguryStartListener.onFailed(e.getMessage());
        }
    }
}
