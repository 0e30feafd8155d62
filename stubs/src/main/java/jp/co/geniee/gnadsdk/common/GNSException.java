// Stand-in for the Geniee ad SDK's error (an ad service, not rebuilt).
package jp.co.geniee.gnadsdk.common;

public class GNSException extends Exception {
    public GNSException(String message) {
        super(message);
    }
}
