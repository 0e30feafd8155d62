/*
 * Runs as a started Android service that gathers device and app facts into static fields, obtains
 * an advertising identifier, boots a manifest manager and loads ads for zones. Callers use the
 * static action methods, which start the service with an action string; onStartCommand passes it
 * through handleAction to device init, engine start or stop, social variable storage or an
 * AdLoader task. Device init has to come before ad loading: it fills carrier, connection, screen,
 * app, location and permission data, creates the device manager, and then a background task picks
 * the device id before starting the manifest manager that AdLoader reads. Loaded ad states sit in
 * a static zone-keyed map that the lookup, purge and removal helpers share, and progress reaches
 * registered receivers as local broadcasts.
 */
package com.pelmevex.android.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelmevex.android.AdvertisingIdClient;
import com.pelmevex.android.GPSHelper;
import com.pelmevex.android.service.geography.Address;
import com.pelmevex.android.service.impl.Attribution;
import com.pelmevex.android.service.impl.DeviceManagerImpl;
import com.pelmevex.android.service.impl.Fetcher;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.manifest.MediationSource;
import com.pelmevex.android.service.manifest.VastAdSource;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.AdSourceManager;
import com.pelmevex.android.service.mdos.network.AdSourceProvider;
import com.pelmevex.android.service.mdos.network.DeviceManager;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;
import com.pelmevex.android.service.scripting.ScriptManager;
import com.pelmevex.android.trackers.Macros;
import com.pelmevex.android.trackers.TrackerManager;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.AdStateFactory;
import com.pelmevex.android.workflow.PelmeVexRuntime;
import com.pelmevex.android.workflow.MediationFailed;
import com.pelmevex.android.workflow.VastWorkflow;
import com.pelmevex.android.workflow.Workflow;
import com.pelmevex.android.workflow.WorkflowRegistry;
import com.rollbar.android.mbrx.Rollbar;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

public class PelmeVexService extends Service {

    /**
     * Handed to every local client in onBind, so all bound clients reach this same service object
     * through getService.
     */
    private final IBinder binder = new PelmeVexServiceBinder();

    /**
     * Set by the constructor, so it points at the most recently constructed service; setAdState
     * and getManifestManager treat null as "service not running".
     */
    public static PelmeVexService instance;

    /**
     * Stays null until setAdditionalTargetingKeywords receives a non-null map, because that setter
     * ignores null.
     */
    private static Map<String,String> additionalTargetingKeywords = null;
    /**
     * Filled by checkDevicePermissions with a single "feat" entry, reset to null there when no
     * feature is found, or replaced through setAdditionalTargetingFeatures.
     */
    private static Map<String,String> additionalTargetingFeatures = null;
    /**
     * When true, setDeviceId, setLatitude and setLongitude store fixed values instead of the ones
     * passed in; it has to be set before those setters run to take effect.
     */
    private static boolean mbcdBool = false;

    /**
     * Written only through setDeviceId, by the GetDeviceIdThenManifest task, so it stays null
     * until that task has run.
     */
    private static String deviceId;
    private static String appId;
    private static String serverUrl;
    private static String sessionId;
    private static String carrier;
    private static String connection;
    private static String screenSize;
    private static int height;
    private static int width;
    private static boolean advertisingOptOutEnabled;
    private static String appBundle;
    private static String appDisplayName;
    private static String appVersion;
    private static double latitude;
    private static double longitude;
    private static boolean geolocation;
    private static boolean vibrate;
    private static boolean camera;
    private static boolean calendar;
    private static String userAgent;
    private static String externalIp;
    private static Address address;
    /**
     * 1, 2 or 3 depending on which source supplied deviceId in GetDeviceIdThenManifest; 0 until
     * that task finishes.
     */
    private static int idMethod;
    /**
     * Reset to false at the start of every AdLoader run and set to true only when the ad markup
     * declares the default type, so it describes the most recent load.
     */
    private static boolean backFillAd;

    public static boolean isBackFillAd() {
        return backFillAd;
    }

    private String json;


    /**
     * Volatile so a map swapped in by a new constructor is seen by other threads; setSocialVars
     * clears and refills whichever map is current.
     */
    private static volatile HashMap<String,String> socialVars;

    /**
     * Maps each zone to its latest AdState; the helpers below also lock on this object so a
     * compound step such as purge runs as one unit.
     */
    private static ConcurrentHashMap<String,AdState> adStateByZone = new ConcurrentHashMap<String,AdState>();

    /**
     * One shared generator feeds both halves of every session id.
     */
    private static final SecureRandom sessionRandom = new SecureRandom();

    /**
     * Local-only binder: it gives in-process clients the service object itself, with no
     * cross-process interface.
     */
    public class PelmeVexServiceBinder extends Binder {
        PelmeVexService getService() {
            return PelmeVexService.this;
        }
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return binder;
    }

    /**
     * The system builds the service through this constructor; every new instance replaces the
     * static instance, the social variable map and the session id.
     */
    public PelmeVexService() {

        // keep track of ourself
        //
        PelmeVexService.instance = this;
        socialVars = new HashMap<String,String>();

        // create session id
        //
        String s = createRandomLongHexString() + createRandomLongHexString();
        // The two 16-digit halves give 32 hex characters, cut 8-4-4-4-12 into a UUID-shaped
        // string: characters 0-7, then 8-11, 12-15, 16-19 and the remaining 12 from index 20.
        sessionId = s.substring( 0, 8 ) + "-" + s.substring( 8, 12 ) + "-" + s.substring( 12, 16 ) + "-" + s.substring( 16, 20 ) + "-" + s.substring( 20 );
        Loggy.service( "generated session id: " + s + " mapped to: " + sessionId );
    }

