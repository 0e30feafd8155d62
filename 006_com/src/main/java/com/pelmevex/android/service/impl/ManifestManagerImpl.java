/*
 * Keeps an advertising manifest current by POSTing a request to a configured server on a private
 * looper thread, saving each changed manifest to the app's private "pelmevex" directory with Java
 * serialization, and rescheduling itself. start launches the thread, which loads any stored
 * manifest and then posts the first fetch task. Each task run checks connectivity, calls
 * fetchNewManifest, passes the ad source to the AdSourceManager, saves and renames the file, posts
 * tracker events, and schedules the next run after the manifest TTL or a growing retry delay.
 * currentManifest, is404 and the two attempt counters are shared between fetchNewManifest and the
 * task. stop empties the handler queue and quits the looper.
 */
package com.pelmevex.android.service.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.geography.Address;
import com.pelmevex.android.service.manifest.Asset;
import com.pelmevex.android.service.manifest.Creative;
import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.manifest.ManifestRequest;
import com.pelmevex.android.service.mdos.network.AdSourceManager;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.trackers.TrackerManager;
import com.rollbar.android.mbrx.Rollbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.InflaterInputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ManifestManagerImpl implements ManifestManager
{
	/**
	 * Shared by both getInstance overloads; reset and stop null it, so the next
	 * getInstance(Context) builds a fresh instance while getInstance() returns null until then.
	 */
	private static ManifestManagerImpl singleton = null;

	private static String MBX_SESSION_ID = "MBX-Session";
	private static String IF_NONE_MATCH = "If-None-Match";
	private static String ETAG = "ETag";

	/**
	 * Base retry delay in milliseconds, multiplied by the failure count: the third consecutive
	 * failure waits 20000 * 3 = 60000 ms.
	 */
	private static final int QUICK_RETRY_INTERVAL = 20000;

	/**
	 * After this many consecutive offline or exception failures the task stops rescheduling and,
	 * if the device was never initialized, reports error 100 instead.
	 */
	private static final int MAX_RETRY_ATTEMPTS = 1000;

	/**
	 * the currently loaded manifest
	 */
	private Manifest currentManifest = new Manifest();

	/**
	 * base URL for the manifest
	 */
	private String serverURI;

	/**
	 * proper request object
	 */
	private final ManifestRequest request;

	/**
	 * started lets start create only one looper thread per start/stop cycle; deviceInitialized
	 * limits "device-initialized" to one notification until stop clears it.
	 */
	final AtomicBoolean started = new AtomicBoolean(false);
	final AtomicBoolean deviceInitialized = new AtomicBoolean(false);

	/**
	 * Directory that reconcileAssetDifferences prunes of files no longer defined in the manifest.
	 */
	private File assetBasePath;

	/**
	 * Assigned on the looper thread and read by stop from other threads, hence volatile.
	 */
	private volatile Handler handler;
	private Thread looperThread;
	private final Context context;

	private AdSourceManager adSourceManager;
	/**
	 * Set by fetchNewManifest when it returns null for a 404 or 5xx, steering the task to the
	 * short 404 retry path instead of keeping the current manifest and waiting a full TTL.
	 */
	private boolean is404 = false;

	/**
	 * attempts counts consecutive offline or exception failures, attempts404 consecutive 404/5xx
	 * null results; both return to zero when a run ends normally.
	 */
	private int attempts = 0;
	private int attempts404 = 0;

	/**
	 * Five 404 retries wait 20, 40, 60, 80 and 100 seconds; once attempts404 reaches 5,
	 * fetchNewManifest goes on to read the error response body instead of returning null.
	 */
	private final int MAX_ATTEMPTS_404 = 5;

	public ManifestManagerImpl(Context context)
	{
		request = new ManifestRequest(context);
		this.context = context;
		attempts = 0;
	}
	
	/**
	 * Removes the persisted current manifest and drops the singleton, but leaves the looper thread
	 * and the in-memory manifest of this instance untouched.
	 */
	@Override
	public void reset()
	{
		File root = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File currentManifestFile = new File(root, "pelmevex.manifest.current");
		if (currentManifestFile.exists())
		{
			currentManifestFile.delete();
			Loggy.manifest("manifest deleted");
		}
		
		singleton = null;
				
	}

	/**
	 * The literal string "null" here makes the fetch task report error 100 and skip the request.
	 */
	@Override
	public void setServerURI(String serverURI)
	{
		this.serverURI = serverURI;
		Loggy.manifest("server uri set to: " + this.serverURI);
	}

	/**
	 * Synchronized on the class so concurrent first callers share one instance; the context is
	 * used only when the instance is created.
	 */
	public synchronized static ManifestManager getInstance(Context context)
	{
		if (singleton == null)
			singleton = new ManifestManagerImpl(context);

		return singleton;
	}
	
	public synchronized static ManifestManager getInstance()
	{
		return singleton;
	}

	/**
	 * Writes to the ".new" file only; changeNewManifestFileToCurrent renames it afterwards, so a
	 * write that throws leaves the ".current" file as it was.
	 */
	private void saveNewManifestFile(Manifest newManifest) throws FileNotFoundException, IOException
	{
		File root = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File newManifestFile = new File(root, "pelmevex.manifest.new");

		FileOutputStream fos = new FileOutputStream(newManifestFile);
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			oos.writeObject(newManifest);

			oos.close();
		}
		finally
		{
			fos.close();
		}
	}

	private boolean haveCurrentManifestFile()
	{
		File root = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File currentManifestFile = new File(root, "pelmevex.manifest.current");

		return currentManifestFile.exists();

	}

	/**
	 * Returns null when no stored file exists; a file that cannot be deserialized is deleted and
	 * the error rethrown, so the next start begins without it. When the file is missing, ois stays
	 * null and the failing close is absorbed by the catch.
	 */
	private Manifest loadManifestFile() throws Throwable
	{
		File root = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File currentManifestFile = new File(root, "pelmevex.manifest.current");

		ObjectInputStream ois = null;
		try
		{
			if (currentManifestFile.exists())
			{
				try
				{
					ois = new ObjectInputStream(new FileInputStream(currentManifestFile));

					return (Manifest) ois.readObject();
				} catch (Throwable e)
				{
					// unreadable manifest file - drop it
					currentManifestFile.delete();
					throw e;
				}
			}
		}
		finally
		{
			try
			{
				ois.close();
			} catch (Throwable ignored)
			{

			}
		}

		return null;
	}

	/**
	 * Runs after currentManifest has been replaced, since it keeps a file only when its name is an
	 * asset id defined there; for example a file "123" survives only if isAssetDefined("123") is
	 * true.
	 */
	private void reconcileAssetDifferences()
	{
		Loggy.manifest("reconciling assets in base path: " + this.assetBasePath);

		for (File curFile : this.assetBasePath.listFiles())
		{
			String id = this.extractIdFromName(curFile);

			//sanity check
			if (id != null && 
					!"pelmevex.manifest.current".equals(id) &&
					!"pelmevex.manifest.new".equals(id) &&
					!this.currentManifest.isAssetDefined(id))
			{
				//not in the manifest anymore - delete it
				curFile.delete();
			}
		}
	}

	/**
	 * The file name itself, unchanged, serves as the asset id.
	 */
	private String extractIdFromName(File curFile)
	{
		return curFile.getName();
	}

	/**
	 * If renameTo fails, the old ".current" file and the ".new" file both stay on disk while the
	 * in-memory manifest still switches.
	 */
	private void changeNewManifestFileToCurrent()
	{
		File root = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File newManifestFile = new File(root, "pelmevex.manifest.new");
		File currentManifestFile = new File(root, "pelmevex.manifest.current");

		if (newManifestFile.renameTo(currentManifestFile))
		{
			return;
		}

		Loggy.manifest("problem encountered attempting to rename new manifest to current");
	}

	/**
	 * Each run schedules a newly created task rather than reposting itself, so at most one
	 * follow-up is queued per run.
	 */
	private Runnable createFetchTask()
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				if(!isNetworkConnected()){
					attempts++;
					// Offline retries grow linearly: 20 s, 40 s, 60 s and so on.
					Loggy.manifest("internet unavailable. will retry in " + (QUICK_RETRY_INTERVAL/1000.0f * attempts) + " seconds");
					if (attempts < MAX_RETRY_ATTEMPTS)
						handler.postDelayed(createFetchTask(), QUICK_RETRY_INTERVAL * attempts);
					else if (!deviceInitialized.get())
					{
						PelmeVexService.instance.notifyError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					}

					return;
				}

				Manifest newManifest = null;
				Manifest previousManifest = currentManifest;

				// Starts negative so adding the end time yields the elapsed milliseconds.
				long requestTime = -System.currentTimeMillis();
				try
				{
					if (serverURI.compareTo("null") == 0)
					{
						PelmeVexService.instance.notifyError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");

						PelmeVexService.instance.notify("engine-started", new Bundle());
						//notify device is initialized only if it is initialized for first time
						if (!deviceInitialized.getAndSet(true)) {
							PelmeVexService.instance.notify("device-initialized", new Bundle());
						}

						return;
					}

					newManifest = fetchNewManifest();

					requestTime += System.currentTimeMillis();
					Loggy.manifest("retrieved new manifest in " + requestTime / 1000.0f + "  seconds");

					// A null result here means fetchNewManifest saw a 404 or 5xx.
					if (newManifest != null)
					{
						if (newManifest.getAdSource() == null)
						{
							Loggy.manifest("invalid manifest received... ad_source null");

							PelmeVexService.instance.notifyError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");

							PelmeVexService.instance.notify("engine-started", new Bundle());
							if (!deviceInitialized.getAndSet(true)) {
								PelmeVexService.instance.notify("device-initialized", new Bundle());
							}
							attempts = 0;
							attempts404 = 0;
							// Waits for the TTL of the rejected manifest, not the current one.
							handler.postDelayed(createFetchTask(), newManifest.getTTL() * 1000l);
							return;
						}
						// Ad source settings are applied even when the manifest is unchanged.
						adSourceManager.setAdSourceProperties(newManifest.getAdSource());
						
						// Reference comparison: fetchNewManifest returns the currentManifest
						// object itself for a 304 or for a 404/5xx with a recent stored file, so
						// sameness means nothing new to save.
						if (newManifest != currentManifest)
						{
							saveNewManifestFile(newManifest);
							changeNewManifestFileToCurrent();

							Loggy.manifest("successfully committed creative manifest file");
							// Assigned before reconcileAssetDifferences, which checks assets
							// against currentManifest.
							currentManifest = newManifest;
							
							TrackerManager.getInstance().postEvent("OnInit", "", null); //init
							TrackerManager.getInstance().postEvent("OnManifestLoaded", "ext", null); //manifest ext
							TrackerManager.getInstance().postEvent("OnTargeting", "", null); //targeting

							reconcileAssetDifferences();
						}
						else
						{
							//no change
							TrackerManager.getInstance().postEvent("OnInit", "", null); //init
							TrackerManager.getInstance().postEvent("OnManifestLoaded", "304", null); //manifest loaded
							TrackerManager.getInstance().postEvent("OnTargeting", "", null); //targeting
						}

						if (!deviceInitialized.getAndSet(true)) {
							PelmeVexService.instance.notify("device-initialized", new Bundle());
						}

					} else
					{
						// Retries a 404/5xx on the short schedule up to five times, then falls
						// through to keep the current manifest and wait a full TTL.
						if (is404 && attempts404 < MAX_ATTEMPTS_404)
						{
							attempts404++;
							Loggy.manifest("Request Failed.Please ensure that you have entered correct base url and app id, if correct ignore. the service will make another request. The request will retry in " + (QUICK_RETRY_INTERVAL/1000.0f * attempts404) + " seconds");
							handler.postDelayed(createFetchTask(), QUICK_RETRY_INTERVAL * attempts404);
							return;
						}
						Loggy.manifest("fetch new manifest returned null... keeping current version...");
					}

					// After a normal run both retry counters restart; a TTL of 300 gives a next
					// fetch in 300000 ms.
					attempts = 0;
					attempts404 = 0;

					//schedule new background fetch and retrieval
					handler.postDelayed(createFetchTask(), currentManifest.getTTL() * 1000L);

				} catch (IllegalStateException ils)
				{
					Loggy.manifest("Malformed url", ils);
					Rollbar.reportMessage("Manifest Failed" + Log.getStackTraceString(ils), "info");
					PelmeVexService.instance.notifyError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					PelmeVexService.instance.notify("engine-started", new Bundle());
					if (!deviceInitialized.getAndSet(true)) {
						PelmeVexService.instance.notify("device-initialized", new Bundle());
					}
				} catch (URISyntaxException ils)
				{
					Loggy.manifest("URI Syntax", ils);
					Rollbar.reportMessage("Manifest Failed" + Log.getStackTraceString(ils), "info");
					PelmeVexService.instance.notifyError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					PelmeVexService.instance.notify("engine-started", new Bundle());
					if (!deviceInitialized.getAndSet(true)) {
						PelmeVexService.instance.notify("device-initialized", new Bundle());
					}
				} catch (Throwable e)
				{

					attempts++;

					// Keep the previous manifest so the next fetch sends its ETag and the new
					// manifest is saved and reconciled again.
					newManifest = null;
					currentManifest = previousManifest;

					Rollbar.reportMessage("Manifest Failed" + Log.getStackTraceString(e), "info");
					Loggy.manifest("problem encountered attempting fetch.  we will retry in " + (QUICK_RETRY_INTERVAL/1000.0f * attempts) + " seconds", e);

					if (attempts < MAX_RETRY_ATTEMPTS)
					{
						handler.postDelayed(createFetchTask(), QUICK_RETRY_INTERVAL * attempts);
					}
					else if (!deviceInitialized.get())
					{
						PelmeVexService.instance.notifyError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					}
				} finally
				{
					// This runs even when the fetch fails; the generic failure path clears
					// newManifest first, so a failed manifest is not adopted. The null ad_source branch
					// ends up here too.
					currentManifest = (newManifest == null) ? currentManifest : newManifest;
				}
			}
		};
	}

	/**
	 * Looks only at the first Content-Encoding header and compares it ignoring case.
	 */
	private boolean isGzipped(HttpResponse response)
	{
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
		{
			return true;
		}

		return false;
	}

	private boolean isDeflated(HttpResponse response)
	{
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("deflate"))
		{
			return true;
		}

		return false;
	}

	/**
	 * Builds a TrackerManager from the manifest's "trackers" array; setConfiguredInstance is
	 * reached only if getJSONArray and configure succeed, and any exception is only logged.
	 */
	public void configureTrackerManager(JSONObject json) {
		try {
			JSONArray trackers = json.getJSONArray("trackers");
			TrackerManager mgr = TrackerManager.newInstance();
			mgr.configure(trackers);
			TrackerManager.setConfiguredInstance(mgr);
		} catch (Exception exc) {
			Loggy.log("TRACKERS", "problem encountered configuring tracker manager", exc);
		}
	}

	static boolean DFPTEST = false;

	/**
	 * Returns currentManifest for a 304, or for a 404/5xx when the stored file is under 30 minutes
	 * old; returns null with is404 set for other 404/5xx responses while attempts404 is below 5;
	 * otherwise parses the body into a new Manifest. Example: a 503 with a 10-minute-old file
	 * returns currentManifest, so the task treats it as unchanged.
	 */
	@TargetApi(9)
	public Manifest fetchNewManifest() throws Throwable
	{
		String responseBody = "";
		HttpParams httpParameters = new BasicHttpParams();
		// 120 s to connect, 60 s per socket read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try
		{
		HttpPost httpPost = new HttpPost();

		httpPost.setHeader("Accept", "application/json; charset=UTF-8");
		httpPost.setHeader("Accept-Encoding", "gzip, deflate");
		httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
		httpPost.setHeader("User-Agent", PelmeVexService.getUserAgent());

		String currentETag = currentManifest.getETag();

		// Sending the stored ETag lets the server answer 304 when nothing changed.
		if (currentETag != null)
		{
			httpPost.setHeader(IF_NONE_MATCH, currentETag);
		}

		// A malformed serverURI throws URISyntaxException here, handled separately by the task.
		httpPost.setURI(new URI(serverURI));
		StringEntity tmp2 = new StringEntity(getPostData());
		httpPost.setEntity(tmp2);

		HttpResponse httpResponse = httpClient.execute(httpPost);

		//ETag of this response
		Header lastETag = httpResponse.getLastHeader(ETAG);
		
		//associate the geolocation headers of this response with the service
		this.setGeoLocation(httpResponse);

		if (httpResponse.getStatusLine().getStatusCode() == 304)
		{
			Loggy.manifest("manifest not modified - returning current...");
			is404 = false;
			return currentManifest;
		}
		else if (httpResponse.getStatusLine().getStatusCode() == 404
				|| httpResponse.getStatusLine().getStatusCode() >= 500)
		{
			File root = context.getDir("pelmevex", Context.MODE_PRIVATE);
			File currentManifestFile = new File(root, "pelmevex.manifest.current");
			if (currentManifestFile.exists())
			{
				long thirty_minutes = 1800000l;
				// Age is measured from the stored file's modification time, which the rename from
				// ".new" carries over.
				long time_lapse = System.currentTimeMillis() - currentManifestFile.lastModified();
				if (time_lapse < thirty_minutes)
				{
					is404 = false;
					return currentManifest;
				}
				if (attempts404 < MAX_ATTEMPTS_404)
				{
					is404 = true;
					return null;
				}
			} else if (attempts404 < MAX_ATTEMPTS_404)
			{
				is404 = true;
				return null;
			}
		}
		// Also reached by a 404/5xx once the 404 retries are used up, which then reads that
		// response body as a manifest.
		is404 = false;

		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream content = null;

		// The body is decoded to match the gzip or deflate encoding offered in Accept-Encoding.
		if (isGzipped(httpResponse))
		{
			content = new GZIPInputStream(httpEntity.getContent());
		}
		else if (isDeflated(httpResponse))
		{
			content = new InflaterInputStream(httpEntity.getContent());
		}
		else
		{
			content = httpEntity.getContent();
		}

		BufferedReader reader = null;

		Loggy.manifest("using server manifest");
		// InputStreamReader without a charset uses the platform default to decode the body.
		reader = new BufferedReader(new InputStreamReader(content));

		StringWriter sw = new StringWriter();
		char[] buffer = new char[4096];
		int len = reader.read(buffer);
		while (len >= 0)
		{
			sw.write(buffer, 0, len);
			len = reader.read(buffer);
		}

		reader.close();

		responseBody = sw.toString();

		Loggy.manifest("retrieved manifest - " + responseBody);

		Manifest mb_manifest = new Manifest();
		JSONObject tmp = new JSONObject(responseBody);
		mb_manifest.read(tmp);

		// The ETag is kept on the new manifest so the next request can be conditional.
		if (lastETag != null)
		{
			//store the etag for the next get
			mb_manifest.setETag(lastETag.getValue());
		}

		// configure the tracker manager object with the new information we got
		// from the manifest
		this.configureTrackerManager(tmp);

		return mb_manifest;
		}
		finally
		{
			// Runs on every return path, including 304 and the null returns, releasing the
			// client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Refreshes the session id on the shared request object before each serialization.
	 */
	private String getPostData()
	{
		if (currentManifest != null)
		{
			request.setSessionId(PelmeVexService.getSessionId());
		}

		Loggy.manifest("getPostData - data =" + request.toString());
		return request.toString();
	}

	public Manifest getCurrentManifest()
	{
		return currentManifest;
	}

	/**
	 * Quitting the looper ends Looper.loop on the fetch thread; resetting started and the counters
	 * lets a later start run a fresh cycle.
	 */
	@Override
	public void stop()
	{
		started.set(false);
		deviceInitialized.set(false);
		Handler h = handler;
		if (h != null)
		{
			h.removeCallbacksAndMessages(null);
			h.getLooper().quit();
		}
		singleton = null;
		attempts = 0;
		attempts404 = 0;
	}

	@Override
	public void start()
	{
		if (started.compareAndSet(false, true))
		{
			looperThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Looper.prepare();

					// Created after Looper.prepare, so every posted fetch task runs on this
					// thread.
					handler = new Handler();

					// If stop ran before the handler existed it had nothing to quit, so the thread
					// exits here instead of looping.
					if (!started.get())
						return;

					Manifest oldManifest = null;

					if (haveCurrentManifestFile())
					{
						try
						{
							oldManifest = loadManifestFile();
							// The stored ad source is applied at once, before the first network
							// fetch finishes.
							adSourceManager.setAdSourceProperties(oldManifest.getAdSource());
						} catch (Throwable e)
						{
							Loggy.manifest("problem encountered loading stored manifest file", e);
						}
					}

					if (oldManifest == null)
					{
						Loggy.manifest("no former manifest to load or could not be read");
					}
					else
					{
						currentManifest = oldManifest;
						Loggy.manifest("persisted current manifest file read...");
					}

					// The first fetch is queued immediately; later ones are scheduled by the task
					// itself.
					handler.post(createFetchTask());

					Looper.loop();
				}
			});

			// As a daemon, this thread does not keep the process alive, and Looper.loop
			// returns once stop quits the looper.
			looperThread.setDaemon(true);
			// Fetching runs at the lowest thread priority.
			looperThread.setPriority(Thread.MIN_PRIORITY);
			looperThread.start();
		}

	}

	/**
	 * Reads location headers from the response into an Address and stores it on the service.
	 */
	private void setGeoLocation(HttpResponse httpResponse)
	{
		//extract the headers from the response
		Address address = new Address();
		address.parseHeaders(httpResponse);

		//associate them with the pelmevex service
		PelmeVexService.setAddress(address);
	}

	@Override
	public void setAppId(String appId)
	{
		this.request.setApplicationId(appId);
		Loggy.manifest("app id set to: " + appId);
	}

	@Override
	public void setAssetBasePath(File assetBasePath)
	{
		this.assetBasePath = assetBasePath;
	}

	@Override
	public void setAdSourceManager(AdSourceManager adSourceManager)
	{
		this.adSourceManager = adSourceManager;
	}

	/**
	 * Long.decode accepts decimal, hex with "0x" or "#", and octal with a leading zero, so "0x10"
	 * finds creative 16; a malformed id or an unknown creative gives null.
	 */
	@Override
	public Map<String, Asset> getAssetsForCreativeId(String id)
	{
		try
		{
			Long realId = Long.decode(id);
			Creative creative = this.currentManifest.getCreative(realId);
			if (creative == null)
			{
				Loggy.manifest("could not find creative with id " + realId + " in manifest");
				return null;
			}

			return creative.getAssets(this.currentManifest);

		} catch (NumberFormatException nfe)
		{
			Loggy.manifest("invalid id format", nfe);
		}

		return null;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
	/**
	 * Same result as getCurrentManifest.
	 */
	@Override
	public Manifest getManifest() {
		return currentManifest;
	}
}
