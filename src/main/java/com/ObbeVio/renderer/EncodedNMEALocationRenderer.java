/*
 * Renders locations as Base64-encoded NMEA text. The instance render reuses the inherited
 * type-dispatching render with ENCODEDNMEA, and the static method wraps the codec call.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.NMEALocation;
import com.ObbeVio.codec.Base64NMEALocationCodec;
import com.ObbeVio.codec.EncoderException;

public class EncodedNMEALocationRenderer extends NMEALocationRenderer {

	@Override
	public String render(Object obj) throws RendererException {
		return this.render(obj, LocationRenderingType.ENCODEDNMEA);
	}
	
	public static String renderEncodedNMEALocation(NMEALocation loc) throws RendererException {
		String encoded = null;
		// A codec EncoderException is printed, then rethrown as a RendererException that carries
		// it as the attached object.
		try {
			encoded = Base64NMEALocationCodec.encodeBase64NMEALocation(loc);
		} catch(EncoderException e) {
			e.printStackTrace();
			throw new RendererException(e.getClass().getCanonicalName() +
					                    " ocuurred when rendering by " +
					                    EncodedNMEALocationRenderer.class.getCanonicalName(), e);
		}
		return encoded;
	}
}
