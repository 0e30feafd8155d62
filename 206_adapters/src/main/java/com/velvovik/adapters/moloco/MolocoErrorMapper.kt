/*
 * Maps Moloco load, show and create errors to the mediation AdError type through extension
 * functions. The banner adapter's load and show callbacks use toAdError, and its create callback
 * uses toAdErrorFromCreate. Several Moloco types share a common AdError constant, and the rest
 * keep Moloco's description under a numeric code.
 */
package com.velvovik.adapters.moloco

import com.cleversolutions.ads.AdError
import com.moloco.sdk.publisher.MolocoAdError

object MolocoErrorMapper {

    /**
     * As a when expression with no else branch, it must name every ErrorType, so an unhandled type
     * stops compilation instead of falling through.
     */
    fun MolocoAdError.toAdError(): AdError {
        return when (errorType) {
            MolocoAdError.ErrorType.SDK_INIT_ERROR,
            MolocoAdError.ErrorType.AD_LOAD_FAILED_SDK_NOT_INIT -> {
                AdError.NOT_INITIALIZED
            }
            MolocoAdError.ErrorType.SDK_INVALID_CONFIGURATION,
            MolocoAdError.ErrorType.AD_BID_PARSE_ERROR -> {
                // Configuration and bid-parse errors keep Moloco's description under code 10.
                AdError(10, description)
            }
            MolocoAdError.ErrorType.AD_LOAD_FAILED,
            MolocoAdError.ErrorType.AD_LOAD_BID_FAILED -> {
                AdError.NO_FILL
            }
            MolocoAdError.ErrorType.AD_LOAD_TIMEOUT_ERROR -> {
                AdError.TIMEOUT
            }
            MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED -> {
                AdError.NOT_READY
            }
            MolocoAdError.ErrorType.AD_LOAD_LIMIT_REACHED -> {
                AdError.REACHED_CAP
            }
            MolocoAdError.ErrorType.SDK_PERSISTENT_HTTP_REQUEST_FAILED_TO_INIT,
            MolocoAdError.ErrorType.AD_LOAD_WEBVIEW_FAILED,
            MolocoAdError.ErrorType.AD_SHOW_ERROR,
            MolocoAdError.ErrorType.AD_SHOW_ERROR_ALREADY_DISPLAYING,
            MolocoAdError.ErrorType.AD_SIGNAL_COLLECTION_FAILED,
            MolocoAdError.ErrorType.UNKNOWN -> {
                // All other listed types keep their description under code 0.
                AdError(0, description)
            }
        }
    }

    /**
     * The receiver is nullable because the create callback can report a null banner without an
     * error. That case gets a fixed message.
     */
    fun MolocoAdError.AdCreateError?.toAdErrorFromCreate() = when (this) {
        null -> AdError(0, "Moloco failed to create ad")
        MolocoAdError.AdCreateError.SDK_INIT_FAILED,
        MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED -> {
            AdError.NOT_INITIALIZED
        }
        MolocoAdError.AdCreateError.UNABLE_TO_CREATE_AD -> {
            AdError(0, description)
        }
    }
}
