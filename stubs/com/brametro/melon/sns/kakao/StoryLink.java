package com.brametro.melon.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for StoryLink of Kakao's link library (shipped as source, not on a registry): builds
 * the storylink://posting intent (post text and urlinfo JSON) and starts it, for the KakaoStory
 * app to handle. Available when some activity takes that intent.
 */
public class StoryLink {
	private static final String LINK_URL = "storylink://posting";
	private static final String API_VERSION = "1.0";

	private final Context mContext;

	private StoryLink(Context context) {
		mContext = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_URL));
		return !mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) throws UnsupportedEncodingException {
		String uri = LINK_URL + "?post=" + URLEncoder.encode(post, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding) + "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&apiver=" + API_VERSION + "&appname=" + URLEncoder.encode(appName, encoding)
				+ "&urlinfo=" + URLEncoder.encode(new JSONObject(urlInfo).toString(), encoding);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
