/*
 * Maps each adapter to one ad of type V in a thread-safe, weak-keyed map that callers fill, read,
 * clear and snapshot.
 */
package com.ironsource.adapters.hyprmx;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class HyprMXAdHolder<V> {

    private final Map<HyprMXAdapter, V> hyprMXAds;

    public HyprMXAdHolder() {
        // Weak keys let an entry vanish once its adapter is otherwise unreachable.
        this.hyprMXAds = Collections.synchronizedMap(new WeakHashMap<HyprMXAdapter, V>());
    }

    public void storeAd(final HyprMXAdapter adapter, final V ad) {
        hyprMXAds.put(adapter, ad);
    }

    public V retrieveAd(final HyprMXAdapter adapter) {
        return hyprMXAds.get(adapter);
    }

    public void removeAd(HyprMXAdapter adapter) {
        hyprMXAds.remove(adapter);
    }

    /**
     * Copy of the current keys, taken under the map's lock.
     */
    public Set<HyprMXAdapter> getAdapters() {
        // Copying the key set iterates it, which needs this lock.
        synchronized (hyprMXAds) {
            return new HashSet<HyprMXAdapter>(hyprMXAds.keySet());
        }
    }
}
