/*
 * Renders a location part as signed degrees, minutes and seconds. GeoLocationPart and
 * NMEALocationPart inputs both go to one static method that takes a WGS84LocationPart, and other
 * types raise UnrenderedException.
 */
package com.ObbeVio.renderer;

import com.ObbeVio.Direction;
import com.ObbeVio.GeoLocationPart;
import com.ObbeVio.NMEALocationPart;
import com.ObbeVio.WGS84LocationPart;
import com.ObbeVio.util.Calculator;

public class WGS84LocationPartRenderer extends Renderer implements
		ILocationPartRenderer {
	public static final String PAT_POSITIVE_DIRECTION = "+";
	public static final String PAT_NEGATIVE_DIRECTION = "-";
	public static final String PAT_DEGREE = "°";
	public static final String PAT_MINUTE = "'";
	public static final String PAT_SECOND = "\"";

	@Override
	public String render(Object obj) throws RendererException {
		String val = null;
		if (obj instanceof GeoLocationPart) {
			val = WGS84LocationPartRenderer.renderWGS84LocationPart((GeoLocationPart) obj);
		} else if (obj instanceof NMEALocationPart) {
			val = WGS84LocationPartRenderer.renderWGS84LocationPart((NMEALocationPart) obj);
		} else {
			throw new UnrenderedException(obj, this);
		}
		return val;
	}
	
	public static String renderWGS84LocationPart(WGS84LocationPart part) {
		// EAST and SOUTH give "+", NORTH and WEST give "-"; any other direction keeps this initial
		// "+".
		String direction = PAT_POSITIVE_DIRECTION;
		// A part with no direction keeps the positive sign.
		switch (part.getDirection() == null ? Direction.EAST : part.getDirection()) {
		case EAST: case SOUTH:
			direction = PAT_POSITIVE_DIRECTION;
			break;
		case NORTH: case WEST:
			direction = PAT_NEGATIVE_DIRECTION;
			break;
		default:
			break;
		}
		// Degrees and minutes are truncated by the int cast and not padded, and seconds go through
		// Calculator.round with 4; for NORTH, degree 25.9 and minute 3.0, the text starts
		// "-25°3'".
		return new StringBuilder(direction)
				.append(String.valueOf((int) part.getDegree()))
				.append(PAT_DEGREE)
				.append(String.valueOf((int) part.getMinute()))
				.append(PAT_MINUTE)
				.append(String.valueOf(
						Calculator.round(part.getSecond(), 4)))
				.append(PAT_SECOND).toString();
	}
}
