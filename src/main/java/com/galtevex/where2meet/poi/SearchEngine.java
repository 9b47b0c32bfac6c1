/*
 * query returns SearchResult whatever T is, so callers can treat every engine alike. An engine
 * signals failure only by throwing.
 */
package com.galtevex.where2meet.poi;

import com.google.android.maps.GeoPoint;

import java.util.List;

/**
 * Finds places by name around a center; T is the kind of place its service answers with. Throws
 * when its service fails, so that SearchTask asks the next engine.
 */
public interface SearchEngine<T> {
	List<SearchResult> query(String query, GeoPoint center, int radiusMeters) throws Exception;
}
