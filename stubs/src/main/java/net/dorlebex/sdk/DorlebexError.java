// Stand-in for the Dorlebex ad SDK's error (an ad service, not rebuilt).
package net.dorlebex.sdk;

public class DorlebexError {
    private final int code;
    private final String message;

    public DorlebexError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DorlebexError{code=" + code + ", message=" + message + "}";
    }
}
