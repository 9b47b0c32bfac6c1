/*
 * Copies received messages from the system SMS inbox into this app's inbox table. The base cursor
 * syncer queries SMS_URI with this projection and selection. For each row it calls getDataValues,
 * which rebinds the single SmsGeoSms adapter to the current cursor position, parses the body as a
 * GeoSMS and turns the adapter's accessors into ContentValues. Rows are written under
 * CONTENT_URI_INBOX; the IN direction and an "sms" prefixed uuid keep them apart from sent
 * messages in the same table.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ObbeVio.GeoSMS;
import com.ObbeVio.exception.GeoSMSException;
import com.ObbeVio.parser.GeoSMSParser;

import java.util.Date;

public class SmsSyncer extends CursorSyncer {
	/**
	 * A null selection applies no SQL filter, so every inbox row is read; telling GeoSMS bodies
	 * apart is left to the parser.
	 */
	private static final String SMS_QUERY_MATCH_GEOSMS = null;
	
	/**
	 * These indexes must follow the order of SMS_QUERY_FIELDS: _id, address, body, date.
	 */
	private static final int SMS_FIELD_ID = 0;
	private static final int SMS_FIELD_ADDR = 1;
	private static final int SMS_FIELD_BODY = 2;
	private static final int SMS_FIELD_DATE = 3;
	
	public static final Uri SMS_URI = Uri.parse("content://sms/inbox");
	private static final String SMS_QUERY_FIELDS[] = {
		"_id", "address", "body", "date"
	};
	
	private SmsGeoSms mSms;
	
	@Override
	protected String getCursorSelection() {
		return SMS_QUERY_MATCH_GEOSMS;
	}
	
	@Override
	protected String getCursorSortOrder() {
		return null;
	}
	
	@Override
	protected ContentValues getDataValues() throws Exception {
		// Depends on the cursor's current position; if the body does not parse, the
		// GeoSMSException from set propagates to the caller and no values are built.
		return DbHelper.convert(mSms.set(mCursor), DbTable.Sms.class);
	}
	
	public SmsSyncer(Context c) {super(c);
		mSms = new SmsGeoSms(c);
	}

	/**
	 * Field initialisers run before the constructor body, so the parser exists before any call to
	 * set, even though it is declared further down.
	 */
	private GeoSMSParser mParser = new GeoSMSParser();
	
	/**
	 * One instance is reused for every row and reads the cursor lazily, so its accessors are only
	 * valid until the cursor moves.
	 */
	protected class SmsGeoSms implements DbTable.Sms {
		private Cursor mInner;
		private GeoSMS mGeoSMS;
		
		private ContactHelper mHelper;
		
		public SmsGeoSms(Context c) {
			mHelper = new ContactHelper(c);
		}
		
		@Override
		public String body() {
			return mGeoSMS.getText();
		}

		@Override
		public String contact() {
			return mInner.getString(SMS_FIELD_ADDR);
		}

		@Override
		public long date() {
			return mInner.getLong(SMS_FIELD_DATE);
		}

		@Override
		public String src() {
			return "sms";
		}

		@Override
		public String srcId() {
			// The raw SMS _id, e.g. "42"; uuid turns it into "sms42".
			return mInner.getString(SMS_FIELD_ID);
		}
		
		/**
		 * Must be called before any other accessor; it keeps the cursor and parses the body, and a
		 * body that is not a GeoSMS throws here.
		 */
		public SmsGeoSms set(Cursor c) throws GeoSMSException {
			mInner = c;
			mGeoSMS = mParser.parse(c.getString(SMS_FIELD_BODY));
			
			return this;
		}

		@Override
		public String contactText() {
			String addr = mInner.getString(SMS_FIELD_ADDR);
			String name = mHelper.getName(addr);
			
			return name == null ? addr : name;
		}

		@Override
		public String dateText() {
			return new Date(mInner.getLong(SMS_FIELD_DATE)).toLocaleString();
		}

		@Override
		public long lat() {
			// Converts degrees to millionths and truncates toward zero, e.g. 25.0330 becomes
			// 25033000, the same scale that SentSms stores.
			return (long)(mGeoSMS.getGeoLocation().getLatitude() * 1E6);
		}

		@Override
		public long lng() {
			return (long)(mGeoSMS.getGeoLocation().getLongitude()*1E6);
		}

		@Override
		public String rawMsg() {
			// Keeps the full original body, while body() keeps only the text part that the parser
			// extracted.
			return mInner.getString(SMS_FIELD_BODY);
		}

		@Override
		public String srcTypeUri() {
			return DbTable.getPhoneLogoUri(ctx);
		}

		@Override
		public String photo() {
			String addr = mInner.getString(SMS_FIELD_ADDR);
			return mHelper.getPhoto(addr);
		}

		@Override
		public String uuid() {
			return src() + srcId();
		}
		
		@Override
		public String direction() {
			return "IN";
		}
		
		@Override
		public String directionIcon() {
			return DbTable.getInIconUri(ctx);
		}
	}
	
	@Override
	public Uri getUri() {
		return GeoSmsProvider.CONTENT_URI_INBOX;
	}
	
	@Override
	protected Uri getCursorUri() {
		return SMS_URI;
	}

	@Override
	protected String queryMatchString() {
		// Marks out the received SMS rows in the app table, as opposed to the OUT rows that
		// SentSms writes with the same src.
		return "src='sms' and direction='IN'";
	}

	@Override
	protected String[] getCursorProjection() {
		return SMS_QUERY_FIELDS;
	}

	@Override
	protected void onPostSync() {
		
	}
}
