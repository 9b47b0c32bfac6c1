/*
 * Signals a failed decode by passing the fixed code 91 to GeoSMSException, with an optional
 * message.
 */
package com.ObbeVio.codec;

import com.ObbeVio.exception.GeoSMSException;

public class DecoderException extends GeoSMSException {
	/**
	 * SUID
	 */
	private static final long serialVersionUID = -6977390618856025788L;

	public DecoderException() {
		super(91);
	}
	
	public DecoderException(final String msg) {
		super(91);
		setMessage(msg);
	}
	
}
