/*
 * Sends ad lifecycle events to in-app listeners through LocalBroadcastManager, using one shared
 * instance that is created when the class loads. Each notify method builds a Bundle holding the
 * ad's zone under "adunit" and broadcasts an Intent whose action is the event name. All of them
 * except notifyAdShown first post a matching event to TrackerManager.
 */
package com.pelmevex.android.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.trackers.TrackerManager;

public class Notifier {

	private static final Notifier instance;

	static {
		instance = new Notifier();
	}

	private Notifier() {
		// preventing instantiation
	}

	public static final Notifier getInstance() {
		return instance;
	}

	/**
	 * The context argument is not used; when no SD card is present, no tracker event and no
	 * broadcast happen.
	 */
	public void loadHtml(Context context, AdState state) {
		if(Utils.isSdCardPresent()){
		notifyLoaded(state, true);
		}
	}

	/**
	 * The track flag only controls the tracker event, so the broadcast is sent either way. The
	 * broadcast goes through PelmeVexService.instance, not a caller context.
	 */
	public void notifyLoaded(AdState state, boolean track) {
		if (track) {
			TrackerManager.getInstance().postEvent("OnAdReady", state.getType(), state);
		}

		final Bundle bundle = new Bundle();
		bundle.putString("url", state.getLocalUrl());
		bundle.putString("adunit", state.getZone());

		notify(PelmeVexService.instance, "ad-did-load", bundle);
	}

	/**
	 * Synchronized on the shared instance, so concurrent failure notifications run one at a time.
	 */
	public synchronized void notifyFailed(Context context, AdState state) {
		TrackerManager.getInstance().postEvent("OnAdUnavailable", state.getType(), state);

		final Bundle bundle = new Bundle();
		bundle.putString("adunit", state.getZone());
		
		notify(context, "ad-did-fail", bundle);
	}

	public void notifyRewardConfirmation(Context context, AdState state) {
		TrackerManager.getInstance().postEvent("OnAdRewarded", state.getType(), state);

		final Bundle bundle = new Bundle();
		bundle.putString("adunit", state.getZone());

		notify(context, "reward-confirmation", bundle);
	}

	public void notifyClosed(Context context, AdState state) {
		TrackerManager.getInstance().postEvent("OnAdClosed", state.getType(), state);

		final Bundle bundle = new Bundle();
		bundle.putString("adunit", state.getZone());

		notify(context, "ad-closed", bundle);
	}

	/**
	 * No tracker event is posted here, only the broadcast.
	 */
	public void notifyAdShown(Context context, AdState state) {
		final Bundle bundle = new Bundle();
		bundle.putString("adunit", state.getZone());
		
		notify(context, "ad shown", bundle);
	}
	
	/**
	 * The intention string becomes the Intent action, so only receivers registered for that exact
	 * action on this LocalBroadcastManager get it, with the bundle's entries as extras.
	 */
	public void notify(Context context, String intention, Bundle bundle) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

		Intent intent = new Intent(intention);
		intent.putExtras(bundle);

		lbm.sendBroadcast(intent);
	}
}
