/*
 * Stand-in for Google Maps v1 (com.google.android.maps.MapView), a map renderer no registry
 * serves: it draws a plain background and each overlay's markers at their projected points, works
 * out its spans from the zoom level and its own size, and hands touches and taps to the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends View implements Projection {
    private final List<Overlay> mOverlays = new CopyOnWriteArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private final GestureDetector mTapDetector;
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                GeoPoint p = fromPixels((int) e.getX(), (int) e.getY());
                for (int i = mOverlays.size() - 1; i >= 0; i--) {
                    if (mOverlays.get(i).onTap(p, MapView.this)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public Projection getProjection() {
        return this;
    }

    /** Microdegrees across the view's height. */
    public int getLatitudeSpan() {
        return (int) (getHeight() * microdegreesPerPixel());
    }

    /** Microdegrees across the view's width. */
    public int getLongitudeSpan() {
        return (int) (getWidth() * microdegreesPerPixel());
    }

    int setZoom(int zoom) {
        mZoom = Math.max(1, Math.min(21, zoom));
        invalidate();
        return mZoom;
    }

    void setCenter(GeoPoint center) {
        mCenter = center;
        invalidate();
    }

    /** A world 256 pixels wide at zoom 0, twice as wide at each level. */
    private double microdegreesPerPixel() {
        // Latitude is scaled linearly like longitude, unlike Google Maps v1, whose Mercator
        // projection stretches latitude away from the equator.
        return 360E6 / (256.0 * (1 << mZoom));
    }

    @Override
    public GeoPoint fromPixels(int x, int y) {
        double mpp = microdegreesPerPixel();
        return new GeoPoint((int) (mCenter.getLatitudeE6() - (y - getHeight() / 2) * mpp),
                (int) (mCenter.getLongitudeE6() + (x - getWidth() / 2) * mpp));
    }

    @Override
    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double mpp = microdegreesPerPixel();
        out.x = (int) Math.round(getWidth() / 2 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) / mpp);
        out.y = (int) Math.round(getHeight() / 2 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) / mpp);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        // Dragging does not pan the map here, unlike Google Maps v1's MapView; only overlays and
        // single taps see the events.
        mTapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        long when = getDrawingTime();
        for (Overlay o : mOverlays) {
            o.draw(canvas, this, true, when);
            o.draw(canvas, this, false, when);
        }
    }
}
