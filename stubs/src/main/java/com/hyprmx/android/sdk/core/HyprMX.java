// Stand-in for the HyprMX ad SDK's entry point (an ad service, not rebuilt): init succeeds on the main
// looper for a non-empty distributor id and fails otherwise; the session token is built from the
// distributor id, mediation provider, consent and age restriction it was given.
package com.hyprmx.android.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.placement.Placement;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Placement> placements = new HashMap<>();
    private String distributorId;
    private String mediation;
    private ConsentStatus consentStatus;
    private boolean ageRestricted;

    private HyprMX() {
    }

    public void setMediationProvider(String name, String mediatorSdkVersion, String adapterVersion) {
        mediation = name + "/" + mediatorSdkVersion + "/" + adapterVersion;
    }

    public void initialize(Context context, String distributorId, HyprMXInitializationListener listener) {
        main.post(() -> {
            if (context == null || TextUtils.isEmpty(distributorId)) {
                listener.onInitialized(new InitResult(false, "invalid distributor id"));
                return;
            }
            this.distributorId = distributorId;
            listener.onInitialized(new InitResult(true, null));
        });
    }

    public boolean isInitialized() {
        return distributorId != null;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setAgeRestrictedUser(boolean ageRestricted) {
        this.ageRestricted = ageRestricted;
    }

    /** Null until the SDK is initialized. */
    public String sessionToken() {
        if (!isInitialized()) {
            return null;
        }
        String session = "distributorId=" + distributorId + ";mediation=" + mediation + ";consent=" + consentStatus
                + ";ageRestricted=" + ageRestricted;
        return Base64.encodeToString(session.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** One placement object per name, as the SDK keeps them. */
    public synchronized Placement getPlacement(String name) {
        Placement placement = placements.get(name);
        if (placement == null) {
            placement = new Placement(name);
            placements.put(name, placement);
        }
        return placement;
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public void post(Runnable callback) {
        main.post(callback);
    }
}
