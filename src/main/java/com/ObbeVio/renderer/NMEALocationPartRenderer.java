/*
 * Renders a latitude or longitude part in NMEA style as value, comma, direction code.
 * GeoLocationPart input is converted with NMEALocationPart.valueOf first, and other types raise
 * UnrenderedException.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.GeoLocationPart;
import com.ObbeVio.NMEALocationPart;

public class NMEALocationPartRenderer extends Renderer implements
		ILocationPartRenderer {

	@Override
	public String render(Object obj) throws RendererException {
		String val = null;
		if (obj instanceof NMEALocationPart) {
			val = NMEALocationPartRenderer.renderNMEALocationPart((NMEALocationPart) obj);
		} else if (obj instanceof GeoLocationPart) {
			val = NMEALocationPartRenderer.renderNMEALocationPart(
					NMEALocationPart.valueOf((GeoLocationPart) obj));
		} else {
			throw new UnrenderedException(obj, this);
		}
		return val;
	}
	
	public static String renderNMEALocationPart(NMEALocationPart part) {
		// For value 12.5 and a direction whose type string is d, the result is "12.5,d".
		return new StringBuilder(
				String.valueOf(part.getValue()))
				.append(Renderer.PAT_DIRECTION_SPLIT)
				.append(part.getDirection().getTypeString()).toString();
	}
}
