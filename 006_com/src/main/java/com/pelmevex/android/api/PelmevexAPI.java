package com.pelmevex.android.api;

import android.app.Activity;
import android.content.Context;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.service.PelmeVexServiceListener;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;

import java.util.HashMap;

/**
 * The SDK's public face: zones in, ad events out to one IAdEventsListener. The service is
 * initialized once; it starts its engine when the device is initialized (manifest read).
 * Ads closed while the app was away are reported on onResume.
 */
public class PelmevexAPI {

    private static PelmevexAPI instance;
    private static boolean debug = false;

    private Context appContext;
    private IAdEventsListener listener;
    private boolean initialized = false;
    private boolean resuming = false;

    private final PelmeVexServiceListener serviceListener = new PelmeVexServiceListener() {
        @Override
        public void onDeviceInitialized() {
            Loggy.service("device initialized, starting engine");
            PelmeVex.engineStart(appContext);
        }

        @Override
        public void onServiceStarted() {
            if (listener != null) {
                listener.onStarted("");
            }
        }

        @Override
        public void onServiceStopped() {
            Loggy.service("engine stopped");
        }

        @Override
        public void onAdDidLoad(AdState adState) {
            adState.notifyReady();
            if (listener != null) {
                listener.onAdReady(adState.getZone());
            }
        }

        @Override
        public void onAdDidFail(AdState adState) {
            if (listener != null) {
                listener.onAdUnavailable(adState.getZone());
            }
        }

        @Override
        public void onAdClosed(AdState adState, boolean rewarded, HashMap<String, String> mbrixVars) {
            if (listener == null) {
                return;
            }
            String zone = adState.getZone();
            if (adState.isClicked()) {
                listener.onAdClicked(zone);
            }
            if (rewarded) {
                listener.onAdRewardConfirmation(zone);
            }
            listener.onAdClosed(zone);
        }

        @Override
        public void onError(int code, String message) {
            Loggy.service("error " + code + ": " + message);
        }
    };

    public static synchronized PelmevexAPI getInstance() {
        if (instance == null) {
            instance = new PelmevexAPI();
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        PelmevexAPI.debug = debug;
    }

    private Context context(Activity activity) {
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
        return appContext;
    }

    /**
     * Only the first call initializes; later calls just replace the listener.
     */
    public void initialize(Activity activity, String baseUrl, String appId, IAdEventsListener listener) {
        this.listener = listener;
        Context context = context(activity);
        if (initialized) {
            return;
        }
        initialized = true;
        PelmeVex.setServiceListener(context, serviceListener, false);
        PelmeVex.deviceInit(context, baseUrl, appId, debug);
    }

    public void load(Activity activity, String zone, HashMap<String, String> vars) {
        PelmeVex.initAdController(context(activity), new AdLoadRequestEvent(zone, vars));
    }

    /**
     * Shows the zone's loaded ad and reports it shown; a zone with no loaded ad is reported
     * unavailable.
     */
    public void show(Activity activity, String zone) {
        AdState ad = PelmeVex.getAdController(zone);
        if (ad == null || !ad.isLoaded()) {
            if (listener != null) {
                listener.onAdUnavailable(zone);
            }
            return;
        }
        ad.show(activity);
        if (ad.isFailed()) {
            return;
        }
        ad.notifyShow();
        if (listener != null) {
            listener.onAdShown(zone);
        }
    }

    /**
     * Listens to the service again and reports the ads that closed meanwhile. A call made while
     * those reports run (e.g. from a listener's onAdClosed) does nothing, so each close is
     * reported once.
     */
    public void onResume(Activity activity) {
        Context context = context(activity);
        if (context == null || resuming) {
            return;
        }
        resuming = true;
        try {
            PelmeVex.setServiceListener(context, serviceListener, false);
        } finally {
            resuming = false;
        }
    }

    public void onPause(Activity activity) {
        Context context = context(activity);
        if (context != null) {
            PelmeVex.appWillEnterBackground(context, false);
        }
    }
}
