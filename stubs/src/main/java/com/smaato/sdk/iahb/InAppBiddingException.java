// Stand-in for the Smaato SDK's in-app bidding error (an ad service, not rebuilt).
package com.smaato.sdk.iahb;

public class InAppBiddingException extends Exception {
    public InAppBiddingException(String message) {
        super(message);
    }
}
