/*
 * Callback pair through which the wrapper reports whether the Ogury start succeeded.
 */
package com.ironsource.adapters.custom.ogury.internal;

public interface OguryStartListener {

    void onSuccess();

    void onFailed(String errorMessage);
}
