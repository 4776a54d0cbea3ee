/* Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphObject (the SDK is not served). */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();

	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	final class Factory {
		private Factory() {
		}

		public static GraphObject create(JSONObject json) {
			return new Json(json);
		}

		/** One JSON object seen through any of the graph types the app asks for. */
		static final class Json implements GraphUser, GraphMultiResult {
			private final JSONObject json;

			Json(JSONObject json) {
				this.json = json;
			}

			public JSONObject getInnerJSONObject() {
				return json;
			}

			public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
				// Casts beyond GraphUser or GraphMultiResult throw, unlike the SDK.
				return graphObjectClass.cast(this);
			}

			public GraphObjectList<GraphObject> getData() {
				return new GraphObjectList.Json<GraphObject>(json.optJSONArray("data"));
			}
		}
	}
}
