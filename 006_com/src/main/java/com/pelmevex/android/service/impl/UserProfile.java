/*
 * Keeps a small on-device log of shown ads and a count of uploads, and posts a summary of the
 * device and those ads to a fixed HTTPS endpoint when thresholds are met. The profile is one JSON
 * string, serialized into a file in the cache directory. It is mirrored in a static JSONObject
 * that every read returns and every successful write replaces, so all instances share it. Callers
 * log ads through addRecordForAd. updateBackendIfNeeded then checks shouldUpdate, builds the
 * payload with userProfile and hands it to securePost. The background task in securePost raises
 * the post count and clears the ad log once a response code has been read.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;
import android.os.Build;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.manifest.ManifestRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
	private static final String FILE_PREFIX = ".up";
	private static final String USERPROFILE_SCHEME = "https";
	private static final String USERPROFILE_HOST = "ap.adtrack.example";
	private static final String USERPROFILE_PATH = "mprofiles";

	/**
	 * These device fields are read once, when the class is initialized, so later changes in
	 * carrier, connection, locale or session are not seen by deviceProfileJSONObject.
	 */
	private static String sname = "Android";
	private static String sv = AppTrak.URLEncode(Build.VERSION.RELEASE);
	private static String model = AppTrak.URLEncode(Build.MODEL);
	private static String car = AppTrak.URLEncode(PelmeVexService.getCarrier());
	private static String con = AppTrak.URLEncode(PelmeVexService.getConnectionType());
	private static String lang = AppTrak.URLEncode(Locale.getDefault().getLanguage());
	private static String man = AppTrak.URLEncode(Build.MANUFACTURER);
	private static String v = ManifestRequest.LIBRARY_VERSION;
	private static String app = PelmeVexService.getAppId();
	private static String sess = PelmeVexService.getSessionId();
	private static String guid = PelmeVexService.getDeviceID();
	/**
	 * Process-wide cache of the stored profile. Once it is set, readJSONFile returns it without
	 * touching the file again, and the read-modify-write methods below change this same instance
	 * in place.
	 */
	private static JSONObject json = null;

	private Context context;
	static final String POSTCOUNT_KEY = "postCount";

	public UserProfile(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns seconds since the epoch, not milliseconds; the ad record timestamps and the one-day
	 * check in isEarliestTimeStampOkForSending both use this unit.
	 */
	private static long timeStamp() {
		return (Calendar.getInstance(TimeZone.getTimeZone("UTC"))
				.getTimeInMillis() / 1000);
	}
	
	/**
	 * The name joins the prefix, host and path constants, so there is a single profile file per
	 * cache directory; mkdirs makes sure the directory exists before the File is used.
	 */
	private File userProfileFile() {
		String name = new String(FILE_PREFIX
				+ USERPROFILE_HOST
				+ "."
				+ USERPROFILE_PATH);
		File dir = context.getCacheDir();
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * Loads the file only while the cache is empty; once the cache is set, the file argument is
	 * ignored. A file that cannot be read, or that does not hold a serialized JSON string, is
	 * logged and deleted. Any failure leaves an empty JSONObject, so callers never get null.
	 */
	private JSONObject readJSONFile(File file) {
		if (file.exists() && json == null) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream jsonInputStream = new ObjectInputStream(fis);
				String jsonString = (String) jsonInputStream.readObject();
				jsonInputStream.close();
				json = new JSONObject(jsonString);
			} catch (Exception e) {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e2) {
					}
				}
				Loggy.tracker("Error reading user profiles", e);
				file.delete();
			}
		}
		if (json == null) {
			json = new JSONObject();
	     }
		return json;
	}

	/**
	 * Creates the file if it is missing, then overwrites it with the object's JSON text wrapped as
	 * a serialized String, the format that readJSONFile expects. The object becomes the cache only
	 * when the write succeeds.
	 */
	private boolean writeJSONFile(JSONObject object) {
		boolean result = true;
	    File file = userProfileFile();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				result = false; 
			}
		}
		if (result) {
			FileOutputStream fileOutStream = null;
			try {
				fileOutStream = new FileOutputStream(file);
				ObjectOutputStream objOutStream = new ObjectOutputStream(fileOutStream);
				objOutStream.writeObject(object.toString());
				objOutStream.close();
				fileOutStream.close();
			} catch (FileNotFoundException e) {
				Loggy.tracker("Error writing attribution", e);
				result = false;
			} catch (IOException e) {
				if (fileOutStream != null) {
					try {
						fileOutStream.close();
					} catch (IOException e2) {
					}
				}
				Loggy.tracker("Error writing attribution", e);
				result = false;
			}
		}
		if (result) {
			json = object;
		}
		return result;
	}

	// This is the log of already visited ads.
	// An array of JSONObjects, each with keys
	// zone, ord, li, cr, ts
	public JSONArray adRecords() {
		// An empty profile yields a new empty array. Otherwise the stored "ads" array is returned;
		// if that key is missing or is not an array, the failure is logged and null comes back.
		JSONObject object = readJSONFile(userProfileFile());
		JSONArray result = null;
		if (0 != object.length()) {
			try {
				result = object.getJSONArray("ads");
			} catch (JSONException e) {
				Loggy.tracker("Failed gettig ads", e);
			}
		} else {
			result = new JSONArray();
		}
		return result;
	}

	/**
	 * Replaces the "ads" entry in the cached profile and writes the whole profile back, so other
	 * keys such as the post count are kept. A null argument is skipped by putOpt, which leaves the
	 * old list in place.
	 */
	public void saveAdRecords(JSONArray adRecords) {
		JSONObject object = readJSONFile(userProfileFile());
		try {
			object.putOpt("ads", adRecords);
		} catch (JSONException e) {
			Loggy.tracker("Failed setting ads", e);
		}
		writeJSONFile(object);
	}

	/**
	 * Appends a record stamped with the current time in seconds. putOpt leaves out any null
	 * argument, so a record may carry fewer than five keys.
	 */
	public void addRecordForAd(String zone, String ord, String li, String cr) {
		JSONArray adRecords = adRecords();
		JSONObject record = new JSONObject();
		try {
			record.putOpt("zone", zone);
			record.putOpt("ord", ord);
			record.putOpt("li", li);
			record.putOpt("cr", cr);
			record.put("ts", timeStamp());
		} catch (JSONException e) {
			Loggy.tracker("Failed setting ad Record", e);
		}
		adRecords.put(record);

		saveAdRecords(adRecords);
	}

	/**
	 * Returns the smallest "ts" among the records, or Long.MAX_VALUE for an empty array. Example:
	 * ts values 500, 200 and 900 give 200.
	 */
	public static Long earliestTimeStampForRecords(JSONArray records) {
		long timeStamp = Long.MAX_VALUE;
		long thisRecordsTimeStamp = 0;
		for (int i = 0; i < records.length(); i++) {
			try {
				JSONObject object = records.getJSONObject(i);
				thisRecordsTimeStamp = object.getLong("ts");
			} catch (JSONException e) {
				Loggy.tracker("Failed setting timestamp", e);
			}
			if (timeStamp > thisRecordsTimeStamp) {
				timeStamp = thisRecordsTimeStamp;
			}
		}
		return timeStamp;
	}

	/**
	 * Clears the log but keeps postCount, because saveAdRecords writes the rest of the profile
	 * back.
	 */
	public void removeAllAdRecords() {
		saveAdRecords(new JSONArray());
	}

	// Maintains number of posts made to the backend.
	public int postCount() {
		// Zero when the key is absent or unreadable.
		JSONObject object = readJSONFile(userProfileFile());
		int count = 0;
		try {
			if (object.has(POSTCOUNT_KEY)) {
				count = object.getInt(POSTCOUNT_KEY);
      }
		} catch (JSONException e) {
		  Loggy.tracker("Failed gettig post count", e);
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Stores the old count plus one, or 1 when no count exists yet, and then writes the profile.
	 */
	public void incrementPostCount() {
		JSONObject object = readJSONFile(userProfileFile());
		int count = 1;
		try {
			if (object.has(POSTCOUNT_KEY)) {
				count = object.getInt(POSTCOUNT_KEY) + 1;
			}
			object.put(POSTCOUNT_KEY, count);
			writeJSONFile(object);
		} catch (JSONException e) {
		  Loggy.tracker("Failed incrementing post count", e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh payload that is not cached. Device fields sit under "info", and the library
	 * version, app, session and device id sit at the top level; putOpt leaves out any that are
	 * null.
	 */
	public JSONObject deviceProfileJSONObject() {
		JSONObject json = new JSONObject();
		JSONObject info = new JSONObject();
		try {
			info.putOpt("sname", sname);
			info.putOpt("sv", sv);
			info.putOpt("model", model);
			info.putOpt("car", car);
			info.putOpt("con", con);
			info.putOpt("lang", lang);
			info.putOpt("man", man);
			json.putOpt("info", info);
			json.putOpt("v", v);
			json.putOpt("app", app);
			json.putOpt("sess", sess);
			json.putOpt("guid", guid);
		} catch (JSONException e) {
			Loggy.tracker("Failed to create UserProfile", e);
		}
		return json;
	}

	/**
	 * Merges the listed keys from every object in the array into result, giving each key an array
	 * of distinct values. Example: records {zone:"a",li:"1"} and {zone:"a",li:"2",ts:9} give zone
	 * ["a"] and li ["1","2"]; ts is not listed, so it is skipped. The result object is changed in
	 * place and also returned.
	 */
	public JSONObject collectValuesFromKeysOfArray(JSONObject result,
			JSONArray jsonArray, HashSet<String> keysToExportFromJSONArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonArrayObject;
			try {
				jsonArrayObject = jsonArray.getJSONObject(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
				// An element that is not an object stops the merge here; values added from earlier
				// elements stay in result.
				return result;
			}
			Iterator<String> keysIterator = jsonArrayObject.keys();
			while (keysIterator.hasNext()) {
				String key = keysIterator.next();
				if (keysToExportFromJSONArray.contains(key)) {
					JSONArray array = null;
					// If result already holds this key with a value that is not an array, the key
					// is skipped for this record.
					if (result.has(key)) {
						try {
							array = result.getJSONArray(key);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
					} else {
						array = new JSONArray();
						try {
							result.put(key, array);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
					}

					Object value = null;
					try {
						value = jsonArrayObject.get(key);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					
				    Object element = null;
				    boolean add = true;
					// Linear scan for duplicates: a value is added only if no existing element has
					// the same class and is equal to it, so the string "1" and the number 1 are
					// both kept.
					for(int j=0; j < array.length(); j++){
				    	element = array.opt(j);
				    	if(element.getClass().equals(value.getClass())){
				    		if(element.equals(value)){
				    			add = false;
				    			break;
				    		}
				    		
				    	}
				    }
					if(add) {
						array.put(value);
					}

				}
			}
		}
		return result;

	}

	/**
	 * The ad-record keys copied into the upload; "ts" is not among them, and the profile instead
	 * gets a single "ts" of its own.
	 */
	final private HashSet<String> keyToExportFromAdRecord = new HashSet<String>(
			Arrays.asList("li", "cr", "ord", "zone"));

	/**
	 * Combines the device profile, the distinct ad values from the log and the current time in
	 * seconds into one payload.
	 */
	public JSONObject userProfile() {
		JSONObject userProfile = deviceProfileJSONObject();
		collectValuesFromKeysOfArray( userProfile, adRecords(), keyToExportFromAdRecord);
		try {
			userProfile.putOpt("ts", timeStamp());
		} catch (JSONException e) {
			Loggy.tracker("Failed adding time stamp to user profile", e);
			e.printStackTrace();
		}
		return userProfile;
	}

	/**
	 * True when the time lies more than one day (86400 seconds) in the past. Example: a record
	 * stamped 1000 becomes old enough once now exceeds 87400.
	 */
	public static boolean isEarliestTimeStampOkForSending(long timeStamp) {
		long minDay = 60 * 60 * 24;
		return timeStamp + minDay < timeStamp();
	}

	/**
	 * The first upload goes out as soon as one ad is logged. After that, the oldest logged ad must
	 * be over a day old, and the log must hold at least 5 ads after exactly one post, or at least
	 * 10 after more. Example: postCount 2 with 7 ads waits; with 10 ads whose oldest is two days
	 * old, it sends.
	 */
	public boolean shouldUpdate() {
		JSONArray adRecords = adRecords();
		int postCount = postCount();
		
		int numberOfAds = adRecords.length(); 
		boolean shouldUpdate = (0 == postCount) && (0 != numberOfAds);
		if (!shouldUpdate) {
			long earliestAdRecordTimeStamp = earliestTimeStampForRecords(adRecords);
			boolean isEarliestAdEarlyEnough = isEarliestTimeStampOkForSending(earliestAdRecordTimeStamp);
			if (isEarliestAdEarlyEnough) {
				shouldUpdate = ((postCount == 1) && (numberOfAds >= 5))
						|| ((postCount > 1) && (numberOfAds >= 10));
			}
		}
		return shouldUpdate;
	}

	public void updateBackendIfNeeded() {
		
		if (shouldUpdate()) {
			boolean isAppTraked = "https".equals(USERPROFILE_SCHEME);
			if (isAppTraked) {
				JSONObject userProfile = userProfile();
				// The target is scheme + "://" + host + "/" + path, all taken from the constants.
				String uri = new String(USERPROFILE_PATH);
				StringBuilder uriBuilder = new StringBuilder(); 
				uriBuilder.append(USERPROFILE_SCHEME)
				.append("://")
				.append(USERPROFILE_HOST)
				.append("/")
				.append(uri);
				uri = uriBuilder.toString();
				securePost(uri, userProfile);
			}
		}
	}

	/**
	 * Waits up to 5000 ms on the shared monitor for the dispatcher to exist; wait releases the
	 * monitor while it waits. If the dispatcher is still null, or the wait is interrupted, nothing
	 * is sent. The request itself runs later on the dispatcher, so this method returns before any
	 * network call.
	 */
	public void securePost(final String uri, final JSONObject json) {
		
		 synchronized(AppTrak.monitor)
        {
			if (AppTrak.dispatcher == null){
				Loggy.tracker("dispatcher thread has not been setup yet! we will wait at most 5000 millis");

				try {
					AppTrak.monitor.wait(5000L);
				} catch (InterruptedException e) {
					Loggy.tracker("we were interrupted while waiting for dispatcher to become ready");
					return;
				}
			}
			
			// Checked again because wait can end on timeout without the dispatcher having been
			// set.
			if (AppTrak.dispatcher == null){
				Loggy.tracker("dispatcher thread has not been setup after waiting 5000 millis. cannot send UserProfile");
				return;
			}
		}
		
		AppTrak.dispatcher.post(new Runnable() { 

			@Override
			public void run() {
				Loggy.tracker("Sending UserProfile " + json.toString());
				URL url = null;
				HttpsURLConnection urlConnection = null;
				DataOutputStream wr = null;
				try {
					url = new URL(uri);
				} catch (MalformedURLException e) {
					Loggy.tracker("Failed to parse URL: " + uri, e);
					return;
				}

				try {
					urlConnection = (HttpsURLConnection) url.openConnection();
					urlConnection.setDoOutput(true);
					// 240000 ms, which is four minutes, for both connecting and reading.
					urlConnection.setConnectTimeout(240000);
					urlConnection.setReadTimeout(240000);
					urlConnection.setUseCaches(false);
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("User-Agent",
							PelmeVexService.getUserAgent());
					urlConnection.setRequestProperty("Content-Type",
							"application/json");
					urlConnection.setRequestProperty("Accept",
							"application/json");
					urlConnection.connect();
					wr = new DataOutputStream(urlConnection.getOutputStream());
					wr.writeBytes(json.toString());
					wr.flush();
					wr.close();

					// Whatever status code comes back, the post is counted and the log is cleared
					// below; only an exception keeps both for a later check.
					Loggy.tracker("UserProfile Response: "
							+ urlConnection.getResponseCode());
					incrementPostCount();
					removeAllAdRecords();

				} catch (Exception e) {
					// When the failure happened before the output stream was opened, wr is null,
					// and the resulting exception is swallowed here.
					try {
						wr.flush();
						wr.close();
						 
			          } catch (Exception e2) {
					}
					Loggy.tracker("Failed to complete UserProfile", e);
					return;
				} finally {
					urlConnection.disconnect();
					}
			}
		});
		}
		
	
}
