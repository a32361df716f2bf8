/*
 * Holds one process-wide full-mode Wi-Fi lock, created on the first acquire from the application
 * context; both methods synchronize on the class.
 */
package com.brametro.melon.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps Wi-Fi on while downloads run (the screen may go off meanwhile).
 */
public class WifiUtils {

	private static WifiManager.WifiLock sWifiLock;

	public static synchronized void acquireLock(Context context) {
		if (sWifiLock == null) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			sWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "melon:download");
			// Without reference counting, repeated acquires need only one release, which frees the
			// lock at once.
			sWifiLock.setReferenceCounted(false);
		}
		if (!sWifiLock.isHeld())
			sWifiLock.acquire();
	}

	public static synchronized void releaseLock(Context context) {
		if (sWifiLock != null && sWifiLock.isHeld())
			sWifiLock.release();
	}
}
