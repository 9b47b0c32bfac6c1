/*
 * Builds a nearby-search URL from the center, radius, keyword and language. It reads the JSON
 * answer with Gson into Place and turns each result into a SearchResult, titled by name with the
 * vicinity as description. Any status other than OK or ZERO_RESULTS throws IOException, which is
 * how SearchEngine's contract passes the query on.
 */
package com.galtevex.where2meet.poi;

import com.galtevex.gapi.places.Place;
import com.galtevex.where2meet.util.Convert;
import com.galtevex.where2meet.util.Misc;
import com.google.android.maps.GeoPoint;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Places web service's nearby search. The service's address is the system property
 * where2meet.places.url, the real service by default.
 */
public class PlaceEngine implements SearchEngine<Place.Result> {
	public static final String URL_PROPERTY = "where2meet.places.url";
	private static final String DEFAULT_URL = "https://maps.googleapis.com";
	private static final String PATH = "/maps/api/place/nearbysearch/json";
	private static final String KEY = "YOUR_PLACES_API_KEY";

	@Override
	public List<SearchResult> query(String query, GeoPoint center, int radiusMeters) throws Exception {
		// The property is read on every query, so it can be pointed at a local server before a
		// search. Only the keyword is URL-encoded.
		String url = System.getProperty(URL_PROPERTY, DEFAULT_URL) + PATH
				+ "?location=" + Convert.toLatLngDoubleString(center)
				+ "&radius=" + radiusMeters
				+ "&keyword=" + URLEncoder.encode(query, "UTF-8")
				+ "&language=" + Misc.getLanguageCode()
				+ "&sensor=false&key=" + KEY;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		Place place;
		try {
			// getInputStream throws on an HTTP error status. The finally block still disconnects,
			// and the exception reaches the caller.
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			place = new Gson().fromJson(in, Place.class);
			in.close();
		} finally {
			conn.disconnect();
		}
		// Gson gives null for an empty body, so that case is refused with the status reported as
		// null.
		if (place == null || !("OK".equals(place.status) || "ZERO_RESULTS".equals(place.status))) {
			throw new IOException("Places service answered " + (place == null ? null : place.status));
		}
		List<SearchResult> ret = new ArrayList<SearchResult>();
		// A ZERO_RESULTS answer may carry no results array, so a null list simply gives an empty
		// result.
		if (place.results != null) {
			for (Place.Result r : place.results) {
				ret.add(new SearchResult(Convert.toGeoPoint(r), r.name, r.vicinity));
			}
		}
		return ret;
	}
}
