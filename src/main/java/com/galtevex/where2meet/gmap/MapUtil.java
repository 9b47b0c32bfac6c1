/*
 * Map helper that converts the visible area of a MapView into a distance in meters.
 */
package com.galtevex.where2meet.gmap;

import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class MapUtil {
	// distance in meters across the diagonal of the visible map area
	public static int getRadiusMeter(MapView mapView) {
		final GeoPoint center = mapView.getMapCenter();
		// Spans are in microdegrees, so halving them gives corner offsets from the centre, and
		// dividing by 1e6 gives degrees. For example, a 2,000,000 latitude span around centre
		// 48,000,000 gives 47.0 to 49.0.
		final double latspan = mapView.getLatitudeSpan() / 2.0;
		final double lngspan = mapView.getLongitudeSpan() / 2.0;
		final double slat = (center.getLatitudeE6() - latspan) / 1e6;
		final double slng = (center.getLongitudeE6() - lngspan) / 1e6;
		final double elat = (center.getLatitudeE6() + latspan) / 1e6;
		final double elng = (center.getLongitudeE6() + lngspan) / 1e6;
		
		float[] results = new float[1];
		Location.distanceBetween(
			slat, slng, 
			elat, elng, 
			results
		);
		
		// The int cast drops fractional meters.
		return (int)results[0];
	}
}
