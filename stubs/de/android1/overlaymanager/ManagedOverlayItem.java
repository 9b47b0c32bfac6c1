/*
 * Replacement for the OverlayManager library's item: a marker of a ManagedOverlay. The overlays
 * made here hold none, so the listeners get null.
 */
package de.android1.overlaymanager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class ManagedOverlayItem extends OverlayItem {
    public ManagedOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}
