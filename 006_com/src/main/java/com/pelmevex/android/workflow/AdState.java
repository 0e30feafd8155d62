/*
 * Base class for one ad's lifecycle: it holds the load request, the ad's identifiers and a map of
 * placeholder macros, and moves through the State values. Id setters update both the public field
 * and the matching macro entry, which get reads back. Lifecycle changes are plain assignments made
 * by the notify methods; notifyFailed, notifyRewardConfirmation and notifyAdShown also report to
 * Notifier. show and load act only once notifyReady has set READY and an SD card is present, and
 * show also posts OnAdShowing to the shared TrackerManager.
 */
package com.pelmevex.android.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.AdViewGroup;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.trackers.TrackerManager;

import java.util.HashMap;
import java.util.Set;

public abstract class AdState implements Cloneable {

	/**
	 * Lifecycle stages in the order of their numbers, from CREATED at -1 to DESTROYED at 6;
	 * getValue returns that number.
	 */
	public static enum State { 
		CREATED (-1),
		DID_LOAD (0),
		DID_FAIL (1),
		READY (2),
		SHOW (3),
		CLOSE (4),
		WILL_CLEANUP (5),
		DESTROYED(6);

		State(int state) {
			this.state = state;
		}

		public int getValue() {
			return state;
		}

		final int state;
	}

	private final String type;
	/**
	 * Volatile so that other threads see the latest value. Only notifyFailed is synchronized; the
	 * other transitions assign without checking the current state.
	 */
	protected volatile State state;
	protected boolean rewardedConfirmation;
	private final AdLoadRequestEvent request;
	protected volatile String html;
	protected String replacedHtml;
	protected Long created;
	public String localUrl, localAdId;
	
	public String lineItemId, orderId, adId, creativeId, productType;
	public boolean clicked;
	private AdSource adSource;
	/**
	 * Maps placeholder to value. The constructor seeds %WORKFLOW% and %ZONE%, the id setters
	 * update it, and values may be null.
	 */
	private HashMap<String, String> macros;
			
	/**
	 * request must be non-null, because its zone is read here.
	 */
	public AdState(AdLoadRequestEvent request, String type) {
		macros = new HashMap<String, String>();
		this.type = type;
		this.request = request;
		this.state = State.CREATED;
		this.rewardedConfirmation = false;
		this.created = System.currentTimeMillis();
		macros.put("%WORKFLOW%", type);
		macros.put("%ZONE%", request.getZone());
	}
	
	public String getType() {
		return type;
	}

	public void loadHTML(Context context) {
		Notifier.getInstance().loadHtml(context, this);
	}
	/*
	 * for optional params; null clears them
	 * */
	public void setMbrixVars(HashMap<String,String> MbrixVars) {
		if (MbrixVars == null) {
			request.getMbrixVars().clear();
			return;
		} else {
			// Merges into the request's map: the given keys overwrite existing entries and all
			// other keys are kept.
			Set<String> keys = MbrixVars.keySet();
			for (String key : keys) {
				request.getMbrixVars().put(key, MbrixVars.get(key));
			}
		}
	}
	/*
	 * for optional params
	 * */
	public HashMap<String, String> getMbrixVars() {
		return request.getMbrixVars();
	}

	public String getZone() {	
		// Falls back to "" when either the request or its zone is null.
		return (request != null && request.getZone() != null) ? request.getZone() : "";
	}

	public String getCode() {
		return request.getCode();
	}

	public void setLocalUrl(String url) {
		localUrl = url;
	}
	
	public String getLocalUrl() {
		return localUrl != null ? localUrl : "";
	}

	public void setOrderId(String s) {
		orderId = s;
		macros.put("%ORDID%", s);
	}

	public String getOrderId() {
		return orderId == null ? "" : orderId;
	}
	
	/**
	 * setAdId and setLineItemId both write %LINE_ITEM_ID%, so the macro holds whichever value was
	 * set last, while the two fields stay separate.
	 */
	public void setAdId(String s) {
		adId = s;
		macros.put("%LINE_ITEM_ID%", s);
	}

	public String getAdId() {
		return adId == null ? "" : adId;
	}

	/**
	 * Shares %CRID% with setLocalAdId; the later call wins.
	 */
	public void setCreativeId(String s) {
		creativeId = s;
		macros.put("%CRID%", s);
	}

	public String getCreativeId() {
		return creativeId == null ? "" : creativeId;
	}

	public void setLineItemId(String s) {
		lineItemId = s;
		macros.put("%LINE_ITEM_ID%", s);
	}
	
	public boolean isClicked() {
		return clicked;
	}

	public String getLineItemId() {
		return lineItemId == null ? "" : lineItemId;
	}

	public void setProductType(String s) {
		productType = s;
	}

	public String getProductType() {
		return productType;
	}

	public boolean hasRewardedConfirmation() {
		return this.rewardedConfirmation;
	}

