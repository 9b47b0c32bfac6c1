/*
 * Searches for points of interest behind a busy dialog, trying a place engine first and a geocoder
 * engine second. doInBackground expects the query string, the center GeoPoint and an Integer
 * radius, in that order, and stores the query in mQuery for subclasses.
 */
package com.galtevex.where2meet.tasks;

import android.content.Context;
import android.content.DialogInterface;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.poi.GeoCoderEngine;
import com.galtevex.where2meet.poi.PlaceEngine;
import com.galtevex.where2meet.poi.SearchEngine;
import com.galtevex.where2meet.poi.SearchResult;
import com.galtevex.where2meet.util.LOG;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** Search Points Of Interest async task. */
public class SearchTask extends BlockingTask<Object, Object, List<SearchResult>> {
  protected String mQuery; // For subclasses
  private List<SearchEngine<?>> mEngines;
  
  public SearchTask(Context c) {
    super(c, c.getString(R.string.search_frag_search_poi),
        c.getString(R.string.search_frag_search_running));
    createEngines(c);
  }
  
  public SearchTask(Context c, DialogInterface.OnCancelListener onCancelListener) {
    super(c, c.getString(R.string.search_frag_search_poi),
        c.getString(R.string.search_frag_search_running), onCancelListener);
    createEngines(c);
  }

  private void createEngines(Context c) {
    if (mEngines == null) {
      mEngines = new ArrayList<SearchEngine<?>>();
      mEngines.add(new PlaceEngine());
      mEngines.add(new GeoCoderEngine(c));      
    }
  }

  @Override
  protected List<SearchResult> doInBackground(Object... params) {
    mQuery = (String) params[0];
    GeoPoint center = (GeoPoint) params[1];
    int radius = (Integer) params[2];
    // The first engine whose query does not throw decides the result, even if that result is null
    // or empty; the next engine is tried only after an exception. For example, if PlaceEngine
    // throws, GeoCoderEngine's list is returned.
    for (SearchEngine<? > e : mEngines) {
      List<SearchResult> sr = null;
      try {
        sr = e.query(mQuery, center, radius);
      }
      catch(Exception err) {
        LOG.e(err);
        continue;
      }
      return sr;
    }
    // Null when every engine threw.
    return null; 
  }
}
