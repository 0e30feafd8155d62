/*
 * Keeps one shared table that maps %NAME% placeholder strings to device, app, network and
 * geography values, and substitutes them into tracker strings. getInstance builds the single
 * instance and runs initialize once, which reads values from PelmeVexService and then calls
 * setGeoData. get and findAndReplace refresh geography, RAND and TIME_STAMP before reading, so
 * those values follow the current address and clock. addStateforZone stores AdState objects per
 * zone under the ADSTATE key in the same table.
 */
package com.pelmevex.android.trackers;

import android.os.Build;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.geography.Address;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.workflow.AdState;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class Macros {

  /**
   * Each macro key below begins and ends with this character.
   */
  public static final char DELIMITER = '%';

  public static final String UNSET = "unset";

  public static final String SESSION_ID = "%SESSION_ID%";
  public static final String PACKAGE_ID = "%PACKAGE_ID%";
  public static final String APP_NAME = "%APP_NAME%";
  public static final String APP_VERSION = "%APP_VERSION%";
  public static final String APP_DOMAIN = "%APP_DOMAIN%";
  public static final String PROPERTY = "%PROPERTY%";
  public static final String APP_ID = "%APP_ID%";
  public static final String DEVICE_ID = "%DEVICE_ID%";
  public static final String IOS_DEVICE_ID = "%IOS_DEVICE_ID%";
  public static final String ANDROID_DEVICE_ID = "%ANDROID_DEVICE_ID%";
  public static final String WINDOWS_DEVICE_ID = "%WINDOWS_DEVICE_ID%";
  public static final String ADVERTISER_ID = "%ADVERTISER_ID%";
  public static final String TRACK_FLAG = "%TRACK_FLAG%";
  public static final String CONN_TYPE = "%CONN_TYPE%";
  public static final String CARRIER = "%CARRIER%";
  public static final String OS = "%OS%";
  public static final String OS_VERSION = "%OS_VERSION%";
  public static final String MANU = "%MANU%";
  public static final String MODEL = "%MODEL%";
  public static final String SDK_VERSION = "%SDK_VERSION%"; 
  public static final String SDK_BUILD_VERSION = "%SDK_BUILD_VERSION%";
  public static final String USER_AGENT = "%USER_AGENT%";
  public static final String LANG = "%LANG%";
  public static final String LAT = "%LAT%";
  public static final String LONG = "%LONG%";
  public static final String IP = "%IP%";
  public static final String INTERNAL_IP = "%INTERNAL_IP%";
  public static final String EXTERNAL_IP = "%EXTERNAL_IP%";
  public static final String SCREEN_WIDTH = "%SCREEN_WIDTH%";
  public static final String SCREEN_HEIGHT = "%SCREEN_HEIGHT%";
  public static final String TRACKER_TYPE = "%TRACKER_TYPE%";
  public static final String SZ = "%SZ%";
  public static final String FEAT = "%FEAT%";
  public static final String CONTENT_PAGE = "%CONTENT_PAGE_URL%";
  public static final String ZONE = "%ZONE%";
  public static final String ZONE_ID = "%ZONE_ID%";
  public static final String PROPERTY_ID = "%PROPERTY_ID%";
  public static final String CRID = "%CRID%";
  public static final String ORDID = "%ORDID%";
  public static final String LINE_ITEM_ID = "%LINE_ITEM_ID%";
  public static final String WORKFLOW = "%WORKFLOW%";
  public static final String ADSTATE = "%ADSTATE%";
  public static final String RAND = "%RAND%";
  public static final String EVENT_NAME = "%EVENT_NAME%";
  public static final String VALUE = "%VALUE%";
  public static final String PLATFORM = "%PLATFORM%";
  public static final String VIDEO_DURATION = "%VIDEO_DURATION%";
  public static final String DFP_URL = "%DFP_URL%";

  
  /**
   * Same string as SESSION_ID, so both constants name one table entry.
   */
  public static final String APPSESSION = "%SESSION_ID%";
  //GEOGRAPHY 
  public static final String CONTINENT_NAME = "%Continent.Name%";
  public static final String CONTINENT_ISOCODE = "%Continent.IsoCode%";
  public static final String CONTINENT_GEONAME_ID = "%Continent.GeoNameId%";
  
  public static final String COUNTRY_NAME = "%Country.Name%";
  public static final String COUNTRY_ISOCODE = "%Country.IsoCode%";
  public static final String COUNTRY_GEONAME_ID = "%Country.GeoNameId%";
   
  public static final String CITY_NAME = "%City.Name%";
  public static final String CITY_GEONAME_ID = "%City.GeoNameId%";
  
  public static final String STATEPROVINCE_NAME = "%StateProvince.Name%";
  public static final String STATEPROVINCE_ISOCODE = "%StateProvince.IsoCode%";
  public static final String STATEPROVINCE_GEONAME_ID = "%StateProvince.GeoNameId%";
  
  public static final String LOCATION_LONGITUDE = "%Location.Longitude%";
  public static final String LOCATION_LATITUDE = "%Location.Latitude%";
  public static final String LOCATION_METROCODE = "%Location.MetroCode%";
  public static final String LOCATION_TIMEZONE = "%Location.TimeZone%";
  
  public static final String DFP_ARGUMENTS = "%DFP_ARGS%";
  
  public static final String TIME_STAMP = "%TIME_STAMP%";
  public static final String TIME_ZONE = "%TIME_ZONE%";
  
  public static final String MBCOPPA = "%MBCOPPA%";
  
  public static final String DEVICE_ORI = "%DEVICE_ORI%";
  public static final String DEVICE_RES = "%DEVICE_RES%";
  
  /**
   * findAndReplace scans this array in order and stops at the first macro found in the token, so
   * order decides which macro gets replaced when a token holds several.
   */
  public static final String[] ALL_FIELDS = { SESSION_ID, PACKAGE_ID,
      APP_NAME, APP_VERSION, APP_DOMAIN, PROPERTY, APP_ID, ZONE,
      CRID, ORDID, LINE_ITEM_ID, WORKFLOW, LANG, IP, INTERNAL_IP, EXTERNAL_IP,
      DEVICE_ID, ANDROID_DEVICE_ID, IOS_DEVICE_ID, WINDOWS_DEVICE_ID, TRACK_FLAG, 
      LAT, LONG, CONN_TYPE, CARRIER, OS, OS_VERSION, MANU, MODEL, SDK_VERSION
      , SDK_BUILD_VERSION, USER_AGENT,
      SCREEN_WIDTH, SCREEN_HEIGHT, CONTENT_PAGE, CONTINENT_NAME,
      CONTINENT_ISOCODE, CONTINENT_GEONAME_ID, COUNTRY_NAME, COUNTRY_ISOCODE, 
      COUNTRY_GEONAME_ID, CITY_NAME, CITY_GEONAME_ID, STATEPROVINCE_NAME, 
      STATEPROVINCE_ISOCODE, STATEPROVINCE_GEONAME_ID, LOCATION_LONGITUDE, 
      LOCATION_LATITUDE, LOCATION_METROCODE, LOCATION_TIMEZONE, RAND, 
      DFP_ARGUMENTS, TIME_STAMP, TIME_ZONE, MBCOPPA, DEVICE_ORI, DEVICE_RES, PLATFORM  };

  /**
   * Unlike ALL_FIELDS, this list includes TRACKER_TYPE and omits ZONE, CRID, ORDID, LINE_ITEM_ID,
   * WORKFLOW and RAND.
   */
  public static final String[] STATIC_FIELDS = { SESSION_ID, PACKAGE_ID,
      APP_NAME, APP_VERSION, APP_DOMAIN, PROPERTY, APP_ID, DEVICE_ID, ANDROID_DEVICE_ID, IOS_DEVICE_ID, 
      WINDOWS_DEVICE_ID, TRACK_FLAG, CONN_TYPE, CARRIER, OS, OS_VERSION, MANU, MODEL, 
      SDK_VERSION, SDK_BUILD_VERSION, USER_AGENT, 
      LANG, LAT, LONG, IP , INTERNAL_IP, EXTERNAL_IP, SCREEN_WIDTH, SCREEN_HEIGHT, CONTENT_PAGE, TRACKER_TYPE,
      CONTINENT_NAME, CONTINENT_ISOCODE, CONTINENT_GEONAME_ID, COUNTRY_NAME, COUNTRY_ISOCODE, COUNTRY_GEONAME_ID, 
      CITY_NAME, CITY_GEONAME_ID, STATEPROVINCE_NAME, STATEPROVINCE_ISOCODE, STATEPROVINCE_GEONAME_ID, LOCATION_LONGITUDE, LOCATION_LATITUDE, 
      LOCATION_METROCODE, LOCATION_TIMEZONE, DFP_ARGUMENTS, TIME_STAMP, TIME_ZONE, MBCOPPA, DEVICE_ORI, DEVICE_RES, PLATFORM }; 

  /**
   * ADVERTISER_ID, VIDEO_DURATION and DFP_URL are not in ALL_FIELDS, so findAndReplace never
   * substitutes them.
   */
  public static final String[] ADSTATE_FIELDS = { ZONE, CRID,
      ORDID, LINE_ITEM_ID, ADVERTISER_ID, VIDEO_DURATION, DFP_URL };

  // required for appTrak
  public static final String[] APPTRAK_FIELDS = { LINE_ITEM_ID, ADVERTISER_ID, 
      ORDID, CRID, ZONE, VIDEO_DURATION, DFP_URL };

  /**
   * Hashtable rejects null keys and values, so every put into this map throws NullPointerException
   * if the value is null; String values are read back by get, while the ADSTATE entry holds a map.
   */
  public Map<String, Object> macros = new Hashtable<String, Object>();
  public static Macros singleton = null;
  
  /**
   * Synchronized so concurrent first calls create and initialize only one instance.
   */
  public static synchronized Macros getInstance() {
    if (singleton == null) {
      singleton = new Macros();
      singleton.initialize();
    }
    return singleton;
  }
  
  
  public void initialize() {
    macros.put(SESSION_ID, PelmeVexService.getSessionId());
    macros.put(Macros.MANU, Build.MANUFACTURER);
    macros.put(Macros.CARRIER, PelmeVexService.getCarrier());
    macros.put(Macros.MODEL, Build.MODEL);
    macros.put(Macros.OS_VERSION, Build.VERSION.RELEASE);
    // The SDK version and build strings are fixed literals rather than read from the build.
    macros.put(Macros.SDK_VERSION, "1.8.0");
    macros.put(Macros.SDK_BUILD_VERSION, "021");
    macros.put(Macros.LANG, Locale.getDefault().getLanguage());
    macros.put(Macros.CONN_TYPE, PelmeVexService.getConnectionType());
    macros.put(Macros.APP_ID, PelmeVexService.getAppId()); 
    macros.put(Macros.PACKAGE_ID, PelmeVexService.getAppBundle());
    macros.put(Macros.DEVICE_ID, PelmeVexService.getDeviceID());
    macros.put(Macros.ANDROID_DEVICE_ID, PelmeVexService.getDeviceID());
    macros.put(Macros.IOS_DEVICE_ID, "");
    macros.put(Macros.WINDOWS_DEVICE_ID, "");
    // Opted-out devices report "0" and all others "1".
    macros.put(Macros.TRACK_FLAG, 
        PelmeVexService.getAdTrackingOptOutFlag() ? "0" : "1");
    macros.put(Macros.USER_AGENT, PelmeVexService.getUserAgent());
    macros.put(Macros.OS, "Android");
    macros.put(Macros.APP_NAME, PelmeVexService.getAppDisplayName());
    macros.put(Macros.APP_VERSION, PelmeVexService.getAppVersion());
    macros.put(Macros.APP_DOMAIN, "adsdk.example");
    // TIME_ZONE is set by setGeoData
    macros.put(Macros.TIME_STAMP, Utils.getTimeStamp());
    macros.put(Macros.DEVICE_ORI, PelmeVexService.getScreenOrientation());
    macros.put(Macros.DEVICE_RES, PelmeVexService.getScreenSize());
    
    // PROPERTY is set only when a manifest manager exists and its developer has a code; otherwise
    // the key stays absent and get returns null for it.
    ManifestManager manager = PelmeVexService.getManifestManager();
    if (manager != null && manager.getManifest().getDeveloper() != null 
        && manager.getManifest().getDeveloper().getCode() != null) {
      macros.put(Macros.PROPERTY, manager.getManifest().getDeveloper().getCode());
    }
    macros.put(Macros.LAT, String.valueOf(PelmeVexService.getLatitude()));
    macros.put(Macros.LONG, String.valueOf(PelmeVexService.getLongitude()));
    macros.put(Macros.CONTENT_PAGE, "http://www.adsdk.example");
    macros.put(Macros.IP, PelmeVexService.getIPAddress());
    macros.put(Macros.INTERNAL_IP, PelmeVexService.getIPAddress());
    // Falls back to the local address when no external address is known, so null and empty both
    // give the same result as INTERNAL_IP.
    String xip = PelmeVexService.getExternalIp();
    if(xip != null && !xip.isEmpty()) {
      macros.put(Macros.EXTERNAL_IP, xip);
    } else {
      macros.put(Macros.EXTERNAL_IP, PelmeVexService.getIPAddress());
    }
    
    // For a size such as "1080x1920" this gives width "1080" and height "1920"; a string without
    // "x" splits to one part, and neither screen key is set.
    String size[] = PelmeVexService.getScreenSize().split("x");
    
    if (size.length > 1) {
      macros.put(Macros.SCREEN_WIDTH, size[0].toString());
      macros.put(Macros.SCREEN_HEIGHT, size[1].toString());
    }
    macros.put(Macros.PLATFORM, "Mobile");

    // Runs last so geography and TIME_ZONE are filled from whatever address exists at start-up.
    setGeoData();
  }
  
  /**
   * set Geography data from the current address, if any
   */
  public void setGeoData() {
    // With no address, geography keys keep their earlier values, or stay absent if never set.
    Address address = PelmeVexService.getAddress();
    if (address != null) {
      macros.put(Macros.CONTINENT_NAME, address.continent.name);
      macros.put(Macros.CONTINENT_ISOCODE, address.continent.isoCode);
      macros.put(Macros.CONTINENT_GEONAME_ID, address.continent.geoNameId);
      macros.put(Macros.COUNTRY_NAME, address.country.name);
      macros.put(Macros.COUNTRY_ISOCODE, address.country.isoCode);
      macros.put(Macros.COUNTRY_GEONAME_ID, address.country.geoNameId);
      macros.put(Macros.CITY_NAME, address.city.name);
      macros.put(Macros.CITY_GEONAME_ID, address.city.geoNameId);
      macros.put(Macros.STATEPROVINCE_NAME, address.stateProvince.name);
      macros.put(Macros.STATEPROVINCE_ISOCODE, address.stateProvince.isoCode);
      macros.put(Macros.STATEPROVINCE_GEONAME_ID, address.stateProvince.geoNameId);
      macros.put(Macros.LOCATION_LONGITUDE, address.location.longitude);
      macros.put(Macros.LOCATION_LATITUDE, address.location.latitude);
      macros.put(Macros.LOCATION_METROCODE, address.location.metroCode);
      macros.put(Macros.LOCATION_TIMEZONE, address.location.timeZone);
      // TIME_ZONE mirrors the location's time zone, so it is only set once an address is known.
      macros.put(Macros.TIME_ZONE, address.location.timeZone);
    }
  }
  
  /**
   * add a new AdState for a zone
   * @param state
   */
  public void addStateforZone(AdState state) {
    // States are keyed by zone, so adding a second state for the same zone replaces the first.
    if (!macros.containsKey(Macros.ADSTATE)) {
      HashMap<String, AdState> stateMacro = new HashMap<String, AdState>();
      stateMacro.put(state.getZone(), state);
      macros.put(Macros.ADSTATE, stateMacro);
    } else {
      // The ADSTATE entry is always created here as a HashMap, which makes this cast hold.
      HashMap<String, AdState> stateMacro = (HashMap<String, AdState>)macros.get(Macros.ADSTATE);
      stateMacro.put(state.getZone(), state);
      macros.put(Macros.ADSTATE, stateMacro);
    }
  }
  
  /**
   * Refreshes geography, RAND and TIME_STAMP on every call, so two calls can return different RAND
   * values; asking for ADSTATE fails the String cast because that entry is a map.
   */
  public String get(String key) {
    // always keep up to date
    setGeoData();
    macros.put(Macros.RAND, random());
    macros.put(Macros.TIME_STAMP, Utils.getTimeStamp());
    return (String)macros.get(key);
  }
  
  public String findAndReplace(String token) {
    // always keep up to date
    setGeoData();
    
    // Only one macro is handled per call, though String.replace swaps every occurrence of it; for
    // "lat=%LAT%&r=%RAND%", LAT comes before RAND in ALL_FIELDS, so the result has the latitude
    // and still contains %RAND%.
    for (int i = 0 ; i < ALL_FIELDS.length ; i++) {
      String macro = ALL_FIELDS[i];
      if (token.indexOf(macro) >= 0) {
        // The logged value comes from a separate get call, so RAND or TIME_STAMP in the log may
        // differ from the value substituted below.
        Loggy.tracker("macro =" + macro + "=" + get(macro));
        // The macro and value are taken literally; a macro without a value leaves the token as is.
        String value = get(macro);
        return value == null ? token : token.replace(macro, value);
      }
    }
    
    return token;
  }
  
  /**
   * Math.random gives a value in [0, 1), so the result is a non-negative long; for example 0.25
   * times Long.MAX_VALUE gives 2305843009213693952.
   */
  public static String random() {
    double random = Math.random();
    long value = (long) (Long.MAX_VALUE * random);
    return String.valueOf(value);
  }
}
