/*
 * Replacement for the OverlayManager library (de.android1.overlaymanager), which no registry
 * serves: it makes gesture-detecting overlays for a MapView.
 */
package de.android1.overlaymanager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

public class OverlayManager {
    private final Context mContext;
    private final MapView mMapView;

    public OverlayManager(Context context, MapView mapView) {
        mContext = context;
        mMapView = mapView;
    }

    public ManagedOverlay createOverlay(Drawable defaultMarker) {
        return new ManagedOverlay(mContext, mMapView);
    }
}
