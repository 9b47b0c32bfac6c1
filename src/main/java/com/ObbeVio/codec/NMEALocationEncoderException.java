/*
 * Location encode failure that carries code 90 from its parent's no-argument constructor, a
 * message, and optionally the offending value.
 */
package com.ObbeVio.codec;

public class NMEALocationEncoderException extends EncoderException {
	/**
	 * SUID
	 */
	private static final long serialVersionUID = 6976814628511413491L;

	public NMEALocationEncoderException(final String msg) {
		setMessage(msg);
	}
	
	public NMEALocationEncoderException(final String msg, Object obj) {
		setMessage(msg);
		setObject(obj);
	}
	
}
