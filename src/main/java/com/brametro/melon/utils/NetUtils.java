package com.brametro.melon.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;

import org.apache.http.Header;

/**
 * Network state and the app's cookies. The mobile data network may be used only while the
 * "use 3G" setting is on.
 */
public class NetUtils {

	private static final String TAG = "NetUtils";

	public static final int NETWORK_OK = 0;
	public static final int NETWORK_MOBILE_OK = 1;
	public static final int NETWORK_MOBILE_DENIED = 2;
	public static final int NETWORK_NONE = 3;

	/** Whether the default web cookies (AppUtils.getDefaultWebCookieHeaders) are in the cookie store. */
	public static boolean bSetDefaultCookie = false;

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static boolean isMobile(NetworkInfo info) {
		switch (info.getType()) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_WIMAX:
			return true;
		default:
			return false;
		}
	}

	/**
	 * NETWORK_OK (Wi-Fi or another non-mobile network), NETWORK_MOBILE_OK, NETWORK_MOBILE_DENIED
	 * (mobile network while the 3G setting is off) or NETWORK_NONE. 2 and 3 refuse the network.
	 */
	public static int checkDataNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected())
			return NETWORK_NONE;
		if (!isMobile(info))
			return NETWORK_OK;
		return MelonSettingInfo.isUse3g() ? NETWORK_MOBILE_OK : NETWORK_MOBILE_DENIED;
	}

	/**
	 * Returns true when the network may be used. Otherwise it tells the user, with a toast when
	 * toast is true, else with the browser's network alert (type 9): "mobile" when there is no
	 * connection, "melon" when the mobile network is refused by the 3G setting.
	 */
	public static boolean showNetworkPopupOrToast(Context context, boolean toast) {
		int state = checkDataNetwork(context);
		if (state == NETWORK_OK || state == NETWORK_MOBILE_OK)
			return true;

		String type = (state == NETWORK_MOBILE_DENIED) ? "melon" : "mobile";
		LogU.d(TAG, "showNetworkPopupOrToast() refused: " + type);
		if (toast) {
			int msg = (state == NETWORK_MOBILE_DENIED) ? R.string.alert_dlg_body_melon_data_network_check
					: R.string.alert_dlg_body_mobile_data_network_check;
			HerbToastManager.getInstance(context).Show(msg, Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(MelonMessage.AlertMessage.ACTION_ALERT_DIALOG);
			intent.putExtra(MelonMessage.AlertMessage.ALERT_DIALOG_TYPE, MelonMessage.AlertMessage.ALERT_TYPE_DATA_NETWORK);
			intent.putExtra(MelonMessage.AlertMessage.TYPE_KEY, type);
			context.sendBroadcast(intent);
		}
		return false;
	}

	/** The music video bitrate setting of the network in use. */
	public static String getMVBitrate(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info != null && info.isConnected() && !isMobile(info))
			return MelonSettingInfo.getMusicVideoBitrateWifi();
		return MelonSettingInfo.getMusicVideoBitrate3G();
	}

	/** MCC+MNC of the registered network, "" when unknown. */
	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = (tm == null) ? null : tm.getNetworkOperator();
		return op == null ? "" : op;
	}

	/**
	 * Takes the Set-Cookie headers of a reply: the web views get them in the cookie store, and
	 * their name=value pairs become the session cookie the protocol sends (AppUtils).
	 */
	public static void setCookie(Header[] headers, Context context) {
		if (headers == null)
			return;
		AppUtils.setCookieHeaders(headers);
		CookieManager cm = CookieManager.getInstance();
		StringBuilder session = new StringBuilder();
		for (Header h : headers) {
			String value = h.getValue();
			if (value == null)
				continue;
			cm.setCookie(Constants.MELON_COOKIE_URL, value);
			String pair = value.split(";", 2)[0].trim();
			if (pair.length() > 0) {
				if (session.length() > 0)
					session.append("; ");
				session.append(pair);
			}
		}
		AppUtils.setSessionCookie(session.length() > 0 ? session.toString() : null);

		Header[] defaults = AppUtils.getDefaultWebCookieHeaders();
		if (!bSetDefaultCookie && defaults != null) {
			for (Header h : defaults)
				cm.setCookie(Constants.MELON_COOKIE_URL, h.getValue());
			bSetDefaultCookie = true;
		}
	}

	public static void removeCookie(Context context) {
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
		AppUtils.setSessionCookie(null);
		bSetDefaultCookie = false;
	}
}