	/**
	 * CLOSE, WILL_CLEANUP and DESTROYED all count as closed.
	 */
	public boolean isClosed() {
		Loggy.controller("url: "+this.getLocalUrl()+", "+
				"isClosed: "+
				(this.state == AdState.State.CLOSE || this.state == State.WILL_CLEANUP || this.state == State.DESTROYED));
		return (this.state == AdState.State.CLOSE || this.state == State.WILL_CLEANUP || this.state == State.DESTROYED);
	}

	/**
	 * DID_LOAD and READY both count as loaded, although show and load act only in READY.
	 */
	public boolean isLoaded() {
		Loggy.controller("url: "+this.getLocalUrl()+", "+
				"isReady: "+
				(this.state == AdState.State.DID_LOAD || this.state == State.READY));
		return (this.state == AdState.State.DID_LOAD || this.state == State.READY);
	}

	public boolean isFailed() {
		Loggy.controller("url: "+this.getLocalUrl()+", "+
				"isFailed: "+
				(this.state == AdState.State.DID_FAIL));
		return (this.state == AdState.State.DID_FAIL);
	}

	/**
	 * Synchronized so concurrent calls report the failure to Notifier only once; a repeat while
	 * still in DID_FAIL is logged and dropped.
	 */
	public synchronized void notifyFailed(Context context) {
		if (this.state == State.DID_FAIL) {
			Loggy.controller("ad already failed. dropping additional - notifyFailed call");
			return;
		}
		this.state = State.DID_FAIL;
		Loggy.controller("notifyFailed");
		Notifier.getInstance().notifyFailed(context, this);
	}

	public void notifyShow() {
		Loggy.controller("notifyShow");
		this.state = State.SHOW;
	}

	public void notifyClose() {
		Loggy.controller("notifyClose");
		this.state = State.CLOSE;
	}
	
	public void notifyWillCleanup() {
		Loggy.controller("notifyWillCleanup");
		this.state = State.WILL_CLEANUP;
	}
	
	public void notifyDestroy() {
		Loggy.controller("notifyDestroy");
		this.state = State.DESTROYED;
	}

	public void notifyRewardConfirmation(Context context) {
		Loggy.controller("notifyRewardConfirmation");
		// Sets the flag read by hasRewardedConfirmation before telling Notifier.
		this.rewardedConfirmation = true;
		Notifier.getInstance().notifyRewardConfirmation(context, this);
	}

	public void notifyAdShown(Context context) {
		Loggy.controller("adShown");
		Notifier.getInstance().notifyAdShown(context, this);
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml() {
		return this.html;
	}

	public String getURL() {
		return this.getLocalUrl();
	}

	public abstract String getReplacedHtml();
	
	public void setAd (String id) { //sets the local ad id and the creative id macro
		setLocalAdId(id);
		
	}

	public boolean loadDone() {
		return true;
	}
	
	public void setReplacedHtml(String cachedReplacedHtml) {
		this.replacedHtml = cachedReplacedHtml;
	}

	public long getTimeCreated() {
		return created ;
	}

	public void setLocalAdId(String adId) {
		macros.put("%CRID%", adId);
		this.localAdId = adId;
	}

	public String getLocalAdId() {
		return this.localAdId;
	}
	
	public void show(Context context) {
		show(context, false);
	}

	/**
	 * Any state other than READY, or no SD card, is reported through notifyFailed instead of
	 * showing. On success the OnAdShowing event carries the workflow type as its value, and the
	 * activity receives the local url, the zone as adunit and socialrewards set to true. newTask
	 * adds FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not an Activity.
	 */
	public void show(Context context, boolean newTask) {
		if (state != State.READY) {
			notifyFailed(context);
			return;
		}

		if (!Utils.isSdCardPresent()) {
			notifyFailed(context);
			return;
		}

		TrackerManager.getInstance().postEvent(TrackerManager.OnAdShowing, getType(), this);
		Loggy.controller("show");
		Intent intent = new Intent(context, AdViewActivity.class);
		intent.putExtra("url", localUrl);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("adunit", getZone());
		intent.putExtra("socialrewards", true);
		context.startActivity(intent);
	}

	/**
	 * Unlike show, this returns silently when the state is not READY or no SD card is present. The
	 * AdViewGroup is built inside handler.post, so it is created on the handler's thread, and it
	 * uses the zone parameter, not getZone().
	 */
	public void load(final ViewGroup viewGroup, final Context context, final String zone,
			final Handler handler) {
		if (state != State.READY) {
			return;
		}

		if (!Utils.isSdCardPresent()) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				new AdViewGroup(context, viewGroup, zone, handler);
			}
		});
	}

	/**
	 * The only setter of READY, the state that show and load require.
	 */
	public void notifyReady() {
		state = State.READY;
	}

	public final AdLoadRequestEvent getRequestEvent() {
		return request;
	}

	public void setAdSource(AdSource adSource) {
		this.adSource = adSource;
	}

	public AdSource getAdSource() {
		return adSource;
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares request, adSource and the macros
	 * map with the original, while reassigning state or an id field later on one does not affect
	 * the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String get(String key) {
		// Returns null for a placeholder that was never set.
		return macros.get(key);
	}

}
