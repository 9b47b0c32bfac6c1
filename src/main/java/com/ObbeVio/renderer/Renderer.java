/*
 * Abstract base for the renderers, supplying shared separator and parameter strings; the location
 * and direction separators are both a comma.
 */
package com.ObbeVio.renderer;

public abstract class Renderer implements IRenderer {
	
	public static final String PAT_NEWLINE = "\n";
	public static final String PAT_LOCATION_SPLIT = ",";
	public static final String PAT_DIRECTION_SPLIT = ",";
	public static final String PAT_PARAMETER_PREFIX = "?";
	public static final String PAT_PARAMETER_INFIX = "=";
	public static final String PAT_PARAMETER_SPLIT = "&";
}
