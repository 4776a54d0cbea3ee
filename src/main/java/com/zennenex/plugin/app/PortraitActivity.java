/*
 * Adds nothing to MyActivity; another activity class that shares its behavior.
 */
package com.zennenex.plugin.app;

public class PortraitActivity extends MyActivity {
}
