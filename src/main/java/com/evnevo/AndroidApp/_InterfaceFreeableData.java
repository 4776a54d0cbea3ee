/*
 * Implemented by objects that can drop the data they hold when freeMemory is called.
 */
package com.evnevo.AndroidApp;

public interface _InterfaceFreeableData {
	public void freeMemory();
}
