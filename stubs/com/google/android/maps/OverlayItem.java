/*
 * Stand-in for Google Maps v1 (com.google.android.maps.OverlayItem): one marker of an
 * ItemizedOverlay.
 */
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint mPoint;
    /**
     * Title and snippet have no getters here, unlike Google Maps v1.
     */
    private final String mTitle;
    private final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
