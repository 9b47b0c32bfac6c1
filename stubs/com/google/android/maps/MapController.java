/*
 * Stand-in for Google Maps v1 (com.google.android.maps.MapController): moves and zooms its
 * MapView.
 */
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mMapView.setZoom(zoomLevel);
    }

    public void animateTo(GeoPoint point) {
        // Jumps at once; Google Maps v1 animates the pan.
        mMapView.setCenter(point);
    }
}
