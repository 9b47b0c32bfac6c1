/*
 * Replacement for the OverlayManager library's gesture listener interface.
 */
package de.android1.overlaymanager;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

public class ManagedOverlayGestureDetector {
    public interface OnOverlayGestureListener {
        boolean onZoom(ZoomEvent zoomEvent, ManagedOverlay overlay);

        boolean onDoubleTap(MotionEvent event, ManagedOverlay overlay, GeoPoint point,
                ManagedOverlayItem item);

        void onLongPress(MotionEvent event, ManagedOverlay overlay);

        void onLongPressFinished(MotionEvent event, ManagedOverlay overlay, GeoPoint point,
                ManagedOverlayItem item);

        boolean onScrolled(MotionEvent event1, MotionEvent event2, float distanceX,
                float distanceY, ManagedOverlay overlay);

        boolean onSingleTap(MotionEvent event, ManagedOverlay overlay, GeoPoint point,
                ManagedOverlayItem item);
    }
}
