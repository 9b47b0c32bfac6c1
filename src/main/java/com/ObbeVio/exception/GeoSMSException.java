/*
 * A checked exception whose getMessage reads its own field instead of Throwable's, so the message
 * is null until setMessage runs; GeoSMSParser.error sets it, with code 80, right after
 * construction.
 */
package com.ObbeVio.exception;

/**
 * Base of the library's checked exceptions. The code tells the kind of failure; the message and
 * the object are set after construction.
 */
public class GeoSMSException extends Exception {
	private static final long serialVersionUID = 3129427405046405563L;

	private int mCode;
	private String mMessage;
	private Object mObject;

	public GeoSMSException(int code) {
		mCode = code;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	public void setObject(Object obj) {
		mObject = obj;
	}
}
