/*
 * A mutable holder of a point, a title and a description. The empty constructor lets a result be
 * filled field by field.
 */
package com.galtevex.where2meet.poi;

import com.google.android.maps.GeoPoint;

/**
 * One place found by a SearchEngine. util/Convert turns it into a list row and back by its
 * public fields.
 */
public class SearchResult {
	public GeoPoint point;
	public String title;
	public String desc;

	public SearchResult() {
	}

	public SearchResult(GeoPoint point, String title, String desc) {
		this.point = point;
		this.title = title;
		this.desc = desc;
	}
}
