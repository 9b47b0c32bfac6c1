/*
 * Public-field holders that Gson fills in PlaceEngine. The field names must match the JSON keys,
 * because Gson maps by name.
 */
package com.galtevex.gapi.places;

import java.util.List;

/**
 * The JSON of a Places nearby search response.
 */
public class Place {
	public String status;
	public List<Result> results;

	public static class Result {
		public String name;
		public String vicinity;
		public Geometry geometry;

		public static class Geometry {
			public Location location;

			public static class Location {
				public double lat;
				public double lng;
			}
		}
	}
}
