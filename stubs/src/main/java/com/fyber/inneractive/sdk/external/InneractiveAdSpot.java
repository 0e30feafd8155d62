// Stand-in for the DT Exchange (Inneractive) SDK's ad spot (an ad service, not rebuilt): it loads an ad on
// the main looper for a spot id or from a bid response once the SDK is initialized, then its first unit
// controller renders it; an empty spot id or bid response fails the request.
package com.fyber.inneractive.sdk.external;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private static int loads;

    private final List<InneractiveUnitController<?>> unitControllers = new ArrayList<>();
    private RequestListener requestListener;
    private boolean ready;
    private String creativeId;
    private double price;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController<?> controller) {
        controller.spot = this;
        unitControllers.add(controller);
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        load(request.getSpotId(), InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT, 1.0);
    }

    /** Loads the ad of an auction's bid response; the price follows from the response. */
    public void loadAd(String bidResponse) {
        load(bidResponse, InneractiveErrorCode.INVALID_INPUT, 1.0 + Math.abs(String.valueOf(bidResponse).hashCode() % 500) / 100.0);
    }

    private void load(String source, InneractiveErrorCode emptyError, double cpm) {
        InneractiveAdManager.MAIN.post(() -> {
            if (requestListener == null) {
                return;
            }
            if (!InneractiveAdManager.wasInitialized()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (TextUtils.isEmpty(source)) {
                requestListener.onInneractiveFailedAdRequest(this, emptyError);
            } else {
                ready = true;
                creativeId = "crid-" + (++loads);
                price = cpm;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public InneractiveUnitController<?> getSelectedUnitController() {
        return ready && !unitControllers.isEmpty() ? unitControllers.get(0) : null;
    }

    public boolean isReady() {
        return ready;
    }

    void consume() {
        ready = false;
    }

    String getCreativeId() {
        return creativeId;
    }

    /** Price per mille in USD. */
    double getPrice() {
        return price;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
        unitControllers.clear();
    }
}
