/*
 * Turns SMS text into a GeoSMS in three steps. It splits the text at the first newline into header
 * and message text. It splits the header at the parameter prefix into path and pairs. It then
 * reads the first pair as the location and the inner pairs as parameters. parse hands the location
 * value to parseLocation, which picks a form by counting fields. Every refusal goes through error,
 * so callers only ever see a GeoSMSException with code 80.
 */
package com.ObbeVio.parser;

import com.ObbeVio.GeoLocation;
import com.ObbeVio.GeoSMS;
import com.ObbeVio.NMEALocation;
import com.ObbeVio.codec.Base64NMEALocationCodec;
import com.ObbeVio.exception.GeoSMSException;
import com.ObbeVio.format.GeoSMSFormat;
import com.ObbeVio.renderer.Renderer;

/**
 * Reads the text that GeoSMS.toString writes: "path?key=location&p1=v1&...&GeoSMS[=format]", then
 * a newline and the message text. Anything else is refused with a GeoSMSException.
 */
public class GeoSMSParser {
	public static final int CODE_NOT_GEOSMS = 80;

	public GeoSMS parse(String sms) throws GeoSMSException {
		if (sms == null) {
			throw error("no text", sms);
		}
		GeoSMS gsms = new GeoSMS();
		String header = sms;
		// Only the first newline splits, so later ones stay in the text, as "Lunch\nat noon" does.
		// With no newline, setText is never called.
		int newline = sms.indexOf(Renderer.PAT_NEWLINE);
		if (newline >= 0) {
			header = sms.substring(0, newline);
			gsms.setText(sms.substring(newline + 1));
		}
		int prefix = header.indexOf(Renderer.PAT_PARAMETER_PREFIX);
		if (prefix < 0) {
			throw error("no parameters", sms);
		}
		gsms.setDomainNamePath(header.substring(0, prefix));
		// The -1 limit keeps empty pairs. "q&GeoSMS" gives ["q", "GeoSMS"], and an empty first
		// pair means the message has no location.
		String[] pairs = header.substring(prefix + 1).split(Renderer.PAT_PARAMETER_SPLIT, -1);
		// The GeoSMS pair must close the header.
		String last = pairs[pairs.length - 1].trim();
		// pairs always has at least one element, so last can be read before the length check. A
		// header with a single pair is refused even when that pair is GeoSMS. The last pair is
		// trimmed, so trailing spaces after the key still pass.
		if (pairs.length < 2 || !(last.equals(GeoSMS.CONST_GEOSMS_PARA_KEY)
				|| last.startsWith(GeoSMS.CONST_GEOSMS_PARA_KEY + Renderer.PAT_PARAMETER_INFIX))) {
			throw error("no GeoSMS pair", sms);
		}
		gsms.setGeoSMSFormat(GeoSMSFormat.UNKNOWN);
		// The location pair comes first; it is empty when the GeoSMS has no location.
		if (!pairs[0].equals("")) {
			// The location key is what comes before the first infix, and the rest is the value. A
			// first pair without an infix, as in "?q&GeoSMS", is refused.
			int infix = pairs[0].indexOf(Renderer.PAT_PARAMETER_INFIX);
			if (infix < 0) {
				throw error("no location", sms);
			}
			gsms.setLocation(pairs[0].substring(0, infix), parseLocation(pairs[0].substring(infix + 1)));
		}
		// Only the pairs strictly between the location and the closing GeoSMS pair become
		// parameters. A pair with no infix is stored with an empty value. Later infixes stay in
		// the value.
		for (int i = 1; i < pairs.length - 1; i++) {
			int infix = pairs[i].indexOf(Renderer.PAT_PARAMETER_INFIX);
			if (infix < 0) {
				gsms.set(pairs[i], "");
			} else {
				gsms.set(pairs[i].substring(0, infix), pairs[i].substring(infix + 1));
			}
		}
		return gsms;
	}

	/**
	 * Two fields are a coordinate, four an NMEA location, one an encoded NMEA block.
	 */
	private GeoLocation parseLocation(String value) throws GeoSMSException {
		GeoLocation loc;
		try {
			// The field count picks the form. "25.0,121.5" has 2 fields, "2502.03,N,12133.87,E"
			// has 4, and an encoded block has 1. Any other count, such as the 3 of "1,2,3", goes
			// to the default branch.
			switch (value.split(Renderer.PAT_LOCATION_SPLIT, -1).length) {
			case 1:
				loc = GeoLocation.valueOf(Base64NMEALocationCodec.decodeBase64NMEALocation(value));
				break;
			case 4:
				NMEALocation nmea = NMEALocation.valueOf(value);
				// A null direction, as for X, is refused here. The library test shows that
				// GeoLocation.valueOf alone would take an unknown direction as positive.
				if (nmea.getLatitudeDirection() == null || nmea.getLongitudeDirection() == null) {
					throw error("unknown direction", value);
				}
				loc = GeoLocation.valueOf(nmea);
				break;
			default:
				loc = GeoLocation.valueOf(value);
			}
		} catch (NumberFormatException e) {
			// Number errors and a null result from any of the three readers end in the same
			// "invalid location" refusal.
			throw error("invalid location", value);
		}
		if (loc == null) {
			throw error("invalid location", value);
		}
		return loc;
	}

	private static GeoSMSException error(String msg, Object obj) {
		GeoSMSException e = new GeoSMSException(CODE_NOT_GEOSMS);
		e.setMessage(msg);
		e.setObject(obj);
		return e;
	}
}
