package com.pelmevex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.PelmeVexServiceListener;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.Notifier;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static front end to PelmeVexService. All state is static, and each call is sent to the service
 * as a named action.
 */
public class PelmeVex {

	private static PelmeVexServiceListener serviceListener;
	/**
	 * Turns service broadcasts into listener calls. Broadcasts arriving with a null intent or
	 * while no listener is set are dropped.
	 */
	private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Looks up the ad state by the zone in the intent extras. The result is null when no
		// controller exists for that zone, and callers then report error 11.
		private AdState adControllerFromIntent(Intent intent) {

			String zone = AdLoadRequestEvent.getZone(intent.getExtras());
			AdState ctr = PelmeVexService.getByZone(zone);

			return ctr;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			Loggy.service("onReceive:ServiceListner:" + serviceListener);
			Loggy.service("onRecieve:Intent:" + intent);
			if (intent == null || serviceListener == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("device-initialized")) {

				serviceListener.onDeviceInitialized();

			} else if (action.equals("engine-started")) {

				serviceListener.onServiceStarted();

			} else if (action.equals("engine-stopped")) {

				serviceListener.onServiceStopped();

			} else if (action.equals("ad-did-load")) {

				AdState ac = adControllerFromIntent(intent);

				if (ac != null) {
					serviceListener.onAdDidLoad(ac);
				} else {
					serviceListener.onError(
							11,
							"Could not find AdController");

				}

			} else if (action.equals("ad-closed")) {
				AdState ac = adControllerFromIntent(intent);
				if (ac != null) {
					// Whether a reward was confirmed is read from the controller when it closes
					// and passed on with its social variables.
					boolean didConfirm = ac.hasRewardedConfirmation();
					serviceListener.onAdClosed(ac, didConfirm, ac.getMbrixVars());

				} else {
					serviceListener.onError(
							11,
							"Could not find AdController");
				}

			} else if (action.equals("ad-did-fail")) {
				AdState ac = adControllerFromIntent(intent);
				if (ac != null) {
					serviceListener.onAdDidFail(ac);
				} else {
					serviceListener.onError(
							11,
							"Could not find AdController");
				}

			} else if (action.equals("error")) {
				String msg = intent.getExtras().getString("error-message");
				int code = intent.getExtras().getInt("error-code");
				serviceListener.onError(code, msg);
			}

		}
	};

	/***
	 * Registers the service listener. While a listener is set, broadcasts from
	 * the service are forwarded to it and pending closed ads are reported.
	 * Passing null unregisters the receiver.
	 * 
	 * @param appcontext
	 * 
	 * @param s
	 *            - A listener
	 * 
	 * @param adShowing
	 *            -- if true, the app-resumed / app-paused action is not sent.
	 * @hide
	 */
	static public void setServiceListener(Context appcontext,
			PelmeVexServiceListener s, boolean adShowing) {

		// The listener is set before the receiver is registered, so broadcasts arriving during
		// registration are forwarded.
		serviceListener = s;

		Loggy.service("setServiceListener:listener:" + serviceListener);
		if (s != null) {
			PelmeVexService.registerBroadcastReceiver(
					appcontext.getApplicationContext(), broadcastReceiver);
			// Ads that closed while no listener was set are reported now. They are then purged so
			// each close is reported only once.
			ArrayList<AdState> callbacks = PelmeVexService
					.getClosedControllers();
			for (int i = 0; i < callbacks.size(); i++) {
				Loggy.service("setServiceListener:adController:"
						+ callbacks.get(i));
				serviceListener.onAdClosed(callbacks.get(i),
						callbacks.get(i).hasRewardedConfirmation(),
						callbacks.get(i).getMbrixVars());
			}
			PelmeVexService.purgeClosedControllers();

			// While an ad is showing, the resume and pause actions are not sent to the engine.
			if (!adShowing) {
				PelmeVexService.action(appcontext.getApplicationContext(),
						"app-resumed");
			}

		} else {
			if (!adShowing) {
				PelmeVexService.action(appcontext.getApplicationContext(),
						"app-paused");
			}
			PelmeVexService.unregisterBroadcastReceiver(
					appcontext.getApplicationContext(), broadcastReceiver);
		}

	}

	/***
	 * Initialize the service so that it can function correctly. Without the
	 * device to be initialized the service will not function correctly.
	 * 
	 * @param appcontext
	 * @param serverUrl
	 *            - The endpoint to communicate with.
	 * @param appid
	 *            - Your application id.
	 * @hide
	 */

	static public void deviceInit(Context appcontext, String serverUrl,
			String appid, boolean logging) {

		deviceInit(appcontext, serverUrl, appid, logging,
				new HashMap<String, String>());

	}

	/***
	 * Initialize the service so that it can function correctly. Without the
	 * device to be initialized the service will not function correctly.
	 * 
	 * @param appcontext
	 * @param serverUrl
	 *            - The endpoint to communicate with.
	 * @param appid
	 *            - Your application id.
	 * @param logging
	 *            -- Turns loggy on
	 * @param socialVars
	 *            -- Extra key/value pairs added to the init request
	 * @hide
	 */

	static public void deviceInit(Context appcontext, String serverUrl,
			String appid, boolean logging, HashMap<String, String> socialVars) {

		Bundle b = new Bundle();
		PelmeVexService
				.setLoadedContext(appcontext);
		// Social variables go in first, so the server-url, app-id and loggy keys below overwrite
		// any variable with the same name.
		for (String k : socialVars.keySet()) {
			b.putString(k, socialVars.get(k));
		}
		b.putString("server-url", serverUrl);
		b.putString("app-id", appid);
		b.putBoolean("loggy", logging);

		PelmeVexService.action(appcontext, "device-init", b);

	}

	/***
	 * Start the engine, the engine will now attempt to contact the server to
	 * get data
	 * 
	 * @param appcontext
	 * @hide
	 */
	static public void engineStart(Context appcontext) {
		PelmeVexService.action(appcontext, "engine-start");
	}

	/***
	 * Stop engine.
	 * 
	 * @param appcontext
	 * @hide
	 */
	static public void engineStop(Context appcontext) {
		PelmeVexService.action(appcontext, "engine-stop");
	}

	/***
	 * Puts the service into resume mode, this tells the engine to reestablish
	 * state.
	 * 
	 * @param appcontext
	 * @hide
	 */
	static public void appWillEnterForeground(Context appcontext) {

		PelmeVexService.registerBroadcastReceiver(
				appcontext.getApplicationContext(), broadcastReceiver);
		PelmeVexService.action(appcontext, "app-resumed");
	}

	/***
	 * Puts the service into pause mode, this tells the engine to suspend
	 * itself.
	 * 
	 * @param appcontext
	 * @hide
	 */
	static public void appWillEnterBackground(Context appcontext,
			boolean adShowing) {

		Bundle b = new Bundle();
		String closed = "Pause";
		// Tells the engine whether the pause came from an ad being shown ("Closed") or from the
		// app ("Pause").
		if (adShowing) {
			closed = "Closed";
		}
		b.putString("closed", closed);
		PelmeVexService.unregisterBroadcastReceiver(
				appcontext.getApplicationContext(), broadcastReceiver);
		PelmeVexService.action(appcontext, "app-paused", b);
	}

	/************************************************************
	 * 
	 * Social variables
	 */
	/***
	 * Sets the service social variables.
	 * 
	 * @hide
	 */
	static public void setMbrixVars(Context appcontext, HashMap<String, String> mbrixVars) {

		Bundle b = new Bundle();
		b = Utils.hashMapToBundle(mbrixVars);

		PelmeVexService.action(appcontext, "set-social-vars", b);
	}

	static public HashMap<String, String> getSocialVars(Context appcontext) {

		return PelmeVexService.getSocialVars();
	}

	/**************************************************
	 * 
	 * Load an AD
	 */
	static public void initAdController(Context appcontext,
			AdLoadRequestEvent adLoadRequest) {
		Loggy.service("adLoadRequest()");
		Bundle b = null;

		AdState adController = getAdController(adLoadRequest.getZone());

		if (adController != null) {
			// Age is in milliseconds. 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
			Long adAge = System.currentTimeMillis()
					- adController.getTimeCreated();
			// A closed, failed or stale controller is removed and a fresh init-ad is sent. A
			// loaded one is reported ready again with no new request. Any other controller, still
			// loading and younger than 30 minutes, leads to no action.
			if (adController.isClosed() || adController.isFailed()
					|| adAge > 30 * 60 * 1000) {
				/*
				 * Discard the AdController If  Close / Failed / Age > 30 minutes.
				 */
				PelmeVexService.removeByZone(adLoadRequest.getZone());

				b = new Bundle();
				b.putString("adunit", adLoadRequest.getZone());
				b = Utils.hashMapToBundle(adLoadRequest.getMbrixVars(), b);
				PelmeVexService.action(appcontext, "init-ad", b);
			} else if (adController.isLoaded()) {
				/*
				 * Already loaded: report it as ready again.
				 */
				adController.notifyReady();
				Notifier.getInstance().notifyLoaded(adController, false);
			}
		} else {
			b = new Bundle();
			b.putString("adunit", adLoadRequest.getZone());
			b = Utils.hashMapToBundle(adLoadRequest.getMbrixVars(), b);
			PelmeVexService.action(appcontext, "init-ad", b);
		}

	}

	/**
	 * Returns the controller stored for this zone, or null if there is none.
	 */
	static public AdState getAdController(String adUnitName) {

		return PelmeVexService.getByZone(adUnitName);

	}

}
