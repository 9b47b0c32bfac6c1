/*
 * Builds a location message as text: a map-query URL holding a point's coordinates in degrees,
 * then the free-text content on the next line.
 */
package com.galtevex.where2meet;

import com.google.android.maps.GeoPoint;

public class ObbeVio {

	private String mDomainNamePath = "http://maps.google.com/";
	private String mLocationKey = "q";
	private String mFormat = "";
	
	private GeoPoint mGeoPoint;
	private String mContent;
	
	private final static String DEFAULT_DOMAIN_NAME = "http://maps.google.com/";
	private final static String ENDING_STRING = "&GeoSMS";
	
	public ObbeVio(GeoPoint p, String content)
	{
		this.mGeoPoint = p;
		this.mContent = content;
	}
	
	public String getHeaderString() {
		return mDomainNamePath + "?" + mLocationKey + "=" + getGeoString(mGeoPoint) + ENDING_STRING;
	}
	
	public String getDomainNamePath() {
		return mDomainNamePath;
	}
	public void setDomainNamePath(String mDomainNamePath) {
		this.mDomainNamePath = mDomainNamePath;
	}
	public String getLocationKey() {
		return mLocationKey;
	}
	public void setLocationKey(String mLocationKey) {
		this.mLocationKey = mLocationKey;
	}
	public String getFormat() {
		return mFormat;
	}
	public void setFormat(String mFormat) {
		this.mFormat = mFormat;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public GeoPoint getGeoPoint() {
		return mGeoPoint;
	}
	public void setGeoPoint(GeoPoint mGeoPoint) {
		this.mGeoPoint = mGeoPoint;
	}
	
	public String getGeoString(GeoPoint p) {
		// Dividing by the double 1E6 turns microdegree integers into fractional degrees, so
		// 2294000 becomes 2.294 rather than being cut to 2.
		return p.getLatitudeE6() / 1E6 + "," + 
			   p.getLongitudeE6() / 1E6;
	}
	
	@Override
	public String toString()
	{
		// A null content is written as the text "null" after the newline.
		return getHeaderString() + "\n" + getContent();
	}
}
