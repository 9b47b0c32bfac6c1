/*
 * Defines one axis of a coordinate: a numeric value in the implementation's own encoding, a
 * compass direction, and text output, either by the default form or by a supplied renderer.
 */
package com.ObbeVio;

import com.ObbeVio.renderer.ILocationPartRenderer;
import com.ObbeVio.renderer.RendererException;

public interface ILocationPart {
	public double getValue();
	public void setValue(double value);
	public void setDirection(Direction direction);
	public Direction getDirection();
	public String toString();
	public String toString(ILocationPartRenderer renderer) throws RendererException;
}
