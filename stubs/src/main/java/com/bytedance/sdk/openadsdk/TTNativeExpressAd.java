// Stand-in for the Pangle SDK's express (template) banner ad (an ad service, not rebuilt): its view is a
// plain view of the slot's accepted size; render() lays it out, then reports render success and the
// ad shown on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Render lays the view out at the slot's accepted size converted from dp to pixels (320 x 50 dp at
 * density 2.0 gives 640 x 100), then reports render success in dp and the ad shown at once,
 * whether or not the view is on screen; destroy only drops the listener.
 */
public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final AdSlot slot;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdSdk.MAIN.post(() -> {
            float density = view.getResources().getDisplayMetrics().density;
            int width = Math.round(slot.getExpressViewWidth() * density);
            int height = Math.round(slot.getExpressViewHeight() * density);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            ExpressAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onRenderSuccess(view, slot.getExpressViewWidth(), slot.getExpressViewHeight());
            l.onAdShow(view, INTERACTION_TYPE_BROWSER);
        });
    }

    public void destroy() {
        listener = null;
    }
}
