/*
 * Stand-in for Google Maps v1 (com.google.android.maps.ItemizedOverlay): draws its items' markers
 * and reports a tap on one of them to onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Puts the drawable's bottom centre on the item's point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
        mItems = items;
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        // Tests every item against the default marker's bounds, unlike Google Maps v1, which
        // hit-tests each item's own marker.
        Rect bounds = mDefaultMarker.getBounds();
        List<Item> items = mItems;
        for (int i = items.size() - 1; i >= 0; i--) {
            Point at = projection.toPixels(items.get(i).getPoint(), null);
            if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Draws nothing on the shadow pass, unlike Google Maps v1, where ItemizedOverlay also
        // draws each marker's shadow.
        if (shadow) {
            return;
        }
        for (Item item : mItems) {
            Point at = mapView.getProjection().toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(at.x, at.y);
            mDefaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
