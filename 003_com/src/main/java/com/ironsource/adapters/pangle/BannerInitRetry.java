/*
 * Runnable that, when run, asks the task's adapter to start Pangle SDK initialization with the
 * stored app id.
 */
package com.ironsource.adapters.pangle;

class BannerInitRetry implements Runnable {

    final BannerInitTask task;
    final String appId;

    BannerInitRetry(BannerInitTask task, String appId) {
        this.task = task;
        this.appId = appId;
    }

    @Override
    public void run() {
        task.adapter.initSdk(appId);
    }
}
