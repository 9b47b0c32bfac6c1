/*
 * Builds a message shaped like a query string: the domain path, "?", the location key paired with
 * the rendered location, "&", each extra parameter in insertion order, then a trailing "GeoSMS="
 * pair carrying the format code, with optional text on a new line. The location key and location
 * are always set together, and set() refuses to store a parameter under the location key. The
 * toString overloads differ only in how the location is rendered.
 */
package com.ObbeVio;

import com.ObbeVio.format.GeoSMSFormat;
import com.ObbeVio.renderer.ILocationRenderer;
import com.ObbeVio.renderer.LocationRenderingType;
import com.ObbeVio.renderer.RendererException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 定義GeoLocation的訊息，它類似Http Get，在網域名稱(DomainNamePath)後會有定位資訊
 * 與參數內容。其中定位資訊會以GeoLocation與GeoLocationKey之組合，而GeoLocationKey通
 * 常會是{@link GeoSMS#CONST_GEOSMS_PARA_KEY}。
 * 
 */
public class GeoSMS {
	
	public static final String CONST_GEOSMS_PARA_KEY = "GeoSMS";
	
	/**
	 * 建構元。
	 */
	public GeoSMS() {
		init();
	}
	
	/**
	 * The location key starts empty and the location null. The parameter map is a LinkedHashMap,
	 * so parameters are written in the order they were first added.
	 */
	protected void init() {
		setDomainNamePath("");
		setLocation("", null);
		mParamsMap = new LinkedHashMap<String, String>();
		setGeoSMSFormat(GeoSMSFormat.UNKNOWN);
		setText(null);
	}
		
	/**
	 * Returns false and changes nothing when the key equals the current location key, so with the
	 * default empty key set("", v) is refused. Setting a key again replaces its value but keeps
	 * its original position.
	 */
	public boolean set(String key, String value) {
		if (getLocationKey().equals(key)) {
			return false;
		}
		
		mParamsMap.put(key, value);
		return true;
	}
	
	public String get(String key) {
		return mParamsMap.get(key);
	}
	
	/**
	 * Returns true only if the key held a non-null value; a key mapped to null is removed but
	 * reports false.
	 */
	public boolean remove(String key) {
		return (mParamsMap.remove(key) != null);
	}

	public void setLocation(String key, GeoLocation geoloc) {
		setLocationKey(key);
		setGeoLoc(geoloc);
	}
	
	/**
	 * Any RendererException is printed and swallowed, and null is returned.
	 */
	public String toString() {		
		try {
			return toString(LocationRenderingType.COORDINATE);
		} catch (RendererException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String toString(LocationRenderingType format) throws RendererException { 
		// A null location leaves out the location pair entirely.
		return toString(mGeoLoc == null ? null : mGeoLoc.toString(format));
	}
	
	/**
	 * For example, domain "d", key "q", location "25.0,121.5" and parameter a=1 give
	 * "d?q=25.0,121.5&a=1&GeoSMS=" followed by the format code; with no location this becomes
	 * "d?&a=1&GeoSMS=…". The format must be non-null here, because its code is always appended.
	 */
	private String toString(String location) {
		String gs = getDomainNamePath() + "?";
		if (location != null) {
			gs = gs + getLocationKey() + "=" + location;
		}
		
		gs = gs + "&";		
		for (String key : mParamsMap.keySet()) {
			gs = gs + key + "=" + mParamsMap.get(key) + "&";
		}
		
		gs = gs + "GeoSMS=" + mGeoSMSFormat.getTypeString();
		
		if (getText() != null) {
			gs = gs + "\n" + getText();
		}
		
		return gs;
	}
	
	/**
	 * Like toString(format), with the location rendered by the given renderer. Returns null if
	 * rendering throws.
	 */
	public String toString(ILocationRenderer renderer, LocationRenderingType format) {
		try {
			return toString(mGeoLoc == null ? null : renderer.render(mGeoLoc, format));
		} catch (RendererException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void setDomainNamePath(String mDomainName) {
		this.mDomainName = mDomainName;
	}

	public String getDomainNamePath() {
		return mDomainName;
	}

	public void setText(String mText) {
		this.mText = mText;
	}

	public String getText() {
		return mText;
	}

	protected void setGeoLoc(GeoLocation mGeoLoc) {
		this.mGeoLoc = mGeoLoc;
	}

	public GeoLocation getGeoLocation() {
		return mGeoLoc;
	}

	public void setGeoSMSFormat(GeoSMSFormat mGeoSMSFormat) {
		this.mGeoSMSFormat = mGeoSMSFormat;
	}

	public GeoSMSFormat getGeoSMSFormat() {
		return mGeoSMSFormat;
	}

	protected void setLocationKey(String key) {
		mGeoLocKey = key;
	}
	
	public String getLocationKey() {
		return mGeoLocKey;
	}

	/**
	 * Keeps the caller's map by reference, so its iteration order decides output order and later
	 * set/remove calls change that map.
	 */
	protected void setParameterMap(Map<String, String> pmap) {
		mParamsMap = pmap;
	}
	
	/**
	 * Returns the live map, so edits made through it skip the location-key check in set().
	 */
	public Map<String, String> getParameterMap() {
		return mParamsMap;
	}

	private GeoLocation mGeoLoc;
	private String mDomainName;
	private String mText;
	private GeoSMSFormat mGeoSMSFormat;
	private String mGeoLocKey;
	private Map<String, String> mParamsMap;
}
