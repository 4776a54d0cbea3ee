/*
 * Adds nothing to MyActivity; a separate activity class that shares its behavior.
 */
package com.zennenex.plugin.app;

public class LandActivity extends MyActivity {
}
