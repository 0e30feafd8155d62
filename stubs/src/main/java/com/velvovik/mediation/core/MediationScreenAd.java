// Stand-in for the velvovik mediation host's full-screen ad (a mediation host, not rebuilt): the host
// shows a loaded ad, and the ad reports its events to the listener.
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

public interface MediationScreenAd {
    void showScreen(MediationAdListener listener);
}
