/*
 * Forms the shared base for one coordinate axis. It stores degree, minute, second and direction as
 * raw fields, each settable directly with no range check and no recomputation. Subclasses define
 * how a single number maps to and from these fields. It also holds one shared sign adapter per
 * axis for subclasses to use.
 */
package com.ObbeVio;

import com.ObbeVio.renderer.ILocationPartRenderer;
import com.ObbeVio.renderer.RendererException;

public abstract class WGS84LocationPart implements ILocationPart {
	
	protected WGS84LocationPart() {		
	}
	
	public double getDegree() {
		return mDegree;
	}
	
	@Override
	public Direction getDirection() {
		return mLocDirt;
	}
	
	public double getMinute() {
		return mMinute;
	}
	
	public double getSecond() {
		return mSecond;
	}
	
	public void setDegree(double degree) {
		mDegree = degree;
	}
	
	@Override
	public void setDirection(Direction direction) {
		mLocDirt = direction;
	}
	
	public void setMinute(double minute) {
		mMinute = minute;
	}
	
	public void setSecond(double second) {
		mSecond = second;
	}
	
	@Override
	public abstract double getValue();
	
	@Override
	public abstract void setValue(double value);
		
	@Override
	public abstract String toString();
	
	@Override
	public abstract String toString(ILocationPartRenderer renderer) throws RendererException;
	
	public interface Creator {
		public ILocationPart create();
	}
	
	/**
	 * Shared single instances, one for latitude and one for longitude.
	 */
	protected final static Direction.IAdapter mLatitudeDirectionAdapter = new Direction.LatitudeDirectionAdapter();
	protected final static Direction.IAdapter mLongitudeDirectionAdapter = new Direction.LongitudeDirectionAdapter();
	
	protected double mDegree;		///< 度。
	protected double mMinute;		///< 分。
	protected double mSecond;		///< 秒。	
	/**
	 * Defaults to NORTH, so a part that never gets a direction reads as positive.
	 */
	protected Direction mLocDirt = Direction.NORTH;	///< N=北,S=南,E=東,W=西。
}
