/*
 * Stores one axis in NMEA ddmm.mmmm form. setValue splits the number into degrees, whole minutes,
 * and seconds taken from the fractional minutes. getValue rebuilds it rounded to four places. The
 * direction is set separately and is not derived from the sign.
 */
package com.ObbeVio;

import com.ObbeVio.renderer.ILocationPartRenderer;
import com.ObbeVio.renderer.NMEALocationPartRenderer;
import com.ObbeVio.renderer.RendererException;
import com.ObbeVio.util.Calculator;

/**
 * 
 * 定義地球經緯度部分的資訊並繼承{@link WGS84LocationPart}，它是WGS84經緯度一個部分
 * 定義。
 * 
 */
public class NMEALocationPart extends WGS84LocationPart {
	
	public NMEALocationPart() {		
	}
	
	public NMEALocationPart(double value) {
		this(value, Direction.NORTH);
	}
	
	public NMEALocationPart(double value, Direction direction) {
		// The direction is set first, and setValue never changes it.
		setDirection(direction);
		setValue(value);
	}
	
	/**
	 * 取得經緯度值。
	 * 
	 * @return 經緯度值。
	 */
	public double getValue() {
		// For example, 25°30'45" gives 2500 + 30 + 0.75 = 2530.75.
		return Calculator.round((mDegree * 100.0 + mMinute + mSecond / 60.0), 4);
	}

	/**
	 * 設定經緯度值。
	 * 
	 * @param value 經緯度值。
	 */
	public void setValue(double value) {
		if (value < 0.0) {
			value = Math.abs(value);
		}
		
		// For example, 12130.75 gives prefix 12130, minute 30, seconds 0.75 × 60 = 45, and degree
		// 121. Input minutes are not range-checked, so 2575 stores minute 75.
		double prefix = Math.floor(value);
		mMinute = prefix % 100.0;
		mSecond = (value - prefix) * 60.0;
		mDegree = Math.floor(prefix / 100.0);
	}
	
	@Override
	public String toString() {
		return NMEALocationPartRenderer.renderNMEALocationPart(this);
	}
	
	@Override
	public String toString(ILocationPartRenderer renderer) throws RendererException {
		return renderer.render(this);
	}

	public static NMEALocationPart valueOf(WGS84LocationPart wgs84Part) {
		NMEALocationPart part = new NMEALocationPart();
		part.setDegree(wgs84Part.getDegree());
		part.setMinute(wgs84Part.getMinute());
		part.setSecond(wgs84Part.getSecond());
		part.setDirection(wgs84Part.getDirection());
		return part;
	}
}
