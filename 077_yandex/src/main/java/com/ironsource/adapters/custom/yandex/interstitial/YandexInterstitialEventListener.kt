package com.ironsource.adapters.custom.yandex.interstitial

/**
 * Forwards Yandex interstitial callbacks to the ironSource listener: the handler is
 * [InterstitialAdEventHandler].
 */
internal typealias YandexInterstitialEventListener = InterstitialAdEventHandler
