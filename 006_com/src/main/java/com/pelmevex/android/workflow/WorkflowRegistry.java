package com.pelmevex.android.workflow;

/**
 * Workflows by ad type. Each retrieve gives a new workflow, since workflows keep per-ad fields.
 */
public class WorkflowRegistry {

    private static final WorkflowRegistry instance = new WorkflowRegistry();

    public static WorkflowRegistry getInstance() {
        return instance;
    }

    public Workflow retrieve(String type) {
        if (PelmeVexWorkflow.TYPE.equals(type)) {
            return new PelmeVexWorkflow();
        }
        if (VastWorkflow.TYPE.equals(type)) {
            return new VastWorkflow();
        }
        return null;
    }
}
