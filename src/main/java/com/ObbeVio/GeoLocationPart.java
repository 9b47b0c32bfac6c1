/*
 * Stores one axis of a coordinate in decimal degrees. setValue splits the absolute value into
 * whole degrees, whole minutes and fractional seconds, and sets the direction from the sign
 * through the adapter. getValue recombines these fields, rounds to six places and applies the sign
 * again from the direction. The adapter chosen at construction decides whether negative means
 * south or west.
 */
package com.ObbeVio;

import com.ObbeVio.renderer.GeoLocationPartRenderer;
import com.ObbeVio.renderer.ILocationPartRenderer;
import com.ObbeVio.renderer.RendererException;
import com.ObbeVio.util.Calculator;

/**
 * 
 * 定義地球經緯度部分的資訊並繼承{@link WGS84LocationPart}，它是WGS84經緯度一個部分
 * 定義。
 * 
 */
public class GeoLocationPart extends WGS84LocationPart {
	
	/**
	 * Leaves the adapter null, so setDirectionAdapter must be called before setValue(double).
	 */
	public GeoLocationPart() {		
	}
	
	public GeoLocationPart(double value) {
		this(value, mLatitudeDirectionAdapter);
	}
	
	/**
	 * The adapter is assigned first because setValue reads it.
	 */
	public GeoLocationPart(double value, Direction.IAdapter adapter) {
		mDirectionAdapter = adapter;
		setValue(value);
	}
		
	public static GeoLocationPart createLatitude(double value) {
		return new GeoLocationPart(value);
	}
	
	public static GeoLocationPart createLongitude(double value) {
		return new GeoLocationPart(value, mLongitudeDirectionAdapter);
	}
	
	public void setDirectionAdapter(Direction.IAdapter adapter) {
		mDirectionAdapter = adapter;
	}
	
	public Direction.IAdapter getDirectionAdapter() {
		return mDirectionAdapter;
	}
	
	/**
	 * 取得經緯度值。
	 * 
	 * @return 經緯度值。
	 */
	@Override
	public double getValue() {
		double sign;
		// South and west give a negative value. Any other direction, or none, gives a positive one.
		switch (getDirection() == null ? Direction.NORTH : getDirection()) {
		case SOUTH:
		case WEST:
			sign = -1.0;
			break;
		case NORTH:
		case EAST:
		default:
			sign = 1.0;
			break;
		}
		
		// For example, 23°30'0" S gives 23 + 0.5 + 0 = 23.5, which is rounded and then becomes
		// -23.5; rounding also absorbs small floating-point error in the seconds.
		return Calculator.round((mDegree + (mMinute / 60) + (mSecond / 3600)), 6) * sign;
	}

	/**
	 * 設定經緯度值。
	 * 
	 * @param value 經緯度值。
	 */
	public void setValue(double value) {
		setValue(value, mDirectionAdapter);
	}
	
	/**
	 * For example, 121.5125 gives degree 121 and minutes 0.5125 × 60 = 30.75, so whole minute 30
	 * and seconds 0.75 × 60 = 45. Zero takes the positive direction.
	 */
	public void setValue(double value, Direction.IAdapter adapter) {
		double temp = value;
		if (value < 0.0) {
			this.setDirection(adapter.getNegativeDirection());
			temp = Math.abs(value);
		} else {
			this.setDirection(adapter.getPositiveDirection());
		}
		
		mDegree = Math.floor(temp);
		mMinute = (temp - mDegree) * 60.0;
		
		temp = Math.floor(mMinute);
		mSecond = (mMinute - temp) * 60.0;
		
		// The whole minute is stored only after the seconds have been taken from its fraction.
		mMinute = temp;
	}
	
	@Override
	public String toString() {
		return GeoLocationPartRenderer.renderGeoLocationPart(this);
	}
	
	@Override
	public String toString(ILocationPartRenderer renderer) throws RendererException {
		return renderer.render(this);
	}

	/**
	 * Copies the raw fields with no recalculation, so any values outside 0–60 are carried over
	 * unchanged. East and west make the copy a longitude, anything else a latitude.
	 */
	public static GeoLocationPart valueOf(WGS84LocationPart wgs84Part) {
		GeoLocationPart part = new GeoLocationPart();
		// The adapter is set from the source direction so that later setValue calls keep the same
		// axis.
		part.setDirectionAdapter((wgs84Part.getDirection() == Direction.EAST
				|| wgs84Part.getDirection() == Direction.WEST)
				? mLongitudeDirectionAdapter : mLatitudeDirectionAdapter);
		part.setDegree(wgs84Part.getDegree());
		part.setMinute(wgs84Part.getMinute());
		part.setSecond(wgs84Part.getSecond());
		part.setDirection(wgs84Part.getDirection());
		return part;
	}
	
	private Direction.IAdapter mDirectionAdapter;
}
