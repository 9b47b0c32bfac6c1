/*
 * Renders a single latitude or longitude part as its plain value text. NMEALocationPart input is
 * first converted with GeoLocationPart.valueOf, and any other type raises UnrenderedException.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.GeoLocationPart;
import com.ObbeVio.NMEALocationPart;

/**
 * GeoLocationPartRenderer used for renderer string of ${@link GeoLocationPart}.
 * 
 *
 */
public class GeoLocationPartRenderer extends Renderer implements
		ILocationPartRenderer {
	/**
	 * Sign prefixes for this style: a positive value takes no prefix, and a negative one takes a
	 * minus.
	 */
	public static final String PAT_POSITIVE_DIRECTION = "";
	public static final String PAT_NEGATIVE_DIRECTION = "-";

	/*
	 * (non-Javadoc)
	 * @see com.ObbeVio.renderer.Renderer#render(java.lang.Object)
	 */
	@Override
	public String render(Object obj) throws RendererException {
		String val = null;
		if (obj instanceof GeoLocationPart) {
			val = GeoLocationPartRenderer.renderGeoLocationPart((GeoLocationPart) obj);
		} else if (obj instanceof NMEALocationPart) {
			val = GeoLocationPartRenderer.renderGeoLocationPart(
					GeoLocationPart.valueOf((NMEALocationPart) obj));
		} else {
			throw new UnrenderedException(obj, this);
		}
		return val;
	}
	
	public static String renderGeoLocationPart(GeoLocationPart part) {
		// Output is just String.valueOf of the value, with no direction or separator appended.
		return String.valueOf(part.getValue());
	}
}
