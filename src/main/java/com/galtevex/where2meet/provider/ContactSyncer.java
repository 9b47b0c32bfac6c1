/*
 * Gives CursorSyncer the phone rows of the contacts provider and, through PhoneContact, the values
 * of the current row. DbHelper.convert calls each DbTable.Contact method, and each method reads
 * mCursor at its current position. Only stored rows with src 'sms' are compared and deleted, so
 * contacts from other sources are kept.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galtevex.where2meet.widget.ContactCursorAdapter;

/**
 * Copies the phone's contacts (their phone rows) into the contact table, src 'sms'.
 */
public class ContactSyncer extends CursorSyncer {
	/**
	 * A single PhoneContact is reused. It holds no state and reads mCursor, so it only gives
	 * values while syncCore walks the cursor.
	 */
	private PhoneContact mContact = new PhoneContact();

	public ContactSyncer(Context c) {
		super(c);
	}

	private class PhoneContact implements DbTable.Contact {
		public String name() {
			// The name column holds the phone number; the display name goes in nameText.
			return mCursor.getString(ContactCursorAdapter.FIELD_NUMBER);
		}

		public String nameText() {
			return mCursor.getString(ContactCursorAdapter.FIELD_NAME);
		}

		public String src() {
			return "sms";
		}

		public String srcId() {
			return mCursor.getString(ContactCursorAdapter.FIELD_ID);
		}

		public long type() {
			return 1L;
		}

		public String uri() {
			return DbTable.getPhoneLogoUri(ctx);
		}

		public String photo() {
			return ContactHelper.getPhotoUri(mCursor.getLong(ContactCursorAdapter.FIELD_CONTACT_ID))
					.toString();
		}

		public String uuid() {
			// The source is prefixed to the row id, so srcId 42 gives "sms42".
			return src() + srcId();
		}
	}

	@Override
	protected ContentValues getDataValues() throws Exception {
		return DbHelper.convert(mContact);
	}

	@Override
	protected Uri getCursorUri() {
		return ContactCursorAdapter.URI;
	}

	@Override
	protected String[] getCursorProjection() {
		return ContactCursorAdapter.QUERY_FIELDS;
	}

	@Override
	protected String getCursorSelection() {
		return ContactCursorAdapter.QUERY_MATCH_PHONE;
	}

	@Override
	protected String getCursorSortOrder() {
		return null;
	}

	@Override
	protected String queryMatchString() {
		// This must agree with src(). Only rows carrying src 'sms' are read as stored, and only
		// they are deleted when missing.
		return "src='sms'";
	}

	@Override
	public Uri getUri() {
		return GeoSmsProvider.CONTENT_URI_CONTACT;
	}
}
