/*
 * Phone layout of the map screen, adding markers and a search bar on top of MapAct's shared setup.
 * Three AutoCenterOverlay markers show a picked search result, a picked stored message and a
 * double-tapped point, and whichever was set last is handed to the location bar fragment.
 * Suggestion clicks in the search view move the message marker, while a submitted query runs a
 * SearchTask around the map centre and lists results in a dialog whose clicks move the search
 * marker. While the search view has focus, the action bar menus are hidden and the map takes no
 * clicks.
 */
package com.galtevex.where2meet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galtevex.where2meet.fragment.LocationBarFrag;
import com.galtevex.where2meet.fragment.PhoneActionBarFrag;
import com.galtevex.where2meet.gmap.IconOverlay;
import com.galtevex.where2meet.gmap.MapUtil;
import com.galtevex.where2meet.poi.SearchResult;
import com.galtevex.where2meet.tasks.SearchTask;
import com.galtevex.where2meet.util.Convert;
import com.galtevex.where2meet.util.UiChain;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.galtevex.where2meet.widget.GeoSmsCursorAdapter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import de.android1.overlaymanager.ManagedOverlay;
import de.android1.overlaymanager.ManagedOverlayGestureDetector;
import de.android1.overlaymanager.ManagedOverlayItem;
import de.android1.overlaymanager.OverlayManager;
import de.android1.overlaymanager.ZoomEvent;

import java.util.List;
import java.util.Map;

public class MapActPortrait extends MapAct {
  private PhoneActionBarFrag mActionBar;

  private FakeSearchView mFsvSearch;
  private ListView mLvGeoSms;

  private FragmentManager mFragMan;
  private Dialog mDlgSearch;

  private LocationBarFrag mLocationBarFrag;

  private View mActionBarMenus;

  private IconOverlay mSearchOverlay;
  private IconOverlay mHistoryOverlay;
  private IconOverlay mRandomOverlay;

  private UiChain mUiChain = new UiChain(this);

  /**
   * Marker that, on a tap or when a geocoded address arrives, makes itself the overlay shown in
   * the location bar.
   */
  private class AutoCenterOverlay extends IconOverlay {
    public AutoCenterOverlay(int resId, MapView mapView) {
      super(resId, mapView);
    }

    @Override
    protected boolean onTap(int index) {
      // The tapped index is ignored; the whole overlay is handed over.
      mLocationBarFrag.setOverlay(this);
      return true;
    }

    @Override
    protected void onGeocodeResult(Address address) {
      // Replaces the marker text with the address text, then reuses onTap to refresh the location
      // bar.
      setMeta(Convert.toString(address));
      onTap(0);
    }
  }

