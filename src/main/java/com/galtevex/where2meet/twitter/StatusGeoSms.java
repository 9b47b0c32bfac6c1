/*
 * Adapts a Twitter status to the Sms columns. set parses the status text as a GeoSMS, records the
 * author and the direction, and fetches the author's image; the getters then read that state.
 * DbHelper.convert calls every getter, so set must succeed before each conversion. set stores
 * mStatus before parsing, so after a GeoSMSException the instance holds the new status with the
 * old message until set succeeds again.
 */
package com.galtevex.where2meet.twitter;

import android.content.Context;
import android.net.Uri;

import com.ObbeVio.GeoSMS;
import com.ObbeVio.exception.GeoSMSException;
import com.ObbeVio.parser.GeoSMSParser;
import com.galtevex.where2meet.provider.DbTable;
import com.galtevex.where2meet.util.LOG;

import twitter4j.Status;
import twitter4j.User;

/**
 * The DbTable.Sms of a status (a tweet or a mention), as DmsgGeoSms is of a direct message. One
 * instance is reused; each set() replaces the state.
 */
public class StatusGeoSms implements DbTable.Sms {
  private String mDirection;
  private Status mStatus;
  private User mContact;

  private GeoSMS mGeoSMS;
  private String mUri;
  private GeoSMSParser mParser = new GeoSMSParser();

  private Context mContext;
  private OgsTwitter mTwitterHandler;

  public StatusGeoSms(Context c, OgsTwitter t) {
    mContext = c;
    mTwitterHandler = t;
  }

  public StatusGeoSms set(Status s) throws GeoSMSException {
    mStatus = s;
    // parse throws GeoSMSException for a status whose text is not a GeoSMS, so such statuses never
    // reach the getters.
    mGeoSMS = mParser.parse(s.getText());
    mContact = s.getUser();
    try {
      // The signed-in user's own statuses are OUT, all others IN.
      mDirection = mContact.getId() == mTwitterHandler.twitter.getId() ? "OUT" : "IN";
    } catch (Exception e) {
      LOG.e(e);
      // If the signed-in user's own id cannot be read, the status counts as incoming.
      mDirection = "IN";
    }
    // Blocks on the network when the image is not cached yet, so call this off the UI thread.
    mUri = Uri.fromFile(new ImageDownloaderTask(mContext).execute(
        mContact.getProfileImageURL())).toString();
    return this;
  }

  public String body() {
    return mGeoSMS.getText();
  }

  public String contact() {
    // Ids are stored as decimal strings, so 12345 gives "12345".
    return "" + mContact.getId();
  }

  public String contactText() {
    return mContact.getScreenName();
  }

  public long date() {
    return mStatus.getCreatedAt().getTime();
  }

  public String dateText() {
    // Date.toLocaleString formats with the device's locale and time zone, so the stored text
    // depends on the device at sync time.
    return mStatus.getCreatedAt().toLocaleString();
  }

  public String direction() {
    return mDirection;
  }

  public String directionIcon() {
    return direction().equals("IN") ?
        DbTable.getInIconUri(mContext) :
        DbTable.getOutIconUri(mContext);
  }

  public long lat() {
    // Degrees are scaled by 10^6 and the cast truncates toward zero, so 1.5 gives 1500000 and -1.5
    // gives -1500000. A product falling just under a whole number drops to the one below.
    return (long)(mGeoSMS.getGeoLocation().getLatitude() * 1E6);
  }

  public long lng() {
    return (long)(mGeoSMS.getGeoLocation().getLongitude() * 1E6);
  }

  public String photo() {
    return mUri;
  }

  public String rawMsg() {
    return mStatus.getText();
  }

  public String src() {
    // Every status is tagged MENT, tweets and mentions alike.
    return "MENT";
  }

  public String srcId() {
    return "" + mStatus.getId();
  }

  public String srcTypeUri() {
    return DbTable.getTwitterLogoUri(mContext);
  }

  public String uuid() {
    // Unlike ContactSyncer's, this uuid is the bare status id with no source prefix.
    return srcId();
  }
}
