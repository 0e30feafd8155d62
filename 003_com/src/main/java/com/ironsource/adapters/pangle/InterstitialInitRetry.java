/*
 * Runnable that starts Pangle SDK initialization through the interstitial task's adapter, using
 * the app id it was given.
 */
package com.ironsource.adapters.pangle;

class InterstitialInitRetry implements Runnable {

    final InterstitialInitTask task;
    final String appId;

    InterstitialInitRetry(InterstitialInitTask task, String appId) {
        this.task = task;
        this.appId = appId;
    }

    @Override
    public void run() {
        task.adapter.initSdk(appId);
    }
}
