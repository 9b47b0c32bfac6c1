/*
 * Stores the account's Twitter followers as contacts. fetchData collects follower profiles plus
 * one null placeholder, and a single reused Follower adapter turns the entry at mIndex into
 * DbTable.Contact values.
 */
package com.galtevex.where2meet.twitter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galtevex.where2meet.provider.DbHelper;
import com.galtevex.where2meet.provider.DbTable;
import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.galtevex.where2meet.provider.ResponseListSyncer;

import java.util.ArrayList;
import java.util.Arrays;

import twitter4j.TwitterException;
import twitter4j.User;

/** Fetches the followers list, and store them in the DB. */
public class FollowerSyncer extends ResponseListSyncer<User> {
  /**
   * A null user stands for the placeholder contact used to tweet with no follower: it has a fixed
   * name, id "0" and type 0, while real followers get type 1.
   */
  private class Follower implements DbTable.Contact {
    private User mUser;
    
    public String name() {
      return mUser == null ? ".tweet" : mUser.getScreenName();
    }

    public String nameText() {
      return mUser == null ? "Send a tweet" : mUser.getName();
    }

    public String src() {
      return "twr";
    }

    public String srcId() {
      return mUser == null ? "0" : "" + mUser.getId();
    }

    public Follower set(User usr) {
      mUser = usr;
      return this;
    }

    public long type() {
      return mUser == null ? 0L : 1L;
    }

    public String uri() {
      return DbTable.getTwitterLogoUri(ctx);
    }

    /**
     * Each call fetches the profile image, or reuses its cached copy, through ImageDownloaderTask.
     */
    public String photo() {
      return mUser == null ? DbTable.getTwitterLogoUri(ctx) :
        Uri.fromFile(new ImageDownloaderTask(ctx).execute(
            mUser.getProfileImageURL())).toString();
    }

    public String uuid() {
      return srcId();
    }
  }
  
  private Follower mFollower = new Follower();
  
  public FollowerSyncer(Context c, OgsTwitter t) {
    super(c, t);
  }

  protected void fetchData() throws TwitterException {
    super.fetchData();
    // Cursor -1 asks for the first page of follower ids, and lookupUsers then loads their
    // profiles, at most 100 ids a call.
    long[] ids = mTwitterHandler.twitter.getFollowersIDs(-1L).getIDs();
    mList = new ArrayList<User>();
    // Splits the ids into chunks of 100, e.g. 250 ids become lookups of ranges 0-100, 100-200 and
    // 200-250.
    for (int i = 0; i < ids.length; i += 100) {
      mList.addAll(mTwitterHandler.twitter.lookupUsers(
          Arrays.copyOfRange(ids, i, Math.min(ids.length, i + 100))));
    }
    // Add an empty follower for tweeting to 0 follower.
    mList.add(null);
  }

  @Override
  protected ContentValues getDataValues() throws Exception {
    return DbHelper.convert(mFollower.set(mList.get(mIndex)));
  }

  @Override
  protected String getSrcId() {
    // Reads the user last passed to set(), so it matches mIndex only after getDataValues has run
    // for that same index.
    return mFollower.srcId();
  }

  @Override
  public Uri getUri() {
    return GeoSmsProvider.CONTENT_URI_CONTACT;
  }

  @Override
  protected String queryMatchString() {
    // Same tag that Follower.src() returns.
    return "src='twr'";
  }
}
