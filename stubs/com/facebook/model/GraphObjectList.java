/* Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphObjectList (the SDK is not served). */
package com.facebook.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public interface GraphObjectList<T> extends List<T> {
	<U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass);

	final class Json<T> extends ArrayList<T> implements GraphObjectList<T> {
		private static final long serialVersionUID = 1L;
		private final JSONArray array;

		@SuppressWarnings("unchecked")
		Json(JSONArray array) {
			this.array = array != null ? array : new JSONArray();
			for (int i = 0; i < this.array.length(); i++) {
				// Entries that are not objects are skipped, so size can fall below the array
				// length.
				if (this.array.optJSONObject(i) != null) add((T) GraphObject.Factory.create(this.array.optJSONObject(i)));
			}
		}

		public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
			return new Json<U>(array);
		}
	}
}
