/* Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphUser (the SDK is not served). */
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
