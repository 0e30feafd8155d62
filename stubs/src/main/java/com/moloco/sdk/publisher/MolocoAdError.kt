// Stand-in for the Moloco SDK's errors (an ad service, not rebuilt).
package com.moloco.sdk.publisher

class MolocoAdError(val networkName: String, val adUnitId: String, val errorType: ErrorType, val description: String = errorType.description) {
    enum class ErrorType(val description: String) {
        UNKNOWN("Unknown error"),
        SDK_INIT_ERROR("SDK is not initialized"),
        SDK_PERSISTENT_HTTP_REQUEST_FAILED_TO_INIT("Persistent HTTP request failed to init"),
        SDK_INVALID_CONFIGURATION("Invalid SDK configuration"),
        AD_LOAD_FAILED_SDK_NOT_INIT("Ad load failed: SDK is not initialized"),
        AD_LOAD_FAILED("Ad load failed"),
        AD_LOAD_TIMEOUT_ERROR("Ad load timed out"),
        AD_LOAD_LIMIT_REACHED("Ad load limit reached"),
        AD_LOAD_BID_FAILED("Ad load failed for the bid"),
        AD_BID_PARSE_ERROR("Bid response could not be parsed"),
        AD_LOAD_WEBVIEW_FAILED("Ad web view failed"),
        AD_SHOW_ERROR("Ad show failed"),
        AD_SHOW_ERROR_NOT_LOADED("Ad is not loaded"),
        AD_SHOW_ERROR_ALREADY_DISPLAYING("Ad is already displaying"),
        AD_SIGNAL_COLLECTION_FAILED("Signal collection failed")
    }

    enum class AdCreateError(val description: String) {
        SDK_INIT_FAILED("SDK init failed"),
        SDK_INIT_WAS_NOT_COMPLETED("SDK init was not completed"),
        UNABLE_TO_CREATE_AD("Unable to create the ad")
    }

    override fun toString() = "MolocoAdError($errorType, $description)"
}
