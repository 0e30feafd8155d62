package com.pelmevex.android.service.mdos.local;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Utils {
  
  /**
   * Only MEDIA_MOUNTED counts as present, so storage mounted read-only reports false.
   */
  public static boolean isSdCardPresent() {
    return Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED);
  }

  /**
   * Converts a Bundle into a HashMap<String, String>.
   *
   * @param bundle
   * @return the resulting HashMap<String, String>
   */
  public static HashMap<String, String> bundleToHashMap(Bundle bundle) {
    HashMap<String, String> hashMap = new HashMap<String, String>();
    if (bundle == null)
      return hashMap;

    Set<String> keys = bundle.keySet();
    for (String key : keys) {
      // getString yields null for values that are not Strings, so such keys map to null instead of
      // being skipped.
      hashMap.put(key, bundle.getString(key));
    }
    return hashMap;
  }
  
  /**
   * Converts a Bundle into a HashMap<String, String>.
   * Keeps only bundle keys that start with keysPrefix string.
   *
   * @param bundle - with keys
   * @param keysPrefix - prefix string to filter
   * @return a resulting HashMap<String, String>
   */
  public static HashMap<String, String> bundleToHashMap(Bundle bundle,
      String keysPrefix) {
    HashMap<String, String> hashMap = new HashMap<String, String>();
    if (bundle == null)
      return hashMap;

    Set<String> keys = bundle.keySet();
    for (String key : keys) {
      // Matching keys keep their prefix in the result, and a null prefix fails on the first key.
      if (key.startsWith(keysPrefix))
        hashMap.put(key, bundle.getString(key));
    }
    return hashMap;
  }

  /**
   * Converts HashMap<String, String> to a new Bundle
   *
   * @param hashMap
   * @return a new Bundle constructed from input data
   */
  public static Bundle hashMapToBundle(Map<String, String> hashMap) {
    Bundle bundle = new Bundle();
    if (hashMap == null)
      return bundle;

    Set<String> keys = hashMap.keySet();
    for (String key : keys) {
      bundle.putString(key, hashMap.get(key));
    }
    return bundle;
  }

  /**
   * Converts HashMap<String, String> to a Bundle.
   * Updates the passed-in bundle, adding a suffix to each key.
   *
   * @param hashMap
   * @param bundle
   * @return the updated bundle
   */
  public static Bundle hashMapToBundle(Map<String, String> hashMap,
      Bundle bundle, String keysPrefix) {

    // The caller's bundle is returned unchanged for a null map, so it must itself be non-null.
    if (hashMap == null)
      return bundle;

    Set<String> keys = hashMap.keySet();
    for (String key : keys) {
      // The last argument is appended after the key, so "id" with "_2" is stored as "id_2".
      bundle.putString(key + keysPrefix, hashMap.get(key));
    }
    return bundle;
  }

  /**
   * Converts HashMap<String, String> to a Bundle.
   * Updates the passed-in bundle.
   *
   * @param hashMap
   * @param bundle
   * @return the updated bundle
   */
  public static Bundle hashMapToBundle(Map<String, String> hashMap,
      Bundle bundle) {

    if (hashMap == null)
      return bundle;

    Set<String> keys = hashMap.keySet();
    for (String key : keys) {
      bundle.putString(key, hashMap.get(key));
    }
    return bundle;
  }

  public static boolean targetsEqual(Map<String, String> cur,
      Map<String, String> old) {

    // Equal sizes plus every key of cur matching in old means both maps hold the same entries.
    // Neither map nor any value of cur may be null.
    if (cur.size() != old.size()) {
      return false;
    }
    Set<String> keys = cur.keySet();
    for (String key : keys) {
      String oldTarget = old.get(key);
      String curTarget = cur.get(key);
      if (!curTarget.equals(oldTarget))
        return false;
    }
    return true;
  }
  
  public static String getTimeStamp() {
    // The default pattern follows the device locale, so the text format differs between devices.
    SimpleDateFormat df = new SimpleDateFormat();
    String temp = df.format(new Date());
    return temp;
  }
  
  public static String getTimeZone() {
    String timeZone = TimeZone.getDefault().getID();
    return timeZone;
  }
  
  public static String getDeviceOrientation(Context context) {
    int deviceOrientation = context.getResources().getConfiguration().orientation;
    String mDeviceOri = null;
    // Any orientation other than portrait, including undefined, reports "landscape".
    if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
      mDeviceOri = "portrait";
    } else {
      mDeviceOri = "landscape";
    }
    return mDeviceOri;
  }
  
  public static String getDeviceResolution(Context context) {
    // The context must be an Activity or the cast throws. The result puts height first, e.g.
    // "1920x1080".
    DisplayMetrics displaymetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay()
        .getMetrics(displaymetrics);
    int mDeviceResHeight = displaymetrics.heightPixels;
    int mDeviceResWidth = displaymetrics.widthPixels;
    return Integer.toString(mDeviceResHeight) + "x"
        + Integer.toString(mDeviceResWidth);
  }
  
  public static String getTimeMiliSeconds() {
    Calendar c = Calendar.getInstance(); 
    // This is only the millisecond field of the current second (0 to 999), not time since the
    // epoch.
    int miliseconds = c.get(Calendar.MILLISECOND);
    return Long.toString(miliseconds);
  }
}
