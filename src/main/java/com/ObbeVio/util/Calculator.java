/*
 * A rounding helper built on BigDecimal.valueOf, which starts from the double's shortest decimal
 * string, so 2.675 to 2 places gives 2.68 and not 2.67.
 */
package com.ObbeVio.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numeric helpers shared by the location parts and their renderers.
 */
public class Calculator {
	/**
	 * Rounds half up to the given number of decimal places, e.g. 25.03389999 to 6 places gives
	 * 25.0339.
	 */
	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
