/*
 * Shows a point the user picks by double-tapping the map, always followed by a reverse lookup of
 * its address. onMapViewCreated adds a ManagedOverlay whose gesture listener reacts only to double
 * taps: it sets the point and brings this fragment into view. The fragment is hidden when its view
 * is created and trades places with MyLocationFrag, whose reference arrives through the event bus.
 * Showing this one hides the other.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galtevex.where2meet.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.common.eventbus.Subscribe;

import de.android1.overlaymanager.ManagedOverlay;
import de.android1.overlaymanager.ManagedOverlayGestureDetector;
import de.android1.overlaymanager.ManagedOverlayItem;
import de.android1.overlaymanager.OverlayManager;
import de.android1.overlaymanager.ZoomEvent;

public class RandomTapFrag extends LocationInfoFrag {

    private ManagedOverlay mInvisible;
    private MyLocationFrag mMyLocation;

    @Subscribe
    public void onMyLocationCreated(MyLocationFrag f) {
        mMyLocation = f;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hides the other fragment when this one becomes visible; hiding this one leaves the
        // other as it is.
        if (!hidden && mMyLocation != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .hide(mMyLocation).commit();
        }
    }

    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.randomtap_title);
    }

    @Override
    protected String getEmpty() {
        return getActivity().getResources().getString(R.string.randomtap_empty);
    }

    @Override
    String getFrameTitle() {
        return $.str(R.string.randomtap_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // This class has no early return of its own, so the hide and listener setup below repeat
        // on every call.
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(this).commit();

        mFrameSwitchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .hide(RandomTapFrag.this).commit();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .show(mMyLocation).commit();

                // Setting the stored point again refreshes the other fragment's display, runs its
                // reverse lookup if its checkbox is unchecked, and recenters its overlay. Nothing
                // happens when it has no point yet.
                if (mMyLocation.mCurGeoPoint != null) {
                    mMyLocation.setPoint(mMyLocation.mCurGeoPoint);
                    mMyLocation.mOverlay.center();
                }
            }
        });

        return ret;
    }

    @Override
    public void onMapViewCreated(MapView mv) {
        super.onMapViewCreated(mv);
        OverlayManager overlayManager = new OverlayManager(getActivity(), mMap);
        // The overlay uses the ic_click drawable, the same icon that getOverlayIcon reports.
        mInvisible = overlayManager.createOverlay($.drawable(R.drawable.ic_click));
        mInvisible.setOnOverlayGestureListener(new ManagedOverlayGestureDetector.OnOverlayGestureListener() {

            // Every gesture but the double tap returns false or does nothing, leaving it unhandled
            // by this listener.
            @Override
            public boolean onZoom(ZoomEvent zoomEvent, ManagedOverlay overlay) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event, ManagedOverlay overlay) {
            }

            @Override
            public void onLongPressFinished(MotionEvent event,
                    ManagedOverlay overlay, GeoPoint point, ManagedOverlayItem item) {

            }

            @Override
            public boolean onScrolled(MotionEvent first, MotionEvent second,
                    float distanceX, float distanceY, ManagedOverlay overlay) {
                return false;
            }

            @Override
            public boolean onSingleTap(MotionEvent event, ManagedOverlay overlay,
                    GeoPoint point, ManagedOverlayItem item) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event, ManagedOverlay overlay,
                    GeoPoint point, ManagedOverlayItem item) {
                // The tapped GeoPoint goes through setPoint and, since doReverse is always true,
                // through a reverse lookup too.
                setPoint(point);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .show(RandomTapFrag.this).commit();
                // Returning true marks the double tap as handled here.
                return true;
            }
        });
        mv.getOverlays().add(mInvisible);
    }

    @Override
    protected boolean doReverse() {
        // Tapped points are always geocoded, unlike in MyLocationFrag, which skips the lookup
        // while tracking.
        return true;
    }

    @Override
    protected int getOverlayIcon() throws NoOverlayException {
        return R.drawable.ic_click;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes this fragment to mObjStore.put once attached.
        mObjStore.put(this);
    }

}
