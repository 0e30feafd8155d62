/*
 * Keeps, for each named event, a list of Tracker objects and fires them asynchronously when that
 * event is posted. configure reads JSON tracker definitions, fills static macros into each URL and
 * registers each tracker under its trigger events through add. When no apptrak tracker is
 * configured, it falls back to a built-in one. postEvent clones the ad state once and hands one
 * Runnable per tracker to the dispatcher. A lazily created singleton owns the started dispatcher,
 * and newInstance hands out managers that share that dispatcher but keep their own event lists.
 */
package com.pelmevex.android.trackers;

import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.workflow.AdState;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerManager implements Cloneable {

	public static final String TRACKERS_TAG = "TRACKERS";
	public static final String OnInit = "OnInit";
	public static final String OnStarted = "OnStarted";
	public static final String OnResume = "OnResume";
	public static final String OnPause = "OnPause";
	public static final String OnAdRequested = "OnAdRequested";
	public static final String OnAdReturned = "AdReturned";
	public static final String OnMediationRequested = "OnMediationRequested";
	public static final String OnMediationReturned = "OnMediationReturned";
	public static final String OnMediationFailed = "OnMediationFailed";
	public static final String OnAdReady = "OnAdReady";
	public static final String OnAdShowing = "OnAdShowing";
	public static final String OnAdClosed = "OnAdClosed";
	public static final String OnAdRewarded = "OnAdRewarded";
	public static final String OnDestroyed = "OnDestroyed";
	public static final String OnManifestLoaded = "OnManifestLoaded";
	public static final String OnAdProviderChange = "OnAdProviderChange";
	public static final String OnAdUnavailable = "OnAdUnavailable";
	public static final String OnBackPressed = "OnBackPressed";
	public static final String OnTargeting = "OnTargeting";

	/**
	 * add checks names against this set and logs and drops a tracker registered under any other
	 * name; addAppTrak iterates it to subscribe to every event.
	 */
	public static final HashSet<String> EventNames = new HashSet<String>();
	static {
		EventNames.add(OnInit);
		EventNames.add(OnStarted);
		EventNames.add(OnResume);
		EventNames.add(OnPause);
		EventNames.add(OnAdRequested);
		EventNames.add(OnAdReturned);
		EventNames.add(OnMediationRequested);
		EventNames.add(OnMediationReturned);
		EventNames.add(OnMediationFailed);
		EventNames.add(OnAdReady);
		EventNames.add(OnAdShowing);
		EventNames.add(OnAdClosed);
		EventNames.add(OnAdRewarded);
		EventNames.add(OnDestroyed);
		EventNames.add(OnManifestLoaded);
		EventNames.add(OnAdProviderChange);
		EventNames.add(OnAdUnavailable);
		EventNames.add(OnBackPressed);
		EventNames.add(OnTargeting);
	}

	/**
	 * Created and started lazily by getInstance or newInstance; setConfiguredInstance stores
	 * whatever it is given without calling start.
	 */
	private static TrackerManager singleton;

	private final Dispatcher dispatcher;

	/**
	 * Maps an event name to its trackers in registration order; a name has no entry until its
	 * first tracker is added.
	 */
	public Hashtable<String, ArrayList<Tracker>> events;

	private boolean onInitCalled = false;
	/**
	 * Set once an apptrak tracker is seen or added and never reset, so a later configure call on
	 * the same instance does not add the default tracker again.
	 */
	private boolean hasAppTrak;

	public TrackerManager() {
		events = new Hashtable<String, ArrayList<Tracker>>();
		dispatcher = new Dispatcher();
		this.onInitCalled = false;
	}
	
	/**
	 * The copy shares the dispatcher and the onInitCalled flag but starts with no registered
	 * trackers.
	 */
	public TrackerManager(TrackerManager singleton) {
		events = new Hashtable<String, ArrayList<Tracker>>();
		dispatcher = singleton.dispatcher; //we want to use the same dispatcher for all of them and keep the events separate
		this.onInitCalled = singleton.onInitCalled;
	}
	
	public void add(String event, Tracker tracker) {
		if (!EventNames.contains(event)) {
			Loggy.log(TRACKERS_TAG, "undefined event name "+event+". Not registering tracker "+tracker.getType());
			return;
		}
		// The list is created on first use, and nothing checks for duplicates, so adding the same
		// tracker twice makes it fire twice per event.
		ArrayList<Tracker> trackers = events.get(event);
		if (trackers == null) {
			trackers = new ArrayList<Tracker>();
			events.put(event, trackers);
		}
		Loggy.log(TRACKERS_TAG, "adding tracker with url "+tracker.getTemplatedURL()+" at event "+event);
		trackers.add(tracker);
	}

	public void postEvent(final String event, final String value, final AdState ad) {
		ArrayList<Tracker> trackers = events.get(event);
		if (trackers == null) {
			// An event with no trackers is a normal case and is only logged.
			Loggy.log(TRACKERS_TAG, "no trackers set for event "+event);
			return;
		}
		try {
			// All queued runnables receive the same clone of ad, taken now, so later field
			// assignments on ad do not reach them; a null ad is passed on as null.
			AdState state = null;
			if (ad != null) { 
				state = ((AdState) ad.clone());
			} 
			for (final Tracker tracker : trackers) {
				final AdState st = state;
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							Loggy.tracker("TRACKER "+tracker.getType());
							tracker.postEvent(event, value, Macros.getInstance(), st);
						} catch (Throwable t) {
							// Catching Throwable per tracker keeps a failure in one tracker inside
							// its own runnable, where it is only logged.
							Loggy.log(TRACKERS_TAG, "problem encountered dispatching tracking event ", t);
						}
					}
				};
				dispatcher.postEvent(r);
			}
		} catch (CloneNotSupportedException e) {
			// The clone happens before the loop, so when it fails no tracker receives the event.
			Loggy.log(TRACKERS_TAG, "unable to duplicate ad state object for trackers. not posting events", e);
		}
	}

	/**
	 * Each array element is handled in its own try, so a malformed entry is logged and skipped
	 * while the rest still load. The keys tracker_type, url, method and triggers are required;
	 * no_send_on_do_not_track defaults to false and header is optional.
	 */
	public void configure(JSONArray trackers) {
		for (int i = 0; i < trackers.length(); i++) {
			try {
				JSONObject tracker = trackers.getJSONObject(i);
				String tracker_type = tracker.getString("tracker_type");
				// The type counts as present even when its method is rejected below, and that
				// still suppresses the default tracker.
				if (!hasAppTrak && tracker_type.equals("apptrak")) {
					hasAppTrak = true;
				}
				String url = tracker.getString("url");
				String method = tracker.getString("method");
				boolean noSendOnDoNotTrack = tracker.has("no_send_on_do_not_track") ?
						tracker.getBoolean("no_send_on_do_not_track") : false;
				// Only GET, in any letter case, is accepted; any other method registers nothing.
				if (!"GET".equalsIgnoreCase(method)) {
					Loggy.log(TRACKERS_TAG, "unsupported method "+method+" received for tracker "+tracker_type);
				} else {
					Map<String, String> header = null;
					if (tracker.has("header")) {
						header = new Hashtable<String, String>();
						JSONObject headerObject = tracker.getJSONObject("header");
						for (Iterator<String> it = headerObject.keys(); it.hasNext();) {
							String name = it.next();
							String value = headerObject.getString(name);
							header.put(name, value);
						}
					}
					Macros macros = Macros.getInstance();
					// Each static macro key is replaced by its URL-encoded value, or removed when
					// the value is null; for example a value "a b" becomes "a+b" in the URL. Keys
					// not in STATIC_FIELDS stay in the URL unchanged.
					for (String k : Macros.STATIC_FIELDS) {
						String v = macros.get(k);
						if (v == null) {
							url = url.replace(k, "");
						} else {
							url = url.replace(k, URLEncoder.encode(v, "UTF-8"));
						}
					}
					Loggy.tracker("Tracker URL "+url);
					// All triggers of this entry share one Tracker object, and add drops any
					// trigger name that is not in EventNames.
					Tracker t = new Tracker(tracker_type, url, header, noSendOnDoNotTrack);
					JSONArray triggers = tracker.getJSONArray("triggers");
					for (int j = 0; j < triggers.length(); j++) {
						JSONObject event = triggers.getJSONObject(j);
						String trigger = event.getString("event");
						add(trigger, t);
					}
				}
			} catch (Exception e) {
				Loggy.log(TRACKERS_TAG, "problem encountered processing tracker", e);
			}
		}
		if (!hasAppTrak) {
			addAppTrak();
		}
	}

	/**
	 * Builds the default tracker from the fixed template with the same static macro substitution
	 * as configure, then subscribes it to 18 of the 19 event names, all but OnTargeting. The
	 * User-Agent header value is stored as given, with no substitution here. Any exception is
	 * logged and leaves hasAppTrak false.
	 */
	private void addAppTrak() {
		try {
			String tracker_type = "apptrak";
			String url = "https://metrics.tracking.example/v2/metrics/?adsvrLineItemID=%LINE_ITEM_ID%&adsvrAdvertiserID=%ADVERTISER_ID%&adsvrOrderID=%ORDID%&adsvrCreativeID=%CRID%&adsvrPropertyAdUnit=%PROPERTY%&adsvrZoneAdUnit=%ZONE%&mbrixAppKey=%APP_ID%&mbrixDeviceID=%DEVICE_ID%&mbrixVideoDuration=%VIDEO_DURATION%&mbrixHost=%DFP_URL%&mbrixSDKVersion=%SDK_VERSION%&mbrixSDKBuild=%SDK_BUILD_VERSION%&mbrixOS=%OS%&mbrixPlatform=%PLATFORM%&mbrixAction=%EVENT_NAME%&mbrixClientTimeStamp=%TIME_STAMP%&mbrixClientWidth=%SCREEN_WIDTH%&mbrixClientHeight=%SCREEN_HEIGHT%&mbrixAppSession=%SESSION_ID%&mbrixValue=%VALUE%";
			String method = "GET";
			boolean noSendOnDoNotTrack = false;
			Map<String, String> header = new HashMap<String, String>();
			header.put("User-Agent", "%USER_AGENT%");
			Macros macros = Macros.getInstance();
			for (String k : Macros.STATIC_FIELDS) {
				String v = macros.get(k);
				if (v == null) {
					url = url.replace(k, "");
				} else {
					url = url.replace(k, URLEncoder.encode(v, "UTF-8"));
				}
			}
			Tracker t = new Tracker(tracker_type, url, header, noSendOnDoNotTrack);
			for (String trigger : EventNames) {
				if (!trigger.equals(OnTargeting)) {
					add(trigger, t);
				}
			}
			hasAppTrak = true;
		} catch (Exception e) {
			Loggy.log(TRACKERS_TAG, "problem encountered processing tracker", e);
		}
	}
	
	public void start() {
		// Returns early when the dispatcher already reports it is started, so repeated calls start
		// it at most once.
		if (dispatcher.isStarted()) {
			return;
		}
		dispatcher.start();
	}

	/**
	 * Ensures the singleton exists and its dispatcher is started, then returns a fresh manager
	 * that shares that dispatcher but keeps its own events, so postEvent on the singleton does not
	 * fire its trackers.
	 */
	public synchronized static TrackerManager newInstance() {
		if (singleton == null) {
			singleton = new TrackerManager();
			singleton.start();
		}
		return new TrackerManager(singleton);
	}

	/**
	 * Synchronized on the class, like the other static accessors, so concurrent first calls create
	 * and start only one instance.
	 */
	public synchronized static TrackerManager getInstance() {
		if (singleton == null) {
			singleton = new TrackerManager();
			singleton.start();
		}
		return singleton;
	}

	/**
	 * Replaces the instance returned by getInstance and used as the dispatcher source for later
	 * newInstance calls.
	 */
	public static synchronized void setConfiguredInstance(TrackerManager tm) {
		singleton = tm;
	}
}
