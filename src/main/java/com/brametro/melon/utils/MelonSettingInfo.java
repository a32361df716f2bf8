/*
 * Gives static, typed access to the app's stored settings through one SharedPreferences file, plus
 * a few values that are held only in memory for the current run. loadSettings opens the file and
 * caches the device random number. Getters read through getString, getBoolean, getInt or getLong,
 * which return the given default while no file is open. Setters write through put, which does
 * nothing in that case. The password passes through an AES cipher and Base64 before it is stored
 * and after it is read.
 */
package com.brametro.melon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's settings, kept in the preference file and under the keys that
 * MelonPreferenceConstants names. The app calls loadSettings at start; before that, getters give
 * the defaults and setters only last for the run.
 */
public class MelonSettingInfo {

	private static final String TAG = "MelonSettingInfo";

	public static final String DEFAULT_STREAMING_FILE = "MP3";
	public static final String DEFAULT_DOWNLOAD_BITRATE = "192K";
	public static final String DEFAULT_MUSICVIDEO_BITRATE_3G = "500K";
	public static final String DEFAULT_MUSICVIDEO_BITRATE_WIFI = "1M";
	public static final String DEFAULT_PLAYLIST_ADD_POSITION = "add_last";

	private static SharedPreferences sPrefs;

	// values that live for the run only
	private static AppVersionInfo sAppVersionInfo;
	private static boolean sTwLoginSuccess;
	private static boolean sZalvetiaLoginSuccess;
	private static String sDeviceRandomNumber;

	public static void loadSettings(Context context) {
		// The application context is used because the preferences are kept in a static field that
		// outlives any activity.
		sPrefs = context.getApplicationContext().getSharedPreferences(
				MelonPreferenceConstants.MELON_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sDeviceRandomNumber = sPrefs.getString(MelonPreferenceConstants.DEVICE_RANDOM_NUMBER, null);
		// The run-only values are reset on every load, so calling loadSettings again drops the
		// version info and the login flags.
		sAppVersionInfo = null;
		sTwLoginSuccess = false;
		sZalvetiaLoginSuccess = false;
		LogU.d(TAG, "loadSettings()");
	}

	private static String getString(String key, String def) {
		return sPrefs == null ? def : sPrefs.getString(key, def);
	}

	private static boolean getBoolean(String key, boolean def) {
		return sPrefs == null ? def : sPrefs.getBoolean(key, def);
	}

	private static int getInt(String key, int def) {
		return sPrefs == null ? def : sPrefs.getInt(key, def);
	}

	private static long getLong(String key, long def) {
		return sPrefs == null ? def : sPrefs.getLong(key, def);
	}

	/**
	 * Chooses the editor call by the value's runtime type. A null value removes the key, and any
	 * type other than Boolean, Integer or Long is stored as its toString text. Each key must be
	 * read with the type it was written with, because SharedPreferences throws ClassCastException
	 * on a mismatch.
	 */
	private static void put(String key, Object value) {
		if (sPrefs == null)
			return;
		SharedPreferences.Editor e = sPrefs.edit();
		if (value == null)
			e.remove(key);
		else if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			e.putInt(key, (Integer) value);
		else if (value instanceof Long)
			e.putLong(key, (Long) value);
		else
			e.putString(key, value.toString());
		// commit writes to disk before it returns, so the value is stored once put returns, at the
		// cost of blocking the caller.
		e.commit();
	}

	/**
	 * A stored account value counts only when it is present and not empty (as AppUtils.validityCheck).
	 */
	public static boolean validityCheck(String value) {
		// null and empty count the same; a value of spaces alone still passes.
		return value != null && value.length() > 0;
	}

	// ---- play modes ----

	public static boolean getShffleMode() {
		return getBoolean(MelonPreferenceConstants.SHFFLE_MODE, false);
	}

	public static void setShffleMode(boolean shuffle) {
		put(MelonPreferenceConstants.SHFFLE_MODE, shuffle);
	}

	/** 0 off, 1 all, 2 one song (MelonMessage PLAY_REPEAT_MODE_*). */
	public static int getRepeatMode() {
		// The stored int is returned as it is; values outside 0..2 are not filtered here.
		return getInt(MelonPreferenceConstants.PLAY_MODE, 0);
	}

	public static void setRepeatMode(int mode) {
		put(MelonPreferenceConstants.PLAY_MODE, mode);
	}

	public static boolean isMVShuffle() {
		return getBoolean(MelonPreferenceConstants.SHUFFLE_MODE_MV, false);
	}

	public static void setMVShuffle(boolean shuffle) {
		put(MelonPreferenceConstants.SHUFFLE_MODE_MV, shuffle);
	}

	public static int getMVRepeat() {
		return getInt(MelonPreferenceConstants.REPEAT_MODE_MV, 0);
	}

	public static void setMVRepeat(int mode) {
		put(MelonPreferenceConstants.REPEAT_MODE_MV, mode);
	}

	// ---- auto play ----

	public static boolean isUseAutoPlay() {
		return getBoolean(MelonPreferenceConstants.USE_AUTO_PLAY_STATE, false);
	}

	public static void setUseAutoPlay(boolean use) {
		put(MelonPreferenceConstants.USE_AUTO_PLAY_STATE, use);
	}

	/** The alarm's first date and time, in ms. */
	public static long getAutoPlayTime() {
		return getLong(MelonPreferenceConstants.AUTO_PLAY_TIME, 0L);
	}

	public static boolean isAllWeekRepeatAutoPlay() {
		return getBoolean(MelonPreferenceConstants.AUTO_PLAY_ALL_WEEK_REPEAT, false);
	}

	/**
	 * Seven flags, index 0 = Sunday (Calendar.DAY_OF_WEEK - 1), stored as a string of '0'/'1'.
	 */
	public static boolean[] getAutoPlayWeekSetting() {
		boolean[] week = new boolean[7];
		String s = getString(MelonPreferenceConstants.AUTO_PLAY_WEEK_REPEAT_STATE, "");
		// For example, "0100010" sets Monday and Friday. Characters past the seventh are ignored,
		// a shorter string leaves the remaining days false, and any character other than '1'
		// counts as off.
		for (int i = 0; i < week.length && i < s.length(); i++)
			week[i] = s.charAt(i) == '1';
		return week;
	}

	// ---- account ----

	public static String getMelonId() {
		return getString(MelonPreferenceConstants.MELON_ID, "");
	}

	public static void setMelonId(String id) {
		put(MelonPreferenceConstants.MELON_ID, id);
	}

	/**
	 * The password is stored encrypted with MASTER_KEY (AES, Base64).
	 */
	public static String getMelonPwd() {
		String stored = getString(MelonPreferenceConstants.MELON_PWD, "");
		// An empty or missing value comes back as it is, without decryption.
		if (stored.length() == 0)
			return stored;
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			LogU.e(TAG, "getMelonPwd() " + e);
			// Any decoding or decryption failure, such as a value that is not valid Base64, yields
			// an empty password instead of an exception.
			return "";
		}
	}

