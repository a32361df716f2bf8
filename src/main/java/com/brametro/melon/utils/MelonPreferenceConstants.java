/*
 * Holds the string keys under which the app's settings are saved and read, plus the name of the
 * preference store itself. The stored key is the string value, not the field name. Renaming a
 * field is harmless, but changing a value leaves anything already saved under the old string
 * unreachable. Every reader and writer of a setting must go through the same constant.
 */
package com.brametro.melon.utils;

public class MelonPreferenceConstants {

	// keys
	public final static String MELON_PREFERENCE_NAME = "com.brametro.melon.tablet.Preference.SETTING";
	
	// Auto Play Setting Value 
	public static final String AUTO_PLAY_TIME = "AutoPlayTime";
	/**
	 * The stored value is "FirstAutoPlayPlayTime", with "Play" twice; any code that builds this
	 * key by hand must match that exact string.
	 */
	public static final String FIRST_AUTO_PLAY_TIME = "FirstAutoPlayPlayTime";
	public static final String USE_AUTO_PLAY_STATE = "UseAutoPlayState";
	public static final String AUTO_PLAY_ALL_WEEK_REPEAT = "AutoPlayPlayAllWeekRepeat";
	public static final String AUTO_PLAY_WEEK_REPEAT_STATE = "AutoPlayPlayWeekRepeatState";
	
	// Mini Player Option Value
	public final static String MINIPLAYER_MODE = "PlayIndicator";
	
	public final static String VIRTUREL_MIN = "virtualMin";
	/**
	 * The account id and password are kept under two separate keys, so each is read and cleared on
	 * its own.
	 */
	public final static String MELON_ID = "MelonId";
	public final static String MELON_PWD = "MelonPwd";
	
	public final static String USE_MELON_FONT = "UseMelonFont";
	
	/**
	 * An account link is kept as three keys: id, access token and token secret.
	 */
	public final static String SKCOMMS_ID = "SKcommsId";
	public final static String SKCOMMS_TOKEN = "SKcommsToken";
	public final static String SKCOMMS_TOKEN_SECRET = "SKcommsTokenSecret";
	
		// Facebook Value
	public final static String FACEBOOK_MUSIC_SHARE = "FaceBookMusicShare";
	public final static String FACEBOOK_NAME = "FaceBookName";
	
		// Twitter Value
	public final static String TWITTER_ID = "TwitterId";
	public final static String TWITTER_PWD = "TwitterPwd";
	public final static String TWITTER_TOKEN = "TwitterToken";
	public final static String TWITTER_TOKEN_SECRET = "TwitterTokenSecret";
	
		// zalvetia Value 
	public final static String ZALVETIA_ID = "zalvetia_id";
	/**
	 * This constant stores under "zalvetia_pwd" even though its name ends in API_KEY. Readers and
	 * writers must both use this constant, not the literal.
	 */
	public final static String ZALVETIA_API_KEY = "zalvetia_pwd";
	
		// Download Option Value
	public final static String DOWNLOAD_BITRATE = "DownloadBitrate";
	
	// Streaming Quality Option
	public final static String STREAMING_FILE = "StreamingFile";
	
	
	/**
	 * Values here are plain keys like the rest; only the string each one names is persisted.
	 */
	public final static String DEVICE_RANDOM_NUMBER = "DeviceRandomNumber";
	
	public final static String MELON_TIMER = "MelonTimer";

	public final static String MASTER_KEY = "melonmusicplayer";
	
	public final static String CURRENT_LIST_KEEP_OPTION = "PlayListKeepOption";
	
	public static final String PLAYLIST_ADD_POSITION = "PlayListAddPosition";
	
	/**
	 * Video shuffle and repeat use their own keys, apart from PLAY_MODE and SHFFLE_MODE below, so
	 * video and audio play modes are stored independently.
	 */
	public static final String SHUFFLE_MODE_MV = "MVShuffle";
	public static final String REPEAT_MODE_MV = "MVRepeat";
	
	public static final String PROMOTION_PUPOP_ID = "PromotionPopupID";
	
	/**
	 * The video bitrate is kept per network type, one key for mobile data and one for Wi-Fi.
	 */
	public static final String MUSICVIDEO_BITRATE_3G = "MusicVideoBitrate3G";
	public static final String MUSICVIDEO_BITRATE_WIFI= "MusicVideoBitrateWifi";
	
	public static final String MUSICVIDEO_POPUP_ALWAYS_HIDDEN= "MVPopupHidden";
	
	// PlayMode
	public static final String PLAY_MODE = "PlayMode";
	/**
	 * The field name and value both read "Shffle"; the stored string is what matters for existing
	 * saved data.
	 */
	public static final String SHFFLE_MODE = "ShffleMode";
	
	// Network
	public static final String USE_3G = "Use3g";
	/**
	 * USE_3G and USE_3G_NOTI are separate keys, so the mobile-data permission and its notice flag
	 * can differ.
	 */
	public static final String USE_3G_NOTI = "Use3gNoti";
	public static final String USE_SKM = "UseSkm";
	public static final String APPLY_CACHING = "ApplyCaching";
	
	/**
	 * Each widget size keeps its own skin key.
	 */
	public final static String WIDGET41_SKIN = "Widget41Skin";	
	public final static String WIDGET42_SKIN = "Widget42Skin";
	public static final String LAST_OPENED_FOLDER = "LastOpenedFolder";
}
