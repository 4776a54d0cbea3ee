/*
 * A WebChromeClient that keeps the context it is given and changes no default behaviour.
 */
package com.elmefen;

import android.content.Context;
import android.webkit.WebChromeClient;

public class CustomWebChromeClient extends WebChromeClient {
	protected Context context;

	public CustomWebChromeClient(Context context) {
		this.context = context;
	}
}
