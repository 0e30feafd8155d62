/*
 * Runnable that starts Pangle SDK initialization through the rewarded init task's adapter with the
 * stored app id.
 */
package com.ironsource.adapters.pangle;

class RewardedVideoInitRetry implements Runnable {

    final RewardedVideoInitTask task;
    final String appId;

    RewardedVideoInitRetry(RewardedVideoInitTask task, String appId) {
        this.task = task;
        this.appId = appId;
    }

    @Override
    public void run() {
        task.adapter.initSdk(appId);
    }
}
