// Stand-in for the Bigo Ads SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty app id (the SDK's init callback has no failure path), and ads load only once it has.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> EXTRA_HOSTS = new LinkedHashMap<>();
    private static boolean initialized;
    private static Context appContext;

    private BigoAdSdk() {
    }

    public interface InitListener {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        appContext = context.getApplicationContext();
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getAppId())) {
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static String getSDKVersionName() {
        return "5.0.2-standin";
    }

    /** Serves requests from the users of a country code through the given host. */
    public static void addExtraHost(String country, String host) {
        EXTRA_HOSTS.put(country, host);
    }

    /** The application context the SDK was initialized with. */
    public static Context applicationContext() {
        return appContext;
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
