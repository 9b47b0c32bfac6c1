/*
 * Location decode failure that carries code 91 from its parent's no-argument constructor, a
 * message, and optionally the offending value.
 */
package com.ObbeVio.codec;

public class NMEALocationDecoderException extends DecoderException {
	/**
	 * SUID
	 */
	private static final long serialVersionUID = 2741575779956326878L;
	
	public NMEALocationDecoderException(final String msg) {
		setMessage(msg);
	}
	
	public NMEALocationDecoderException(final String msg, Object obj) {
		setMessage(msg);
		setObject(obj);
	}
	
}
