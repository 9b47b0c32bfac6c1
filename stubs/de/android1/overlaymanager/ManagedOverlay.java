/*
 * Replacement for the OverlayManager library's ManagedOverlay: detects gestures on the map's touch
 * events and reports them, with the touched point, to its OnOverlayGestureListener.
 */
package de.android1.overlaymanager;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class ManagedOverlay extends Overlay {
    private final MapView mMapView;
    private final GestureDetector mDetector;
    private ManagedOverlayGestureDetector.OnOverlayGestureListener mListener;
    private boolean mLongPressed;
    private int mZoom;

    ManagedOverlay(Context context, MapView mapView) {
        mMapView = mapView;
        mZoom = mapView.getZoomLevel();
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mListener != null && mListener.onDoubleTap(e, ManagedOverlay.this, point(e), null);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mListener != null && mListener.onSingleTap(e, ManagedOverlay.this, point(e), null);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLongPressed = true;
                if (mListener != null) {
                    mListener.onLongPress(e, ManagedOverlay.this);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return mListener != null && mListener.onScrolled(e1, e2, dx, dy, ManagedOverlay.this);
            }
        });
    }

    public void setOnOverlayGestureListener(
            ManagedOverlayGestureDetector.OnOverlayGestureListener listener) {
        mListener = listener;
    }

    private GeoPoint point(MotionEvent e) {
        return mMapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        boolean handled = mDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP && mLongPressed) {
            mLongPressed = false;
            if (mListener != null) {
                mListener.onLongPressFinished(e, this, point(e), null);
            }
        }
        // A down event is only taken to follow the gesture; the map still gets it.
        return handled && e.getAction() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (mapView.getZoomLevel() != mZoom) {
            mZoom = mapView.getZoomLevel();
            if (mListener != null) {
                mListener.onZoom(new ZoomEvent(mZoom), this);
            }
        }
    }
}
