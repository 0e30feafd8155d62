package com.pelmevex.android.workflow;

/**
 * Turns a freshly fetched ad into a loaded or failed one.
 */
public interface Workflow {

    AdState process(AdState state, PelmeVexRuntime runtime);

    /**
     * The workflow that takes over an ad this one fails; null reports the failure.
     */
    void setFailureWorkflow(Workflow failureWorkflow);
}
