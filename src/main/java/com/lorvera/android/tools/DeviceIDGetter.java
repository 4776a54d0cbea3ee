/*
 * Builds a device identifier string. It is either an MD5 hex hash of the Wi-Fi MAC address
 * prefixed with "m", or the current time in milliseconds prefixed with "u" when no MAC is
 * available or the lookup throws. getDeviceId calls the private hash helper and picks the prefix
 * and the logged status from the helper's outcome.
 */
package com.lorvera.android.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvera.android.logcontroller.LogController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIDGetter {

	/**
	 * The prefixes and status labels pair up: "m" with WIFI_MAC_ADDR for a hashed MAC, and "u"
	 * with UNKNOWN for the timestamp fallback.
	 */
	private String prefixWifiMacAddr = "m";
	private String prefixUnknown = "u";
	private String statusUnknown = "UNKNOWN";
	private String statusWifiMacAddr = "WIFI_MAC_ADDR";

	public DeviceIDGetter() {

	}

	public String getDeviceId(Context activity) {
		String deviceId = null;
		String prefixDeviceId = prefixUnknown;
		String statusDeviceId = statusUnknown;
		try {
			deviceId = getWiFiMacAddress(activity);
			prefixDeviceId = prefixWifiMacAddr;
			statusDeviceId = statusWifiMacAddr;
		} catch (Exception e) {
			// Any exception from the Wi-Fi lookup falls back to the current time, so ids made this
			// way differ between calls.
			deviceId = System.currentTimeMillis() + "";
			prefixDeviceId = prefixUnknown;
			statusDeviceId = statusUnknown;
		}
		// A null MAC comes back without an exception, so it needs its own fallback; e.g. a time of
		// 12345 ms yields "u12345".
		if (deviceId == null) {
			deviceId = System.currentTimeMillis() + "";
			prefixDeviceId = prefixUnknown;
			statusDeviceId = statusUnknown;
		}

		deviceId = prefixDeviceId + deviceId;
		
		LogController.debug("[DeviceIDGetter] getDeviceId(): deviceId[" + deviceId+ "], status[" + statusDeviceId + "]");
		return deviceId;
	}

	private String getWiFiMacAddress(Context activity) {
		WifiManager wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress();
		if (macAddr != null) {
			byte[] defaultBytes = macAddr.getBytes();
			try {
				MessageDigest algorithm = MessageDigest.getInstance("MD5");
				algorithm.reset();
				algorithm.update(defaultBytes);
				byte messageDigest[] = algorithm.digest();
				StringBuffer hexString = new StringBuffer();
				// Each digest byte is masked to 0..255 before being appended as hex, so negative
				// bytes do not sign-extend.
				for (int nloop = 0; nloop < messageDigest.length; nloop++) {
					hexString
							.append(Integer.toHexString(0xFF & messageDigest[nloop]));
				}
				macAddr = hexString.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return macAddr;
	}

}
