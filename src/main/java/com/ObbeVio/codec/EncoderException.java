/*
 * Signals a failed encode by passing the fixed code 90 to GeoSMSException, with an optional
 * message.
 */
package com.ObbeVio.codec;

import com.ObbeVio.exception.GeoSMSException;

public class EncoderException extends GeoSMSException {
	/**
	 * SUID
	 */
	private static final long serialVersionUID = -6753504354907177445L;

	public EncoderException() {
		super(90);
	}
	
	public EncoderException(final String msg) {
		super(90);
		setMessage(msg);
	}
	
}
