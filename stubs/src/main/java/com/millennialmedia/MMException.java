// Stand-in for the Millennial Media ad SDK's exception (an ad service, not rebuilt).
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
