package com.brametro.melon.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for KakaoLink of Kakao's link library (kakaolink-android, shipped as source, not on a
 * registry): builds the kakaolink://sendurl intent from its arguments and starts it, for the
 * KakaoTalk app to handle. Available when some activity takes that intent.
 */
public class KakaoLink {
	private static final String LINK_URL = "kakaolink://sendurl";
	private static final String API_VERSION = "2.0";

	private final Context mContext;

	private KakaoLink(Context context) {
		mContext = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_URL));
		return !mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** A link message: msg and url. */
	public void openKakaoLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding) throws UnsupportedEncodingException {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				base(url, message, appId, appVer, appName, encoding) + "&type=link")));
	}

	/** An app message: msg and url, plus metainfo (per platform: os, devicetype, installurl, executeurl). */
	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) throws UnsupportedEncodingException {
		JSONArray metas = new JSONArray();
		for (Map<String, String> meta : metaInfoArray) {
			metas.put(new JSONObject(meta));
		}
		String metainfo;
		try {
			metainfo = new JSONObject().put("metainfo", metas).toString();
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				base(url, message, appId, appVer, appName, encoding) + "&type=app&metainfo=" + URLEncoder.encode(metainfo, encoding))));
	}

	private static String base(String url, String message, String appId, String appVer, String appName, String encoding)
			throws UnsupportedEncodingException {
		return LINK_URL + "?msg=" + URLEncoder.encode(message, encoding) + "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding) + "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&appname=" + URLEncoder.encode(appName, encoding) + "&apiver=" + API_VERSION;
	}
}
