/*
 * Routes Unity Ads SDK callbacks to per-placement adapter objects. One shared instance, from
 * getInstance, holds two maps from placement id to weak references of UnityAdsAdapter: one filled
 * by addRewardedVideoListener, the other by addInterstitialListener. Each callback that carries a
 * placement id logs and drops empty ids, logs the event, then looks the id up in the
 * rewarded-video map first and the interstitial map second. It forwards the event only while the
 * referenced adapter is still alive. An adapter must be registered before the SDK reports on its
 * placement, or the event is only logged.
 */
package com.ironsource.adapters.unityads;

import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements both listener interfaces so a single object receives both the basic and the extended
 * callbacks.
 */
final class UnityAdsSingletonAdapter implements IUnityAdsListener, IUnityAdsExtendedListener {

    /**
     * Created lazily by getInstance and read or written only there, under the class lock.
     */
    private static UnityAdsSingletonAdapter mInstance;
    /**
     * Keyed by placement (zone) id, and put replaces any earlier entry, so only the adapter
     * registered last for an id gets its events. An adapter that has been collected leaves its
     * entry in place with an empty reference, and callbacks for that id then do nothing.
     */
    private ConcurrentHashMap<String, WeakReference<UnityAdsAdapter>> mRVDelegates = new ConcurrentHashMap<>();
    /**
     * Same rules as the rewarded-video map. It is only consulted for ids that are absent from that
     * map.
     */
    private ConcurrentHashMap<String, WeakReference<UnityAdsAdapter>> mISDelegates = new ConcurrentHashMap<>();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UnityAdsSingletonAdapter() {
    }

    //add rv listener
    void addRewardedVideoListener(String zoneId, WeakReference<UnityAdsAdapter> adapterWeakReference) {
        // ConcurrentHashMap rejects null keys and values, so a null zoneId or reference throws
        // NullPointerException here.
        mRVDelegates.put(zoneId,adapterWeakReference);
    }

    //add interstitial listener
    void addInterstitialListener(String zoneId, WeakReference<UnityAdsAdapter> adapterWeakReference) {
        mISDelegates.put(zoneId,adapterWeakReference);
    }

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    static synchronized UnityAdsSingletonAdapter getInstance() {
        if (mInstance == null) {
            mInstance = new UnityAdsSingletonAdapter();
        }

        return mInstance;
    }

    // UnityAdsListener callbacks
    public void onUnityAdsReady(String placementId) {
        // Only logs; no adapter is notified of this event.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                this.toString() + "onUnityAdsReady placementId <" + placementId + ">", 0);
    }

    public void onUnityAdsStart(String placementId) {
        // TextUtils.isEmpty is true for both null and "", which also keeps a null key away from
        // ConcurrentHashMap lookups, since those would throw.
        if (TextUtils.isEmpty(placementId)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "Missing params - placementId", 3);
            return;
        }
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                this.toString() + " onUnityAdsStart placementId: <" + placementId + ">", 0);
        // The rewarded-video map wins, so an id registered in both maps reaches only the
        // rewarded-video adapter.
        if(mRVDelegates.containsKey(placementId)){
            // Interstitial or rewarded video?
            WeakReference<UnityAdsAdapter> adapterWeakReference = mRVDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                // The referent is null once the adapter has been garbage collected; the event is
                // then dropped without a log entry.
                if (adapter != null) {
                    adapter.onUnityAdsStart(placementId);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapterWeakReference = mISDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsStart(placementId);
                }
            }
        }
    }

    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (TextUtils.isEmpty(placementId)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "Missing params - placementId", 3);
            return;
        }

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                this.toString() + " onUnityAdsFinish placementId: <" + placementId + "> finishState: " + finishState, 0);
        // Same routing as onUnityAdsStart; finishState is passed through unchanged for the adapter
        // to interpret.
        if (mRVDelegates.containsKey(placementId)) {
            // Interstitial or rewarded video?
            WeakReference<UnityAdsAdapter> adapterWeakReference = mRVDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsFinish(placementId, finishState);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapterWeakReference = mISDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsFinish(placementId, finishState);
                }
            }
        }
    }

    /**
     * Errors carry no placement id, so they cannot be routed to an adapter.
     */
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMessage) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                "onUnityAdsError(errorType: " + unityAdsError + ", errorMessage: " + errorMessage + ")", 0);
        // The switch has only a default branch, so every error type simply returns after logging.
        switch (unityAdsError) {
            default:
                return;
        }
    }

    // IUnityAdsExtendedListener callbacks
    public void onUnityAdsClick(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "Missing params - placementId", 3);
            return;
        }
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                this.toString() + " onUnityAdsClick placementId: <" + placementId + "> ", 0);
        // Clicks follow the same rewarded-video-first lookup as the other placement callbacks.
        if (mRVDelegates.containsKey(placementId)) {
            // Interstitial or rewarded video?
            WeakReference<UnityAdsAdapter> adapterWeakReference = mRVDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsClick(placementId);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapterWeakReference = mISDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsClick(placementId);
                }
            }
        }
    }

    public void onUnityAdsPlacementStateChanged(String placementId, final UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        if (TextUtils.isEmpty(placementId)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "Missing params - placementId", 3);
            return;
        }
        // UnityAds.isReady is queried here only to enrich the log line. The adapter receives just
        // the old and new states.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                this.toString() + " onUnityAdsPlacementStateChanged placementId: <" + placementId + "> from " + oldState +
                        " to " + newState + " is Ready: " + UnityAds.isReady(placementId), 0);
        // For example, a placement registered only as an interstitial fails this check and is
        // served by the else branch below.
        if (mRVDelegates.containsKey(placementId)) {
            // Interstitial or rewarded video?
            WeakReference<UnityAdsAdapter> adapterWeakReference = mRVDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapterWeakReference = mISDelegates.get(placementId);
            if (adapterWeakReference != null) {
                UnityAdsAdapter adapter = adapterWeakReference.get();
                if (adapter != null) {
                    adapter.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
                }
            }
        }
    }
}
