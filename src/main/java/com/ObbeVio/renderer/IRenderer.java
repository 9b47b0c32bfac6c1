package com.ObbeVio.renderer;

/**
 * Renderer of GeoSMS data
 *
 */
public interface IRenderer {

	/**
	 * For the object data render it's fields to semantic formatted string.
	 * @param obj object to render
	 * @return the rendered string
	 */
	public String render(Object obj) throws RendererException;
}
