/*
 * Runs one sync in a fixed order. It reads the srcIds already stored for queryMatchString, fetches
 * the source, walks it while collecting new rows into a batch, and applies the batch. For sync()
 * only, it then deletes stored rows the source no longer has, and finally calls onPostSync. update
 * and sync differ only in mDeleteMissing, which both set before calling syncCore.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtevex.where2meet.util.LOG;

import java.util.HashSet;
import java.util.Set;

/**
 * Copies the rows of a source into the table at getUri(): update() adds the rows whose srcId is
 * not stored yet, sync() also deletes the stored rows of queryMatchString() that the source no
 * longer has. A row whose getDataValues throws is skipped.
 */
public abstract class DbSyncer {
	public interface ExceptionHandler {
		void onException(Exception e);
	}

	/**
	 * The timeout in milliseconds that update and sync pass to syncCore.
	 */
	private static final int TIMEOUT = 30000;

	protected Context ctx;
	/**
	 * syncCore reads this flag, so a subclass calling syncCore directly gets whatever the last
	 * update or sync left.
	 */
	private boolean mDeleteMissing;
	private ExceptionHandler mLogHandler = new ExceptionHandler() {
		@Override
		public void onException(Exception e) {
			LOG.e(e);
		}
	};

	public DbSyncer(Context c) {
		ctx = c;
	}

	protected abstract void fetchData() throws Exception;

	protected abstract ContentValues getDataValues() throws Exception;

	protected abstract String getSrcId();

	protected abstract String queryMatchString();

	public abstract Uri getUri();

	protected abstract int getCount();

	protected abstract boolean isAfterLast();

	protected abstract void moveToFirst();

	protected abstract void moveToNext();

	protected void onPostSync() {
	}

	public void update() {
		mDeleteMissing = false;
		syncCore(TIMEOUT, mLogHandler);
	}

	public void sync() {
		mDeleteMissing = true;
		syncCore(TIMEOUT, mLogHandler);
	}

	/**
	 * A source that fails to fetch counts as empty. The timeout (ms) is for subclasses whose
	 * source is remote; the base reads what fetchData got.
	 */
	protected void syncCore(int timeout, ExceptionHandler handler) {
		ContentResolver resolver = ctx.getContentResolver();
		Set<String> stored = new HashSet<String>();
		// Stored ids are read before the fetch, so rows inserted in this pass are never among
		// those deleted. A null cursor leaves the set empty.
		Cursor c = resolver.query(getUri(), new String[] { "srcId" }, queryMatchString(), null, null);
		if (c != null) {
			while (c.moveToNext()) {
				stored.add(c.getString(0));
			}
			c.close();
		}
		try {
			// The handler reports a failed fetch, and the sync goes on with whatever getCount then
			// gives.
			fetchData();
		} catch (Exception e) {
			handler.onException(e);
		}
		Set<String> found = new HashSet<String>();
		ProviderOperationsList inserts = new ProviderOperationsList(getUri(), resolver);
		if (getCount() > 0) {
			for (moveToFirst(); !isAfterLast(); moveToNext()) {
				ContentValues values;
				try {
					values = getDataValues();
				} catch (Exception e) {
					handler.onException(e);
					continue;
				}
				String srcId = getSrcId();
				// found.add returns false for a srcId seen before, so a duplicate is inserted
				// once. With stored {1,2} and a source of 2,3,3, only 3 is inserted. A row skipped
				// for a getDataValues error never enters found.
				if (found.add(srcId) && !stored.contains(srcId)) {
					inserts.addInsert(values);
				}
			}
		}
		// All inserts go in one ProviderOperationsList batch, and an empty batch is not applied.
		if (!inserts.isEmpty()) {
			inserts.apply();
		}
		if (mDeleteMissing) {
			// Continuing the example, stored minus found is {1}, so sync() deletes srcId 1.
			stored.removeAll(found);
			for (String srcId : stored) {
				// queryMatchString is bracketed, so an OR inside it cannot widen the delete beyond
				// its match.
				resolver.delete(getUri(), "(" + queryMatchString() + ") and srcId=?",
						new String[] { srcId });
			}
		}
		onPostSync();
	}
}
