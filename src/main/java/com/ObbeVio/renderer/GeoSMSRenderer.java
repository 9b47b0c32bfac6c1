package com.ObbeVio.renderer;

import com.ObbeVio.GeoSMS;

public class GeoSMSRenderer extends Renderer {

	@Override
	public String render(Object obj) throws RendererException {
		if (obj instanceof GeoSMS) {
			return GeoSMSRenderer.renderGeoSMS((GeoSMS) obj);
		}
		throw new UnrenderedException(obj, this);
	}

	/**
	 * Renders the location as a coordinate; null if that fails, as GeoSMS.toString does.
	 */
	public static String renderGeoSMS(GeoSMS gsms) {
		return gsms.toString();
	}
	
	/**
	 * A non-static inner class, so instances need an enclosing GeoSMSRenderer.
	 */
	public class IBuilder {
		
	}
}
