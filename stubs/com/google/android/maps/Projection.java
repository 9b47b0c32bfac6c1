/*
 * Stand-in for Google Maps v1 (com.google.android.maps.Projection): converts between the MapView's
 * pixels and GeoPoints.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Lacks metersToEquatorPixels, which Google Maps v1's Projection also has.
 */
public interface Projection {
    GeoPoint fromPixels(int x, int y);

    Point toPixels(GeoPoint in, Point out);
}
