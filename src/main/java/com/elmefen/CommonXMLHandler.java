/*
 * Holds AdRoot, an empty nested type with no fields or behaviour.
 */
package com.elmefen;

public class CommonXMLHandler {

	public static class AdRoot {
	}
}
