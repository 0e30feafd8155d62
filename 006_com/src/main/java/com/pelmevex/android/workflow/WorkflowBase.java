/*
 * Gives each workflow its two endings. Success marks the ad loaded and loads its HTML through the
 * service instance. Failure passes the ad once to the failure workflow, if one is set, and
 * otherwise reports it failed. A hard failure first sends an error code to the service.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.Loggy;

/**
 * Common ends of a workflow: success broadcasts "ad-did-load", failure hands the ad to the
 * failure workflow or broadcasts "ad-did-fail".
 */
public abstract class WorkflowBase implements Workflow {

    private final String type;
    private Workflow failureWorkflow;

    public WorkflowBase(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public void setFailureWorkflow(Workflow failureWorkflow) {
        this.failureWorkflow = failureWorkflow;
    }

    protected void workflowFailed(AdState state, PelmeVexRuntime runtime) {
        Loggy.workflow(type + " workflow failed for zone " + state.getZone());
        if (failureWorkflow != null) {
            // Cleared before the handover, so a later failure of this workflow reports the ad
            // failed instead of handing it on again.
            Workflow next = failureWorkflow;
            failureWorkflow = null;
            next.process(state, runtime);
            return;
        }
        state.notifyFailed(PelmeVexService.instance);
    }

    protected void workflowSucceeded(AdState state, PelmeVexRuntime runtime) {
        Loggy.workflow(type + " workflow succeeded for zone " + state.getZone());
        state.state = AdState.State.DID_LOAD;
        state.loadHTML(PelmeVexService.instance);
    }

    protected void workflowHardFailure(AdState state, PelmeVexRuntime runtime, int code, String description) {
        // The error report is skipped when there is no service instance; the failure path below
        // still runs.
        if (PelmeVexService.instance != null) {
            PelmeVexService.instance.notifyError(code, description);
        }
        workflowFailed(state, runtime);
    }
}
