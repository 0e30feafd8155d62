/*
 * Fills geolocation fields from the headers of one HTTP response. parseHeaders writes every field
 * through value, which adds the X-Geo- prefix to each name. parseArea applies the same Name,
 * IsoCode and GeoNameId suffixes to each of the four areas.
 */
package com.pelmevex.android.service.geography;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Where the device is, as the manifest server's geolocation headers tell:
 * X-Geo-Ip and X-Geo-&lt;Part&gt;-&lt;Field&gt;, e.g. X-Geo-Country-IsoCode. Missing values are "".
 */
public class Address {

    public static class Area {
        public String name = "";
        public String isoCode = "";
        public String geoNameId = "";
    }

    public static class Location {
        public String longitude = "";
        public String latitude = "";
        public String metroCode = "";
        public String timeZone = "";
    }

    /**
     * Starts as "" like every field, so reads before parseHeaders give empty strings, never null.
     */
    public String ipAddress = "";
    public final Area continent = new Area();
    public final Area country = new Area();
    public final Area city = new Area();
    public final Area stateProvince = new Area();
    public final Location location = new Location();

    private static String value(HttpResponse response, String name) {
        Header header = response.getFirstHeader("X-Geo-" + name);
        // A header that is present but has a null value is treated like a missing one and gives
        // "".
        return header == null || header.getValue() == null ? "" : header.getValue();
    }

    private static void parseArea(HttpResponse response, String part, Area area) {
        // For part "City" this reads X-Geo-City-Name, X-Geo-City-IsoCode and X-Geo-City-GeoNameId.
        area.name = value(response, part + "-Name");
        area.isoCode = value(response, part + "-IsoCode");
        area.geoNameId = value(response, part + "-GeoNameId");
    }

    /**
     * Overwrites every field, so a second call with a response lacking some headers resets those
     * fields to "".
     */
    public void parseHeaders(HttpResponse response) {
        ipAddress = value(response, "Ip");
        parseArea(response, "Continent", continent);
        parseArea(response, "Country", country);
        parseArea(response, "City", city);
        parseArea(response, "StateProvince", stateProvince);
        // Location fields use the Location- prefix directly rather than parseArea, because their
        // suffixes differ.
        location.longitude = value(response, "Location-Longitude");
        location.latitude = value(response, "Location-Latitude");
        location.metroCode = value(response, "Location-MetroCode");
        location.timeZone = value(response, "Location-TimeZone");
    }
}
