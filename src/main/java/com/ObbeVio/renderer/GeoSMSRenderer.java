package com.ObbeVio.renderer;

import com.ObbeVio.GeoSMS;

public class GeoSMSRenderer extends Renderer {

	@Override
	public String render(Object obj) throws RendererException {
		return null;
	}

	public static String renderGeoSMS(GeoSMS gsms) {
		return null;
	}
	
	/**
	 * A non-static inner class, so instances need an enclosing GeoSMSRenderer.
	 */
	public class IBuilder {
		
	}
}
