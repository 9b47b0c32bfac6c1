/*
 * Builds a language tag from the default locale, adding -COUNTRY when a country is set, e.g. en
 * and US give en-US.
 */
package com.galtevex.where2meet.util;

import java.util.Locale;

public class Misc {
	public static String getLanguageCode() {
		Locale loc=Locale.getDefault();
		String country=loc.getCountry();
		String ret=loc.getLanguage();
		if(!country.equals("")) {
			ret+="-"+country;
		}
		return ret;
	}
}
