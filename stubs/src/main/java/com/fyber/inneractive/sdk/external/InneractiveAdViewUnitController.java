// Stand-in for the DT Exchange (Inneractive) SDK's banner unit controller (an ad service, not rebuilt):
// bindView puts the loaded banner into the app's view; it reports its impression once that view is on
// screen, and a click when tapped.
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InneractiveAdViewUnitController extends InneractiveUnitController<InneractiveAdViewEventsListenerWithImpressionData> {

    public void bindView(ViewGroup parent) {
        FrameLayout adView = new FrameLayout(parent.getContext());
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setOnClickListener(view -> eventsListener.onAdClicked(spot));
        parent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (parent.isAttachedToWindow()) {
            InneractiveAdManager.MAIN.post(this::impression);
            return;
        }
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                parent.removeOnAttachStateChangeListener(this);
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private void impression() {
        eventsListener.onAdImpression(spot);
        eventsListener.onAdImpression(spot, impressionData());
    }
}
