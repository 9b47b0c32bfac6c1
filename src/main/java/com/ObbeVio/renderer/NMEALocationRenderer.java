/*
 * Renders whole locations, defaulting to NMEA text. It mirrors GeoLocationRenderer: the object
 * dispatch sends an NMEALocation to this class's format switch and a GeoLocation to the other
 * class's switch. Each switch converts the location and calls the other class's single-argument
 * renderer, so the two classes never call back and forth in a loop.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.GeoLocation;
import com.ObbeVio.NMEALocation;

public class NMEALocationRenderer extends Renderer implements
		INMEALocationRenderer, ILocationRenderer {

	@Override
	public String render(NMEALocation loc) throws RendererException {
		return NMEALocationRenderer.renderNMEALocation(loc);
	}

	@Override
	public String render(Object obj) throws RendererException {
		return this.render(obj, LocationRenderingType.NMEA);
	}

	@Override
	public String render(Object obj, LocationRenderingType format)
			throws RendererException {
		String val = null;
		if (obj instanceof NMEALocation) {
			val = NMEALocationRenderer.renderNMEALocation((NMEALocation) obj, format);
		} else if (obj instanceof GeoLocation) {
			val = GeoLocationRenderer.renderGeoLocation((GeoLocation) obj, format);
		} else {
			throw new UnrenderedException(obj, this);
		}
		return val;
	}

	public static String renderNMEALocation(NMEALocation loc) {
		// Same shape as the coordinate form: the latitude part text, a comma, then the longitude
		// part text; only the part types differ.
		String lat = loc.getLatitudePart().toString();
		String lng = loc.getLongitudePart().toString();
		
		return new StringBuilder(lat)
				.append(PAT_LOCATION_SPLIT)
				.append(lng).toString();
	}
	
	public static String renderNMEALocation(NMEALocation loc, LocationRenderingType format) 
		throws RendererException {
		String result = null;
		// A null format throws NullPointerException here, before any rendering.
		switch (format) {
		case COORDINATE:
			result = GeoLocationRenderer.renderGeoLocation(GeoLocation.valueOf(loc));
			break;
		case ENCODEDNMEA:
			result = EncodedNMEALocationRenderer.renderEncodedNMEALocation(loc);
			break;
		case NMEA:
			result = NMEALocationRenderer.renderNMEALocation(loc);
			break;
		default:
			break;
		}
		return result;
	}
}