    private String createRandomLongHexString()
    {
        // %016X zero-pads to exactly 16 uppercase hex digits, and a negative long is printed as
        // its unsigned two's-complement value, so the length is always 16 and the substring cuts
        // in the constructor stay in range.
        String s = String.format( "%016X", sessionRandom.nextLong() );

        Loggy.service( "partial session id created: " + s );

        return s;
    }

    // Not getDeviceId(): Context has an instance method of that name since API 34.
    public static String getDeviceID() {
        return deviceId;
    }

    /**
     * Reflects the limit-ad-tracking flag from whichever id source last ran; it is false when the
     * id came from ANDROID_ID.
     */
    public static boolean getAdTrackingOptOutFlag() {
        return advertisingOptOutEnabled;
    }

    /**
     * Picks the device id off the main thread, trying three sources in order, and then starts the
     * manifest manager on the main thread once an id is chosen.
     */
    private class GetDeviceIdThenManifest extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Check if we can use Google play Services
                GPSHelper gpsHelper = new GPSHelper();

                // A true result means the helper already obtained the id and flag, so the later
                // sources are skipped.
                if (gpsHelper.getIdThread(PelmeVexService.this.getApplicationContext())) {
                    setDeviceId(gpsHelper.getId());
                    advertisingOptOutEnabled = gpsHelper.getFlag();
                    idMethod = 1;
                    return null;
                }

                //Try using the AdvertisingIdClient up to three times.
                AdvertisingIdClient.AdInfo adInfo = null;
                for(int i = 0; i < 3; i++) {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(PelmeVexService.this.getApplicationContext());

                    // The id is stored before it is checked, so a failed attempt leaves its value
                    // in deviceId until the next attempt or the ANDROID_ID fallback replaces it.
                    setDeviceId(adInfo.getId());
                    //Flag that is used to determine if we userid is opted out of tracking ads.
                    advertisingOptOutEnabled = adInfo.isLimitAdTrackingEnabled();

                    // Both a real null and the literal text "null" count as failure, so either one
                    // moves on to the next attempt.
                    if (getDeviceID() != null && !getDeviceID().equals("null")) {
                        idMethod = 2; // Successfully used Advertising ID
                        return null;
                    }
                }

                //Finally, if Google Play Services and the AdvertisingIdClient have both failed continue with our last option the android_id.
                setDeviceId(Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                advertisingOptOutEnabled = false;

                idMethod = 3; //We are using an ANDROID_ID.
            }
            catch(Exception e)
            {
                // Any exception from the sources above lands here, giving the same ANDROID_ID
                // result as when all three advertising attempts fail.
                setDeviceId(Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                advertisingOptOutEnabled = false;
                idMethod = 3; //We are using an ANDROID_ID.
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            try{
                initManifestManager(serverUrl, appId);
            }
            catch (final Exception e){
                // The Handler binds to the main looper of this callback, so the single retry after
                // 3000 ms also runs on the main thread; a second failure is only reported and
                // logged, with no further retry.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initManifestManager(serverUrl, appId);
                        } catch (Exception e1) {
                            Rollbar.reportException(e1, "critical", "initManifestManager failed");
                            Loggy.service("initManifestManager failed", e);
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Returns an empty string rather than null before deviceInit has stored an app id, so string
     * building in callers such as action() is not affected by a missing value.
     */
    public static String getAppId(){
        if(appId != null)
            return appId;
        else
            return "";
    }

    public static String getSessionId(){
        if(sessionId != null)
            return sessionId;
        else
            return "";
    }

    public static String getCarrier(){
        return carrier;
    }

    public static String getConnectionType(){
        return connection;
    }

    public static String getScreenSize(){
        return screenSize;
    }

    public static int getHeight(){
        return height;
    }

    public static int getWidth(){
        return width;
    }

    public static String getAppBundle(){
        return appBundle;
    }

    public static String getUserAgent(){
        return userAgent;
    }

    public static String getExternalIp(){
        return externalIp;
    }

    public static void setExternalIp(String ip){
        externalIp = ip;
    }

    public static void setAddress(Address addr){
        address = addr;
    }

    public static Address getAddress(){
        return address;
    }

    @SuppressLint("NewApi")
    public void setUserAgent(){
        // Send custom user agent (if available)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(this.getApplicationContext());
        } else {
            WebView webViewForUA = new WebView(this.getApplicationContext());
            userAgent = webViewForUA.getSettings().getUserAgentString();
            webViewForUA.destroy();
        }
    }

    public static int getIdMethod(){
        return idMethod;
    }

    public void setAppInfo(){
        appBundle = this.getApplicationContext().getPackageName();
        try {
            // getString throws when labelRes does not point at a string resource, which is what
            // moves control to the package-manager label below.
            appDisplayName =  this.getApplicationContext().getResources().getString(this.getApplicationContext().getApplicationInfo().labelRes);
            Loggy.service("@string " + appDisplayName);
        }catch (Exception e){
            try {
                final PackageManager pm = getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo( getPackageName(), 0);
                CharSequence CS = pm.getApplicationLabel(ai);
                appDisplayName = CS.toString();
                Loggy.service("Raw string" + appDisplayName);
            }catch (Exception e2){
                appDisplayName = "No_Display_Name";
                Loggy.service("label not found");
            }
        }

        try
        {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Loggy.log("pelmevex", "could not find application version for package name " + getPackageName(), e);
            appVersion = "0.0.0.0";
        }

    }
    public static String getAppVersion(){
        return appVersion;
    }

    public static String getAppDisplayName(){
        return appDisplayName;
    }

    /**
     * Needs setLoadedContext to have been called first, because the context comes from that static
     * field.
     */
    public static boolean isTablet(){
        Context c = PelmeVexService.getLoadedContext();

        // The size class is read from the masked screenLayout bits; a value of 4 or
        // SCREENLAYOUT_SIZE_LARGE counts as tablet, and every other class counts as phone.
        boolean xlarge = ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static String deviceTypeName()
    {
        if( isTablet() ) {
            return "AndroidTablet";
        }
        return "AndroidPhone";
    }

    /**
     * Fills width and height from the default display and builds screenSize as height first, so a
     * 1920-tall, 1080-wide display gives "1920x1080".
     */
    public void setScreenSize(){
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        screenSize = height + "x" + width;
    }

    /**
     * Records "None" when there is no active network, "WiFi" for a Wi-Fi connection and "Carrier"
     * for any other network type, Ethernet included.
     */
    public void setConnectionType(){
        TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
        if (nInfo == null) {
            connection = "None";
            return;
        }

        int netType = nInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI)
            connection = "WiFi";
        else
            connection = "Carrier";
    }

    //get longitude and latitude
    public void setLocation(){
        // Either coarse or fine permission is enough; without both, or on any failure, the
        // coordinates become 0 and geolocation is false.
        try {
            PackageManager pm = this.getPackageManager();
            if (pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, this.getPackageName()) == PackageManager.PERMISSION_GRANTED || pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, this.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

                // Acquire a reference to the system Location Manager
                LocationManager lm = (LocationManager) this.getSystemService(Service.LOCATION_SERVICE);

                // Only the cached network-provider fix is read, with no new request; when no fix
                // is cached the method returns null and the catch below turns the result into
                // zeros.
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                setLongitude(location.getLongitude());
                setLatitude(location.getLatitude());
                geolocation = true;
            } else {
                setLongitude(0);
                setLatitude(0);
                geolocation = false;
            }
        }catch (Exception e){
            setLongitude(0);
            setLatitude(0);
            geolocation = false;
        }
    }

    public static double getLongitude(){
        return longitude;
    }

    public static double getLatitude(){
        return latitude;
    }
    /**
     * Must run after setLocation, because the "geo" feature reads the geolocation flag set there;
     * deviceInit keeps that order.
     */
    public void checkDevicePermissions(){
        PackageManager pm = this.getPackageManager();
        // A result of 0 equals PackageManager.PERMISSION_GRANTED, so each flag is true only for a
        // granted permission.
        vibrate = ( pm.checkPermission( Manifest.permission.VIBRATE, this.getPackageName() ) == 0 );
        calendar = ( pm.checkPermission( Manifest.permission.WRITE_CALENDAR, this.getPackageName() ) == 0 );

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera means an activity exists that can handle an image capture intent, not that the
        // camera permission is held.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            camera = true;
        }
        else{
            camera = false;
        }
        takePictureIntent = null;

        ArrayList<String> feat = new ArrayList<String>();
        if ( geolocation ) feat.add( "geo" );
        if ( calendar ) feat.add( "cal" );
        if ( camera ) feat.add( "cam" );
        if ( vibrate ) feat.add( "vib" );

        // With no features, the targeting map becomes null rather than an empty map.
        if ( feat.size() == 0 ) {
            additionalTargetingFeatures = null;
            return;
        }

        additionalTargetingFeatures = new HashMap<String,String>();
        if ( feat.size() == 1 ) {
            additionalTargetingFeatures.put( "feat", feat.get( 0 ) );
            return;
        }

        // Joins the tags with commas in the fixed order geo, cal, cam, vib; for example
        // geolocation and camera alone give feat=geo,cam.
        StringBuffer out = new StringBuffer();
        for ( int i = 0; i < feat.size() - 1; i++ ) {
            out.append( feat.get( i ) );
            out.append( "," );
        }
        out.append( feat.get( feat.size() - 1 ) );

        additionalTargetingFeatures.put( "feat", out.toString() );
    }

