/*
 * Contract for rendering an NMEALocation directly, with no type check.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.NMEALocation;

public interface INMEALocationRenderer extends IRenderer {
	public String render(NMEALocation loc) throws RendererException;
}
