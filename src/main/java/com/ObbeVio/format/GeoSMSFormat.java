/*
 * An enum with one constant, UNKNOWN, which GeoSMSParser gives to every message it parses.
 */
package com.ObbeVio.format;

/**
 * The value of the GeoSMS pair that closes a GeoSMS header.
 */
public enum GeoSMSFormat {
	UNKNOWN("");

	private GeoSMSFormat(String typeString) {
		mTypeStr = typeString;
	}

	public String getTypeString() {
		return mTypeStr;
	}

	private String mTypeStr;
}
