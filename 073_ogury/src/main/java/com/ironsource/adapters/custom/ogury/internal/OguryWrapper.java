/*
 * Builds an Ogury configuration from the asset key, tags it with this adapter's version and the
 * ironSource SDK version as monitoring info, and starts the SDK, reporting the outcome to the
 * listener on the calling thread.
 */
package com.ironsource.adapters.custom.ogury.internal;

import android.content.Context;

import com.ironsource.adapters.custom.ogury.BuildConfig;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

public class OguryWrapper {
    private static final String IRONSOURCE_VERSION = "ironsource_mediation_version";
    private static final String MODULE_VERSION = "ironsource_ce_version";

    public static void start(Context context, String assetKey, OguryStartListener oguryStartListener) {
        try {
            OguryConfiguration configuration = new OguryConfiguration.Builder(context, assetKey)
                    .putMonitoringInfo(MODULE_VERSION, BuildConfig.VERSION_NAME)
                    .putMonitoringInfo(IRONSOURCE_VERSION, IronSourceUtils.getSDKVersion())
                    .build();

            Ogury.start(configuration);
            // Success is signalled as soon as Ogury.start returns without throwing.
            oguryStartListener.onSuccess();
        } catch (Exception e) {
            // Any exception from building the configuration or starting is reported through
            // onFailed instead of propagating.
            oguryStartListener.onFailed(e.getMessage());
        }
    }
}