    public static boolean canVibrate(){
        return vibrate;
    }

    public static boolean canWriteCalendar(){
        return calendar;
    }

    /**
     * Reads the Address stored through setAddress and needs that to have happened first, since
     * getAddress can return null.
     */
    public static String getPublicIpAddress(){
        return getAddress().ipAddress;
    }

    public static boolean canTakePhoto(){
        return camera;
    }

    /**
     * Returns the first non-loopback address found, of either family, in uppercase; for IPv6 the
     * scope suffix after '%' is cut off, and any failure gives an empty string.
     */
    public static String getIPAddress2(){
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                        else {
                            int delim = sAddr.indexOf('%'); // drop ipv6 scope suffix
                            return delim<0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Loggy.tracker("unable to read ip address", e);
        } // for now eat exceptions
        return "";
    }

    /**
     * Unlike getIPAddress2, keeps scanning past IPv6 addresses: it returns the first IPv4 address
     * found, and otherwise the last IPv6 address seen with its scope suffix removed, or an empty
     * string.
     */
    public static String getIPAddress(){
        String ipAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {

                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4){
                            ipAddress = sAddr;
                            return ipAddress;
                        }
                        else {
                            int delim = sAddr.indexOf('%'); // drop ipv6 scope suffix
                            // Storing without returning lets a later IPv4 address still win, so an
                            // IPv6 value is only the result when no IPv4 address turns up.
                            ipAddress = delim<0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception e) { Loggy.tracker("unable to read ip address", e);
        } // for now eat exceptions
        return ipAddress;
    }

    /**
     * Builds a new map on every call from the current static fields and build constants, so values
     * filled by deviceInit are null when it runs earlier.
     */
    public static Map<String,String> getKeywords(){
        Map<String, String> keywords = new HashMap<String, String>();
        keywords.put("carrier", PelmeVexService.getCarrier());
        keywords.put("device", Build.MODEL);
        keywords.put("os", "android" + Build.VERSION.RELEASE);
        keywords.put("connect", PelmeVexService.getConnectionType());
        keywords.put("manu",Build.MANUFACTURER);
        keywords.put("lang", Locale.getDefault().getLanguage());
        keywords.put("sdk", "1.8.0");
        keywords.put("deviceid",getDeviceID());
        return keywords;
    }


