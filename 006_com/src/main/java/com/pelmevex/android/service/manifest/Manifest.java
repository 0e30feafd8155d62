/*
 * Holds one parsed ad-serving manifest: the main and per-zone extra ad sources, per-zone ad
 * variables, a mediation source, the developer, templates, creatives and assets keyed by id, plus
 * its date, ttl and version. read fills it from a server JSON object and replaces each map
 * wholesale; it throws JSONException when a required key is missing. read also sets a process-wide
 * flag; when that flag is true, the service's location and device id are overwritten and a macro
 * is set. toJSON writes back session, date, ttl, version, sources, developer, creatives and
 * assets, but not templates, ad variables or the mediation source.
 */
package com.pelmevex.android.service.manifest;

import android.annotation.SuppressLint;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.StringifiedJSON;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.trackers.Macros;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manifest implements JSONReader,StringifiedJSON,Serializable
{
	/**
	 * Java serialization compares this value on load, so stored instances written with a different
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 3812575675479971658L;
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes; MAX_TTL is 3600000 ms.
	 */
	public static long MIN_TTL = 5 * 60 * 1000;
	public static long MAX_TTL = 60 * 60 * 1000; // 60 minutes
	/**
	 * Key of the optional boolean that read copies into the service flag.
	 */
	public static String MBCD_STR = "mbcd";
	
	public ConcurrentMap<String, List<AdVariable>> getAd_variables() {
		return ad_variables;
	}

	public void setAd_variables(
			ConcurrentMap<String, List<AdVariable>> ad_variables) {
		this.ad_variables = ad_variables;
	}

	/**
	 * SimpleDateFormat is not thread-safe, so both of its users lock on it. No zone is set, so it
	 * works in the device's default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat=new SimpleDateFormat( "yyyy-MM-dd HH:mm" );

    /**
     * Starts from a UTC calendar one day ahead of now, which is returned when dt is null or cannot
     * be parsed; otherwise the calendar is set to the parsed instant.
     */
    public static Calendar parseDatetime(String dt)
    {
    	GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    	c.add(Calendar.DAY_OF_YEAR, 1);
    	
    	if (dt == null)
    		return c;
    	
    	synchronized(dateFormat)
    	{

    		try
    		{
    			Date date=dateFormat.parse( dt );
    			c.setTime(date);

    		}
    		catch( ParseException pe )
    		{
    			// unparsable date: keep the default of one day from now
    		}
    	}
    	return c;
    }  


	/**
	 * Writes back in the same minute-precision pattern, so seconds are dropped.
	 */
	public static String toDateString(Calendar c)
	{
		synchronized(dateFormat)
		{
			return dateFormat.format( c.getTime() );
		}
	}  

	/**
	 * Kept only in memory through these accessors; read and toJSON never touch it.
	 */
	String etag = null;
	public void setETag(String etag) {
		this.etag = etag;
	}

	public String getETag() {
		return etag;
	}

	String session = null;
	AdSource adSource;
	MediationSource mediationSource;
	Developer developer;
	ConcurrentMap<String,Asset> assets = new ConcurrentHashMap<String,Asset>();
	ConcurrentMap<Long,Creative> creatives = new  ConcurrentHashMap<Long,Creative>();
	ConcurrentMap<Long,Template> templates = new  ConcurrentHashMap<Long,Template>();
	ConcurrentMap<String,List<AdSource>> additional_ad_sources = new ConcurrentHashMap<String,List<AdSource>>();
	private ConcurrentMap<String,List<AdVariable>> ad_variables = new ConcurrentHashMap<String,List<AdVariable>>();


	Calendar date;
	long ttl;
	String version;
	
	
	public Asset getAsset( String id )
	{
		return assets.get(id);
	}
	
	public Creative getCreative(Long id)
	{
		return creatives.get(id);
	}

	/**
	 * Recreates the template map if it is null, so a lookup returns null instead of throwing.
	 */
	public Template getTemplate(Long id)
	{
		if (templates == null)
			templates = new  ConcurrentHashMap<Long,Template>();
		
		return templates.get(id);
	}

	public ConcurrentMap<String, Asset> getAssets() {
		return assets;
	}
	
	public ConcurrentMap<Long, Creative> getCreatives() {
		return creatives;
	}

	public AdSource getAdSource() {
		return adSource;
	}
	
	public String getSession() {
        	return session;
	}

	public void setSession(String session) {
        	this.session=session;
	}

	public Calendar getDate() {
		return date;
	}
	
	public long getTTL() {
		return ttl;
	}
	
	public String getVersion() {
		return version;
	}

	public Developer getDeveloper() {
		return developer;
	}

	public MediationSource getMediationSource()
	{
		return mediationSource;
	}

	/**
	 * date, ttl, version, ad_source, developer, creatives and assets are required. A missing one
	 * throws partway through, leaving earlier fields already replaced. session and
	 * mediation_source are set only when present, so a value from an earlier read survives when
	 * the key is absent.
	 */
	@Override
	public void read(JSONObject json) throws JSONException
	{
	    if (json.has("session")) {
		session=json.getString("session");
            }
            
		date = parseDatetime( json.getString("date") );
		
		ttl = json.getLong("ttl");
		Loggy.manifest("TTL" + Long.toString(ttl));
		version = json.getString("version");		

		// The flag is reset before each read, so it is true only when this manifest says so. When
		// it is true, latitude and longitude become 0.0 and the device id is replaced by the fixed
		// string below, before the macro is published.
		PelmeVexService.setMbcdBool(false);
		if(json.has(MBCD_STR))
		{
			PelmeVexService.setMbcdBool(json.getBoolean(MBCD_STR));
		}
		
		if (PelmeVexService.isMbcdBool())
		{
			PelmeVexService.setLongitude(0.0);
			PelmeVexService.setLatitude(0.0);
			PelmeVexService.setDeviceId(new String("00000000-0000-0000-0000-000000000000"));
		}
		
		Macros.getInstance().macros.put("%MBCOPPA%", Boolean.toString(PelmeVexService.isMbcdBool()));
		
		setAd_variables(new  ConcurrentHashMap<String,List<AdVariable>>());
		// This section uses the capitalized keys "Zone" and "Product_Variables". Each zone's list
		// is registered before it is filled, and a repeated zone replaces the earlier list.
		if (json.has("Ad_Variables"))
		{
			JSONArray ja = json.getJSONArray("Ad_Variables");
			for (int i = 0; i < ja.length(); ++i)
			{
				JSONObject zoned_sources = ja.getJSONObject(i);
				String zone = zoned_sources.getString("Zone");
				JSONArray json_vars = zoned_sources.getJSONArray("Product_Variables");
				List<AdVariable> vars = new ArrayList<AdVariable>();
				getAd_variables().put(zone, vars);
				for (int j = 0; j < json_vars.length(); ++j)
				{
					AdVariable as = new AdVariable(json_vars.getJSONObject(j));
					if (as != null)
						vars.add(as);
				}
			}
		}
		JSONObject jo;
        jo = json.getJSONObject("ad_source");
        adSource = AdSourceFactory.getInstance().create(jo);

		if (json.has("mediation_source"))
		{
			mediationSource = new MediationSource();
			mediationSource.read( json.getJSONObject("mediation_source") );
		}
		

		// Null results from the factory are dropped, and each zone's list is sorted with the
		// source ordering comparator once it is filled.
		additional_ad_sources = new ConcurrentHashMap<String, List<AdSource>>();
		if (json.has("additional_ad_sources")) {
			JSONArray ja = json.getJSONArray("additional_ad_sources");
			for (int i = 0; i < ja.length(); ++i)
			{
				JSONObject zoned_sources = ja.getJSONObject(i);
				String zone = zoned_sources.getString("zone");
				JSONArray json_sources = zoned_sources
						.getJSONArray("sources");
				List<AdSource> sources = new ArrayList<AdSource>();
				additional_ad_sources.put(zone, sources);
				for (int j = 0; j < json_sources.length(); ++j) {
					AdSource as = AdSourceFactory.getInstance().create(
							json_sources.getJSONObject(j));
					if (as != null)
						sources.add(as);
				}
				Collections.sort(sources,
						AdSource.AdSourceSourceOrderComparer);
			}
		}
        
        jo=json.getJSONObject("developer");
        developer = new Developer();
        developer.read(jo);
        
		// Templates, creatives and assets are keyed by their own ids, so a later entry with the
		// same id replaces an earlier one. Templates are optional; creatives and assets are
		// required.
		templates = new  ConcurrentHashMap<Long,Template>();
		if (json.has("templates"))
		{
			JSONArray ja = json.getJSONArray("templates");
			for (int i=0; i<ja.length(); ++i)
			{
				Template template = new Template();
				template.read( ja.getJSONObject(i) );
				templates.put( template.getId(), template );
			}
		}

		creatives = new  ConcurrentHashMap<Long,Creative>();
        JSONArray ja = json.getJSONArray("creatives");
		for (int i=0; i<ja.length(); ++i)
		{
                	Creative creative = new Creative();
			creative.read( ja.getJSONObject(i) );
			creatives.put( creative.getId(), creative );
		}
        
		assets = new ConcurrentHashMap<String,Asset>();		
        ja = json.getJSONArray("assets");
		for (int i=0; i<ja.length(); ++i)
        {
                Asset asset = new Asset();
				asset.read( ja.getJSONObject(i) );        
                assets.put( asset.getId(), asset );
        }
	}

	/**
	 * Needs a completed read, since date, adSource and developer are dereferenced.
	 * additional_ad_sources is written only when it is non-empty, and creatives and assets follow
	 * map iteration order, not input order.
	 */
	@Override
	public void toJSON(JSONObject json) throws JSONException	{
	    json.put("session",session);
		json.put("date", toDateString(date));
		json.put("ttl",ttl);
		json.put("version",version);
		json.put("ad_source",adSource.toJSON());
		
		if (additional_ad_sources.size() > 0) {
			ArrayList<JSONObject> items = new ArrayList<JSONObject>();
			for (Map.Entry<String,List<AdSource>> entry : additional_ad_sources.entrySet()) {
				JSONObject o = new JSONObject();
				o.put("zone",entry.getKey());
				ArrayList<JSONObject> sources = new ArrayList<JSONObject>();
				for( AdSource as : entry.getValue() ) {
					sources.add( as.toJSON() );
				}
				o.put("sources",new JSONArray(sources));
				items.add( o );
			}
			json.put("additional_ad_sources",new JSONArray(items));
		}
		
		json.put("developer",developer.toJSON());

		ArrayList<JSONObject> items = new ArrayList<JSONObject>(); 
		for( Creative c : creatives.values() )
		{
			items.add( c.toJSON() );	
		}
		json.put("creatives",new JSONArray(items));

		items = new ArrayList<JSONObject>(); 
		for( Asset a : assets.values() )
		{
			items.add( a.toJSON() );	
		}

		json.put("assets",new JSONArray(items));
	}
	
	@Override
	public JSONObject toJSON() throws JSONException	{
		JSONObject o = new JSONObject();
		toJSON(o);
		return o;
	}
	
	/**
	 * Falls back to a fixed placeholder if rendering fails, so turning a manifest into a string
	 * never throws JSONException.
	 */
	@Override
	public String toString()
	{
		try
		{
			JSONObject o = toJSON();
			return o.toString();
		}
		catch( JSONException e )
		{
			Loggy.manifest("problem encountered rendering manifest to json string", e);
			return "<unable to render json format>";
		}
	}

	public boolean isAssetDefined(String id)
	{
		return assets.containsKey(id);
	}
	
	// builds an id from the url path, with slashes replaced by dots
	public static String createIdFromURL(String url) throws MalformedURLException
	{		
		// Example: a URL whose path is /img/ad.png gives ".img.ad.png". Host and query are not
		// included, and a malformed URL throws.
		URL u;
		u = new URL(url);
		return u.getPath().replace("/", ".");			
	}
	
	/**
	 * An unknown zone gets a new empty list on each call, and that list is not stored in the map.
	 */
	public List<AdSource> getAdditionalAdSources(String zone) {
		if (additional_ad_sources == null)
			additional_ad_sources = new ConcurrentHashMap<String,List<AdSource>>();
		
		List<AdSource> sources = additional_ad_sources.get(zone);
		return sources != null ? sources : new ArrayList<AdSource>();
	}

}
