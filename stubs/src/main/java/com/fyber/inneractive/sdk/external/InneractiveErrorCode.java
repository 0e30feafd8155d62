// Stand-in for the DT Exchange (Inneractive) SDK's load error codes (an ad service, not rebuilt).
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL,
    UNKNOWN_APP_ID,
    INVALID_INPUT,
    ERROR_CONFIGURATION_MISMATCH,
    ERROR_CONFIGURATION_NO_SUCH_SPOT,
    SPOT_DISABLED,
    UNSUPPORTED_SPOT,
    CONNECTION_TIMEOUT,
    CONNECTION_ERROR,
    LOAD_TIMEOUT,
    IN_FLIGHT_TIMEOUT,
    SDK_NOT_INITIALIZED,
    SDK_NOT_INITIALIZED_OR_CONFIG_ERROR,
    SERVER_INTERNAL_ERROR
}
