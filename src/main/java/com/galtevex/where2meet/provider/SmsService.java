/*
 * Background service that brings the local database up to date when it is created: it builds an
 * SMS syncer and a contact syncer and runs them one after the other on a new thread.
 */
package com.galtevex.where2meet.provider;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class SmsService extends Service {
	private SmsSyncer mSmsSyncer;
	private ContactSyncer mContactSyncer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Context c = getBaseContext();
		mSmsSyncer = new SmsSyncer(c);
		mContactSyncer = new ContactSyncer(c);
		
		// The sync runs off the main thread, and the contacts step starts only after the SMS sync
		// has returned.
		new Thread() {
			public void run() {
				mSmsSyncer.sync();
				mContactSyncer.sync();
			}
		}.start();
	}

}