  /**
   * Builds the results dialog once; each successful search refills its list.
   */
  private void initDialog() {
    mDlgSearch = new Dialog(MapActPortrait.this, 0);
    mDlgSearch.setTitle(R.string.dialog_search_result);
    mDlgSearch.setContentView(R.layout.dialog_listview);
    mLvGeoSms = (ListView) mDlgSearch.findViewById(R.id.dlg_listview_lv);
    mLvGeoSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleAdapter adapter = (SimpleAdapter) parent.getAdapter();
        // Each row is the map Convert.toMap made from one result, turned back into a SearchResult
        // here.
        Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
        SearchResult result = Convert.toObj(map, SearchResult.class);
        // The marker text joins title and description with a space.
        mSearchOverlay.setPoint(result.point, result.title + " " + result.desc);
        mLocationBarFrag.setOverlay(mSearchOverlay);
        mDlgSearch.dismiss();
        mFsvSearch.clearFocus();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must run first: it sets the layout and creates mMvMain, which the overlays below need.
    super.onCreate(savedInstanceState);
    // Tapping the body outside the search view drops its focus, which brings the action bar menus
    // back.
    findViewById(R.id.mapact_ll_body).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mFsvSearch.clearFocus();
      }
    });
    initDialog();
    mFragMan = getSupportFragmentManager();

    mSearchOverlay = new AutoCenterOverlay(R.drawable.ic_search, mMvMain);
    mHistoryOverlay = new AutoCenterOverlay(R.drawable.ic_mail, mMvMain);
    ManagedOverlay managedOverlay;

    // set up a random overlay
    {
      OverlayManager overlayManager = new OverlayManager(this, mMvMain);
      managedOverlay = overlayManager.createOverlay(mUiChain.drawable(R.drawable.ic_click));
      // Auto geocode is enabled only for this marker, so a double-tapped point can later get its
      // address as text through onGeocodeResult.
      mRandomOverlay = new AutoCenterOverlay(R.drawable.ic_click, mMvMain).setAutoGeocode(true);

      managedOverlay.setOnOverlayGestureListener(new ManagedOverlayGestureDetector.OnOverlayGestureListener() {

        // Returning false for these gestures leaves them to the map's normal handling.
        @Override
        public boolean onZoom(ZoomEvent zoomEvent, ManagedOverlay overlay) {
          return false;
        }

        @Override
        public boolean onSingleTap(MotionEvent event, ManagedOverlay overlay, GeoPoint geoPoint,
            ManagedOverlayItem item) {
          return false;
        }

        @Override
        public boolean onScrolled(MotionEvent event1, MotionEvent event2, float distanceX,
            float distanceY, ManagedOverlay overlay) {
          return false;
        }

        @Override
        public void onLongPressFinished(MotionEvent event, ManagedOverlay overlay,
            GeoPoint geoPoint, ManagedOverlayItem item) {
        }

        @Override
        public void onLongPress(MotionEvent event, ManagedOverlay overlay) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent event, ManagedOverlay overlay, GeoPoint geoPoint,
            ManagedOverlayItem item) {
          // Runs on a later double tap, after onCreate has set mLocationBarFrag.
          mRandomOverlay.setPoint(geoPoint);
          mLocationBarFrag.setOverlay(mRandomOverlay);
          return true;
        }
      });
    }
    mMvMain.getOverlays().add(managedOverlay);

    mLocationBarFrag = (LocationBarFrag) mFragMan.findFragmentById(R.id.mapact_locationbar_frag);
    mLocationBarFrag.oneShotLocation();

    // and the action bar view.
    mActionBar = (PhoneActionBarFrag) mFragMan.findFragmentById(R.id.mapact_actionbar_frag);
    // Menu container that the search focus listener hides and shows.
    mActionBarMenus = mActionBar.getView().findViewById(R.id.actbar_frag_ll_items);
    mFsvSearch = mActionBar.getFakeSearchView();

    // create adaptor
    mFsvSearch.setAdapter(new GeoSmsCursorAdapter(this, (Cursor) null) {
      @Override
      public String convertToString(Cursor cursor) {
        return null;
      }
    });

    mFsvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GeoSmsCursorAdapter adapter = (GeoSmsCursorAdapter) parent.getAdapter();
        // The body column of the adapter's cursor is used as the marker text.
        mHistoryOverlay.setPoint(adapter.getPoint(position),
            adapter.getCursor().getString(GeoSmsCursorAdapter.QUERY_FIELD_BODY));
        mLocationBarFrag.setOverlay(mHistoryOverlay);
        mFsvSearch.clearFocus();
      }
    });
    // Gaining focus hides the menus and makes the map unclickable; losing it reverses both and
    // closes the soft keyboard.
    mFsvSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          mUiChain.hide(mActionBarMenus);
          mMvMain.setClickable(false);
        } else {
          mUiChain.show(mActionBarMenus);
          mMvMain.setClickable(true);
          mUiChain.hideSoftKeyboard(v);
        }
      }
    });
    mFsvSearch.setOnQuerySubmittedListener(new FakeSearchView.OnQuerySubmittedListener() {

      // Holds the latest task so the per-query cancel listener can reach it; each new query
      // replaces it.
      private AsyncTask<Object, Object, List<SearchResult>> mSearchTask;

      @Override
      public void onQuerySubmitted(final String query) {
        DialogInterface.OnCancelListener onQueryCancel = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            // cancel(true) may interrupt the running search thread.
            mSearchTask.cancel(true);
          }
        };
        mSearchTask = new SearchTask(MapActPortrait.this, onQueryCancel) {
          @Override
          protected void onPostExecute(List<SearchResult> result) {
            super.onPostExecute(result);
            // A null or empty result shows an alert ending in the query text instead of the
            // dialog.
            if (result == null || result.size() == 0) {
              mUiChain.alert(mUiChain.str(R.string.search_frag_search_poi), mUiChain
                  .str(R.string.search_no_result) + mQuery);
            } else {
              // The "title" and "desc" fields fill the two text lines of each row.
              mLvGeoSms.setAdapter(new SimpleAdapter(MapActPortrait.this, Convert.toMap(result,
                  null), android.R.layout.simple_list_item_2, new String[] { "title", "desc" },
                  new int[] { android.R.id.text1, android.R.id.text2 }) {

                public View getView(int position, View convertView, ViewGroup parent) {
                  View view = super.getView(position, convertView, parent);
                  /* set a null background otherwise transparency will be lost */
                  view.setBackgroundDrawable(null);
                  return view;
                };
              });
              mDlgSearch.show();
            }
          }
        };
        // Searches with the query, the current map centre and a radius in metres taken from the
        // map view.
        mSearchTask.execute(query, mMvMain.getMapCenter(), MapUtil.getRadiusMeter(mMvMain));
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back first drops the search focus; only a second press leaves the activity.
    if (mFsvSearch.isFocused()) {
      mFsvSearch.clearFocus();
    } else {
      super.onBackPressed();
    }
  }
}
