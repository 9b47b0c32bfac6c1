/*
 * Models the four compass directions, each tied to a one-letter code. Codes map back to constants
 * through a lookup table built once when the class loads. Two adapters map a value's sign to a
 * direction pair: north and south for latitude, east and west for longitude.
 */
package com.ObbeVio;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 定義全球經緯度之南、北、東、西的方向定義。
 *
 */
public enum Direction {	
	NORTH("N"),
	EAST("E"),
	WEST("W"),
	SOUTH("S");
	
	/**
	 * Maps a sign to a direction: a value of zero or more takes the positive direction, a negative
	 * value takes the negative one.
	 */
	public static interface IAdapter {
		public Direction getPositiveDirection();
		public Direction getNegativeDirection();
	}
	
	public static class LatitudeDirectionAdapter implements IAdapter {
		@Override
		public Direction getPositiveDirection() {
			return NORTH;
		}

		@Override
		public Direction getNegativeDirection() {
			return SOUTH;
		}
	}
	
	public static class LongitudeDirectionAdapter implements IAdapter {
		@Override
		public Direction getPositiveDirection() {
			return EAST;
		}

		@Override
		public Direction getNegativeDirection() {
			return WEST;
		}
	}
	
	public String getTypeString() {
		return mTypeStr;
	}
		
	private Direction(String typeString) {
		mTypeStr = typeString;
	}
	
	/**
	 * Matches the exact code only, so "n" or "X" returns null rather than throwing.
	 */
	public static Direction getByTypeString(String typeString) {
		return mDirectionMap.get(typeString);
	}
	
	/**
	 * Builds a new map on each call, so a caller can change the result without affecting the
	 * lookup table.
	 */
	public static Map<String, Direction> getDirectionMap() {
		Map<String, Direction> map = new HashMap<String, Direction>();
		map.put(NORTH.mTypeStr, NORTH);
		map.put(EAST.mTypeStr, EAST);
		map.put(WEST.mTypeStr, WEST);
		map.put(SOUTH.mTypeStr, SOUTH);
		return map;
	}
	
	private String mTypeStr;
	/**
	 * The enum constants are declared above this field, so their codes are already set when this
	 * map is built.
	 */
	private static final Map<String, Direction> mDirectionMap = Direction.getDirectionMap();
}
