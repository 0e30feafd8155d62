// Stand-in for the Mintegral ad SDK's banner view (an ad service, not rebuilt): a plain view of the size
// it was set up with that loads once the SDK is initialized, then logs its impression; a tap reports a
// click and leaving the app.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;

public class MTGBannerView extends FrameLayout {
    private BannerSize size;
    private String unitId;
    private BannerAdListener listener;
    private boolean allowShowCloseBtn = true;
    private int refreshTime;

    public MTGBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick();
                listener.onLeaveApp();
            }
        });
    }

    public void init(BannerSize size, String unitId) {
        this.size = size;
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowShowCloseBtn = allow;
    }

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDK.post(() -> {
            if (listener == null) {
                return;
            }
            String error = size == null ? "banner size is not set" : MIntegralSDK.loadError(unitId, false, null);
            if (error != null) {
                listener.onLoadFailed(error);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
            listener.onLoadSuccessed();
            listener.onLogImpression();
        });
    }

    public void release() {
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
