// Stand-in for the InMobi SDK's not-initialized error (an ad service, not rebuilt).
package com.inmobi.ads.exceptions;

public class SdkNotInitializedException extends Exception {
    public SdkNotInitializedException(String message) {
        super(message);
    }
}
