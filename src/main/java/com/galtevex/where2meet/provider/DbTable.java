/*
 * Declares each provider table's columns as an interface. DbHelper's reflection turns the methods
 * into columns, and StatusGeoSms or ContactSyncer's PhoneContact fill a row by implementing it.
 * The static methods build android.resource URI strings of the app's drawables for the icon, logo
 * and photo columns.
 */
package com.galtevex.where2meet.provider;

import android.content.Context;

import com.galtevex.where2meet.R;

/**
 * The provider's tables, one interface each: DbHelper makes a column of every method, named after
 * it. The static methods give the app's drawables as resource URI strings.
 */
public class DbTable {
	public interface Sms {
		String body();
		String contact();
		String contactText();
		long date();
		String dateText();
		String direction();
		String directionIcon();
		/**
		 * lat and lng are long, holding degrees times 10^6 as StatusGeoSms computes them, so
		 * DbHelper makes them INTEGER columns.
		 */
		long lat();
		long lng();
		String photo();
		String rawMsg();
		String src();
		String srcId();
		String srcTypeUri();
		String uuid();
	}

	public interface Contact {
		String name();
		String nameText();
		String src();
		String srcId();
		long type();
		String uri();
		String photo();
		String uuid();
	}

	private static String resourceUri(Context c, int resId) {
		// The URI names the package and the numeric resource id. Rows store these strings, so they
		// name drawables by id.
		return "android.resource://" + c.getPackageName() + "/" + resId;
	}

	public static String getTwitterLogoUri(Context c) {
		return resourceUri(c, R.drawable.twitter);
	}

	public static String getPhoneLogoUri(Context c) {
		return resourceUri(c, R.drawable.ic_phone);
	}

	public static String getInIconUri(Context c) {
		return resourceUri(c, R.drawable.ic_download);
	}

	public static String getOutIconUri(Context c) {
		return resourceUri(c, R.drawable.ic_upload);
	}

	public static String getDefaultPhotoUri(Context c) {
		return resourceUri(c, R.drawable.ic_action_user);
	}
}
