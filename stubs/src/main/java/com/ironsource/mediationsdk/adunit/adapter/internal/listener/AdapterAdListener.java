// Stand-in for the ironSource/LevelPlay host's ad-load callbacks, common to every ad unit's listener
// (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter.internal.listener;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public interface AdapterAdListener {
    void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage);
}
