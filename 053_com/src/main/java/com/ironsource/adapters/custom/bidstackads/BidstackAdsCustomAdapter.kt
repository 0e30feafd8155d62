package com.ironsource.adapters.custom.bidstackads

/**
 * Shared tag, so logs from the adapter, interstitial and rewarded classes can be filtered
 * together.
 */
const val ADAPTER_LOG_TAG: String = "BMAS:ADPTR_IRON_SOURCE"
