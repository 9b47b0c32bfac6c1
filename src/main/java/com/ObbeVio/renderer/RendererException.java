/*
 * Failure raised by renderers, carrying a numeric code plus an optional message and attached
 * object; constructors without an explicit code use 100.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.exception.GeoSMSException;

public class RendererException extends GeoSMSException {
	
	private static final long serialVersionUID = -7929574662058840023L;

	public RendererException() {
		super(100);
	}
	
	public RendererException(int code) {
		super(code);
	}
	
	public RendererException(String msg) {
		super(100);
		this.setMessage(msg);
	}

	public RendererException(String msg, Object obj) {
		super(100);
		this.setMessage(msg);
		this.setObject(obj);
	}
}
