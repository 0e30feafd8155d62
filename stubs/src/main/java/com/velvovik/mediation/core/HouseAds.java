// Stand-in for the velvovik mediation host's own ads (a mediation host, not rebuilt): a house ad of each
// format. A full-screen one plays to the end (shown, impression, reward for rewarded, dismissed); a banner
// and a native ad report an impression once on screen and a click when tapped.
package com.velvovik.mediation.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.mediation.MediationNativeAdContent;
import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.sdk.AdFormat;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

final class HouseAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HouseAds() {
    }

    static MediationAd create(AdFormat format, int number) {
        MediationAd ad = format == AdFormat.BANNER ? new Banner() : format == AdFormat.NATIVE ? new Native(number) : new Screen(format);
        ad.setCreativeId("house-" + format.getLabel() + "-" + number);
        ad.setSourceName("House");
        ad.setInformation("House " + format.getLabel() + " ad " + number);
        return ad;
    }

    static final class Screen extends MediationAdBase implements MediationScreenAd {
        private final AdFormat format;

        Screen(AdFormat format) {
            this.format = format;
        }

        @Override
        public void showScreen(MediationAdListener listener) {
            Activity activity = listener.requireUIContext(this);
            if (activity == null) {
                return;
            }
            MAIN.post(() -> {
                listener.onAdShowed(this);
                listener.onAdImpression(this);
                if (format == AdFormat.REWARDED) {
                    listener.onUserEarnedReward(this);
                }
                listener.onAdDismissed(this);
            });
        }
    }

    static final class Banner extends MediationAdBase implements MediationBannerAd {
        @Override
        public View createView(MediationBannerAdRequest request, MediationAdListener listener) {
            TextView view = new TextView(request.getContext());
            view.setText(getInformation());
            view.setLayoutParams(request.createAdLayout());
            view.setOnClickListener(clicked -> listener.onAdClicked(this));
            onScreen(view, () -> listener.onAdImpression(this));
            return view;
        }
    }

    static final class Native extends MediationNativeAdContent {
        Native(int number) {
            setHeadline("House ad " + number);
            setBody("An ad of the app's own");
            setCallToAction("Open");
            setIconUri(Uri.parse("https://house.example/icon/" + number));
            setHasMediaContent(true);
        }

        @Override
        public View createAdChoicesContentView(Context context) {
            TextView badge = new TextView(context);
            badge.setText("Ad");
            return badge;
        }

        @Override
        public View createMediaContentView(Context context) {
            ImageView media = new ImageView(context);
            media.setBackgroundColor(Color.DKGRAY);
            media.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return media;
        }

        @Override
        public void onRenderedInView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets, MediationAdListener listener) {
            MediationAdListener events = getListener() != null ? getListener() : listener;
            for (View clickable : assets.getClickableViews()) {
                clickable.setOnClickListener(clicked -> events.onAdClicked(this));
            }
            onScreen(view, () -> events.onAdImpression(this));
        }
    }

    private static void onScreen(View view, Runnable impression) {
        if (view.isAttachedToWindow()) {
            MAIN.post(impression);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                view.removeOnAttachStateChangeListener(this);
                impression.run();
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }
}
