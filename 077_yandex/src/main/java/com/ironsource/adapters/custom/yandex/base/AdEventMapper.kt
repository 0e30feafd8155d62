package com.ironsource.adapters.custom.yandex.base

/**
 * Maps Yandex load errors to the ironSource error type and code for the event listeners; the
 * mapping itself is [AdRequestErrorConverter].
 */
internal typealias AdEventMapper = AdRequestErrorConverter
