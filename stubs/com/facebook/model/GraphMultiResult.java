/* Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphMultiResult (the SDK is not served). */
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {
	GraphObjectList<GraphObject> getData();
}
