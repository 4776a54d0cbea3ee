/*
 * Holds one embedded base64 image string; getBase64Image returns that string whatever context and
 * name are passed.
 */
package com.elmefen;

import android.content.Context;

public class Base64Images {
	private static final String MOBILE_LOGO = "iVBORw0KGgoAAAANSUhEUgAAADwAAAAUCAYAAADRA14pAAAAN0lEQVR4nO3PMQ0AMAwEsXAKp6ItpwZGpY+H28/V575N1e8BYGBgYGBg4D0BpwecHnB6wOkBpzdPRjVm6WutxwAAAABJRU5ErkJggg==";

	public static String getBase64Image(Context context, String name) {
		return MOBILE_LOGO;
	}
}
