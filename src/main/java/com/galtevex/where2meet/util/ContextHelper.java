/*
 * Reports whether the running package is built debuggable by reading the FLAG_DEBUGGABLE bit from
 * its own PackageInfo; LOG.setMode uses this to turn logging on or off.
 */
package com.galtevex.where2meet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ContextHelper {
	public static boolean isDebugMode(Context context) {
		boolean isDebug = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			isDebug = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup leaves the result false.
			LOG.e(e);
		}
		return isDebug;
	}

}
