// Stand-in for the APS SDK's banner view (the SDK is not rebuilt): a view of the bid's size in dp.
package com.amazon.aps.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ApsAdView extends FrameLayout {
    ApsAdView(Context context, int widthDp, int heightDp) {
        super(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setMinimumWidth(width);
        setMinimumHeight(height);
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
    }

    public void destroy() {
        removeAllViews();
        setVisibility(GONE);
    }
}
