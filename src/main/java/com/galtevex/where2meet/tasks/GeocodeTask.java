/*
 * Reverse-geocodes one GeoPoint on a background thread with Android's Geocoder and returns at most
 * one Address.
 */
package com.galtevex.where2meet.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.galtevex.where2meet.util.Convert;
import com.galtevex.where2meet.util.LOG;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;

/** Reverse-geo-code a point and return a list of addresses (Asynchronously).
 */
public class GeocodeTask extends AsyncTask<GeoPoint, Object, List<Address>> {
  private Context mContext;

  public GeocodeTask(Context c) {
    mContext = c;
  }

  @Override
  protected List<Address> doInBackground(GeoPoint... params) {
    // Only the first point is used; Convert supplies its latitude and longitude as the doubles
    // Geocoder expects.
    GeoPoint p = params[0];
    double lat = Convert.toLatDouble(p);
    double lng = Convert.toLngDouble(p);
    try {
      Geocoder g = new Geocoder(mContext);
      return g.getFromLocation(lat, lng, 1);
    } catch (IOException e) {
      LOG.e(e);
    }
    // Reached only after an IOException, so callers get null on an I/O failure; a successful call
    // that finds no match may still give an empty list.
    return null;
  }
}
