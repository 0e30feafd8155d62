/*
 * Builds the JSON body of a manifest request from the session and application id set by the
 * caller, the library version, a combined sdk string, and device info taken from the given
 * context.
 */
package com.pelmevex.android.service.manifest;

import android.content.Context;

import com.pelmevex.android.service.StringifiedJSON;
import com.pelmevex.android.service.impl.Loggy;

import org.json.JSONException;
import org.json.JSONObject;

public class ManifestRequest implements StringifiedJSON
{
	public static final String LIBRARY_VERSION = "1.8.0";
	public static final String LIBRARY_BUILD_VERSION = "021";
	final DeviceInfo deviceInfo;
	String sessionId;
	String applicationId;
	
	public ManifestRequest(Context context)
	{
		// Device info is built once here and only serialized later, in toJSON.
		deviceInfo = new DeviceInfo(context);
	}
	

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getApplicationId()
	{
		return applicationId;
	}

	public void setApplicationId(String app_id) {
		this.applicationId = app_id;
	}
	
	public String getBuildVersion()
	{
		return LIBRARY_BUILD_VERSION;
	}

	public String getVersion()
	{
		return LIBRARY_VERSION;
	}
	
	@Override
	public String toString()
	{
		try
		{
			JSONObject json = toJSON();
			return json.toString();
		}
		catch( JSONException e )
		{
			// A failed render gives an empty string instead of an exception.
			return "";
		}
	}

	@Override
	public void toJSON( JSONObject json ) throws JSONException
	{
		// putOpt leaves out the session or application id while either is still null.
		json.putOpt("session",getSessionId() );
		json.putOpt("version",getVersion() );
		json.putOpt("sdk",getVersion()+"."+ getBuildVersion() );
		json.putOpt("application_id",getApplicationId());
		json.putOpt("device_info",deviceInfo.toJSON());
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		toJSON(json);
		// Every build of the request is logged.
		Loggy.manifest(json + "");
		return json;
	}

}
