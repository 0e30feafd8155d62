package com.pelmevex.android.workflow;

/**
 * Called when a mediated ad cannot be used, so the caller can fall back.
 */
public interface MediationFailed {

    void MediationHasFailed();
}
