// Stand-in for the Vungle SDK 5.x (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty app id and fails for an empty one; a load caches an ad for a placement the app inited with; playing
// it runs to the end as a successful view.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fakes the Vungle entry point as one shared instance whose init, load and play run later on the
 * main looper and report to the listeners last set; playAd ignores its AdConfig and nothing reads
 * the global one, whereas Vungle applies these play settings to the ad.
 */
public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> cached = ConcurrentHashMap.newKeySet();
    private final AdConfig globalAdConfig = new AdConfig();
    private List<String> placements;
    private boolean initialized;
    private boolean paused;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailure(new IllegalArgumentException("Vungle app id is empty"));
                return;
            }
            placements = Arrays.asList(placementIds);
            initialized = true;
            listener.onSuccess();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable(String placementId) {
        return initialized && cached.contains(placementId);
    }

    public void loadAd(String placementId) {
        MAIN.post(() -> {
            boolean available = initialized && !TextUtils.isEmpty(placementId) && placements.contains(placementId);
            if (available) {
                cached.add(placementId);
            }
            for (VungleAdEventListener listener : listeners) {
                listener.onAdAvailabilityUpdate(placementId, available);
            }
        });
    }

    public void playAd(String placementId, AdConfig adConfig) {
        MAIN.post(() -> {
            if (!cached.remove(placementId)) {
                for (VungleAdEventListener listener : listeners) {
                    listener.onUnableToPlayAd(placementId, "No ad cached for the placement");
                }
                return;
            }
            for (VungleAdEventListener listener : listeners) {
                listener.onAdStart(placementId);
            }
            for (VungleAdEventListener listener : listeners) {
                listener.onAdEnd(placementId, true, false);
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
