/*
 * Contract for rendering a location object in a chosen LocationRenderingType.
 */
package com.ObbeVio.renderer;

public interface ILocationRenderer extends IRenderer {
	public String render(Object locObj, LocationRenderingType format)
			throws RendererException;
}
