/*
 * Wraps method tracing and error logging behind one static switch; the private flag is never
 * changed in this class, so every call reaches android.os.Debug or Log.
 */
package com.galtevex.where2meet.util;

import android.os.Debug;
import android.util.Log;

public class DEBUG {
	private static boolean _isDebugging=true;

	public static void startMethodTracing() {
		if(_isDebugging) {
			Debug.startMethodTracing();
			Log.e("debug", "start method tracing");
		}
	}
	
	public static void stopMethodTracing() {
		if(_isDebugging) {
			Debug.stopMethodTracing();
			Log.e("debug", "stop method tracing");
		}
	}
	
	public static void e(String tag, String msg) {
		if(_isDebugging) {
			Log.e(tag, msg);
		}
	}
	
}
