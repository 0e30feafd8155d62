// Stand-in for the SuperAwesome SDK's ad events (an ad service, not rebuilt).
package tv.superawesome.sdk.publisher;

public enum SAEvent {
    adLoaded,
    adEmpty,
    adFailedToLoad,
    adAlreadyLoaded,
    adShown,
    adFailedToShow,
    adClicked,
    adEnded,
    adClosed
}
