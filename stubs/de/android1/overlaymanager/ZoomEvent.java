/*
 * Replacement for the OverlayManager library's ZoomEvent: the map's new zoom level.
 */
package de.android1.overlaymanager;

public class ZoomEvent {
    private final int mZoomLevel;

    public ZoomEvent(int zoomLevel) {
        mZoomLevel = zoomLevel;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }
}
