// Stand-in for the maio ad SDK's listener (an ad service, not rebuilt): one per app, told of every zone.
package jp.maio.sdk.android;

public abstract class MaioAdsListener {
    public void onInitialized() {
    }

    public void onChangedCanShow(String zoneId, boolean newValue) {
    }

    public void onOpenAd(String zoneId) {
    }

    public void onStartedAd(String zoneId) {
    }

    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
    }

    public void onClosedAd(String zoneId) {
    }

    public void onClickedAd(String zoneId) {
    }

    public void onFailed(FailNotificationReason reason, String zoneId) {
    }
}
