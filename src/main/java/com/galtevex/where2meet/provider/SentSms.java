/*
 * Builds an inbox row for a message this device sent, read through the DbTable.Sms accessors.
 * Text, coordinates and header string come from the ObbeVio object; contact name and photo come
 * from ContactHelper using the raw number. The timestamp is fixed once at construction, so the
 * date, dateText, srcId and uuid of one instance always agree.
 */
package com.galtevex.where2meet.provider;

import android.content.Context;

import com.galtevex.where2meet.ObbeVio;

import java.util.Date;

public class SentSms implements DbTable.Sms {
	private Context mContext;
	private ContactHelper mHelper;
	
	private ObbeVio mOgs;
	private String mContact;
	private Date mDate;
	
	private String mContactText;
	String mHeaderString;
	
	@Override
	public String body() {
		return mOgs.getContent();
	}

	@Override
	public String contact() {
		return mContact;
	}
	
	@Override
	public String contactText() {
		// Looks the name up again on every call; when no name comes back it falls back to the raw
		// number.
		mContactText = mHelper.getName(mContact);

		return mContactText == null ? mContact : mContactText;
	}

	@Override
	public long date() {
		return mDate.getTime();
	}

	@Override
	public String dateText() {
		return mDate.toLocaleString();
	}

	@Override
	public String direction() {
		return "OUT";
	}
	
	@Override
	public String directionIcon() {
		return DbTable.getOutIconUri(mContext);
	}

	@Override
	public long lat() {
		// The geo point already holds latitude and longitude in millionths of a degree, so they
		// are passed through with no scaling, unlike the inbox parser in SmsSyncer.
		return mOgs.getGeoPoint().getLatitudeE6();
	}

	@Override
	public long lng() {
		return mOgs.getGeoPoint().getLongitudeE6();
	}

	@Override
	public String photo() {
		return mHelper.getPhoto(mContact);
	}

	@Override
	public String rawMsg() {
		return mHeaderString;
	}

	@Override
	public String src() {
		return "sms";
	}

	@Override
	public String srcId() {
		// Built from the send time in milliseconds, e.g. "sms" + 12345 gives "sms12345". Two
		// messages sent in the same millisecond would therefore share an id.
		return src() + date();
	}

	@Override
	public String srcTypeUri() {
		return DbTable.getPhoneLogoUri(mContext);
	}

	@Override
	public String uuid() {
		// Equals srcId here, whereas received messages prefix "sms" onto the SMS _id; both kinds
		// of key therefore begin with "sms".
		return srcId();
	}
	
	public SentSms(Context context, String number, ObbeVio ogs) {
		mHeaderString = ogs.getHeaderString();
		mOgs = ogs;
		mContact = number;
		mHelper = new ContactHelper(context);
		mContext = context;
		mDate = new Date();
	}
}
