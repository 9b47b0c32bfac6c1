/*
 * Exposes a local SQLite database through a content provider with two collections, an inbox of geo
 * messages and a contacts table, each reached by its own content URI. Every query, insert, update
 * and delete maps the URI to a table through the shared URI matcher, runs the SQL on the one
 * writable database opened in onCreate, and notifies observers of the collection URI. Batches from
 * applyBatch run in a single transaction while mBulk holds back the per-row notifications, so
 * observers get one change notification when the batch commits.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import com.galtevex.where2meet.util.LOG;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class GeoSmsProvider extends ContentProvider {
	/**
	 * The matcher keys on AUTHORITY alone, while URI_BASE is the same authority with a scheme so
	 * that the CONTENT_URI constants can be built from it.
	 */
	public static final String URI_BASE = "content://com.galtevex.where2meet";
	public static final String AUTHORITY = "com.galtevex.where2meet";
	
	public final static String PATH_INBOX = "inbox";
	public final static String PATH_CONTACT = "contact";
	
	/**
	 * Only these two codes are returned by the matcher; any other URI yields NO_MATCH and each
	 * CRUD method returns early with its failure value.
	 */
	private static final int MATCH_INBOX = 0;
	private static final int MATCH_CONTACT = 2;
	
	private static final String TABLE_INBOX = DbHelper.tableName(DbTable.Sms.class);
	private static final String TABLE_CONTACT = DbHelper.tableName(DbTable.Contact.class);
	
	public static final Uri CONTENT_URI = Uri.parse(URI_BASE);
	public static final Uri CONTENT_URI_INBOX = Uri.parse(URI_BASE + "/" + PATH_INBOX);
	public static final Uri CONTENT_URI_CONTACT = Uri.parse(URI_BASE + "/" + PATH_CONTACT);
	
	private Context mContext;
	private SQLiteDatabase mDB;
	private DbHelper mDBHelper;
	
	private ContentResolver mContentResolver;
	
	/**
	 * True only between beginBulkOperation and endBulkOperation; doNotify reads it to drop the
	 * notifications that single operations inside a batch would send.
	 */
	private boolean mBulk = false;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, PATH_INBOX, MATCH_INBOX);
		uriMatcher.addURI(AUTHORITY, PATH_CONTACT, MATCH_CONTACT);
	}

	/**
	 * Wraps the whole batch in one transaction, so observers see the rows only after every
	 * operation has succeeded. Example: three inserts into the inbox send one notification on the
	 * inbox URI instead of three.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		ContentProviderResult results[] = null;
		
		if (operations != null && operations.size() > 0) {
			// The first operation's full URI, not a bare authority, is what endBulkOperation later
			// parses and notifies, so the notification goes to that operation's collection.
			String authority = operations.get(0).getUri().toString();
			beginBulkOperation(authority, null);
			try {
				results = super.applyBatch(operations);
			} catch (RuntimeException | OperationApplicationException e) {
				// A failed batch keeps none of its operations: the transaction ends unsuccessful.
				mDB.endTransaction();
				mBulk = false;
				throw e;
			}
			// Reached only when every operation succeeded; it commits the transaction, clears
			// mBulk and sends the single notification.
			endBulkOperation(authority, null);
		}
		
		return results;
	}
	
	/**
	 * Opens the transaction on the shared database; must be paired with endBulkOperation or with
	 * the endTransaction in the catch of applyBatch, or the transaction stays open.
	 */
	public synchronized Bundle beginBulkOperation(String authority, Bundle extras) {
		mBulk = true;
		mDB.beginTransaction();
		return null;
	}
	
	/**
	 * Commit must come before clearing mBulk and notifying, so observers that re-query see the
	 * committed rows.
	 */
	public synchronized Bundle endBulkOperation(String authority, Bundle extras) {
		mDB.setTransactionSuccessful();
		mDB.endTransaction();

		mBulk = false;
		
		doNotify(Uri.parse(authority));
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Returned unchanged for an unknown URI, which lets callers tell a rejected URI (-1) from
		// a match that deleted no rows (0).
		int ret = -1;
		
		String table;
		switch(uriMatcher.match(uri)) {
			case MATCH_INBOX:
				table = TABLE_INBOX;
				break;
			case MATCH_CONTACT:
				table = TABLE_CONTACT;
				break;
			default:
				return ret;
		}
		
		ret = mDB.delete(table, where, whereArgs);
		// Notifies only when rows actually went away, and notifies the URI the caller passed, not
		// the canonical collection URI.
		if (ret > 0) {
			doNotify(uri);
		}
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void realNotify(Uri uri) {
		mContentResolver.notifyChange(uri, null);
		
		LOG.t("notification" + uri.toString());
	}
	
	/**
	 * Single point that every write goes through, so batch suppression applies to all of them.
	 */
	private void doNotify(Uri uri) {
		if (!mBulk) {
			realNotify(uri);
		}
	}
	
	/**
	 * Looks up a public method of this class by name that takes (String, Bundle) and invokes it,
	 * so callers can reach beginBulkOperation and endBulkOperation by name. A missing method or an
	 * invocation error is logged and gives null.
	 */
	public Bundle call(String method, String arg, Bundle extras) {
		try {
			Method m = GeoSmsProvider.class.getMethod(method, String.class, Bundle.class);
			
			if (Modifier.isPublic(m.getModifiers())) {
				return (Bundle)m.invoke(this, arg, extras);
			}
			
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues vs) {
		// A null value set is replaced by an empty one so the insert call below always gets a
		// non-null ContentValues.
		if (vs == null) {
			vs = new ContentValues();
		}
		
		Uri retUri = null;
		String table = null;
		switch(uriMatcher.match(uri)) {
			case MATCH_INBOX:
				table = TABLE_INBOX;
				retUri = CONTENT_URI_INBOX;
				break;
			case MATCH_CONTACT:
				table = TABLE_CONTACT;
				retUri = CONTENT_URI_CONTACT;
				break;
			default:
				// Returns the collection URI rather than a per-row URI, so callers cannot get the
				// new row id from the result.
				return retUri;
		}
		
		long i  = mDB.insert(table, null, vs);
		// SQLiteDatabase.insert returns -1 on error, which this turns into a null result and no
		// notification.
		if (i < 0) {
			LOG.t("insert failed!?");
			retUri = null;
		}
		else {
			doNotify(retUri);
		}
		return retUri;
	}

	@Override
	public boolean onCreate() {
		mContext = getContext();
		mContentResolver = mContext.getContentResolver();
		
		// The database file is named after this class's canonical name, at schema version 1.
		mDBHelper = new DbHelper(mContext, GeoSmsProvider.class.getCanonicalName(), 1);
		mDB = mDBHelper.getWritableDatabase();
		
		// Both tables are created on every start; an SQLiteException is only logged, and onCreate
		// still reports success.
		try {
			mDBHelper.createTable(DbTable.Sms.class);
			mDBHelper.createTable(DbTable.Contact.class);
		}
		catch (SQLiteException e) {
			LOG.t(e.toString());
		}
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		
		Uri notification = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch(uriMatcher.match(uri)) {
			case MATCH_INBOX:
				qb.setTables(TABLE_INBOX);
				notification = CONTENT_URI_INBOX;
				break;
			case MATCH_CONTACT:
				qb.setTables(TABLE_CONTACT);
				notification = CONTENT_URI_CONTACT;
				break;
			default:
				// An unknown URI gives a null cursor, not an empty one.
				return ret;
		}
	
		ret = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
		// Registers the collection URI on the cursor, so any notifyChange from the write methods
		// or from a finished batch tells cursor observers to reload.
		ret.setNotificationUri(mContentResolver, notification);
		
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues vs, String where,
			String[] whereArgs) {
		int ret = -1;
		
		String table = null;
		Uri retUri = null;
		switch(uriMatcher.match(uri)) {
			case MATCH_INBOX:
				table = TABLE_INBOX;
				retUri = CONTENT_URI_INBOX;
				break;
			case MATCH_CONTACT:
				table = TABLE_CONTACT;
				retUri = CONTENT_URI_CONTACT;
				break;
			default:
				return ret;
		}
		
		ret = mDB.update(table, vs, where, whereArgs);
		if (ret > 0) {
			// Unlike delete, this notifies the canonical collection URI whatever exact URI the
			// caller used.
			doNotify(retUri);
		}
		
		return ret;
	}

}
