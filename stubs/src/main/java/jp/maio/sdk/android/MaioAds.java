// Stand-in for the maio ad SDK (an ad service, not rebuilt). Init needs an activity and a non-empty media
// id, else it fails for no zone. The media's zones are what the ad server lists for it: here the
// comma-separated system property maio.zones. After init the SDK caches one video per zone and reports
// each zone showable; showing plays it through as a user watching to the end (opened, started,
// finished unskipped, closed), then the next video is cached and reported.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class MaioAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int VIDEO_SECONDS = 15;
    private static MaioAdsListener listener;
    private static final Set<String> zones = new HashSet<>();
    private static final Set<String> cached = new HashSet<>();

    private MaioAds() {
    }

    public static String getSdkVersion() {
        return "1.1.16";
    }

    public static void init(Activity activity, String mediaId, MaioAdsListener adsListener) {
        listener = adsListener;
        MAIN.post(() -> {
            if (activity == null || TextUtils.isEmpty(mediaId)) {
                listener.onFailed(FailNotificationReason.RESPONSE, "");
                return;
            }
            for (String zone : System.getProperty("maio.zones", "").split(",")) {
                if (!zone.trim().isEmpty()) {
                    zones.add(zone.trim());
                }
            }
            listener.onInitialized();
            for (String zone : zones) {
                cache(zone);
            }
        });
    }

    private static void cache(String zoneId) {
        MAIN.post(() -> {
            cached.add(zoneId);
            listener.onChangedCanShow(zoneId, true);
        });
    }

    public static boolean canShow(String zoneId) {
        return cached.contains(zoneId);
    }

    public static void show(String zoneId) {
        if (!cached.remove(zoneId)) {
            MAIN.post(() -> listener.onFailed(zones.contains(zoneId) ? FailNotificationReason.AD_STOCK_OUT : FailNotificationReason.RESPONSE, zoneId));
            return;
        }
        MAIN.post(() -> {
            listener.onOpenAd(zoneId);
            listener.onStartedAd(zoneId);
            listener.onFinishedAd(VIDEO_SECONDS, false, VIDEO_SECONDS, zoneId);
            listener.onClosedAd(zoneId);
            cache(zoneId);
        });
    }
}
