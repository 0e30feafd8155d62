// Stand-in for the Prado ad SDK's error (an ad service, not rebuilt).
package co.galvodex.sdk;

public class PradoError {
    private final int code;
    private final String message;

    public PradoError(int code, String message) {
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
        return "PradoError{code=" + code + ", message=" + message + "}";
    }
}