    /**
     * A method for getting a corresponding ad state
     * by zone.
     *
     * @param zone An ad zone
     * @return ad state
     */

    public static AdState getByZone( String zone ) {
        // The map is concurrent already; the lock only keeps this read in order with the compound
        // updates that hold the same lock.
        synchronized ( adStateByZone ) {
            return adStateByZone.get( zone );
        }
    }

    /**
     * A method for getting a list of all controllers
     * which were rewarded
     * @return rewardedControllers
     */

    public static ArrayList<AdState> getRewardedControllers() {
        // Returns a new list, so callers may change it without touching the zone map.
        ArrayList<AdState> rewardedControllers = new ArrayList<AdState>();
        synchronized( adStateByZone ) {
            for( AdState state : adStateByZone.values() ) {
                if( state == null ) {
                    continue;
                }
                if( state.hasRewardedConfirmation() == true ) {
                    rewardedControllers.add( state );
                }
            }
        }
        return rewardedControllers;
    }

    /**
     * A method for getting a list of all controllers
     * which were closed
     * @return closedControllers
     */

    public static ArrayList<AdState> getClosedControllers() {
        Loggy.service("getClosedControllers");
        ArrayList<AdState> closedControllers = new ArrayList<AdState>();
        synchronized( adStateByZone ) {
            for( AdState state : adStateByZone.values() ) {
                if( state == null ) {
                    continue;
                }
                if( state.isClosed() == true ) {
                    closedControllers.add( state );
                }
            }
        }
        return closedControllers;
    }

    /**
     * A method which deletes all controllers
     * from the controller map which have been closed
     *
     */

    public static void purgeClosedControllers() {
        Loggy.service("purgeClosedControllers");
        synchronized( adStateByZone ) {
            // Copies the keys first, so entries are removed while iterating over a fixed snapshot
            // instead of the live key set.
            ArrayList<String> zones = new ArrayList<String>( adStateByZone.keySet() );
            for( String key : zones ) {
                AdState state = adStateByZone.get( key );
                if( state == null ) {
                    adStateByZone.remove( key );
                    continue;
                }
                if( state.isClosed() == true ) {
                    adStateByZone.remove( key );
                }
            }
        }
    }

    /**
     * A method for removing a corresponding ad state
     * by zone.
     *
     * @param zone An ad zone
     */

    public static void removeByZone( String zone ) {
        Loggy.service( "removeByZone " + zone );
        synchronized( adStateByZone ) {
            adStateByZone.remove( zone );
        }
    }

    /**
     * A method for notifying all ads
     * to cleanup and destroying them.
     */

    public static void removeAll() {
        Loggy.service("removeAll");
        synchronized( adStateByZone ) {
            // Each state is told to clean up before it is destroyed, and only after every state
            // has had both calls is the map emptied.
            for( AdState state : adStateByZone.values() ) {
                // kick off recycle and destroy
                //
                state.notifyWillCleanup();
                state.notifyDestroy();
            }
            // clean house
            //
            adStateByZone.clear();
        }
    }

    /**
     * A method for registering a BroadcastReceiver.
     * Event actions are added to the
     * local broadcast manager.
     *
     * @param receiver An Event receiver
     */

    // BROADCAST RELATED ---------------------------------------

    public static final void registerBroadcastReceiver( Context context, BroadcastReceiver receiver ) {
        // Covers every action the service broadcasts through notify, plus others such as "ad
        // shown" that other code may send.
        IntentFilter filter = new IntentFilter();
        filter.addAction( "device-initialized" );
        filter.addAction( "engine-started" );
        filter.addAction( "engine-stopped" );
        filter.addAction( "ad-initialized" );
        filter.addAction( "ad-did-load" );
        filter.addAction( "ad-did-fail" );
        filter.addAction( "ad-ready" );
        filter.addAction( "ad-enter-background" );
        filter.addAction( "ad-enter-foreground" );
        filter.addAction( "app-paused" );
        filter.addAction( "app-resumed" );
        filter.addAction( "error" );
        filter.addAction( "ad-closed" );
        filter.addAction( "reward-confirmation" );
        filter.addAction( "ad shown" );
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance( context );
        // Registered once: a receiver registered again would get every broadcast twice.
        localBroadcastManager.unregisterReceiver( receiver );
        localBroadcastManager.registerReceiver( receiver, filter );
    }

