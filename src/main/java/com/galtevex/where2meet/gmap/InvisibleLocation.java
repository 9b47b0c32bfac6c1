/*
 * Location overlay that keeps everything MyLocationOverlay does except drawing, returning false
 * from draw so nothing is painted.
 */
package com.galtevex.where2meet.gmap;

import android.content.Context;
import android.graphics.Canvas;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class InvisibleLocation extends MyLocationOverlay {
	public InvisibleLocation(Context context, MapView mapView) {
		super(context, mapView);
	}
	
    public boolean draw(Canvas canvas, MapView mapView, 
            boolean shadow, long when) {
    	// Disable the default my-position marker.
    	return false;
    }
}
