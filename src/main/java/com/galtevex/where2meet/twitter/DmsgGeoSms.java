/*
 * Adapts one Twitter direct message to the DbTable.Sms row shape. set() parses the text as a
 * GeoSMS, works out direction and contact, and caches the contact's profile image, and the getters
 * read back that state. One instance is reused across messages, so every getter reflects the last
 * call to set().
 */
package com.galtevex.where2meet.twitter;

import android.content.Context;
import android.net.Uri;

import com.ObbeVio.GeoSMS;
import com.ObbeVio.exception.GeoSMSException;
import com.ObbeVio.parser.GeoSMSParser;
import com.galtevex.where2meet.provider.DbTable;
import com.galtevex.where2meet.util.LOG;

import twitter4j.DirectMessage;
import twitter4j.User;

public class DmsgGeoSms implements DbTable.Sms {
  private String mDirection;
  private DirectMessage mDirectMsg;
  private User mContact;
  
  private GeoSMS mGeoSMS;
  private String mUri;
  private GeoSMSParser mParser = new GeoSMSParser();

  private Context mContext;
  private OgsTwitter mTwitterHandler;

  public DmsgGeoSms(Context c, OgsTwitter t) {
    mContext = c;
    mTwitterHandler = t;
  }
  
  public String body() {
    return mGeoSMS.getText();
  }

  public String contact() {
    return "" + mContact.getId();
  }

  public long date() {
    return mDirectMsg.getCreatedAt().getTime();
  }

  public String src() {
    return "DMSG";
  }

  public String srcId() {
    return "" + mDirectMsg.getId();
  }

  /**
   * Throws GeoSMSException when the text does not parse; by then mDirectMsg already holds the new
   * message, while the other fields still hold the previous message's values.
   */
  public DmsgGeoSms set(DirectMessage d) throws GeoSMSException {
    mDirectMsg = d;
    mGeoSMS = mParser.parse(d.getText());
    try {
      // A message sent by the logged-in account is outgoing, and its contact is the recipient; if
      // the id lookup throws, the message is treated as incoming from its sender.
      if (mDirectMsg.getSenderId() == mTwitterHandler.twitter.getId()) {
        mDirection = "OUT";
        mContact = mDirectMsg.getRecipient();
      }
      else {
        mDirection = "IN";
        mContact = d.getSender();
      }
    }
    catch(Exception e) {
      LOG.e(e);
      mDirection = "IN";
      mContact = d.getSender();
    }
    // Downloads the image on the calling thread, or reuses the cached file if one exists.
    mUri = Uri.fromFile(new ImageDownloaderTask(mContext).execute(
        mContact.getProfileImageURL())).toString();
    return this;
  }

  public String contactText() {
    return mContact.getScreenName();
  }

  public String dateText() {
    return mDirectMsg.getCreatedAt().toLocaleString();
  }

  public long lat() {
    // Degrees are scaled to micro-degrees and truncated, e.g. 25.5 becomes 25500000.
    return (long)(mGeoSMS.getGeoLocation().getLatitude() * 1E6);
  }

  public long lng() {
    return (long)(mGeoSMS.getGeoLocation().getLongitude() * 1E6);
  }

  public String rawMsg() {
    return mDirectMsg.getText();
  }

  public String srcTypeUri() {
    return DbTable.getTwitterLogoUri(mContext);
  }

  public String photo() {
    return mUri;
  }

  public String uuid() {
    return srcId();
  }

  public String direction() {
    return mDirection;
  }

  public String directionIcon() {
    return direction().equals("IN") ?
        DbTable.getInIconUri(mContext) :
        DbTable.getOutIconUri(mContext);
  }
}
