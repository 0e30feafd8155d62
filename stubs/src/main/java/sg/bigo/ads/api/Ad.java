// Stand-in for the Bigo Ads SDK's loaded ad (an ad service, not rebuilt): it holds its slot and expires
// an hour after loading.
package sg.bigo.ads.api;

import android.os.SystemClock;

abstract class Ad<L extends AdInteractionListener> {
    private static final long LIFETIME_MS = 60 * 60 * 1000L;

    final String slotId;
    final String ext;
    private final long loadedAt = SystemClock.elapsedRealtime();
    L listener;

    Ad(String slotId, String ext) {
        this.slotId = slotId;
        this.ext = ext;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadedAt > LIFETIME_MS;
    }

    public void destroy() {
        listener = null;
    }
}
