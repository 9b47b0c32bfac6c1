/*
 * Map overlay holding at most one marker, drawn with a copy of the given icon anchored at its
 * bottom centre. setPoint places or removes the marker and stores a meta string. With auto geocode
 * on, it also starts a GeocodeTask whose first address goes to onGeocodeResult, a no-op hook here.
 * Each change calls populate() so size() and createItem() reflect the current single item.
 */
package com.galtevex.where2meet.gmap;

import android.graphics.drawable.Drawable;
import android.location.Address;

import com.galtevex.where2meet.tasks.GeocodeTask;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class IconOverlay extends ItemizedOverlay<OverlayItem> {
	protected MapView mMapView;
	private MapController mMapController;
	private OverlayItem mItem;
	private boolean mGeocode = false;
	private GeocodeTask mGeocodeTask;
	protected String mMeta;
	private Drawable mIcon;
	
	public String getMeta() {
		return mMeta;
	}
	public IconOverlay setMeta(String meta) {
		mMeta = meta;
		return this;
	}
	
	public Drawable getIcon() {
		return mIcon;
	}
	
	public IconOverlay(int drawable, MapView mapView) {
		this(mapView.getContext().getResources().getDrawable(drawable), mapView);		
	}
	
	public IconOverlay(Drawable defaultMarker, MapView mapView) {
		// newDrawable() gives the overlay its own drawable instance, so the bounds set by
		// boundCenterBottom apply to that copy while mIcon keeps the original.
		super(boundCenterBottom(defaultMarker.getConstantState().newDrawable()));
		mItem = null;		
		// populate() runs with mItem null, so the overlay starts empty with size 0.
		populate();
		mMapView = mapView;
		mMapController = mMapView.getController();
		mIcon = defaultMarker;
	}

	public IconOverlay setAutoGeocode(boolean geocode) {
		mGeocode = geocode;
		return this;
	}
	
	protected void onGeocodeResult(Address addr) {
		// nothing
	}
	
	public GeoPoint getPoint() {
		return (mItem == null) ? null : mItem.getPoint();
	}
	
	public IconOverlay setPoint(GeoPoint point, String meta) {
		if (mGeocode) {
			// Cancelling the pending lookup stops a late result for an earlier point from reaching
			// onGeocodeResult; a null point cancels it without starting another.
			if (mGeocodeTask != null) {
				mGeocodeTask.cancel(true);
			}
			if (point != null) {
				mGeocodeTask = new GeocodeTask(mMapView.getContext()) {
					@Override
					protected void onPostExecute(List<Address> result) {
						mGeocodeTask = null;
						// A null or empty result list leaves onGeocodeResult uncalled.
						if (result != null && result.size() > 0) {
							onGeocodeResult(result.get(0));
						}
					}
				};

				mGeocodeTask.execute(point);
			}
		}
				
		if (point != null) {
			if (meta == null) {
				// Without a meta argument, the point's toString() becomes the meta text.
				mMeta = point.toString();
			} else {
				mMeta = meta;
			}
			mItem = new OverlayItem(point, "", "");
		} else {
			mItem = null;
		}
		
		populate();
		return this;
	}
	
	public IconOverlay setPoint(GeoPoint point) {
		return setPoint(point, null);
	}
	
	public void center() {
		if (mItem != null) {
			mMapController.animateTo(mItem.getPoint());
		}		
	}
	
	public void gotoPoint(GeoPoint point) {
		setPoint(point);
		mMapController.animateTo(point);
	}
	
	public void clearPoint() {
		mItem = null;
		populate();
		// Unlike setPoint, clearing also invalidates the map view so the marker is redrawn away
		// immediately.
		mMapView.invalidate();
	}
	
	public boolean hasPoint() {
		return mItem != null;
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		// Ignores i because size() never exceeds 1.
		return mItem;
	}

	@Override
	public int size() {
		return (mItem == null) ? 0 : 1;
	}
}
