/*
 * Output formats that the location renderers switch on: coordinate, encoded NMEA, NMEA.
 */
package com.ObbeVio.renderer;

public enum LocationRenderingType {
	COORDINATE,
	ENCODEDNMEA,
	NMEA;
}