    /**
     * Only undoes a registration made through the local broadcast manager, so receivers added by
     * registerBroadcastReceiver are removed here.
     */
    public static final void unregisterBroadcastReceiver( Context context, BroadcastReceiver receiver ) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance( context );
        localBroadcastManager.unregisterReceiver( receiver );
    }

    /**
     * Starting Information displaying which version and release
     * this PelmeVex APIs is starting at.
     */

    // INSTANCE RELATED ----------------------------------------

    private static boolean versionLogged = false;


    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        Loggy.service( "onStartCommend: " + intent);
        // The static flag makes the version line appear once per process, even when the service
        // receives many commands or is recreated.
        if ( versionLogged == false) {
            String stringVer = "1.8.0";
            String stringVerRelease = "021";
            Loggy.service( "PelmeVex - Starting Version : " + stringVer + " , Release : " + stringVerRelease);
            versionLogged = true;
        }

        if( intent != null ) {
            try{
                handleAction( intent.getAction(), intent.getExtras() );
            } catch (Exception e){
                Loggy.service( "handleAction failed", e);
                e.printStackTrace();
            }
        }
        else {
            try{
                handleAction("engine-start", null);
            } catch (Exception e){
                Loggy.service( "handleAction (re)start failed", e);
                e.printStackTrace();
            }
        }
        // service state
        //
        return START_STICKY;
    }

    // ACTION RELATED ------------------------------------------

    /**
     * A method for sending actions to the PelmeVex
     * service.
     *
     * @param action PelmeVex service action
     */

    public static final void action( Context context, String action ) {
        if(context != null){
            Intent intent = new Intent( context, PelmeVexService.class );
            intent.setAction( action );
            context.startService( intent );
        }else{
            Rollbar.reportMessage("Context is NULL for " + PelmeVexService.getSessionId() + " " + PelmeVexService.getAppId() + " when performing action for service");
        }
    }

    /**
     * Same as the two-argument form, but the bundle travels as intent extras and reaches
     * handleAction as args.
     */
    public static final void action( Context context, String action, Bundle args ) {
        if(context != null){
            Intent intent = new Intent( context, PelmeVexService.class );
            intent.setAction( action );
            intent.putExtras( args );
            context.startService( intent );
        }else{
            Rollbar.reportMessage("Context is NULL for " + PelmeVexService.getSessionId() + " " + PelmeVexService.getAppId() + " when performing action for service");
        }

    }

    /**
     * Actions it does not recognise are ignored; "device-init" and "set-social-vars" read args, so
     * those actions must be sent with a bundle.
     */
    private void handleAction( String action, Bundle args ) {
        Loggy.service( "handleAction:" + action );
        if( action.equals( "device-init" ) ) {
            Loggy.service( "ACTION_DEVICE_INIT" );
            deviceInit( args.getString( "server-url" ), args.getString( "app-id" ), args.getBoolean("loggy", false) );
            // The keys are taken out after use so the bundle no longer holds them if it is used
            // later.
            args.remove( "server-url" );
            args.remove( "app-id" ); // just in case these go into additionalTargetingKeywords
            args.remove( "loggy" );
        }
        else if( action.equals( "engine-start" ) ) {
            Loggy.service( "ACTION_ENGINE_START" );
            engineStart();
        }
        else if( action.equals( "engine-stop" ) ) {
            engineStop();
        }
        else if( action.equals( "set-social-vars" ) ) {
            setSocialVars( args );
        }
        else if( action.equals( "init-ad" ) ) {
            // make sure to not do an asset fetch on the UI thread :)
            //
            AdLoader adLoader = new AdLoader();
            // AdLoader fetches over the network, so it runs as an AsyncTask; the first bundle
            // becomes the load request.
            adLoader.execute( args );
        } else if( "app-paused".equals( action ) ) {
            TrackerManager.getInstance().postEvent( "OnPause", "", null );
        } else if( "app-resumed".equals( action ) ) {
            TrackerManager.getInstance().postEvent( "OnResume", "", null );
        }
    }

    /**
     * Broadcasts an "error" action carrying the description and numeric code; deviceInit uses code
     * 10 when the storage check fails.
     */
    public void notifyError( int code, String description ) {
        Bundle bundle = new Bundle();
        bundle.putString( "error-message", description );
        bundle.putInt( "error-code", code );
        notify( "error", bundle );
    }

    /**
     * True when the active network is connected or still connecting; false when no network is
     * active.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Broadcasts go through the local broadcast manager, so only receivers registered in this
     * process, as with registerBroadcastReceiver, get them.
     */
    public void notify( String action, Bundle args ) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance( this );
        Intent intent = new Intent( action );
        intent.putExtras( args );
        localBroadcastManager.sendBroadcast( intent );
    }


    /**
     * Turns one ad request into an AdState: it asks the default provider for ad markup, pulls ids
     * out of it, tries mediation when the manifest has a POST mediation source, and otherwise
     * routes by the markup's declared type.
     */
    private class AdLoader extends AsyncTask<Bundle,Void,AdState> {

        private static final String DEFAULT_TYPE = "default";
        /**
         * Captures the value from a comment such as <!-- type="video" --> in the ad markup; group
         * 1 becomes the workflow type.
         */
        private static final String AD_TYPE_REGEX = "<!--\\s*type\\s*=\\s*\"(.*)\"\\s*-->";

        /**
         * These four patterns capture the quoted value after a JSON-style key in the markup; the
         * lazy group stops at the first closing quote.
         */
        private static final String CREATIVE_ID_MATCHER_PATTERN = "crid\"\\s*:\\s*\"(.*?)\"";
        private static final String LINE_ID_MATCHER_PATTERN = "adid\"\\s*:\\s*\"(.*?)\"";
        private static final String ORDER_ID_MATCHER_PATTERN = "euui\"\\s*:\\s*\"(.*?)\"";
        private static final String ADVERTISER_ID_PATTERN = "advertiserID\"\\s*:\\s*\"(.*?)\"";

        /**
         * Tells listeners the load failed and still returns the state, so every exit path of
         * doInBackground hands back an AdState.
         */
        protected AdState notifyAdFailed( AdState state ) {
            // indicate failure via NOTIFY workflow
            //
            state.notifyFailed( PelmeVexService.instance );
            return state;
        }


        @Override
        protected AdState doInBackground( Bundle...args ) {
            // this is a heavy weight operation
            // because it does IO, so it runs off the UI thread.
            //

            AdLoadRequestEvent event = new AdLoadRequestEvent( args[0] );

            // now we try to bring life into this!
            //
            PelmeVexRuntime runtime = new PelmeVexRuntime( deviceManager );
            AdSourceManager adSourceManager;
            backFillAd = false;
            try {
                // A failure here ends the load at once with a null-type state, before any provider
                // is asked.
                adSourceManager = runtime.getAdSourceManager();
            }
            catch( Exception ex ) {
                Loggy.service( "primary workflow failed", ex );
                Rollbar.reportException( ex, "critical", "Null AdSourceManager" );
                return notifyAdFailed(
                        AdStateFactory.getInstance().createNull( event ) );
            }

            AdSourceProvider provider = adSourceManager.getDefaultProvider();
            if ( provider == null ) {
                return notifyAdFailed(
                        AdStateFactory.getInstance().createNull( event ) );
            }
            final String code;
            final String html;
            Map<String,Object> macros;
            long t = 0;
            String type;
            String crid = null;
            String orderId = null;
            String lineItemId = null;
            String adverID = null;

            String adUrl = null;
            try {
                // do template based processing
                // via provider interface
                //
                code = runtime.getManifestManager().getManifest().getDeveloper().getCode();
                // The macro map comes from the shared Macros singleton, so every load overwrites
                // the zone, property and id entries left by the previous one.
                macros = Macros.getInstance().macros;
                macros.put( "%ZONE%", event.getZone() );
                macros.put( "%PROPERTY%", code );

                adUrl = provider.getUrl( code, event.getZone() );
                Loggy.service("ad call url: "+ adUrl);
                TrackerManager.getInstance().postEvent("OnAdRequested","",null);
                // get the source, for dfp based calls
                //
                event.setCode( code );
                // Starting with the negated clock lets the later addition of nanoTime leave just
                // the elapsed nanoseconds.
                t = -System.nanoTime();
                html = adSourceManager.getDefaultProvider().getAd(code, event.getZone());
                // match against the template type
                type = PelmeVexRuntime.getRegEx(html, AD_TYPE_REGEX, 1);
                crid = PelmeVexRuntime.getRegEx( html, CREATIVE_ID_MATCHER_PATTERN, 1);
                orderId = PelmeVexRuntime.getRegEx( html, ORDER_ID_MATCHER_PATTERN, 1 );
                lineItemId = PelmeVexRuntime.getRegEx(html, LINE_ID_MATCHER_PATTERN, 1);
                adverID = PelmeVexRuntime.getRegEx(html, ADVERTISER_ID_PATTERN, 1);


                // A missing id is stored as "0", so every one of these four macros has a value
                // even when the markup lacks the field.
                if(crid == null)
                    macros.put("%CRID%", "0");
                else
                    macros.put("%CRID%", crid);

                if(lineItemId == null)
                    macros.put("%LINE_ITEM_ID%", "0");
                else
                    macros.put("%LINE_ITEM_ID%", lineItemId);

                if(orderId == null)
                    macros.put("%ORDID%", "0");
                else
                    macros.put("%ORDID%", orderId);

                if(adverID == null)
                    macros.put("%ADVERTISER_ID%", "0");
                else
                    macros.put("%ADVERTISER_ID%", adverID);

            }
            catch( Exception ex ) {
                Loggy.service( "primary workflow failed", ex );
                Rollbar.reportException( ex, "critical", "MBS could not get info required for DFP" );
                return notifyAdFailed(
                        AdStateFactory.getInstance().createNull( event ) );

            }



            MediationSource mediationSource = runtime.getManifestManager().getManifest().getMediationSource();
            if(mediationSource != null){
                // Only a POST call method takes the mediation path; for any other method the
                // source's URL macros are replaced and the standard routing below runs.
                if(mediationSource.getCall_method().equals("POST")){

                    try {

                        // The mediation state carries the ids and markup from the primary
                        // response, so trackers posted for it can see them.
                        AdState state = AdStateFactory.getInstance().create(MediationSource.TYPE, event);
                        state.adId = adverID;
                        state.lineItemId = lineItemId;
                        state.orderId = orderId;
                        state.creativeId = crid;
                        state.localUrl = adUrl;
                        state.setHtml(html);
                        Macros.getInstance().addStateforZone(state);
                        TrackerManager.getInstance().postEvent("OnMediationRequested","",state);
                        MediationResponse mr = Fetcher.mediationPost(mediationSource.getAdCallUri(),mediationSource.getJson(),PelmeVexService.getLoadedContext());
                        InputStream is = mr.getPayload();

                        // A missing payload is reported with the response status, spaces turned
                        // into underscores, and the load falls back to the standard routing.
                        if(is == null){
                            TrackerManager.getInstance().postEvent("OnMediationFailed",mr.getStatus().replaceAll(" ","_"),state);
                            return useDFPworkflow(type, html, code, runtime, event, adSourceManager);
                        }else TrackerManager.getInstance().postEvent("OnMediationReturned",mr.getStatus().replaceAll(" ","_"),state);

                        VastAdSource vd = new VastAdSource();
                        try{
                            JSONObject obj = new JSONObject(mediationSource.getJSONObject());
                            vd.read(obj);
                        }catch(Exception e){
                            Rollbar.reportException(e, "critical", "MBS Mediation failed because of an exception");
                            return useDFPworkflow(type, html, code, runtime, event, adSourceManager);
                        }
                        vd.setPayload(is);
                        state.setAdSource(vd);

                        // process
                        //
                        VastWorkflow wf = new VastWorkflow();
                        // If the VAST workflow later signals mediation failure, the callback runs
                        // the same standard routing with the values captured from the primary
                        // response.
                        wf.setMediationFailed(new MediationFailed() {
                            @Override
                            public void MediationHasFailed() {
                                useDFPworkflow(type, html, code, runtime, event, adSourceManager);
                            }
                        });
                        try {
                            wf.process(state, runtime);
                        }catch(Exception e){
                            Rollbar.reportException(e, "critical", "MBS Mediation failed because of an exception");
                            return useDFPworkflow(type, html, code, runtime, event, adSourceManager);
                        }
                        // On success the mediation state is returned and the response-time log
                        // below is skipped.
                        return state;


                    }catch(Exception e){
                        Rollbar.reportException(e, "critical", "MBS Mediation failed useDFPworkflow");
                        return useDFPworkflow(type, html, code, runtime, event, adSourceManager);
                    }
                }else{
                    mediationSource.replaceMapMacros();
                    Loggy.service("URL MEDIA Test equals:"+mediationSource.getURL());
                }
            }
            t += System.nanoTime();
            // Converts nanoseconds to seconds; for example an elapsed 250,000,000 ns is logged as
            // 0.25 seconds.
            float ms = (float)( t ) / 1e9f;
            Loggy.service("Ad Provider Response Time " + ms + " seconds. type="+type);

            // use DFP WF
            return useDFPworkflow(type, html, code, runtime, event, adSourceManager);
        }


        /**
         * Chooses the outcome from the type: no type, the default type, an unknown type or one
         * with no registered workflow all end in notifyAdFailed; only a type with both a state
         * class and a workflow is processed.
         */
        private AdState useDFPworkflow(String type,String html, String code, PelmeVexRuntime runtime, AdLoadRequestEvent event, AdSourceManager adSourceManager){
            // routing logic
            //
            if ( type == null ) {

                Loggy.service( "warning... type field is null... will check for id field assuming old style pelmevex ad..." );
                // Markup with no type comment but an <html id="..."> tag is treated as the
                // "pelmevex" type.
                String id = PelmeVexRuntime.getRegEx( html, "<html\\s*id=\"(.*)\"\\s*>", 1 );
                if ( id != null ) {
                    type = "pelmevex";
                    Loggy.service( "id found invoking pelmevex workflow for creative: " + id);
                }
            }

            if ( type == null ) {
                AdState state = AdStateFactory.getInstance().createNull( event );
                state.setHtml( html );
                return notifyAdFailed( state );
            }

            if ( DEFAULT_TYPE.equals( type ) ) {
                Loggy.service( "default ad detected using type field. invoking backfill workflow." );
                // A default ad marks the load as backfill and is still reported through
                // notifyAdFailed, with a default-type state holding the markup.
                backFillAd = true;
                AdState state = AdStateFactory.getInstance().createDefault( event );
                state.setHtml( html );
                return notifyAdFailed( state );
            }

            // create
            //
            AdState state;
            state = AdStateFactory.getInstance().create( type, event );
            if ( state == null ) {
                Loggy.service( "this api does not understand template type=" + type );

                state = AdStateFactory.getInstance().createNull( event );
                state.setHtml( html );
                return notifyAdFailed( state );

            }
            // The logical URL is taken from the default provider again, for the same code and zone
            // as the fetch.
            String localUrl = adSourceManager.getDefaultProvider().getLogicalUrl(code, event.getZone());
            state.setLocalUrl(localUrl);
            state.setHtml( html );

            // retrieve
            //
            Workflow wf = WorkflowRegistry.getInstance().retrieve( type );

            // process
            //
            if ( wf == null ) {
                Loggy.service( "could not find workflow for type=" + type );
                return notifyAdFailed( state );
            }

            // terminate
            //
            wf.setFailureWorkflow( null );
            try {
                wf.process( state, runtime );
            }
            catch( Exception ex ) {
                Loggy.service( "primary workflow failed", ex );
                Rollbar.reportException( ex, "critical", "MBS wf.process exception");
                return notifyAdFailed( state );
            }
            return state;
        }

        @Override
        protected void onPostExecute ( AdState result) {
            super.onPostExecute(result);
        }

    }



    // ENGINE RELATED ------------------------------------------

    private boolean engineStart() {
        // The first_time flag persists in private preferences, so attribution is activated once
        // per install, not once per engine start.
        SharedPreferences prefs = getSharedPreferences("com.pelmevex.android", Context.MODE_PRIVATE);
        boolean isFirstTime = prefs.getBoolean("first_time", true);

        // DONT MESS WITH FIRST TIME FUNCTIONALITY
        if(isFirstTime){
            Loggy.service("First Run");
            Attribution at = new Attribution();
            at.activate();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_time", false);
            editor.apply();
        }

        // register lib functions
        //
        ScriptManager.getInstance().register( "pelmevex", Logger.class );
        ScriptManager.getInstance().register( "pelmevex", DelegateFuncs.class );
        ScriptManager.getInstance().register( "pelmevex", VideoFuncs.class );
        TrackerManager.getInstance().postEvent("OnStarted","",null);
        Bundle bundle = new Bundle();
        notify( "engine-started", bundle );
        return true;
    }


    /**
     * Runs on a new thread and returns at once; that thread destroys every ad state, broadcasts
     * engine-stopped and then stops the service.
     */
    public void engineStop() {
        Loggy.service("engineStop()");
        new Thread( new Runnable() { public void run() {
            removeAll();
            PelmeVexService.this.notify( "engine-stopped", new Bundle() );
            // cease to exist
            //
            PelmeVexService.this.stopSelf();
        }}).start();
    }


    // STARTUP RELATED ------------------------------------------

    private void deviceInit( String serverUrl, String appId, boolean developerMode ) {
        // The logging mode is chosen before any other step, so every message from this setup
        // follows the flag.
        if(developerMode) // shows all Loggys if set
            Loggy.showAll();
        else // hides all Loggys if reset
            Loggy.hideAll();
        // Without removable storage the engine stops and an error with code 10 is broadcast, and
        // none of the device data, the device manager or the manifest manager is set up.
        if ( ! Utils.isSdCardPresent() ) {
            engineStop();
            notifyError( 10,"SD card is not mounted");
            return;
        }
        // Both fields are static, so these assignments change the values read by getAppId and by
        // the retry in GetDeviceIdThenManifest.
        this.appId = appId;
        this.serverUrl = serverUrl;


        //Get networkoperator
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        carrier =  manager.getNetworkOperatorName();
        // An empty operator name, as on a device with no SIM, is stored as "no-carrier".
        if(carrier.equals(""))
            carrier = "no-carrier";
        // The order matters: checkDevicePermissions reads the geolocation flag set by setLocation,
        // and deviceManager must exist before the id task, whose completion calls
        // initManifestManager.
        setConnectionType();
        setScreenSize();
        setAppInfo();
        setLocation();
        checkDevicePermissions();
        setUserAgent();

        deviceManager = DeviceManagerImpl.getInstance( instance );

        new GetDeviceIdThenManifest().execute();
    }

    /**
     * Volatile because the device manager and the manifest manager are set on the main thread and
     * read by AdLoader and other threads.
     */
    private volatile DeviceManager deviceManager;
    private volatile ManifestManager manager;

    /**
     * Returns null while the service is not running or before initManifestManager has stored a
     * manager.
     */
    public static ManifestManager getManifestManager() {
        if( instance==null ) return null;
        return instance.manager;
    }


    private void initManifestManager( String serverURL, String appId ) {
        // Adds a trailing slash so the app id forms its own path segment: a server URL "base"
        // becomes "base/" and, with app id "app42", the URI "base/app42"; an empty URL is left
        // unchanged.
        if ( serverURL.length() > 0 ) {
            if ( !serverURL.substring( serverURL.length() - 1 ).equals( "/" ) ) {
                serverURL += "/";
            }
        }

        // Nothing starts when the device manager or its manifest manager is missing; the asset
        // path and ad source manager are set before start().
        if( deviceManager != null ) {
            manager = deviceManager.getManifestManager();
            if( manager != null ) {
                manager.setAssetBasePath( deviceManager.getStorageManager().getAssetBasePath() );
                manager.setAdSourceManager( deviceManager.getAdSourceManager() );
                manager.setServerURI( serverURL + appId );
                manager.setAppId( appId );
                manager.start();
            }
        }

    }


    // ACCESSORS -----------------------------------------------
    //

    private static void setSocialVars( Bundle b ) {
        // Replaces rather than merges: the previous variables are cleared, and only String values
        // from the bundle are kept, so other value types are dropped.
        socialVars.clear();
        Set<String> keys = b.keySet();
        for( String key : keys ) {
            Object value = b.get( key );
            if( value instanceof String ) {
                socialVars.put( key, (String) value );
            }
        }
    }
    public static HashMap<String,String> getSocialVars(){
        return socialVars;
    }

    public static Context getLoadedContext() {
        return loadedContext;
    }

    public static void setLoadedContext(Context context) {
        loadedContext = context;
    }

    private static Context loadedContext;

    /**
     * Stops the manifest manager threads first, then the storage manager threads, and drops both
     * references; an error from stopping the manifest manager is logged and the rest of the
     * shutdown still runs.
     */
    public void onDestroy() {
        Loggy.service("onDestroy()");
        TrackerManager.getInstance().postEvent("OnDestroyed","",null);
        /* Shutdown manifestManager and all its threads. */
        if( manager != null ) {
            try {
                manager.stop();
            }
            catch( Exception ex ) {
                Loggy.service( "error on onDestroy()", ex );
            }
            manager = null;
        }

        // Shutdown all DeviceManager Threads and DownloadManager Threads
        if( deviceManager != null ){
            StorageManager storage = deviceManager.getStorageManager();
            if(storage != null)
                storage.stop();
        }
        // trash for GC.
        deviceManager = null;
    }


    /**
     * Ignored while no service instance exists; a state for a zone that is already present
     * replaces the earlier one.
     */
    public static void setAdState( AdState adState ) {
        if( instance == null )
            return;
        synchronized( adStateByZone ) {
            adStateByZone.put( adState.getZone(), adState );
        }
    }
    /**
     * A null map is ignored, so this setter cannot clear keywords that are already set.
     */
    public static synchronized void setAdditionalTargetingKeywords(Map<String,String> keywords){
        if ( null == keywords ) {
            return;
        }

        Loggy.log("TARGETING", "keywords set to " + keywords);

        additionalTargetingKeywords = keywords;
    }

    /**
     * A null map is ignored here as well; the map that checkDevicePermissions builds is replaced
     * by whatever non-null map is passed.
     */
    public static synchronized void setAdditionalTargetingFeatures(Map<String,String> features){
        if (  null == features ) {
            return;
        }
        Loggy.log("TARGETING", "features set to " + features);
        additionalTargetingFeatures = features;
    }

    public static synchronized Map<String, String> getAdditionalTargetingKeywords(){
        return additionalTargetingKeywords;
    }

    public static synchronized Map<String,String> getAdditionalTargetingFeatures(){
        return additionalTargetingFeatures;
    }

    /**
     * When the flag is on, every id is replaced by the fixed all-zero UUID string, whatever source
     * supplied it.
     */
    public static void setDeviceId(String deviceId){
        if(isMbcdBool())
            PelmeVexService.deviceId = "00000000-0000-0000-0000-000000000000";
        else
            PelmeVexService.deviceId = deviceId;
    }


    /**
     * When the flag is on, the stored latitude is always 0; setLongitude does the same for
     * longitude.
     */
    public static void setLatitude(double latitude){
        if(isMbcdBool())
            PelmeVexService.latitude = 0;
        else
            PelmeVexService.latitude = latitude;



    }

    public static boolean isMbcdBool() {
        return mbcdBool;
    }

    public static void setMbcdBool(boolean mbcdBool) {
        PelmeVexService.mbcdBool = mbcdBool;
    }

    public static void setLongitude(double longitude){
        if(isMbcdBool())
            PelmeVexService.longitude = 0;
        else
            PelmeVexService.longitude = longitude;

    }

    /**
     * Anything other than ORIENTATION_PORTRAIT, undefined orientation included, is reported as
     * "landscape"; needs setLoadedContext to have been called.
     */
    public static String getScreenOrientation(){
        String string = "";
        int orientation = getLoadedContext().getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            string = "portrait";
        } else string = "landscape";
        return  string;
    }

}
