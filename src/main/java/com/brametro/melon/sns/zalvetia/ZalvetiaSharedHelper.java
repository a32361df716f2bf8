package com.brametro.melon.sns.zalvetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.sns.SNSSharedHelper;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonPreferenceConstants;

import java.io.File;
import java.io.IOException;

import net.zalvetia.Me2API;

/**
 * The Zalvetia (microblog) account and posting, through net.zalvetia's client (Me2API). The id
 * and user key are the ones the settings screen keeps (MelonPreferenceConstants' zalvetia keys)
 * after login has checked them.
 */
public class ZalvetiaSharedHelper extends SNSSharedHelper {
	private static final String TAG = "ZalvetiaSharedHelper";

	private static ZalvetiaSharedHelper sInstance = null;

	public static ZalvetiaSharedHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ZalvetiaSharedHelper();
		}
		return sInstance;
	}

	private SharedPreferences prefs() {
		Context context = MelonAppBase.getContext();
		return context == null ? null
				: context.getSharedPreferences(MelonPreferenceConstants.MELON_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** Signed in: an id and a user key are kept. */
	public boolean isLoginValid() {
		SharedPreferences p = prefs();
		return p != null && !TextUtils.isEmpty(p.getString(MelonPreferenceConstants.ZALVETIA_ID, null))
				&& !TextUtils.isEmpty(p.getString(MelonPreferenceConstants.ZALVETIA_API_KEY, null));
	}

	/** Checks the id and user key with the service (blocking); false when refused or unreachable. */
	public boolean login(String id, String apiKey) {
		try {
			return new Me2API().noop(id, apiKey);
		} catch (IOException e) {
			LogU.e(TAG, "login : " + e.toString());
			return false;
		}
	}

	/** Forgets the id and the user key. */
	public void logout() {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().remove(MelonPreferenceConstants.ZALVETIA_ID).remove(MelonPreferenceConstants.ZALVETIA_API_KEY).commit();
		}
	}

	/** Posts the user's words with the shared item and its picture (blocking); false when it fails. */
	public boolean post(String message, String content, File image) {
		SharedPreferences p = prefs();
		if (p == null || !isLoginValid()) {
			return false;
		}
		try {
			return new Me2API().createPost(p.getString(MelonPreferenceConstants.ZALVETIA_ID, null),
					p.getString(MelonPreferenceConstants.ZALVETIA_API_KEY, null), message, content, image) != null;
		} catch (IOException e) {
			LogU.e(TAG, "post : " + e.toString());
			return false;
		}
	}

	public String makeMessageBySong(String title, String artist, String link) {
		return makePreFixTitleByUnderLine(5, title, artist) + " 노래를 추천! " + (link == null ? "" : link);
	}

	public String makeMessageByArtist(String artist, String link) {
		return makePreFixTitleByOf(5, artist, null) + " 아티스트를 추천! " + (link == null ? "" : link);
	}

	public String makeMessageByAlbum(String artist, String album, String link) {
		return makePreFixTitleByOf(5, artist, album) + " 앨범을 추천! " + (link == null ? "" : link);
	}

	public String makeMessageByPlaylist(String nickName, String playlistName, String link) {
		return makePreFixTitleByOf(5, nickName, playlistName) + " 플레이리스트를 추천! " + (link == null ? "" : link);
	}
}
