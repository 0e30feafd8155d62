/*
 * Runnable that starts Pangle SDK initialization through the init-and-load task's adapter with the
 * stored app id.
 */
package com.ironsource.adapters.pangle;

class RewardedVideoInitAndLoadRetry implements Runnable {

    final RewardedVideoInitAndLoadTask task;
    final String appId;

    RewardedVideoInitAndLoadRetry(RewardedVideoInitAndLoadTask task, String appId) {
        this.task = task;
        this.appId = appId;
    }

    @Override
    public void run() {
        task.adapter.initSdk(appId);
    }
}
