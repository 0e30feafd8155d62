// Stand-in for the Unity Ads SDK's entry (an ad service, not rebuilt): init succeeds on the main looper for
// a non-empty game id and fails with INVALID_ARGUMENT for an empty one; a placement loads once the SDK is
// initialized, and showing a loaded one plays it to the end (start, then complete).
// The 3.x API (listeners added with initialize or addListener) is served too: load turns a placement's
// state READY, or NO_FILL for the placements named in the comma-separated system property unityads.nofill,
// and showing a READY one plays it to the end (start, then finish COMPLETED).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static final Set<IUnityAdsListener> listeners = new CopyOnWriteArraySet<>();
    private static final Map<String, PlacementState> states = new HashMap<>();
    private static boolean initialized;
    private static boolean testMode;
    private static boolean debugMode;

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR,
        INVALID_ARGUMENT,
        AD_BLOCKER_DETECTED
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED,
        INTERNAL_ERROR,
        INVALID_ARGUMENT,
        NO_FILL,
        TIMEOUT
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED,
        NOT_READY,
        VIDEO_PLAYER_ERROR,
        INVALID_ARGUMENT,
        NO_CONNECTION,
        ALREADY_SHOWING,
        INTERNAL_ERROR,
        TIMEOUT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.6.1";
    }

    public static boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Whether the last init asked for test ads. */
    public static boolean isTestMode() {
        return testMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void initialize(Context context, String gameId, boolean test, IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty");
                return;
            }
            initialized = true;
            testMode = test;
            listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placementId is empty");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        // The options, object id included, are ignored in this stub, whereas Unity Ads applies
        // them to the load.
        load(placementId, listener);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        // The options are ignored in this stub, whereas Unity Ads uses their object id to tie the
        // show to its load.
        show(activity, placementId, listener);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        MAIN.post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            // No ad appears in this stub: start and COMPLETED are reported at once, whereas Unity
            // Ads opens a full-screen ad and reports completion only when the user finishes or
            // skips it.
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    // region 3.x
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean test) {
        addListener(listener);
        MAIN.post(() -> {
            if (activity == null || TextUtils.isEmpty(gameId)) {
                error(UnityAdsError.INVALID_ARGUMENT, "activity or gameId is missing");
                return;
            }
            initialized = true;
            testMode = test;
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static boolean isReady(String placementId) {
        return states.get(placementId) == PlacementState.READY;
    }

    public static void load(String placementId) {
        MAIN.post(() -> {
            if (!initialized) {
                error(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                error(UnityAdsError.INVALID_ARGUMENT, "placementId is empty");
            } else if (Arrays.asList(System.getProperty("unityads.nofill", "").split(",")).contains(placementId)) {
                changeState(placementId, PlacementState.NO_FILL);
            } else {
                changeState(placementId, PlacementState.READY);
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        MAIN.post(() -> {
            if (activity == null || !isReady(placementId)) {
                error(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                for (IUnityAdsListener listener : listeners) {
                    listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                }
                return;
            }
            // As with the newer show, no ad appears in this stub: start and finish COMPLETED
            // follow at once, unlike Unity Ads, which plays the ad first.
            states.put(placementId, PlacementState.NOT_AVAILABLE);
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsStart(placementId);
            }
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void changeState(String placementId, PlacementState newState) {
        PlacementState oldState = states.containsKey(placementId) ? states.get(placementId) : PlacementState.NOT_AVAILABLE;
        states.put(placementId, newState);
        for (IUnityAdsListener listener : listeners) {
            if (newState == PlacementState.READY) {
                listener.onUnityAdsReady(placementId);
            }
            if (listener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) listener).onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }
        }
    }

    private static void error(UnityAdsError error, String message) {
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsError(error, message);
        }
    }
    // endregion
}
