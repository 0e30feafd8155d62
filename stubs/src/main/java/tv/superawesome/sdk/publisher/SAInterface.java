// Stand-in for the SuperAwesome SDK's event listener (an ad service, not rebuilt).
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}
