/*
 * Public-field holders for an autocomplete response. Each prediction has a description and a ref,
 * which inherits Place's status and results and adds a single result.
 */
package com.galtevex.gapi.places;

import java.util.List;

/**
 * The JSON of a Places autocomplete response; each prediction's reference resolves to a place
 * details response.
 */
public class AutoComplete {
	public String status;
	public List<Prediction> predictions;

	public static class Prediction {
		public String description;
		public Reference ref;

		/** A place details response: one result. */
		public static class Reference extends Place {
			public Result result;
		}
	}
}
