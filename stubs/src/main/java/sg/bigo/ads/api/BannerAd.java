// Stand-in for the Bigo Ads SDK's banner (an ad service, not rebuilt): its view is a plain view of the
// requested size, and it reports its impression once handed over.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sg.bigo.ads.BigoAdSdk;

public class BannerAd extends Ad<AdInteractionListener> {
    private FrameLayout view;

    BannerAd(Context context, String slotId, String ext, AdSize size) {
        super(slotId, ext);
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(px(context, size.getWidth()), px(context, size.getHeight())));
        BigoAdSdk.post(() -> {
            if (view != null && listener != null) {
                listener.onAdImpression();
            }
        });
    }

    private static int px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public View adView() {
        return view;
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
