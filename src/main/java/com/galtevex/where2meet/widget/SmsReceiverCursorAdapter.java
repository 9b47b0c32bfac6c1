/*
 * Lists message recipients from the GeoSms provider's contact table, sorted by type and then by
 * name text, in a choose-contact list item layout. Filtering matches the typed text against the
 * name text case-insensitively, or against the name with spaces and '+' removed. A chosen row is
 * turned into "#name <nameText>" for sms sources and "@name <nameText>" for any other source.
 * getView shows a default user icon when a row's type image is empty.
 */
package com.galtevex.where2meet.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.provider.GeoSmsProvider;

public class SmsReceiverCursorAdapter extends SimpleCursorAdapter{
	public static final String[] QUERY_FIELDS = new String[]{
			"_id", //0 
			"nameText", //1
			"name", //2
			"src",//3
			"srcId", //4
			"uri",//5
			"photo",//6
	};
	/**
	 * Indexes into QUERY_FIELDS, matching its numbered comments.
	 */
	public static final int FIELD_NAMETEXT=1, FIELD_NAME=2, FIELD_SRC = 3;
	public static final String[] LISTVIEW_FIELDS =
			new String[]{"nameText", "name", "photo", "uri"};
	private static final int[] LISTVIEW_RESOURCES = new int[]{
			android.R.id.text1,android.R.id.text2, R.id.contactType, R.id.sms_composer_frag_list_item_src
			};
	private static String LISTVIEW_SORT_ORDER = "type ASC, nameText ASC";

	public SmsReceiverCursorAdapter(Context ctx) {
		this(ctx, 
				ctx.getContentResolver().query(
						GeoSmsProvider.CONTENT_URI_CONTACT, 
						QUERY_FIELDS, null, 
						null, 
						LISTVIEW_SORT_ORDER
				)
		);
	}
	
	public SmsReceiverCursorAdapter(Context ctx, Cursor cur) {
		// FLAG_AUTO_REQUERY makes the adapter requery its cursor when the content changes.
		super(ctx, R.layout.dialog_choose_contact_list_item, cur, LISTVIEW_FIELDS, LISTVIEW_RESOURCES, CursorAdapter.FLAG_AUTO_REQUERY);
		
	}
	public SmsReceiverCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}
	@Override
	public String convertToString(Cursor cursor) {
		// The src column must be non-null, since equals is called on it. Example: src "sms", name
		// "abc", nameText "Ann" give "#abc <Ann>".
		String ret = cursor.getString(FIELD_SRC).equals("sms") ? 
				"#" : "@";
		ret+=cursor.getString(FIELD_NAME);
		ret+=" <"+cursor.getString(FIELD_NAMETEXT)+">";
		return ret;
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if(constraint != null){
			// One escaped pattern serves both tests; only the nameText side is uppercased, and the
			// name column has spaces and '+' removed before matching.
			String escaped = DatabaseUtils.sqlEscapeString("%" + constraint + "%");
            return mContext.getContentResolver().query(
            	GeoSmsProvider.CONTENT_URI_CONTACT,
            	QUERY_FIELDS,
            	"UPPER(nameText) like UPPER(" + escaped + ") or " +
            	"REPLACE(REPLACE(name,' ', ''), '+', '') like " + escaped,
            	null,
            	LISTVIEW_SORT_ORDER
            );
        } else {
            // A null constraint yields no cursor.
            return null;
        }
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = super.getView(position, convertView, parent);
		// The contactType image is bound from the photo column, so an empty photo leaves it
		// without a drawable and the default icon is set instead.
		ImageView img=(ImageView)ret.findViewById(R.id.contactType);
		if(img.getDrawable()==null){
			img.setImageResource(R.drawable.ic_action_user);
		}
		return ret;
	}

}
