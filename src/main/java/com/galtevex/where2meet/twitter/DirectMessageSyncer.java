/*
 * Feeds received and sent Twitter direct messages into the GeoSMS inbox through
 * ResponseListSyncer, and a reused DmsgGeoSms converts the entry at mIndex. An optional filter can
 * reshape the fetched list before any entry is converted.
 */
package com.galtevex.where2meet.twitter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galtevex.where2meet.provider.DbHelper;
import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.galtevex.where2meet.provider.ResponseListSyncer;

import java.util.List;

import twitter4j.DirectMessage;
import twitter4j.TwitterException;

public class DirectMessageSyncer extends ResponseListSyncer<DirectMessage> {
  /**
   * Hook that can drop or reorder messages after fetching; the list it returns replaces mList.
   */
  public interface DmsgSyncFilter {
    List<DirectMessage> filter(List<DirectMessage> list); 
  }
  private DmsgSyncFilter mFilter;
  private DmsgGeoSms mDmsgGeoSMS;

  public DirectMessageSyncer(Context c, OgsTwitter t) {
    super(c, t);
    mDmsgGeoSMS = new DmsgGeoSms(c, t);
  }
  
  public void setFilter(DmsgSyncFilter f) {
    mFilter = f;
  }
  
  @Override
  protected void fetchData() throws TwitterException {
    super.fetchData();
    // Get DMs 
    mList = mTwitterHandler.twitter.getDirectMessages(); 
    // Sent messages are appended after the received ones in the same list.
    mList.addAll(mTwitterHandler.twitter.getSentDirectMessages());
    if (mFilter != null)
      mList = mFilter.filter(mList);
  }

  @Override
  protected ContentValues getDataValues() throws Exception {
    return DbHelper.convert(mDmsgGeoSMS.set(mList.get(mIndex)));
  }

  @Override
  protected String getSrcId() {
    return "" + mList.get(mIndex).getId();
  }

  @Override
  protected String queryMatchString() {
    // Same src tag that DmsgGeoSms.src() returns for the rows built here.
    return "src='DMSG'";
  }


  @Override
  public Uri getUri() {
    return GeoSmsProvider.CONTENT_URI_INBOX;
  }
}
