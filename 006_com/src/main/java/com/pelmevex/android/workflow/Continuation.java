package com.pelmevex.android.workflow;

/**
 * The next step of a workflow, run when a download set ends.
 */
public interface Continuation {

    void proceed();
}
