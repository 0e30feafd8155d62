/*
 * Relays maio SDK callbacks from one process-wide listener to the adapters that registered for
 * each zone id. Adapters register under a zone id in either a rewarded-video map or an
 * interstitial map, held through weak references so that this singleton does not keep them
 * reachable. initSdk starts the SDK at most once and passes this singleton as its listener. The
 * adapter given to addFirstInitiator hears the init outcome, either success or an empty-zone
 * failure, and is then dropped, so it must be registered before the SDK reports. Each ad callback
 * looks up the zone in the rewarded map first, then the interstitial map, and forwards the event
 * only if that adapter is still reachable.
 */
package com.ironsource.adapters.maio;

import android.text.TextUtils;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.logger.IronLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

/**
 * Maio Singleton that transfers adSdk events to it's adapters
 */
final class MaioSingletonAdapter extends MaioAdsListener {

    /**
     * Adapter that is told the init outcome. It is null until addFirstInitiator runs and is reset
     * to null after the first success or empty-zone failure.
     */
    private WeakReference<MaioAdapter> mInitAdapter = null;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static MaioSingletonAdapter mInstance;
    /**
     * Maps a zone id to its rewarded adapter. Every callback checks this map before the
     * interstitial map, so a zone id registered in both maps is routed only to the rewarded
     * adapter.
     */
    private ConcurrentHashMap<String, WeakReference<MaioAdapter>> mRVDelegates;
    private ConcurrentHashMap<String, WeakReference<MaioAdapter>> mISDelegates;

