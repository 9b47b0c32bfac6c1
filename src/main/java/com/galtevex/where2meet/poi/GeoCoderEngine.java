/*
 * A SearchEngine backed by the platform Geocoder. query turns the radius into a latitude and
 * longitude box around the center, asks for at most 10 addresses inside it, and maps each to a
 * SearchResult.
 */
package com.galtevex.where2meet.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.galtevex.where2meet.util.Convert;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks the query up with the platform's Geocoder, within the box of the radius around the
 * center.
 */
public class GeoCoderEngine implements SearchEngine<Address> {
	private static final int MAX_RESULTS = 10;
	private static final double METERS_PER_DEGREE = 111320.0;
	private Context mContext;

	public GeoCoderEngine(Context c) {
		mContext = c;
	}

	@Override
	public List<SearchResult> query(String query, GeoPoint center, int radiusMeters) throws Exception {
		double lat = Convert.toLatDouble(center);
		double lng = Convert.toLngDouble(center);
		// One degree of latitude is taken as 111320 m, so a 1000 m radius gives a dLat of about
		// 0.00898.
		double dLat = radiusMeters / METERS_PER_DEGREE;
		// Longitude degrees shrink by cos(lat), so at 60° dLng is twice dLat. The 0.01 floor
		// limits the stretch to 100 times near the poles.
		double dLng = dLat / Math.max(0.01, Math.cos(Math.toRadians(lat)));
		// Each edge is clamped to its valid range. A box that crosses the 180° meridian is cut
		// there, not wrapped.
		List<Address> addresses = new Geocoder(mContext).getFromLocationName(query, MAX_RESULTS,
				Math.max(-90, lat - dLat), Math.max(-180, lng - dLng),
				Math.min(90, lat + dLat), Math.min(180, lng + dLng));
		List<SearchResult> ret = new ArrayList<SearchResult>();
		for (Address a : addresses) {
			// An address without a feature name is titled with the query text itself.
			String title = a.getFeatureName() != null ? a.getFeatureName() : query;
			ret.add(new SearchResult(Convert.toGeoPoint(a), title, Convert.toString(a)));
		}
		return ret;
	}
}
