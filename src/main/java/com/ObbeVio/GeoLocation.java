/*
 * Holds a latitude and a longitude in decimal degrees, each stored in a GeoLocationPart that
 * splits the value into degree, minute, second and a direction. Setters and getters pass through
 * the parts, so a negative number becomes south or west on the way in and turns back into a sign
 * on the way out. The valueOf methods build a location from an NMEALocation by copying the raw
 * fields, from a "lat,lng" string, or from two numeric strings. The toString variants hand off to
 * renderers.
 */
package com.ObbeVio;

import com.ObbeVio.renderer.GeoLocationRenderer;
import com.ObbeVio.renderer.ILocationRenderer;
import com.ObbeVio.renderer.LocationRenderingType;
import com.ObbeVio.renderer.RendererException;

/**
 * 
 * 定義地球經緯度，一個經緯度資訊內含一緯度部分（GeoLocationPart）
 * 與一經度部分（GeoLocationPart）。
 * 
 */
public class GeoLocation {

	/**
	 * 建構元。
	 */
	public GeoLocation() {
		mLatitudePart = GeoLocationPart.createLatitude(0.0);
		mLongitudePart = GeoLocationPart.createLongitude(0.0);
	}
	
	/**
	 * Stores both parts by reference with no check on which axis each adapter belongs to.
	 */
	public GeoLocation(GeoLocationPart latPart, GeoLocationPart lngPart) {
		mLatitudePart = latPart;
		mLongitudePart = lngPart;
	}
	
	/**
	 * For example, (-23.5, 121.5) gives a latitude part of 23°30'0" S and a longitude part of
	 * 121°30'0" E.
	 */
	public GeoLocation(double lat, double lng) {
		mLatitudePart = GeoLocationPart.createLatitude(lat);
		mLongitudePart = GeoLocationPart.createLongitude(lng);
	}
	
	/**
	 * 設定緯度值。
	 * 
	 * @param latitude 緯度值。
	 */
	public void setLatitude(double latitude) {
		// The part applies its own adapter again, so the sign of the new value picks the
		// direction.
		mLatitudePart.setValue(latitude);
	}
	
	/**
	 * 取得緯度值。
	 * 
	 * @return 緯度值。
	 */
	public double getLatitude() {
		return mLatitudePart.getValue();
	}
	
	/**
	 * 設定經度值。
	 * 
	 * @param longitude 經度值。
	 */
	public void setLongitude(double longitude) {
		mLongitudePart.setValue(longitude);
	}
	
	/**
	 * 取得經度值。
	 * 
	 * @return 經度值。
	 */
	public double getLongitude() {
		return mLongitudePart.getValue();
	}
	
	/**
	 * 取得緯度部分。
	 * 
	 * @return 緯度部分。
	 */
	public GeoLocationPart getLatitudePart() {
		// Returns the live part, so changes made through it change this location.
		return mLatitudePart;
	}
	
	/**
	 * 取得經度部分。
	 * 
	 * @return 經度部分。
	 */
	public GeoLocationPart getLongitudePart() {
		return mLongitudePart;
	}
	
	public String toString() { 
		return GeoLocationRenderer.renderGeoLocation(this);
	}
	
	public String toString(LocationRenderingType format) throws RendererException { 
		return GeoLocationRenderer.renderGeoLocation(this, format);
	}
	
	/**
	 * Defaults to COORDINATE format when only a renderer is given.
	 */
	public String toString(ILocationRenderer renderer) throws RendererException {
		return renderer.render(this, LocationRenderingType.COORDINATE);
	}
	
	public String toString(ILocationRenderer renderer, LocationRenderingType format) throws RendererException {
		return renderer.render(this, format);
	}

	/**
	 * The NMEA parts hold the same degree/minute/second split, so the fields are copied without
	 * conversion, and each copied direction decides the axis.
	 */
	public static GeoLocation valueOf(NMEALocation nmea) {
		GeoLocationPart latPart = GeoLocationPart.valueOf(nmea.getLatitudePart());
		GeoLocationPart lngPart = GeoLocationPart.valueOf(nmea.getLongitudePart());
		return new GeoLocation(latPart, lngPart);
	}
	
	/**
	 * The split must give exactly two pieces, or the result is null; "25.0,121.5" parses, while
	 * "1,2,3" returns null.
	 */
	public static GeoLocation valueOf(String coordinate) {
		String[] loc = coordinate.split(",");
		if (loc.length == 2) {
			return GeoLocation.valueOf(loc[0], loc[1]);
		}
		return null;
	}
	
	/**
	 * Throws NumberFormatException if either string is not a number.
	 */
	public static GeoLocation valueOf(String lat, String lng) {				
		return new GeoLocation(Double.parseDouble(lat), Double.parseDouble(lng));
	}
	
	private GeoLocationPart mLatitudePart;	///< 緯度座標部分。
	private GeoLocationPart mLongitudePart;	///< 經度座標部分。
}
