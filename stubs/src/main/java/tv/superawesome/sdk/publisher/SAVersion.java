// Stand-in for the SuperAwesome SDK's version (an ad service, not rebuilt).
package tv.superawesome.sdk.publisher;

public final class SAVersion {
    private SAVersion() {
    }

    public static String getSDKVersionNumber() {
        return "9.4.0";
    }
}
