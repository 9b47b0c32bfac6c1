/*
 * Feeds Twitter mentions of the account into the GeoSMS inbox through ResponseListSyncer; a reused
 * StatusGeoSms converts the status at mIndex, and rows are keyed by status id.
 */
package com.galtevex.where2meet.twitter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galtevex.where2meet.provider.DbHelper;
import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.galtevex.where2meet.provider.ResponseListSyncer;

import twitter4j.Status;
import twitter4j.TwitterException;

public class MentionSyncer extends ResponseListSyncer<Status> {
  private StatusGeoSms mStatusGeoSms;

  public MentionSyncer(Context c, OgsTwitter t) {
    super(c, t);
    mStatusGeoSms = new StatusGeoSms(c, t);
  }

  @Override
  protected void fetchData() throws TwitterException {
    super.fetchData();
    mList = mTwitterHandler.twitter.getMentions();
  }

  @Override
  protected ContentValues getDataValues() throws Exception {
    return DbHelper.convert(mStatusGeoSms.set(mList.get(mIndex)));
  }

  @Override
  protected String getSrcId() {
    // The status id as a decimal string.
    return "" + mList.get(mIndex).getId();
  }

  @Override
  protected String queryMatchString() {
    // DirectMessageSyncer writes to the same inbox URI with the tag DMSG, so this tag keeps
    // mention rows apart from direct-message rows.
    return "src='MENT'";
  }

  @Override
  public Uri getUri() {
    return GeoSmsProvider.CONTENT_URI_INBOX;
  }
}
