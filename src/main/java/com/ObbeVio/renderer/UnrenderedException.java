/*
 * Signals that a renderer got an object type it doesn't handle, using code 101. The two-argument
 * form attaches the renderer and the object as a two-element array.
 */
package com.ObbeVio.renderer;

public class UnrenderedException extends RendererException {
	
	private static final long serialVersionUID = -4978287325846113523L;

	public UnrenderedException(Object obj) {
		super(101);
		this.setObject(obj);
		this.setMessage(obj.getClass()
				.getCanonicalName() + " is unrendered.");
	}
	
	public UnrenderedException(Object obj, Renderer renderer) {
		super(101);
		this.setObject(new Object[]{ renderer, obj });
		this.setMessage(renderer.getClass().getCanonicalName()
				+ " cannot render " + obj.getClass()
				.getCanonicalName());
	}
}
