/*
 * Shows rows from the GeoSms provider inbox, newest first, and filters them with a fuzzy clause
 * over contact text, contact number and message body. query and queryFuzzy are static so
 * constructors and callers can build cursors the same way. Binding is customized: the date column
 * is rendered as a local date string, the source and direction columns become icons, and the
 * profile photo falls back to a default. Any content change requeries every row, so an active
 * filter is replaced. getPoint reads a row's coordinates from the shared cursor.
 */
package com.galtevex.where2meet.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.provider.DbTable;
import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.google.android.maps.GeoPoint;

import java.util.Date;

public class GeoSmsCursorAdapter extends SimpleCursorAdapter{
	public static String[] QUERY_FIELDS = {
		"_id",			//0
		"contactText",	//1
		"date",			//2
		"body",			//3
		"lat",			//4
		"lng",			//5
		"src",			//6
		"srcId",		//7
		"photo",		//8
		"direction"		//9
	};
	/**
	 * Indexes into QUERY_FIELDS and must follow the numbered order noted there, e.g. lat is 4 and
	 * lng is 5.
	 */
	public static final int QUERY_FIELD_LAT=4, QUERY_FIELD_BODY = 3, QUERY_FIELD_LNG = 5, QUERY_FIELD_SRCID= 7;
	public static final String[] LISTITEM_FIELDS = new String[]{
			"photo","contactText","date",
			"body", "src", "direction"};
	public static final int[] LISTITEM_IDS = new int[]{R.id.ImageViewProfileImage, R.id.TextViewSMSListItemAddress,
		R.id.TextViewSMSListItemDate, R.id.TextViewSMSListItemBody, R.id.smsmanager_frag_list_item_type, R.id.smsmanager_frag_list_item_dir};
	public static final int LISTITEM_LAYOUT = R.layout.geosms_list_itemview;
	private Context mContext;
	
	public GeoSmsCursorAdapter(Context ctx) {
		this(ctx, query(ctx, null));
	}
    
	public GeoSmsCursorAdapter(Context ctx, String q) {
		this(ctx,queryFuzzy(ctx, q));
	} 
	public GeoSmsCursorAdapter(Context context, int layout, Cursor c,String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		mContext = context;
	}
	
	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint yields a null cursor rather than an unfiltered one.
        if (constraint == null) {
            return null;
        }
        return queryFuzzy(mContext, constraint.toString());
    }
	
	public static String createFuzzyWhereClause(String query){
		// The pattern is uppercased after escaping and reused for all three comparisons. The
		// contact's number is only matched on 'sms' rows, after spaces and '+' are stripped.
		String escaped = DatabaseUtils.sqlEscapeString( '%' + query + '%' ).toUpperCase();
		// Example: query "ab" becomes the pattern '%AB%', which is used in all three branches.
		return new StringBuilder()
			.append("UPPER(contactText)")
			.append(" like")
			.append(escaped)
			.append(" or ")
			.append("( ")
			.append("src")
			.append("='sms'")
			.append(" and ")
			.append("REPLACE(REPLACE(contact,' ', ''), '+', '') like ")
			.append(escaped)
			.append(" )")
			.append( " or " )
			.append("body")
			.append(" like ")
			.append(escaped)
			.toString();
	}
	
	public GeoSmsCursorAdapter(Context ctx, Cursor cur) {
		super(ctx, LISTITEM_LAYOUT, cur, LISTITEM_FIELDS, LISTITEM_IDS, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = ctx;
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
		// Replaces the cursor with the unfiltered inbox query after every change, so any filtered
		// cursor is dropped here.
		changeCursor(query(mContext, null));
	}

	public static Cursor queryFuzzy(Context c, String query){
		return query(c, createFuzzyWhereClause(query));
	}

	public static Cursor query(Context c, String where){
		return c.getContentResolver().query(GeoSmsProvider.CONTENT_URI_INBOX, 
				QUERY_FIELDS, where, null, "date DESC");
	} 

	/**
	 * Moves the adapter's own cursor, so callers iterating it afterwards must reposition. GeoPoint
	 * takes microdegree ints, so lat and lng must be stored in that unit.
	 */
	public GeoPoint getPoint(int pos){
		Cursor c = getCursor();
		c.moveToPosition(pos);
		return new GeoPoint(
			c.getInt(QUERY_FIELD_LAT), 
			c.getInt(QUERY_FIELD_LNG)
		);
	}

	@Override
	public void setViewText(TextView v, String text) {
		// The date column must hold epoch milliseconds as digits; Long.parseLong throws on any
		// other text. Every other view gets its text unchanged.
		super.setViewText(v, 
			(v.getId() == R.id.TextViewSMSListItemDate) ?
				new Date(Long.parseLong(text)).toLocaleString()
				: text
		);
	}
	
	@Override
    public void setViewImage(ImageView target, String value) {
    	switch (target.getId()){
    		case R.id.smsmanager_frag_list_item_dir:
    			// Any value other than "IN", including outgoing, gets the upload icon.
    			if( value.equals("IN") ){
    				target.setImageResource(R.drawable.ic_download);
    			}else{
    				target.setImageResource(R.drawable.ic_upload);
    			}
    			break;
    		case R.id.smsmanager_frag_list_item_type:
    			// The three listed source codes get one icon; every other source gets the phone
    			// icon.
    			if(value.equals("twr")||value.equals("DMSG")||value.equals("MENT")){
    				target.setImageResource(R.drawable.twitter);
    			}else{    				
    				target.setImageResource(R.drawable.ic_phone);
    			}
    			break;
    		default:
    			super.setViewImage(target, value);
    			// Only the profile image gets the default photo when its URI loads nothing; other
    			// images keep the plain binding.
    			if(target.getId() == R.id.ImageViewProfileImage && target.getDrawable() == null){
    				super.setViewImage(target, DbTable.getDefaultPhotoUri(target.getContext()) );
    			}
    	}
    }
	
}
