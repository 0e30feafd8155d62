// Stand-in for the Google Mobile Ads SDK's init status (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
