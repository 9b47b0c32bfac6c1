/*
 * Contract for rendering a GeoLocation directly, beside the generic render.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.GeoLocation;

public interface IGeoLocationRenderer extends IRenderer {
	public String render(GeoLocation gloc) throws RendererException;
}
