/*
 * Groups the app's syncers into two lists, message imports (SMS, direct messages, mentions) and
 * contact syncs (contacts, followers), and runs a whole list on demand. When given an event bus it
 * subscribes itself, so Twitter sign-in and sign-out events start background syncs of the
 * list-based syncers.
 */
package com.galtevex.where2meet;

import android.content.Context;

import com.galtevex.where2meet.provider.ContactSyncer;
import com.galtevex.where2meet.provider.DbSyncer;
import com.galtevex.where2meet.provider.ResponseListSyncer;
import com.galtevex.where2meet.provider.SmsSyncer;
import com.galtevex.where2meet.twitter.DirectMessageSyncer;
import com.galtevex.where2meet.twitter.FollowerSyncer;
import com.galtevex.where2meet.twitter.MentionSyncer;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DataSyncer {
  // tasks that import messages (getting sms).
  private List<DbSyncer> mImportList = new ArrayList<DbSyncer>();
  // tasks that sync contacts.
  private List<DbSyncer> mSyncList = new ArrayList<DbSyncer>();

  public DataSyncer(Context context, EventBus bus, OgsTwitter twitter) {
    mImportList.add(new SmsSyncer(context));
    mImportList.add(new DirectMessageSyncer(context, twitter));
    mImportList.add(new MentionSyncer(context, twitter));

    mSyncList.add(new ContactSyncer(context));
    mSyncList.add(new FollowerSyncer(context, twitter));

    // A null bus is allowed; the instance then never receives the Twitter auth events.
    if (null != bus) {
      bus.register(this);
    }
  }

  public void importGeoSmsWithUi() {
  }

  public void importGeoSms() {
    // Runs each import task in list order on the calling thread.
    for (DbSyncer s : mImportList) {
      s.update();
    }
  }

  public void syncContacts() {
    for (DbSyncer s : mSyncList) {
      s.sync();
    }
  }

  @Subscribe
  public void onTwitterAuth(OgsTwitter.AuthEvent event){
    // A new thread per event keeps the bus's posting thread from waiting on the syncs; the event
    // itself is never read.
    new Thread(){
      @Override
      public void run() {
        for (DbSyncer s : mSyncList){
          if (s instanceof ResponseListSyncer){
            s.sync();
          }
        }
      }
    }.start();
  }

  @Subscribe
  public void onTwitterUnauth(OgsTwitter.UnauthEvent event){
    // do the same thing
    onTwitterAuth(null);
    // and update the message.
    new Thread(){
      @Override
      public void run() {
        // Sign-out also re-syncs the list-based import syncers on a second thread.
        for (DbSyncer s : mImportList){
          if (s instanceof ResponseListSyncer){
            s.sync();
          }
        }
      }
    }.start();
  }

}
