/*
 * Base map activity that picks a layout-specific subclass and wires the app's shared services.
 * Started as MapAct itself, it only launches the portrait or landscape subclass by screen size and
 * finishes. In a subclass, onCreate builds one event bus and object store, exposes both through
 * getSystemService, stores the Twitter handler and map view so subscribers receive them, starts
 * the syncers and SMS service, and outside debug mode shows a splash and loads an optional SDK by
 * reflection.
 */
package com.galtevex.where2meet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.galtevex.where2meet.dialog.DialogFactory;
import com.galtevex.where2meet.provider.SmsService;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.util.ContextHelper;
import com.galtevex.where2meet.util.LOG;
import com.google.android.maps.MapView;
import com.google.common.eventbus.EventBus;

import java.lang.reflect.Method;

public class MapAct extends FragmentActivity {
  protected MapView mMvMain;
  protected GlobalObjectStore mObjStore;
  protected EventBus mEventBus;
  private OgsTwitter mTwitterHandler;
  private FetHelper mFetHelper = new FetHelper();

  /**
   * Lets code holding this activity as a Context fetch the shared store and bus by their canonical
   * class names; other names go to the platform.
   */
  @Override
  public Object getSystemService(String name) {
    if (name.equals(GlobalObjectStore.class.getCanonicalName())) {
      return mObjStore;
    } else if (name.equals(EventBus.class.getCanonicalName())) {
      return mEventBus;
    } else {
      return super.getSystemService(name);
    }
  }

  void initMap() {
    mMvMain = (MapView) findViewById(R.id.mapact_mv_main);
    mMvMain.getController().setZoom(15);
    // Posts the map view on the bus and keeps it for subscribers that register later.
    mObjStore.put(mMvMain);
  }

  @Override
  protected void onDestroy() {
    mFetHelper.onDestroy();
    super.onDestroy();
  };

  @Override
  protected void onResume() {
    super.onResume();
    mFetHelper.onResume();
  }

  private void doSplash() {
    final Dialog dlgSplash = DialogFactory.createImageDialog(this, R.drawable.splash);
    dlgSplash.show();

    final Dialog dlgTwitter;
    {
      // t stays null when the builder throws DontRemindException, and then no Twitter prompt is
      // shown.
      Dialog t = null;
      try {
        t = DialogFactory.createDontRemindBuilder(this, "TWITTER_INTEGRATION")
            .setMessage(R.string.mapact_dlg_twitter_auth)
            .setPositiveButton(R.string.dialog_geosms_inbox_delete_confirm_yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                mTwitterHandler.auth();
              }
            })
            .setNegativeButton(R.string.dialog_geosms_inbox_delete_confirm_no, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            }).create();
      } catch (DialogFactory.DontRemindException e) {
      }
      dlgTwitter = t;
    }
    new AsyncTask<Object, Object, Object>() {

      private Dialog mDlgTwitter;

      // Hands the prompt dialog to the task before execute, since an anonymous class has no
      // constructor to take it.
      public AsyncTask<Object, Object, Object> setup(Dialog dlgTwitter) {
        mDlgTwitter = dlgTwitter;
        return this;
      }

      @Override
      protected Object doInBackground(Object... params) {
        try {
          // Keeps the splash up for about three seconds; an interrupt just ends the wait early.
          Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        return null;
      }

      @Override
      protected void onPostExecute(Object result) {
        try {
          dlgSplash.dismiss();
          // The prompt appears only when it was built and Twitter is not yet authorised.
          if (null != mDlgTwitter && !mTwitterHandler.isAuthed()) {
            mDlgTwitter.show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.setup(dlgTwitter).execute();
  }

  public void setOrientation() {
    // API levels up to 10 always get the portrait layout.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
      startActivity(new Intent(this, MapActPortrait.class));
    } else {
      WindowManager windowMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = windowMan.getDefaultDisplay();
      DisplayMetrics met = new DisplayMetrics();
      display.getMetrics(met);
      double dpix = met.xdpi; // dpi, diff for different phones
      double dpiy = met.ydpi;
      double longSide;
      double shortSide;
      if (met.widthPixels > met.heightPixels) {
        longSide = met.widthPixels / dpix;
        shortSide = met.heightPixels / dpiy;
      } else {
        shortSide = met.widthPixels / dpix;
        longSide = met.heightPixels / dpiy;
      }
      // Diagonal in inches: for example 1280x800 pixels at 160 dpi gives 8 by 5 inches and a
      // diagonal of about 9.43, so landscape; 1080x1920 at 440 dpi gives about 5.0, so portrait.
      double size = Math.sqrt(Math.pow(shortSide, 2) + Math.pow(longSide, 2));
      if (size >= 9) {
        // pad !
        startActivity(new Intent(this, MapActLandscape.class));
      } else {
        // phone !
        startActivity(new Intent(this, MapActPortrait.class));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only the exact MapAct class redirects; subclasses calling super.onCreate skip this and
    // continue.
    if (getClass().equals(MapAct.class)) {
      setOrientation();
      finish();
      return;
    }
    {
      mEventBus = new EventBus();
      mObjStore = new GlobalObjectStore(mEventBus);
    }
    LOG.setMode(this);
    mTwitterHandler = new OgsTwitter(this, mEventBus);
    // Stored, and posted, before most subscribers register, so their later register call on the
    // store replays it.
    mObjStore.put(mTwitterHandler);
    // The syncer is not kept here; its bus subscription is its only link to the activity.
    new DataSyncer(this, mEventBus, mTwitterHandler);
    startService(new Intent(this, SmsService.class));
    // In debug mode init never runs, so FetHelper's lifecycle calls stay no-ops, and no splash
    // appears.
    if (!ContextHelper.isDebugMode(this)) {
      mFetHelper.init();
      doSplash();
    }
    // The layout must be set before initMap, which finds the map view in it.
    setContentView(R.layout.map);
    initMap();
  }

  /**
   * Calls an optional SDK class through reflection so the activity runs whether or not that class
   * is present.
   */
  private class FetHelper {
    private Method mOnDestroy;
    private Method mOnResume;

    public void init() {
      try {
        Class<?> sdkClass = Class.forName("com.galtevex.fetsdk.SMart");
        sdkClass.getMethod("init", Activity.class).invoke(null, MapAct.this);
        mOnDestroy = sdkClass.getMethod("onDestroy");
        mOnResume = sdkClass.getMethod("onResume");
      } catch (Exception e) {
        LOG.e(e);
      }
    }

    public void onDestroy() {
      // Null when init never ran or failed early, making this a no-op.
      if (mOnDestroy != null) {
        try {
          mOnDestroy.invoke(null);
        } catch (Exception e) {
          LOG.e(e);
        }
      }
    }

    public void onResume() {
      if (mOnResume != null) {
        try {
          mOnResume.invoke(null);
        } catch (Exception e) {
          LOG.e(e);
        }
      }
    }
  }
}
