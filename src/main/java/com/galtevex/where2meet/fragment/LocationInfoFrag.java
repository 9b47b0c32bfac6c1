/*
 * Abstract fragment that shows a map point as coordinates and, when the subclass allows, as a
 * street address found by reverse geocoding. setPoint stores the point and writes its latitude and
 * longitude text. It then asks doReverse whether to start a ReverseTask, which geocodes off the UI
 * thread and, when done, shows either a failure text with a retry button or the address.
 * Subclasses supply the title, the empty text and the doReverse decision. The views are looked up
 * in onCreateView, so setPoint needs the view to have been created first.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.util.Convert;
import com.google.android.maps.GeoPoint;

public abstract class LocationInfoFrag extends BaseFragment {

    private TextView mTvTitle;
    protected TextView mTvReverse;
    private ImageView mImgCopy;
    private ImageView mImgRetry;
    private TextView mTvNoPoint;
    private View mLlLatlng;
    private TextView mTvLatLng;
    private View mLlReverse;
    private TextView mTvAddress;
    private Geocoder mGeocoder;
    protected GeoPoint mCurGeoPoint;
    protected Activity act;
    private View mRoot;

    abstract protected boolean doReverse();

    abstract protected String getEmpty();

    abstract protected String getTitle();

    /**
     * Converts the E6 microdegree integers to degrees, so 48137154 becomes 48.137154, and asks for
     * at most one match. Any exception, including an IOException from the geocoder or get(0) on an
     * empty list, is swallowed and yields null.
     */
    private Address geocode(GeoPoint p) {
        Address a = null;
        try {
            a = mGeocoder.getFromLocation(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6,
                    1).get(0);
        } catch (Exception e) {
            // nothing
        }
        return a;
    }

    @Override
    public void setPoint(GeoPoint p) {
        super.setPoint(p);
        // The coordinates are shown before any geocoding starts, so the text appears at once while
        // the address is still pending.
        setLocationNoReverse(p);
        if (doReverse()) {
            new ReverseTask().execute(p);
        }
    }

    protected void setLocationNoReverse(GeoPoint p) {
        mCurGeoPoint = p;
        mTvLatLng.setText(Convert.toLatLngDoubleString(p));
        $.hide(mTvNoPoint).show(mTvReverse).show(mLlLatlng).hide(mLlReverse);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The views are built only once. Later calls return the cached frame instead of inflating
        // again.
        if (mRoot != null) { return super.onCreateView(inflater, container, savedInstanceState); }
        act = getActivity();
        mGeocoder = new Geocoder(act);

        View frameView = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the content LinearLayout it attached to, so
        // mRoot is that container and the lookups below search inside it.
        mRoot = inflater.inflate(R.layout.location_info_frag,
                (LinearLayout)frameView.findViewById(R.id.framefrag_ll_content), true);

        mTvTitle = (TextView)mRoot.findViewById(R.id.title);
        mTvTitle.setText(getTitle());

        mImgCopy = (ImageView)mRoot.findViewById(R.id.location_info_frag_img_copy);
        mImgRetry = (ImageView)mRoot.findViewById(R.id.location_info_frag_img_retry);

        mTvNoPoint = (TextView)mRoot.findViewById(R.id.empty);
        mTvNoPoint.setText(getEmpty());
        mLlLatlng = mRoot.findViewById(R.id.latlng_layout);
        mTvLatLng = (TextView)mRoot.findViewById(R.id.latlng);

        mTvReverse = (TextView)mRoot.findViewById(R.id.location_info_frag_tv_reverse_status);
        mLlReverse = mRoot.findViewById(R.id.reverse_layout);
        mTvAddress = (TextView)mRoot.findViewById(R.id.address);

        mImgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever address text is currently displayed, which is only ever set by a
                // successful lookup.
                copy(mTvAddress.getText().toString());
            }
        });

        mImgRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the lookup for the most recently set point.
                new ReverseTask().execute(mCurGeoPoint);
            }
        });

        return frameView;
    }

    /**
     * Runs geocode in doInBackground on a worker thread; onPreExecute and onPostExecute run on the
     * UI thread, so only they touch views.
     */
    private class ReverseTask extends AsyncTask<GeoPoint, Object, String> {

        @Override
        protected String doInBackground(GeoPoint... params) {
            return Convert.toString(geocode(params[0]));
        }

        @Override
        protected void onPreExecute() {
            mTvReverse.setText(R.string.location_info_frag_tv_reverse_running);
            $.hide(mImgRetry);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result and an empty string both count as a failed lookup.
            if (result == null || result.equals("")) {
                mTvReverse.setText(R.string.location_info_frag_tv_reverse_failed);
                $.show(mImgRetry);
            } else {
                $.hide(mTvReverse);
                mTvAddress.setText(result);
                $.show(mLlReverse);
            }
        }
    }

}
