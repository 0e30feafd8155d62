// Stand-in for the Bigo Ads SDK's ad loaders (an ad service, not rebuilt): a load delivers, on the main
// looper, an ad for the requested slot once the SDK is initialized, and an error otherwise.
package sg.bigo.ads.api;

import android.text.TextUtils;

import sg.bigo.ads.BigoAdSdk;

abstract class AdLoader<R extends AdRequest, A> {
    private final AdLoadListener<A> listener;
    private final String ext;

    AdLoader(AdLoadListener<A> listener, String ext) {
        this.listener = listener;
        this.ext = ext;
    }

    abstract A create(R request, String ext);

    public void loadAd(R request) {
        BigoAdSdk.post(() -> {
            if (!BigoAdSdk.isInitialized()) {
                listener.onError(new AdError(AdError.ERROR_CODE_UNINITIALIZED, "Bigo Ads SDK is not initialized"));
            } else if (TextUtils.isEmpty(request.getSlotId())) {
                listener.onError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "Invalid request: no slot id"));
            } else {
                listener.onAdLoaded(create(request, ext));
            }
        });
    }

    abstract static class Builder<B extends Builder<B, A>, A> {
        AdLoadListener<A> listener;
        String ext;

        @SuppressWarnings("unchecked")
        public B withExt(String ext) {
            this.ext = ext;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B withAdLoadListener(AdLoadListener<A> listener) {
            this.listener = listener;
            return (B) this;
        }
    }
}
