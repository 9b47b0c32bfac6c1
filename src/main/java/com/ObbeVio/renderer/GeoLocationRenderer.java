/*
 * Renders whole locations, defaulting to comma-joined coordinates. An object plus a
 * LocationRenderingType is dispatched by runtime type: a GeoLocation stays here, an NMEALocation
 * goes to NMEALocationRenderer, and anything else raises UnrenderedException. The format switch
 * converts to NMEALocation for both NMEA styles.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.GeoLocation;
import com.ObbeVio.NMEALocation;

public class GeoLocationRenderer extends Renderer implements
		IGeoLocationRenderer, ILocationRenderer {

	@Override
	public String render(Object obj) throws RendererException {
		return this.render(obj, LocationRenderingType.COORDINATE);
	}

	@Override
	public String render(GeoLocation gloc) throws RendererException {
		return GeoLocationRenderer.renderGeoLocation(gloc);
	}

	public static String renderGeoLocation(GeoLocation loc) {
		// Each part formats itself through its toString, so the result is the latitude text, a
		// comma, then the longitude text, as in "lat,lng".
		String lat = loc.getLatitudePart().toString();
		String lng = loc.getLongitudePart().toString();
		
		return new StringBuilder(lat)
				.append(PAT_LOCATION_SPLIT)
				.append(lng).toString();
	}

	@Override
	public String render(Object grobj, LocationRenderingType format)
			throws RendererException {
		String val = null;
		if (grobj instanceof GeoLocation) {
			val = GeoLocationRenderer.renderGeoLocation((GeoLocation) grobj, format);
		} else if (grobj instanceof NMEALocation) {
			val = NMEALocationRenderer.renderNMEALocation((NMEALocation) grobj, format);
		} else {
			throw new UnrenderedException(grobj, this);
		}
		return val;
	}
	
	public static String renderGeoLocation(GeoLocation loc, LocationRenderingType format)
		throws RendererException {
		String result = null;
		// format must be non-null, since switching on a null enum throws NullPointerException.
		switch (format) {
		case NMEA:
			result = NMEALocationRenderer.renderNMEALocation(NMEALocation.valueOf(loc));
			break;
		case ENCODEDNMEA:
			result = EncodedNMEALocationRenderer.renderEncodedNMEALocation(
					NMEALocation.valueOf(loc));
			break;
		case COORDINATE:
			result = GeoLocationRenderer.renderGeoLocation(loc);
			break;
		default:
			break;
		}
		return result;
	}
}
