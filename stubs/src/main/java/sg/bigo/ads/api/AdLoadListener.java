// Stand-in for the Bigo Ads SDK's load callback (an ad service, not rebuilt).
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onError(AdError error);

    void onAdLoaded(T ad);
}
