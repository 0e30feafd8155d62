// Stand-in for the Verve HyBid SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty app token; the request signal is built from the app token, the mediation key and the privacy
// settings.
package net.pubnative.lite.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import net.pubnative.lite.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class HyBid {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final UserDataManager USER_DATA_MANAGER = new UserDataManager();
    private static boolean initialized;
    private static String appToken;
    private static boolean coppaEnabled;
    private static Logger.Level logLevel = Logger.Level.info;

    private HyBid() {
    }

    public interface InitialisationListener {
        void onInitialisationFinished(boolean success);
    }

    public static String getSDKVersionInfo() {
        return "2.16.1-standin";
    }

    public static void setLogLevel(Logger.Level level) {
        logLevel = level;
    }

    public static void initialize(String appToken, Application application, InitialisationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appToken) || application == null) {
                listener.onInitialisationFinished(false);
                return;
            }
            HyBid.appToken = appToken;
            initialized = true;
            listener.onInitialisationFinished(true);
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static UserDataManager getUserDataManager() {
        return USER_DATA_MANAGER;
    }

    public static void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    /** The signal a bid request carries: the app, the mediation asking and the user's privacy settings. */
    public static String getCustomRequestSignalData(String mediation) {
        if (!initialized) {
            return null;
        }
        try {
            JSONObject signal = new JSONObject()
                    .put("app_token", appToken)
                    .put("mediation", mediation)
                    .put("us_privacy", USER_DATA_MANAGER.getIABUSPrivacyString())
                    .put("coppa", coppaEnabled ? 1 : 0);
            return Base64.encodeToString(signal.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
