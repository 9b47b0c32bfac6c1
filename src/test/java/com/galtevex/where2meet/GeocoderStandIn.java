/*
 * Answers Geocoder lookups in Robolectric from the places in stubs/data/places.json. addresses()
 * reads them once into a static list, and both lookups share that list for the rest of the JVM.
 * getFromLocation returns the one place nearest the given point, measured as a straight line in
 * degrees, if it lies within NEAR_DEGREES. getFromLocationName returns up to maxResults places, in
 * file order, whose name contains the query ignoring case and which lie inside an inclusive
 * latitude/longitude box.
 */
package com.galtevex.where2meet;

import android.location.Address;
import android.location.Geocoder;

import com.galtevex.gapi.places.Place;
import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoding service (a Robolectric shadow of Geocoder): forward and
 * reverse lookups over the places of stubs/data/places.json.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
  /** A reverse lookup finds the nearest place within this distance. */
  private static final double NEAR_DEGREES = 0.01;
  /**
   * Null until the first lookup, and static, so every shadowed Geocoder and every test in the same
   * JVM reads the same list.
   */
  private static List<Address> sAddresses;

  static synchronized List<Address> addresses() throws IOException {
    if (sAddresses == null) {
      sAddresses = new ArrayList<Address>();
      Reader in = new FileReader("stubs/data/places.json");
      for (Place.Result p : new Gson().fromJson(in, Place.Result[].class)) {
        Address a = new Address(Locale.US);
        a.setFeatureName(p.name);
        a.setAddressLine(0, p.name);
        a.setAddressLine(1, p.vicinity);
        a.setLatitude(p.geometry.location.lat);
        a.setLongitude(p.geometry.location.lng);
        sAddresses.add(a);
      }
      in.close();
    }
    return sAddresses;
  }

  @Implementation
  protected List<Address> getFromLocation(double lat, double lng, int maxResults) throws IOException {
    Address best = null;
    // Starting at the limit means only places within it qualify. A place 0.003 and 0.004 degrees
    // off gives 0.005 and is kept; one 0.009 and 0.009 off gives about 0.0127 and is not. On an
    // equal distance, the later place in the file wins.
    double bestDistance = NEAR_DEGREES;
    for (Address a : addresses()) {
      double d = Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng);
      if (d <= bestDistance) {
        best = a;
        bestDistance = d;
      }
    }
    List<Address> ret = new ArrayList<Address>();
    if (best != null && maxResults > 0) {
      ret.add(best);
    }
    return ret;
  }

  @Implementation
  protected List<Address> getFromLocationName(String name, int maxResults, double lowLat,
      double lowLng, double highLat, double highLng) throws IOException {
    List<Address> ret = new ArrayList<Address>();
    for (Address a : addresses()) {
      // The size check comes first, so a maxResults of 0 or less always gives an empty list. An
      // empty query matches every place in the box.
      if (ret.size() < maxResults
          && a.getFeatureName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
          && a.getLatitude() >= lowLat && a.getLatitude() <= highLat
          && a.getLongitude() >= lowLng && a.getLongitude() <= highLng) {
        ret.add(a);
      }
    }
    return ret;
  }
}
