/*
 * Converts the app's coordinate, place and address types into the maps GeoPoint and into strings,
 * and turns objects into maps of public field values and back by reflection. GeoPoint holds
 * degrees times one million as ints, so every toGeoPoint multiplies by 1E6 and truncates toward
 * zero, and toLatDouble and toLngDouble divide back. An instance only wraps a Context for the
 * resource lookups UiChain uses; everything else is static.
 */
package com.galtevex.where2meet.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.ObbeVio.GeoLocation;
import com.galtevex.gapi.places.AutoComplete;
import com.galtevex.gapi.places.Place;
import com.google.android.maps.GeoPoint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Convert {
	private Context mCtx;

	public String idToString(int id) {
		return mCtx.getResources().getString(id);
	}

	public Convert(Context context) {
		mCtx = context;
	}

	public Drawable toDrawable(int id) {
		return mCtx.getResources().getDrawable(id);
	}

	/**
	 * Degrees come from the E6 integers, e.g. 25033000 becomes 25.033; the address follows on its
	 * own line after the GeoSMS marker.
	 */
	public static String toGeoSMSString(GeoPoint geo, String address) {
		return "http://maps.google.com/?" + "q="
				+ (geo.getLatitudeE6() / 1E6) + "," + (geo.getLongitudeE6() / 1E6)
				+ "&GeoSMS" + "\n" + address;
	}
	

	/**
	 * Example: a lat of 25.0339999 gives 25033999, because the cast drops the fraction rather than
	 * rounding.
	 */
	public static GeoPoint toGeoPoint(Place.Result pr) {
		Place.Result.Geometry.Location location=pr.geometry.location;
		return new GeoPoint((int)(location.lat*1E6), (int)(location.lng*1E6));
	}
	
	public static GeoPoint toGeoPoint(AutoComplete.Prediction p) {
		AutoComplete.Prediction.Reference.Result.Geometry.Location location=p.ref.result.geometry.location;
		return new GeoPoint((int)(location.lat*1E6), (int)(location.lng*1E6));
	}

	public static GeoPoint toGeoPoint(Address addr) {
		return new GeoPoint((int)(addr.getLatitude()*1E6), (int)(addr.getLongitude()*1E6));
	}
	
	public static GeoPoint toGeoPoint(Location location) {
		int lat=(int)(location.getLatitude() * 1E6);
		int lng=(int)(location.getLongitude() * 1E6);
		return new GeoPoint(lat, lng);
	}
	
	public static String toString(Address addr) {
		if(addr==null) return "";
		List<String> ret=new ArrayList<String>();
		// Reads address lines from index 0 until the first null, so a gap ends the list.
		int i=0;
		String str=null;
		do{
			str=addr.getAddressLine(i);
			if(str==null) break;
			ret.add(str);
			i++;
		}while(true);
		// Joins with commas and no spaces, e.g. lines A and B give "A,B"; an address with no lines
		// gives an empty string.
		Iterator<String> iter=ret.iterator();
		String ret2=iter.hasNext() ? iter.next() : null;
		if(ret2==null) return "";
		while(iter.hasNext()) {
			ret2+=","+iter.next();
		}
		return ret2;
	}

	public static GeoPoint toGeoPoint(GeoLocation geo) {
		int lat=(int)(geo.getLatitude() * 1E6);
		int lng=(int)(geo.getLongitude() * 1E6);
		return new GeoPoint(lat, lng);
	}
	
	public static double toLatDouble(GeoPoint point) {
		return point.getLatitudeE6()/1E6;
	}
	
	public static double toLngDouble(GeoPoint point) {
		return point.getLongitudeE6()/1E6;
	}
	
	public static String toLatLngDoubleString(GeoPoint point) {
		return toLatDouble(point) +","+ toLngDouble(point);
	}

	public static <T> List<Map<String, Object>> toMap(T[] arr, String[] fields) {
		List<T> list = Arrays.asList(arr);
		return toMap(list, fields);
	}

	/**
	 * Needs a public no-argument constructor and a public field for each key; a missing field, a
	 * type mismatch or any other exception yields null rather than a partly filled object.
	 */
	public static <T> T toObj(Map<String, Object> map, Class<T> claz) {
		T ret = null;
		try {
			ret = claz.newInstance();
			for (String key : map.keySet()) {
				Field field = claz.getField(key);
				field.set(ret, map.get(key));
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	public static List<Map<String, Object>> toMap(List<?> list) {
		return toMap(list, null);
	}

	/**
	 * Fields are looked up once on the first element's class, which must be non-null, and then
	 * read from every element, so all elements need the same public fields. A null fields array
	 * means every public field, inherited ones included.
	 */
	public static List<Map<String, Object>> toMap(List<?> list, String[] fields) {
		if (list.isEmpty()) {
			return new ArrayList<Map<String, Object>>();
		}
		Object obj = list.get(0);
		Class<?> claz = obj.getClass();
		Field[] declaredFields = null;
		
		if (fields != null) {
			declaredFields = new Field[fields.length];
			try {
				for (int i = 0; i < fields.length; i++) {
					declaredFields[i] = claz.getField(fields[i]);
				}
			} catch (NoSuchFieldException e) {
				// A missing named field returns null, unlike the empty list returned for empty
				// input.
				return null;
			}
		}
		else{
			declaredFields=claz.getFields();
		}

		List<Map<String, Object>> ret2 = new ArrayList<Map<String, Object>>();

		for (Object o : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Field field : declaredFields) {
				try {
					String name = field.getName();
					Object value = field.get(o);
					map.put(name, value);
				} catch (Exception e) {
					return null;
				}
			}
			ret2.add(map);
		}

		return ret2;
	}
	
    /**
     * Sets a one-pixel padding on the view and, recursively, on every descendant, then returns the
     * same view.
     */
    public static View toBareView(View v) {
        v.setPadding(1, 1, 1, 1);

        if (!(v instanceof ViewGroup)) {
            return v;
        }
        ViewGroup vg = (ViewGroup) v;
        int cnt = vg.getChildCount();
        for (int i = 0; i < cnt; i++) {
            toBareView(vg.getChildAt(i));
        }

        return v;
    }
	
}
