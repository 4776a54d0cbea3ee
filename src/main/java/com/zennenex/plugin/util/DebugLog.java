/*
 * Reports whether debug logging is on; the flag is always false.
 */
package com.zennenex.plugin.util;

public final class DebugLog {
	private static final boolean ENABLED = false;

	public static boolean isEnabled() {
		return ENABLED;
	}
}
