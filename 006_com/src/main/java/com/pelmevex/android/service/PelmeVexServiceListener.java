package com.pelmevex.android.service;

import com.pelmevex.android.workflow.AdState;

import java.util.HashMap;

/**
 * What the service reports to its client, turned from its broadcasts by PelmeVex.
 */
public interface PelmeVexServiceListener {

    void onDeviceInitialized();

    void onServiceStarted();

    void onServiceStopped();

    void onAdDidLoad(AdState adState);

    void onAdDidFail(AdState adState);

    /**
     * @param rewarded whether the ad confirmed a reward before it closed
     * @param mbrixVars the ad's social variables
     */
    void onAdClosed(AdState adState, boolean rewarded, HashMap<String, String> mbrixVars);

    /**
     * 10: no external storage, 11: no ad state for a zone, 100: no manifest.
     */
    void onError(int code, String message);
}