	public static void setMelonPwd(String pwd) {
		// null goes through put and removes the key, while an empty string is stored as it is,
		// without encryption.
		if (pwd == null || pwd.length() == 0) {
			put(MelonPreferenceConstants.MELON_PWD, pwd);
			return;
		}
		try {
			put(MelonPreferenceConstants.MELON_PWD,
					Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(pwd.getBytes("UTF-8")), Base64.NO_WRAP));
		} catch (Exception e) {
			// On failure nothing is written, so the previously stored password stays.
			LogU.e(TAG, "setMelonPwd() " + e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is the UTF-8 bytes of the constant, so it must be 16, 24 or 32 bytes long or
		// init throws; both callers catch that.
		c.init(mode, new SecretKeySpec(MelonPreferenceConstants.MASTER_KEY.getBytes("UTF-8"), "AES"));
		return c;
	}

	public static String getVirtualMin() {
		return getString(MelonPreferenceConstants.VIRTUREL_MIN, "");
	}

	public static void setVirtualMin(String min) {
		put(MelonPreferenceConstants.VIRTUREL_MIN, min);
	}

	/** The value loaded at start, or null when none is stored or settings are not loaded. */
	public static String getDeviceRandomNumber() {
		// Returns the copy cached at load or by setDeviceRandomNumber, not a fresh read of the
		// file.
		return sDeviceRandomNumber;
	}

	/** Reads the stored value straight from the preference file. */
	public static String getDeviceRandomNumber(Context context) {
		// Opens the preference file itself, so it works before loadSettings has run.
		return context.getSharedPreferences(MelonPreferenceConstants.MELON_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(MelonPreferenceConstants.DEVICE_RANDOM_NUMBER, null);
	}

	public static void setDeviceRandomNumber(String number) {
		// The cache is updated even when settings are not loaded; in that case the value is not
		// stored and is gone after the run.
		sDeviceRandomNumber = number;
		put(MelonPreferenceConstants.DEVICE_RANDOM_NUMBER, number);
	}

	public static AppVersionInfo getAppVersionInfo() {
		return sAppVersionInfo;
	}

	public static void setAppVersionInfo(AppVersionInfo info) {
		sAppVersionInfo = info;
	}

	// ---- quality and network ----

	/** "AAC+" or "MP3". */
	public static String getStreamingFile() {
		return getString(MelonPreferenceConstants.STREAMING_FILE, DEFAULT_STREAMING_FILE);
	}

	public static void setStreamingFile(String value) {
		put(MelonPreferenceConstants.STREAMING_FILE, value);
	}

	/** "128K", "192K" or "320K". */
	public static String getDownloadBitrate() {
		return getString(MelonPreferenceConstants.DOWNLOAD_BITRATE, DEFAULT_DOWNLOAD_BITRATE);
	}

	public static void setDownloadBitrate(String value) {
		put(MelonPreferenceConstants.DOWNLOAD_BITRATE, value);
	}

	/** "500K", "700K" or "1M". */
	public static String getMusicVideoBitrate3G() {
		return getString(MelonPreferenceConstants.MUSICVIDEO_BITRATE_3G, DEFAULT_MUSICVIDEO_BITRATE_3G);
	}

	public static void setMusicVideoBitrate3G(String value) {
		put(MelonPreferenceConstants.MUSICVIDEO_BITRATE_3G, value);
	}

	public static String getMusicVideoBitrateWifi() {
		return getString(MelonPreferenceConstants.MUSICVIDEO_BITRATE_WIFI, DEFAULT_MUSICVIDEO_BITRATE_WIFI);
	}

	public static void setMusicVideoBitrateWifi(String value) {
		put(MelonPreferenceConstants.MUSICVIDEO_BITRATE_WIFI, value);
	}

	/** "add_first", "add_last" or "add_after". */
	public static String getPlayListAddPosition() {
		return getString(MelonPreferenceConstants.PLAYLIST_ADD_POSITION, DEFAULT_PLAYLIST_ADD_POSITION);
	}

	public static void setPlayListAddPosition(String value) {
		put(MelonPreferenceConstants.PLAYLIST_ADD_POSITION, value);
	}

	/** Whether the app may use the mobile data network. */
	public static boolean isUse3g() {
		// Defaults to true, so mobile data is allowed until the user turns it off.
		return getBoolean(MelonPreferenceConstants.USE_3G, true);
	}

	public static void setUse3g(boolean use) {
		put(MelonPreferenceConstants.USE_3G, use);
	}

	/** The music video data-use popup was set to stay hidden. */
	public static boolean isMVDialogCheck() {
		return getBoolean(MelonPreferenceConstants.MUSICVIDEO_POPUP_ALWAYS_HIDDEN, false);
	}

	/** The mobile data notice was already acknowledged. */
	public static boolean isMVState() {
		return getBoolean(MelonPreferenceConstants.USE_3G_NOTI, false);
	}

	// ---- SNS ----

	public static boolean isFacebookShareMusic() {
		return getBoolean(MelonPreferenceConstants.FACEBOOK_MUSIC_SHARE, false);
	}

	public static String getFaceBookName() {
		// Defaults to null, unlike getMelonId and getVirtualMin, which default to an empty string.
		return getString(MelonPreferenceConstants.FACEBOOK_NAME, null);
	}

	public static void setFaceBookName(String name) {
		put(MelonPreferenceConstants.FACEBOOK_NAME, name);
	}

	public static String getTwitterId() {
		return getString(MelonPreferenceConstants.TWITTER_ID, null);
	}

	public static void setTwitterId(String id) {
		put(MelonPreferenceConstants.TWITTER_ID, id);
	}

	/** null clears the stored token and its secret. */
	public static void setTwitterAccessToken(String token) {
		put(MelonPreferenceConstants.TWITTER_TOKEN, token);
		// Only a null token also removes the secret; a non-null token leaves the stored secret
		// untouched.
		if (token == null)
			put(MelonPreferenceConstants.TWITTER_TOKEN_SECRET, null);
	}

	public static void setTwLoginSuccess(boolean success) {
		// Held in memory only, and loadSettings resets it to false.
		sTwLoginSuccess = success;
	}

	public static String getZalvetiaId() {
		return getString(MelonPreferenceConstants.ZALVETIA_ID, null);
	}

	public static void setZalvetiaId(String id) {
		put(MelonPreferenceConstants.ZALVETIA_ID, id);
	}

	public static void setZalvetiaAPIKey(String key) {
		put(MelonPreferenceConstants.ZALVETIA_API_KEY, key);
	}

	public static void setZalveTiaLoginSuccess(boolean success) {
		sZalvetiaLoginSuccess = success;
	}
}
