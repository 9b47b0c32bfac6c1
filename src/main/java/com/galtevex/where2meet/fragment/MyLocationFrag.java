/*
 * Shows the device's own location through the LocationInfoFrag display. An UpdateInvisibleLocation
 * overlay, added to the map in onMapViewCreated, receives location fixes and passes each one to
 * setPoint. The update checkbox decides the mode: checked keeps tracking on and skips reverse
 * geocoding, while unchecked stops tracking after the next fix and geocodes it. This fragment and
 * RandomTapFrag take turns: showing this one hides the other, and the frame switch button goes the
 * other way. The checkbox listener and onActivityCreated use mInvisible without a null check, so
 * onMapViewCreated must have run first.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.gmap.InvisibleLocation;
import com.galtevex.where2meet.util.Convert;
import com.google.android.maps.MapView;
import com.google.common.eventbus.Subscribe;

public class MyLocationFrag extends LocationInfoFrag {

    private View root;
    private CheckBox update;
    private UpdateInvisibleLocation mInvisible;
    private RandomTapFrag mRandomTap;

    @Subscribe
    public void onRandomTapCreated(RandomTapFrag f) {
        mRandomTap = f;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRandomTap != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(mRandomTap).commit();
        }
    }

    @Override
    protected String getTitle() {
        return $.str(R.string.mylocation_title);
    }

    @Override
    protected String getEmpty() {
        return $.str(R.string.mylocation_empty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (root != null) { return root; }

        root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.mylocation_frag,
                (LinearLayout)root.findViewById(R.id.dummy_frag_layout), true);
        update = (CheckBox)root.findViewById(R.id.update_location);
        update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mInvisible.update = true;
                    mInvisible.enableMyLocation();
                } else {
                    mInvisible.update = false;
                    mInvisible.disableMyLocation();
                    // Unchecking makes doReverse return true, so setting the last point again now
                    // triggers a reverse lookup of the position where tracking stopped.
                    setPoint(mCurGeoPoint);
                }
            }
        });
        mFrameSwitchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Centers the other fragment's overlay before swapping which fragment is visible;
                // mRandomTap must have been delivered by then.
                mRandomTap.mOverlay.center();
                getActivity().getSupportFragmentManager().beginTransaction().hide(MyLocationFrag.this)
                        .commit();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .show(mRandomTap).commit();
            }
        });

        ImageView btnMyLocation = (ImageView)root.findViewById(R.id.framefrag_btn_mylocation);
        btnMyLocation.setVisibility(View.VISIBLE);
        btnMyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns tracking on again; with the checkbox unchecked the next fix turns it off,
                // giving a single update.
                mInvisible.enableMyLocation();
                mOverlay.center();
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInvisible.enableMyLocation();
    }

    @Override
    public void onMapViewCreated(MapView mv) {
        super.onMapViewCreated(mv);

        mInvisible = new UpdateInvisibleLocation(act, mv);
        mv.getOverlays().add(mInvisible);
    }

    @Override
    String getFrameTitle() {
        return $.str(R.string.mylocation_title);
    }

    @Override
    public void onPause() {
        // Tracking is stopped while paused; the update flag is left as it is so onResume can tell
        // whether to restart.
        if (mInvisible != null && mInvisible.isMyLocationEnabled()) {
            mInvisible.disableMyLocation();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking that onPause switched off starts again.
        if (mInvisible != null && mInvisible.update) {
            mInvisible.enableMyLocation();
        }
    }

    @Override
    protected int getOverlayIcon() throws NoOverlayException {
        return R.drawable.ic_mylocation;
    }

    private class UpdateInvisibleLocation extends InvisibleLocation {

        /**
         * Mirrors the checkbox: true keeps tracking after each fix, false makes the next fix the
         * last.
         */
        public boolean update = false;

        public UpdateInvisibleLocation(Context context, MapView mapView) {
            super(context, mapView);
        }

        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            // In single-update mode tracking is turned off as soon as this fix arrives.
            if (!update) {
                disableMyLocation();
            }
            setPoint(Convert.toGeoPoint(location));
            // switch to mylocation frag in case it's hidden
            getActivity().getSupportFragmentManager().beginTransaction().show(MyLocationFrag.this)
                    .commit();
        }
    }

    @Override
    protected boolean doReverse() {
        // While continuous tracking is on, no lookup runs per fix; the address is fetched once
        // tracking is switched off.
        return !update.isChecked();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes this fragment to mObjStore.put once attached.
        mObjStore.put(this);
    }

}
