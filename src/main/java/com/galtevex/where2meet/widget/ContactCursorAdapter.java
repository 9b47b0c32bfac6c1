/*
 * Lists phone-number rows from the Android contacts data table and filters them as the user types.
 * query() ANDs the phone mimetype test onto any caller clause, sorts by display name, and wraps
 * the result in PhotoCursor so the contact-id column reads back as a photo URI. The adapter binds
 * that URI to the row's image view and falls back to a default photo when nothing loads.
 * runQueryOnBackgroundThread turns the typed text into a fuzzy clause, and convertToString renders
 * a picked row as "number <name>".
 */
package com.galtevex.where2meet.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ImageView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.provider.ContactHelper;
import com.galtevex.where2meet.provider.DbTable;

public class ContactCursorAdapter extends SimpleCursorAdapter{
	public static final String QUERY_MATCH_PHONE = Phone.MIMETYPE + "=" + DatabaseUtils.sqlEscapeString(Phone.CONTENT_ITEM_TYPE);
	public static final String[] QUERY_FIELDS = new String[]{Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID};
	public static final String[] LISTITEM_FIELDS = new String[]{Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID};
	public static final int[] LISTITEM_IDS = new int[]{R.id.contact_adapter_item_tv_number, R.id.contact_adapter_item_tv_name, R.id.contact_adapter_item_img_photo};
	/**
	 * Positions in QUERY_FIELDS, so they must follow its order, e.g. index 3 is Phone.CONTACT_ID,
	 * the column PhotoCursor rewrites.
	 */
	public static final int FIELD_NUMBER = 1, FIELD_NAME = 2, FIELD_CONTACT_ID = 3;
	public static final int FIELD_ID = 0;
	public static final Uri URI = ContactsContract.Data.CONTENT_URI;
	
	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The constraint must be non-null, since toString is called on it directly.
		return query(mContext, createFuzzyWhereClause(constraint.toString()));
    }
	
	@Override
	public String convertToString(Cursor c) {
		String ret = "";
		ret += c.getString(FIELD_NUMBER);
		// Example: number "555-1234" and name "Ann" give "555-1234 <Ann>".
		ret += " <" + c.getString(FIELD_NAME) + ">";	
		return ret;
	}
	
	public static String createFuzzyWhereClause(String text){
		// One escaped pattern serves both tests: the name is compared case-insensitively, and the
		// stored number is compared after spaces, '+', parentheses and dashes are removed.
		// Example: text "123" matches the stored number "+1 (123) 45-6", which strips to
		// "1123456". The typed text itself is not stripped, so "12-3" would not match.
		String t = DatabaseUtils.sqlEscapeString('%' + text + '%');
		String ret = "UPPER(" + Phone.DISPLAY_NAME + ") like UPPER(" 
				+ t +") or REPLACE(REPLACE(REPLACE(REPLACE(REPLACE("
				+Phone.NUMBER+",' ', ''), '+', ''), ')', ''), '(', ''), '-', '') like "+t;
		return ret;
	}

	public static Cursor query(Context c, String where){
		// The caller clause is parenthesized so that its "or" cannot bind across the AND; a null
		// or empty clause leaves only the phone mimetype test.
		if( where != null && !where.equals(""))
			where = "(" + where + ") AND " + QUERY_MATCH_PHONE;
		else
			where = QUERY_MATCH_PHONE;
		return new PhotoCursor(
			c.getContentResolver().query(
				URI, 
				QUERY_FIELDS,
				where , 
				null, 
				Phone.DISPLAY_NAME + " ASC"
			)
		);
	}
	
	public ContactCursorAdapter(Context context, Cursor c) {
		// The content observer flag lets the adapter react when the contacts data changes.
		super(context, R.layout.contact_adapter_item, c, LISTITEM_FIELDS, LISTITEM_IDS, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	}
	public ContactCursorAdapter(Context c) {
		// With no clause, every phone row is loaded.
		this(c, query(c, null));
	}
	
	@Override
	public void setViewImage(ImageView v, String value) {
		super.setViewImage(v, value);
		// An empty drawable after loading the URI means no photo could be shown, so the default
		// photo URI is bound instead.
		if(v.getDrawable() == null){
			super.setViewImage(v, DbTable.getDefaultPhotoUri(mContext));
		}
	}
	
	// Returns the contact's photo URI in place of the contact id column
	private static class PhotoCursor extends CursorWrapper{

		public PhotoCursor(Cursor cursor) {
			super(cursor);
		}

		@Override
		public String getString(int columnIndex) {
			// Only getString is replaced, so getLong on the same column still yields the raw
			// contact id used to build the photo URI; SimpleCursorAdapter binds columns through
			// getString, so the image view receives the URI text.
			if( columnIndex == FIELD_CONTACT_ID){
				return ContactHelper.getPhotoUri(getLong(columnIndex)).toString();
			}else{
				return super.getString(columnIndex);
			}
		}
	}
}