    /**
     * initSdk moves the state from NONE to IN_PROGRESS. onInitialized then sets SUCCESS, or an
     * empty-zone onFailed sets FAILED, but only while the state is IN_PROGRESS.
     */
    protected enum InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_FAILED,
    }

    protected InitState mInitState = InitState.INIT_STATE_NONE;
    private MaioSingletonAdapter() {
        // private c'tor since this is singleton
        IronLog.INTERNAL.verbose(" ctor");
        mRVDelegates = new ConcurrentHashMap<>();
        mISDelegates = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    static synchronized MaioSingletonAdapter getInstance() {
        if (mInstance == null) {
            mInstance = new MaioSingletonAdapter();
        }
        return mInstance;
    }

    /**
     * A later call with the same zone id replaces the earlier adapter. A null zone id or reference
     * makes ConcurrentHashMap throw NullPointerException.
     */
    void addRewardedVideoListener(String zoneId, WeakReference<MaioAdapter> adapter) {
        mRVDelegates.put(zoneId, adapter);
    }

    void addInterstitialListener(String zoneId, WeakReference<MaioAdapter> adapter) {
        mISDelegates.put(zoneId, adapter);
    }

    private void reportUnknownZoneId(String caller, String forZoneId) {
        IronLog.INTERNAL.error(caller + " unknown zoneId: " + forZoneId);
    }

    /**
     * Any state other than NONE returns at once, including FAILED, so this method never starts the
     * SDK a second time. The SDK is given the activity currently reported as active.
     */
    public void initSdk(String mediaId) {
        if (mInitState != InitState.INIT_STATE_NONE) {
            return;
        }
        mInitState = InitState.INIT_STATE_IN_PROGRESS;
        MaioAds.init(ContextProvider.getInstance().getCurrentActiveActivity(), mediaId, getInstance());
    }

    /**
     * Overwrites any earlier initiator, so only the most recently registered adapter hears the
     * init outcome.
     */
    void addFirstInitiator(WeakReference<MaioAdapter> adapter) {
        mInitAdapter = adapter;
    }

    /**
     * Sets SUCCESS whatever the previous state was, then notifies the initiator if it has not been
     * collected. Clearing the reference afterwards means a repeated callback notifies no one.
     */
    public void onInitialized() {
        IronLog.ADAPTER_API.verbose();
        mInitState = InitState.INIT_STATE_SUCCESS;
        if (mInitAdapter != null) {
            MaioAdapter ad = mInitAdapter.get();
            if (ad != null) {
                ad.onInitialized();
            }
        }

        mInitAdapter = null;
    }

    /**
     * Unlike the other callbacks, an empty zone id is ignored here without an error log.
     */
    public void onChangedCanShow(String zoneId, boolean newValue) {
        IronLog.INTERNAL.verbose(" for zoneId = " + zoneId + ", isReady = " + newValue);
        if (!TextUtils.isEmpty(zoneId)) {
            // If the adapter behind the weak reference has been collected, the event is dropped
            // silently. For example, a zone "A" that is registered only for rewarded video but
            // whose adapter was collected gets no notification, and the interstitial map is not
            // consulted.
            if (mRVDelegates.containsKey(zoneId)) {
                WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
                if (w != null) {
                    MaioAdapter ad = w.get();
                    if (ad != null) {
                        ad.onChangedCanShow(zoneId, newValue);
                    }
                }
            } else if (mISDelegates.containsKey(zoneId)) {
                WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
                if (w != null) {
                    MaioAdapter ad = w.get();
                    if (ad != null) {
                        ad.onChangedCanShow(zoneId, newValue);
                    }
                }
            }
        }
    }

    /**
     * An empty zone id cannot be matched to an adapter, so it is logged as unknown and the event
     * is dropped.
     */
    public void onOpenAd(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            reportUnknownZoneId("onOpenAd", zoneId);
            return;
        }
        IronLog.INTERNAL.verbose(" for zoneId =  " + zoneId);

        // A zone id found in neither map is dropped without any log entry.
        if (mRVDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onOpenAd(zoneId);
                }
            }
        } else if (mISDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onOpenAd(zoneId);
                }
            }
        }
    }

    public void onClosedAd(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            reportUnknownZoneId("onClosedAd", zoneId);
            return;
        }
        IronLog.INTERNAL.verbose(" for zoneId " + zoneId);

        if (mRVDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onClosedAd(zoneId);
                }
            }
        } else if (mISDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onClosedAd(zoneId);
                }
            }
        }
    }

    public void onStartedAd(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            reportUnknownZoneId("onStartedAd", zoneId);
            return;
        }
        IronLog.INTERNAL.verbose(" for zoneId " + zoneId);
        if (mRVDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onStartedAd(zoneId);
                }
            }
        } else if (mISDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onStartedAd(zoneId);
                }
            }
        }
    }

    /**
     * The playback figures are forwarded unchanged. Rewarded or interstitial handling of the
     * skipped flag is left to the receiving adapter.
     */
    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            reportUnknownZoneId("onFinishedAd", zoneId);
            return;
        }
        IronLog.INTERNAL.verbose(" for zoneId " + zoneId);
        if (mRVDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onFinishedAd(playtime, skipped, duration, zoneId);
                }
            }
        } else if (mISDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onFinishedAd(playtime, skipped, duration, zoneId);
                }
            }
        }
    }

    /**
     * Unlike the other ad callbacks, this one writes no verbose log before routing.
     */
    public void onClickedAd(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            reportUnknownZoneId("onClickedAd", zoneId);
            return;
        }
        if (mRVDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onClickedAd(zoneId);
                }
            }
        } else if (mISDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onClickedAd(zoneId);
                }
            }
        }
    }

    /**
     * An empty zone id is treated as an SDK-level init failure rather than a failure of a
     * particular zone. A non-empty zone id is routed like the other callbacks.
     */
    public void onFailed(FailNotificationReason reason, String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            IronLog.INTERNAL.verbose(" for empty zoneId ");
            // Only IN_PROGRESS moves to FAILED. If init already succeeded, the state stays
            // SUCCESS, but the initiator (if still set) is still told of the failure.
            if (mInitState == InitState.INIT_STATE_IN_PROGRESS) {
                mInitState = InitState.INIT_STATE_FAILED;
            }
            if (mInitAdapter != null) {
                MaioAdapter ad = mInitAdapter.get();
                if (ad != null) {
                    ad.onFailedForEmptyZoneIdInit(reason);
                }
            }
            // Cleared even when the adapter was already collected, so a later onInitialized has no
            // one to notify.
            mInitAdapter = null;
            return;
        }
        IronLog.INTERNAL.verbose(" for zoneId " + zoneId + " with reason " + reason.toString());

        // Zone-level failures do not touch mInitState, so one failing zone leaves the SDK counted
        // as initialized.
        if (mRVDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mRVDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onFailed(reason, zoneId);
                }
            }
        } else if (mISDelegates.containsKey(zoneId)) {
            WeakReference<MaioAdapter> w = mISDelegates.get(zoneId);
            if (w != null) {
                MaioAdapter ad = w.get();
                if (ad != null) {
                    ad.onFailed(reason, zoneId);
                }
            }
        }
    }
}
