/*
 * Stand-in for Google Maps v1 (com.google.android.maps.GeoPoint), which no registry serves: a
 * point in microdegrees.
 */
package com.google.android.maps;

public class GeoPoint {
    private final int mLatE6;
    private final int mLngE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatE6 = latitudeE6;
        mLngE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatE6;
    }

    public int getLongitudeE6() {
        return mLngE6;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).mLatE6 == mLatE6
                && ((GeoPoint) o).mLngE6 == mLngE6;
    }

    @Override
    public int hashCode() {
        return 31 * mLatE6 + mLngE6;
    }

    @Override
    public String toString() {
        return mLatE6 + "," + mLngE6;
    }
}
