package com.velvovik.adapters.google.core

import com.velvovik.mediation.core.MediationAdLoader

/**
 * A loader that holds the bridge registered for its "Core" request until the loaded ad claims it in
 * fillAd; null when no bridge was registered.
 */
interface AdResultHolder : MediationAdLoader {
    var bridge: GoogleAdBridge?
}
