/*
 * Answers one question per call about a phone number. query finds the first matching phone row,
 * and getName or getPhoto reads one column from it and closes the cursor through read. A null
 * number, no cursor from the provider or no match all give null.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.galtevex.where2meet.widget.ContactCursorAdapter;

/**
 * Looks a phone number up in the phone's contacts.
 */
public class ContactHelper {
	private Context mContext;

	public ContactHelper(Context c) {
		mContext = c;
	}

	/**
	 * Appends the photo directory to the contact's URI, so contact 7 gives .../contacts/7/photo.
	 * ContactSyncer uses the same form for its photo column.
	 */
	public static Uri getPhotoUri(long contactId) {
		return Uri.withAppendedPath(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * The display name of the number's contact, or null when it is none.
	 */
	public String getName(String number) {
		Cursor c = query(number);
		// The argument is evaluated before read runs, so the column is read while the cursor is
		// still open.
		return c == null ? null : read(c, c.getString(ContactCursorAdapter.FIELD_NAME));
	}

	/**
	 * The photo URI of the number's contact, or null when it is none.
	 */
	public String getPhoto(String number) {
		Cursor c = query(number);
		return c == null ? null
				: read(c, getPhotoUri(c.getLong(ContactCursorAdapter.FIELD_CONTACT_ID)).toString());
	}

	/**
	 * Closes the cursor and passes the value through, so each getter can read and close in one
	 * expression.
	 */
	private static String read(Cursor c, String value) {
		c.close();
		return value;
	}

	/**
	 * The number's first phone row, or null.
	 */
	private Cursor query(String number) {
		if (number == null) {
			return null;
		}
		// The number must equal the stored text exactly, so "555-1234" and "5551234" do not match.
		Cursor c = mContext.getContentResolver().query(ContactCursorAdapter.URI,
				ContactCursorAdapter.QUERY_FIELDS,
				Phone.NUMBER + "=? AND " + ContactCursorAdapter.QUERY_MATCH_PHONE,
				new String[] { number }, null);
		// An empty cursor is closed here, so callers get either a cursor positioned on a row or
		// null.
		if (c != null && !c.moveToFirst()) {
			c.close();
			c = null;
		}
		return c;
	}
}
