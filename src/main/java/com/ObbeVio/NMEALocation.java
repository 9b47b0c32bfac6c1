/*
 * Holds a latitude and a longitude in NMEA form, where each part's value is degrees × 100 plus
 * minutes (ddmm.mmmm). The sign is carried only by a separate direction, never by the number.
 * valueOf(GeoLocation) copies the raw degree/minute/second fields, and valueOf(String) parses
 * "lat,dir,lng,dir". The toString variants go to the NMEA renderers, with a separate encoded form.
 */
package com.ObbeVio;

import com.ObbeVio.renderer.EncodedNMEALocationRenderer;
import com.ObbeVio.renderer.ILocationRenderer;
import com.ObbeVio.renderer.LocationRenderingType;
import com.ObbeVio.renderer.NMEALocationRenderer;
import com.ObbeVio.renderer.RendererException;

/**
 * 
 * 定義地球經緯度，一個經緯度資訊內含一緯度部分（NMEALocationPart）
 * 與一經度部分（NMEALocationPart）。
 * 
 */
public class NMEALocation {

	/**
	 * 建構元。
	 */
	public NMEALocation() {
		// Defaults to 0 N, 0 E.
		this(0.0, Direction.NORTH, 0.0, Direction.EAST);
	}
	
	public NMEALocation(NMEALocationPart latPart, NMEALocationPart lngPart) {
		mLatitudePart = latPart;
		mLongitudePart = lngPart;
	}
	
	/**
	 * Directions are stored as given and may be null.
	 */
	public NMEALocation(double lat, Direction latDirt, double lng, Direction lngDirt) {
		mLatitudePart = new NMEALocationPart(lat, latDirt);
		mLongitudePart = new NMEALocationPart(lng, lngDirt);
	}
	
	/**
	 * 設定緯度值。
	 * 
	 * @param latitude 緯度值。
	 */
	public void setLatitude(double latitude) {
		// The part drops the sign, so setLatitude(-2530.5) stores 2530.5 and leaves the direction
		// alone; use setLatitudeDirection to change hemisphere.
		mLatitudePart.setValue(latitude);
	}
	
	/**
	 * 取得緯度值。
	 * 
	 * @return 緯度值(ddmm.mmmm)。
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
	 * @return 經度值(dddmm.mmmm)。
	 */
	public double getLongitude() {
		return mLongitudePart.getValue();
	}
	
	public void setLatitudeDirection(Direction latDirt) {
		mLatitudePart.setDirection(latDirt);
	}
	
	public Direction getLatitudeDirection() {
		return mLatitudePart.getDirection();
	}
	
	public void setLongitudeDirection(Direction longDirt) {
		mLongitudePart.setDirection(longDirt);
	}
	
	public Direction getLongitudeDirection() {
		return mLongitudePart.getDirection();
	}
	
	/**
	 * 取得緯度部分。
	 * 
	 * @return 緯度部分。
	 */
	public NMEALocationPart getLatitudePart() {
		return mLatitudePart;
	}
	
	/**
	 * 取得經度部分。
	 * 
	 * @return 經度部分。
	 */
	public NMEALocationPart getLongitudePart() {
		return mLongitudePart;
	}
	
	public String toString() { 
		return NMEALocationRenderer.renderNMEALocation(this);
	}
	
	/**
	 * A null renderer falls back to the default NMEA renderer. The other renderer overloads need a
	 * non-null renderer.
	 */
	public String toString(ILocationRenderer renderer) throws RendererException {
		if (renderer != null) {
			return renderer.render(this, LocationRenderingType.NMEA);
		}
		return NMEALocationRenderer.renderNMEALocation(this, LocationRenderingType.NMEA);
	}

	public String toEncodedString() throws RendererException {
		return EncodedNMEALocationRenderer.renderEncodedNMEALocation(this);
	}
	
	public String toEncodedString(ILocationRenderer renderer) throws RendererException {
		return renderer.render(this, LocationRenderingType.ENCODEDNMEA);
	}
	
	public String toString(ILocationRenderer renderer, LocationRenderingType format) throws RendererException {
		return renderer.render(this, format);
	}
	
	/**
	 * For example, a GeoLocation latitude of 25.5 gives degree 25 and minute 30, so getLatitude
	 * returns 2530.0 with the direction copied.
	 */
	public static NMEALocation valueOf(GeoLocation gloc) {
		NMEALocationPart latPart = NMEALocationPart.valueOf(gloc.getLatitudePart());
		NMEALocationPart lngPart = NMEALocationPart.valueOf(gloc.getLongitudePart());
		return new NMEALocation(latPart, lngPart);
	}
	
	/**
	 * Exactly four comma-separated fields are needed, such as "2530.0,N,12130.0,E"; any other
	 * count returns null.
	 */
	public static NMEALocation valueOf(String nmea) {
		String[] loc = nmea.split(",");
		if (loc.length == 4) {
			return NMEALocation.valueOf(loc[0], loc[1], loc[2], loc[3]);
		}
		return null;
	}
	
	/**
	 * An unknown direction code becomes a null direction rather than an exception, while a
	 * non-numeric value throws NumberFormatException.
	 */
	public static NMEALocation valueOf(String lat, String latDirt, String lng, String lngDirt) {		
		Direction latDirtRef = Direction.getByTypeString(latDirt);
		Direction lngDirtRef = Direction.getByTypeString(lngDirt);
		return new NMEALocation(Double.parseDouble(lat), latDirtRef, Double.parseDouble(lng), lngDirtRef);
	}
	
	private NMEALocationPart mLatitudePart;	///< 緯度座標部分。
	private NMEALocationPart mLongitudePart;	///< 經度座標部分。
}
