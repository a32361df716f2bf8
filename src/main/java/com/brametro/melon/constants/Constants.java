/*
 * Collects the values the app shares across classes: network timeouts, host names and JSON
 * endpoint paths, storage paths, login states and commands, share result codes and playlist
 * insertion modes. Most fields are final literals. A number of non-final statics have no
 * initializer, so they hold null or false until other code assigns them at run time; anything that
 * reads them has to run after that assignment. The storage paths are computed once, when the class
 * is initialized, from Environment. appWidgetList is one mutable list shared by the whole process.
 */
package com.brametro.melon.constants;

import android.os.Environment;

import com.brametro.melon.appwidget.MelOnBaseAppWidgetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Melon Player application 에서 사용되는 상수들 선언
 */
public class Constants {
    /** 모델별 팝업구분자 */
    public static boolean HONEYCOMBDEVICE;
    /**
     * A compile-time constant false, so any branch tested on it is settled at build time and
     * cannot be switched at run time.
     */
    public static final boolean ISTESTMDN = false;

    /**
     * All three are milliseconds: 30 * 1000 = 30000. Keep the * 1000 factor when changing the
     * seconds.
     */
    public static final int CONNECTION_TIME_OUT = 30 * 1000; // 연결 타임아웃 - 30sec
    public static final int SOCKET_TIME_OUT = 30 * 1000; // 소켓 타임아웃 - 30sec
    public static final int READ_TIME_OUT = 30 * 1000; // 읽기 타임아웃 - 30sec
    
    public static final int MAX_LYRIC_FILE_COUNT = 30;

    /**
     * The relative paths further down all start with "/", so they join to a base like this one by
     * plain concatenation, with no separator added.
     */
    public static final String MELON_PROTOCOL_BASE_URL = "http://m.melon.com";
    /**
     * Bare host names with no scheme. A secure URL can be formed as HTTPS_PREFIX + MELON_M_URL.
     */
    public static final String MELON_M_URL = "m.melon.com";
    /**
     * No initializer, so it is null until assigned; concatenating it before then puts the text
     * "null" into the result.
     */
    public static String MELON_PROTOCOL_BASE_HTTPS_URL;
    public static final String MELON_WEB_URL = "www.melon.com";
    public static final String MELON_T_URL = "t.melon.com";
    public static final String HTTPS_PREFIX = "https://";
    public static String MELON_WEB_SEARCH_URL;

    /**
     * Both prefixes end in "/", so an image's relative path is appended directly.
     */
    public static final String IMAGEPREFIX = "http://image.melon.com/cm/album/images/";
    public static final String ARTISTIMAGEPREFIX = "http://image.melon.com/cm/artist/images/";
    
    /**
     * MP3 and STREAM_MP3 hold the same text, so equals() treats them as the same value.
     */
    public static final String MP3 = "MP3";
    public static final String STREAM_MP3 = "MP3";
    public static final String STREAM_MP4 = "MP4";
    public static final String STREAM_SKM = "SKM";
    
    /**
     * Kept as text, in the same form as PRE_LISTEN_TIME_60_STRING. It is non-final, so it can be
     * reassigned at run time.
     */
    public static String FULL_LISTEN_TIME = "-1";

    /**
     * Labels carry a unit suffix, and BITRATE_1000 uses "1M" rather than "1000K", so compare them
     * as exact strings rather than parsing a number.
     */
    public static final String BITRATE_320 = "320K";
    public static final String BITRATE_192 = "192K";
    public static final String BITRATE_128 = "128K";
    public static final String BITRATE_500 = "500K";
    public static final String BITRATE_700 = "700K";
    public static final String BITRATE_1000 = "1M";

    public static final String AAC = "AAC+";

    /**
     * 기기에서 제공되는 정보하고 멜론 정보가 달라서 바꿔야할 경우
     */
    public static String IMAGESUFFIX_SMALL;
    /**
     * Like IMAGESUFFIX_SMALL, these two are null until assigned.
     */
    public static String IMAGESUFFIX_MEDIUM;
    public static String IMAGESUFFIX_LARGE;
    /**
     * A literal marker, matched by exact text including the angle brackets.
     */
    public static final String UNKNOWN_STRING = "<unknown>";
    public static final String TESTMDN = "9000000000";
    public static final String DEFAULTVIRTUALMIN = "88888888888";
    /**
     * The non-ASCII literals in this class only compare correctly if the source is compiled with
     * the UTF-8 encoding.
     */
    public static final String LANGUAGE_STRING = "어학";
    /**
     * Defaults to false until set at run time.
     */
    public static boolean USE_PINO;
    public static final int MELON_DATABASE_VERSION = 5;
    public static final int MAX_IMAGE_MEMORY_CACHE_COUNT = 200;
    /**
     * Derived from the cache size: 200 * 2 = 400, so changing MAX_IMAGE_MEMORY_CACHE_COUNT changes
     * this limit as well.
     */
    public static final int MAX_IMAGE_QUEUE_COUNT = MAX_IMAGE_MEMORY_CACHE_COUNT * 2;
    public static final String SCREEN_MODE_LARGE = "large";
    public static final String SCREEN_MODE_SMALL = "small";
    public static final String NOWPLAYLIST_MENU_ID = "15010101";
    
    public static final String DEPLOY_TYPE = "1";
    
    public static final String MELON_HOME_SUBURL = "/android/index.jsp";

    /**
     * An absolute URL with its own scheme and host, unlike the relative paths around it, so it
     * must not be prefixed with a base.
     */
    public static final String MELON_COPYRIGHT_URL = "http://m.melon.com/cds/contents/android2/copyright_inform.htm";

    public static final String MELON_PROTOCOL_URL = "/cds/delivery/smartapp/mediadelivery_androidDelivery.json";

    public static final String MELON_API_URL = "/cds/personal/smartapp/personallike_listSameSongLikeUser.json";

    /**
     * Both are null until assigned at run time.
     */
    public static String MELON_CPKEY;
    public static String MELON_CPID;
    
    /**
     * Both user-agent strings are null until assigned.
     */
    public static String MELON_PROTOCOL_USERAGENT;
    public static String MELON_WEBVIEW_USERAGENT;
    /**
     * The three toolbar modes are distinct ints: 0, 1 and 2.
     */
    public static final int MELON_WEBVIEW_DEFAULT_TOOLBAR = 0;
    public static final int MELON_WEBVIEW_MUSICVIDEO_TOOLBAR = 1;
    public static final int MELON_WEBVIEW_EDUCATION_TOOLBAR = 2;

    // 디폴트 값들
    public static final long MAIN_REFRESH_INTERVAL = 5 * 60 * 1000; // 5분
    /**
     * The text values and the long values below are separate non-final fields: "60" pairs with 60
     * * 1000 = 60000 and "30" with 30000. Reassigning one form does not update the other.
     */
    public static String PRE_LISTEN_TIME_60_STRING = "60";
    public static String PRE_LISTEN_TIME_30_STRING = "30";

    public static long PRE_LISTEN_TIME_60 = 60 * 1000;

    public static long PRE_LISTEN_TIME_30 = 30 * 1000;

    /**
     * This field and the protocol URLs below are null until assigned at run time.
     */
    public static String NEWS_MENUID;

    public static String MAIN_PROTOCOL_URL;
    
    public static String MAIN_PROMOTION_PROTOCOL_URL;
    
    public static String MAIN_PROMOTION_POPUP_PROTOCOL_URL;
    
    public static final String MELON_COOKIE_URL = "melon.com";
    /**
     * In the usual cookie-domain convention, the leading-dot form also matches subdomains, while
     * the bare form names the host itself.
     */
    public static final String MELON_COOKIE2_URL = ".melon.com";

    /**
     * Non-final, with a starting value of 500.
     */
    public static int STREAMING_MAX_DB = 500;
    
    /**
     * Written as 1000 * 5 = 5000, the same millisecond form as the other intervals in this class.
     */
    public static final int ACCOUNTINGINTERVAL = 1000 * 5;
    
    /**
     * Ends in "_", so a key is built by appending an identifier, for example KEY_PROMOTION_PREV +
     * id.
     */
    public static final String KEY_PROMOTION_PREV = "key_promotion_";
    
    public static String PURCAHSE_MV_PREFIX_URL;

    /**
     * Two values choose where added items go (first, last or after), and two choose whether the
     * old list is deleted or kept.
     */
    public static final String PLAYLIST_ADD_FIRST = "add_first";
    public static final String PLAYLIST_ADD_LAST = "add_last";
    public static final String PLAYLIST_OLDLIST_DELETE = "oldlist_delete";
    public static final String PLAYLIST_OLDLIST_KEEP = "oldlist_keep";
    public static final String PLAYLIST_ADD_AFTER = "add_after";
    
    /**
     * Both login URLs are null until assigned at run time.
     */
    public static String LOGIN_URL;
    
    public static String LOGIN_FORWARD_URL;
    
    /**
     * Login status uses 0, 1 and 2. The command codes below reuse 0 to 4, so a status and a
     * command must not be mixed up.
     */
    public static final int LOGIN_STATUS_LOGOUT = 0;
    
    public static final int LOGIN_STATUS_LOGIN = 1;
    
    public static final int LOGIN_STATUS_DOLOGING = 2;
    // 자동로그인 연결
    public static final int CMD_LOGIN_AUTO = 0;
    // 로그인 연결
    public static final int CMD_LOGIN = 1;
    // 로그아웃 연결
    public static final int CMD_LOGOUT = 2;
    // 조용한 로그인 연결
    public static final int CMD_LOGIN_SILENT = 3;
    // 자동로그인 연결(Background 상태)
    public static final int CMD_BACKGROUND_LOGIN = 4;
    /**
     * Taken together, 30 checks spaced 1000 ms apart span 30000 ms, the same length as
     * CONNECTION_TIME_OUT.
     */
    public static final int LOGIN_CHECK_COUNT = 30;
    public static final int LOGIN_CHECK_DELAY = 1000;
    
    /**
     * Evaluated once, at class initialization, from the external storage directory. Each path ends
     * in "/", so file names append directly.
     */
    public static final String DATA_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/melon/";
    public static final String DATA_DIR_MV_PATH = Environment.getExternalStorageDirectory().getPath() + "/melon/video/";
    public static final String DATA_DIR_CACHE_PATH = (DATA_DIR_PATH + "cache/");
    /**
     * Environment.getDataDirectory() is the system data root, and "/data/" is appended to it.
     */
    public static final String INTERNAL_DATA_DIR_PATH = Environment.getDataDirectory().toString() + "/data/";
    /**
     * Static fields initialize top to bottom, so DATA_DIR_PATH must stay declared above this line.
     * Moving it below would make this path begin with "null".
     */
    public static final String MELON_MEDIASTORE_PATH = Constants.DATA_DIR_PATH + "db/";
    public static final String MELON_MEDIASTORE_NAME = MELON_MEDIASTORE_PATH + "melon.db";
    /**
     * 10485760 = 10 * 1024 * 1024 bytes. The "l" suffix makes the literal a long.
     */
    public static final long MIN_AVAILABLE_SPACE = 10485760l;// 최소 10MB
    /**
     * Unlike DATA_DIR_PATH this has no trailing "/", which is why the cache path below adds
     * "/cache" itself.
     */
    public static final String PINO_DIR_PATH = Environment.getExternalStorageDirectory().getPath().toString() + "/pino";
    public static final String PINO_CACHE_DIR_PATH = PINO_DIR_PATH + "/cache";
    /**
     * A size held as text, not as a number.
     */
    public static final String PINO_CACHE_SIZE = "500";
    public static final String SDCARD_IN_TOAST_STRING = "SD 카드가 삽입되었습니다.";
    public static final String SDCARD_OUT_TOAST_STRING = "SD 카드가 제거되었습니다.";
    /**
     * The array reference is final, but its elements can still be changed at run time.
     */
    public static final String[] FORCEDOWNLOADABLELIST = {"SHW-M130L"};
    
    public static final int PHONE_NUMBER_2G = 10;
    public static final int PHONE_NUMBER_3G = 11;
    
    public static final String TSTORE_PACKAGE_NAME = "com.skt.skaf.A000Z00040";
    /**
     * The class name is the package name followed by "." and the same id as TSTORE_SHOPCLIENT_ID.
     */
    public static final String TSTORE_CLASS_NAME = "com.skt.skaf.A000Z00040.A000Z00040";
    public static final String TSTORE_SHOPCLIENT_ID = "A000Z00040";
    
    /**
     * A format string with one %s slot, meant for String.format with a single argument.
     */
    public static final String SET_AS_CURRENT_RINGTONE = "%s 이(가) 휴대전화 벨소리로 설정되었습니다.";
    
    public static final String SEARCH_SONG_URL = "/cds/search/smartapp/search_searchListSong.json";
    public static final String MELON_COPY_PLAY_LIST = "/cds/personal/smartapp/mymusic_insertMyPlaylist.json";
    public static final String MELON_URL_MYMUSIC_INFO_USERINFORM = "/cds/personal/smartapp/mymusic_informUserInform.json";
    public static final String MELON_URL_MYMUSIC_UPDATE_USERDESC = "/cds/personal/smartapp/mymusic_updateUserDesc.json";
    public static final String MELON_URL_MYMUSIC_INFO_MYINFORM = "/cds/personal/smartapp/mymusic_informMyInform.json";
    public static final String MELON_URL_MYMUSIC_SONG_RECOMMAND = "/cds/personal/smartapp/mymusic_updateSongRecommend.json";
    public static final String MELON_URL_MYMUSIC_RECOMMAND = "/cds/personal/smartapp/mymusic_updateSongRecommend.json";
    public static final String MELON_URL_MYMUSIC_INFORM_RECMSONG = "/cds/personal/smartapp/mymusic_informRecmSong.json";
    public static final String MELON_URL_MYMUSIC_RECOMMEND_LIST_TRACK = "/cds/personal/smartapp/mymusic_listSongRecommend.json";
    public static final String MELON_URL_MYMUSIC_LATELYHEARING_LIST_TRACK = "/cds/personal/smartapp/mymusic_listSongRecnt.json";
    public static final String MELON_URL_MYMUSIC_LATELYHEARING_FRIEND_LIST_TRACK = "/cds/personal/smartapp/mymusic_listOuserSongRecnt.json";
    public static final String MELON_URL_PLAY_LIST_LIST = "/cds/personal/smartapp/personalmyalbum_listAlbum.json";
    public static final String MELON_URL_MYALBUM_LIST = "/cds/personal/smartapp/personalmyalbum_listAlbum.json";
    public static final String MELON_URL_MYMUSIC_MANYHEARING_LIST_TRACK = "/cds/personal/smartapp/mymusic_listSongMany.json";
    public static final String MELON_URL_MYMUSIC_MANYHEARING_FRIEND_LIST_TRACK = "/cds/personal/smartapp/mymusic_listOuserSongMany.json";
    public static final String MELON_URL_PLAY_LIST_MODIFY_LIST = "/cds/personal/smartapp/personalmyalbum_modifyAlbum.json";
    public static final String MELON_URL_OPMD_CHECK = "/cds/device/smartapp/device_opmdProcess.json";
    /**
     * The absolute HTTPS form of the same path as MELON_URL_OPMD_CHECK.
     */
    public static final String MELON_URL_OPMD_CHECK_SECURE = "https://m.melon.com/cds/device/smartapp/device_opmdProcess.json";
    
    public static final String MELON_URL_MYMUSIC_UPDATE_OPENFLAG = "/cds/personal/smartapp/mymusic_updateOpenFlag.json";
    public static final String MELON_URL_LIKE_SONG_INFO = "/cds/personal/smartapp/personallike_informLikeSong.json";
    public static final String MELON_URL_LIKE_SONG_UPDATE = "/cds/personal/smartapp/personallike_updateLikeSong.json";
    public static final String FIEND_UPDATE_RE_INVITED_URL = "/cds/friend/smartapp/friend_updateReinvite.json";
    public static final String MELON_URL_VERSION_CHECK = "/cds/device/smartapp/device_androidAppCheck.json";
    public static final String MELON_URL_REGIST_DEVICE_CHECK_POSSIBLE_REGISTER = "/cds/device/smartapp/spdevice_valid.json";
    public static final String MELON_URL_REGIST_DEVICE =  "/cds/device/smartapp/spdevice_reg.json";
    public static final String MELON_URL_DEC_EXTEND_INFO = "/cds/support/smartapp/dcfupdate_dcfUpdateBasInfo.json";
    public static final String MELON_URL_DEC_EXTEND_REQUEST_CALCULATE = "/cds/support/smartapp/dcfupdate_dcfUpdateLogging.json";
    public static final String MELON_URL_DEC_EXTEND_REQUEST_CALCULATE_PLAYING = "/cds/support/smartapp/dcfupdate_dcfUpdatePlayLogging.json";
    public static final String MELON_URL_DEC_EXTEND = "/cds/support/smartapp/dcfupdate_dcfUpdateExpireDate.json";
    
    /**
     * Two variants of the lyric path, chosen by whether the content is DCF.
     */
    public static final String MELON_URL_GET_SONG_LYLIC_DCF = "/cds/delivery/smartapp/lyric_androiddd.json";
    public static final String MELON_URL_GET_SONG_LYLIC_NO_DCF = "/cds/delivery/smartapp/lyric_androidNoDcfdd.json";
    
    // MyMusic>좋아요
    public static final String MELON_URL_LIKESONG_LIST_TRACK = "/cds/personal/smartapp/personallike_list.json";
    public static final String MELON_URL_LIKESONG_LIST_TRACK_DEL = "/cds/personal/smartapp/personallike_deleteLikeSong.json";
    public static final String MELON_URL_LIKEALBUM_LIST_TRACK = "/cds/personal/smartapp/personallike_listLikeAlbum.json";
    public static final String MELON_URL_LIKEALBUM_LIST_TRACK_DEL = "/cds/personal/smartapp/personallike_deleteLikeAlbum.json";
    public static final String MELON_URL_LIKE_ALBUM_CANCEL = "/cds/personal/smartapp/personallike_updateLikeAlbum.json";
    public static final String MELON_URL_LIKETOO_SONG_INFO = "/cds/personal/smartapp/personallike_listSameSongLike.json";
    public static final String MELON_URL_LIKE_PLAYLIST_LIST_TRACK_DEL = "/cds/personal/smartapp/personallike_deleteLikePlaylist.json";
    public static final String MELON_URL_LIKE_PLAYLIST_LIST_TRACK = "/cds/personal/smartapp/personallike_listLikePlaylist.json";
    public static final String MELON_URL_LIKE_PLAYLIST_TRACK_CANCEL = "/cds/personal/smartapp/personallike_updateLikePlaylist.json";
    
    //MyMusic>나의 음악
    public static final String MELON_URL_MYALBUM_LIST_TRACK = "/cds/personal/smartapp/personalmyalbum_listSong.json";
    public static final String MELON_URL_MYMUSIC_UPDATE_USERIMG = "/cds/personal/smartapp/mymusic_updateUserImg.json";
    public static final String MELON_URL_ALBUM_LIST_TRACK = "/cds/album/smartapp/album_listSong.json";
    public static final String MELON_URL_OTHER_PERSONAL_PLAY_LIST = "/cds/personal/smartapp/personalmyalbum_listOUserAlbum.json";
    public static final String FRIEND_OTHERS_PLAY_LIST_URL = "/cds/personal/smartapp/personalmyalbum_listOuserSong.json";
    
    //MyMusic>내가 좋아하는 뮤지션
    public static final String MELON_URL_ARTIST_LIKE_ALBUM_LIST = "/cds/personal/smartapp/personallike_listArtistLikeAlbum.json";
    public static final String MELON_URL_ARTIST_LIKE_SONG_LIST = "/cds/personal/smartapp/personallike_listArtistLikeSong.json";
    public static final String MELON_URL_ARTIST_LIKE_SAMESONG_LIST = "/cds/personal/smartapp/personallike_listArtistLikeSameSong.json";
    
    //MyMusic>플레이리스트
    public static final String MELON_URL_MYALBUM_ADD = "/cds/personal/smartapp/personalmyalbum_addAlbum.json";
    public static final String MELON_URL_MYALBUM_DEL = "/cds/personal/smartapp/personalmyalbum_deleteAlbum.json";
    public static final String MELON_URL_MYALBUM_RENAME = "/cds/personal/smartapp/personalmyalbum_renameAlbum.json";
    public static final String MELON_URL_MYALBUM_LIST_TRACK_ADD = "/cds/personal/smartapp/personalmyalbum_addSong.json";
    public static final String MELON_URL_MYALBUM_LIST_TRACK_MODIFY = "/cds/personal/smartapp/personalmyalbum_modifySong.json";
    
    public static final String MELON_URL_MUSIC_VIDEO_FWD_STREAM = "/cds/musicvideo/android2/musicvideofwd_streamInApp.json";
    
    // 페이스북 커넥트 관련 url
    public static final String MELON_URL_FACEBOOK_CONNECT = "/members/login/android2/facebook_connect.json";
    public static final String MELON_URL_FACEBOOK_DISCONNECT = "/members/login/android2/facebook_disconnect.json";
    public static final String MELON_URL_FACEBOOK_CONFIRM_DISCONNECT = "/members/login/android2/facebook_confirmFBDisconnect.json";
    public static final String MELON_URL_FACEBOOK_INFORM_STATUS_FID = "/members/login/android2/facebook_informStatusWithFId.json";
    
    // 친구
    public static final String MELON_URL_EVENT_NEWS =   "/cds/friend/smartapp/friend_listFeedBanner.json";
    public static final String FRIEND_FRIEND_LIST = "/cds/friend/smartapp/friend_listFriend.json";
    public static final String FRIEND_ADDED_ME_URL = "/cds/friend/smartapp/friend_listAddedUser.json";
    public static final String FRIEND_DELETE_FRIEND_URL = "/cds/friend/smartapp/friend_deleteFriend.json";
    public static final String FRIEND_ADD_FRIEND_URL = "/cds/friend/smartapp/friend_updateAddFriend.json";    
    public static final String FRIEND_ADD_SNS_FRIEND_URL = "/cds/friend/smartapp/friend_updateAddInviteFriend.json";
    public static final String FRIEND_INVITE_FROM_CONTACT_URL = "/cds/friend/smartapp/friend_updatePhoneAddrInvite.json";
    /**
     * Ends in "?ukey=", so the key value must be appended, URL-encoded, to form a complete query.
     */
    public static final String FACEBOOK_FRIEND_URL = "/cds/friend/android2/friend_listFacebookFriend.htm?ukey=";
    public static final String FRIEND_LIST_INVITE_FRIEND_URL = "/cds/friend/smartapp/friend_listInviteUser.json";    
    public static final String FRIEND_LIST_FRIEND_OF_FRIEND_URL = "/cds/friend/smartapp/friend_listOtherFriend.json";
    public static final String FRIEND_DELETE_INVITED_FRIEND_URL = "/cds/friend/smartapp/friend_deleteInviteUser.json";
    public static final String FRIEND_ADD_INVITED_FRIEND_URL = "/cds/friend/smartapp/friend_updateAddInviteFriend.json";
    public static final String FRIEND_DELETE_MULTI_FRIEND_URL = "/cds/friend/smartapp/friend_deleteFriends.json";
    public static final String MELON_URL_NEWS_LIST_NEW_NEWS = "/cds/friend/smartapp/friend_listNewFeed.json";
    public static final String MELON_URL_NEWS_LIST_NEWS = "/cds/friend/smartapp/friend_listFeed.json";

    /**
     * One list for the whole process, created when the class loads. Entries stay in it until they
     * are removed.
     */
    public static List<MelOnBaseAppWidgetProvider> appWidgetList = new ArrayList<MelOnBaseAppWidgetProvider>();

    /**
     * Each pair of result codes is a success value and then a failure value; the four pairs run
     * consecutively from 50 to 57, so every code is distinct.
     */
    public static final int FACEBOOK_SENDMESSAGE_SUCCESS = 50;
    public static final int FACEBOOK_SENDMESSAGE_FAIL = 51;

    public static final int TWITTER_SENDMESSAGE_SUCCESS = 52;
    public static final int TWITTER_SENDMESSAGE_FAIL = 53;

    public static final int ZALVETIA_SENDMESSAGE_SUCCESS = 54;
    public static final int ZALVETIA_SENDMESSAGE_FAIL = 55;
    
    public static final int KAKAO_SENDMESSAGE_SUCCESS = 56;
    public static final int KAKAO_SENDMESSAGE_FAIL = 57;

    public static final int FAST_SCROLL_TYPE_ALPABET_FIRST = 0;
    public static final int FAST_SCROLL_TYPE_HANGUL_FIRST = 1;
    /**
     * Non-final and starts as alphabet-first (0); it can be switched to
     * FAST_SCROLL_TYPE_HANGUL_FIRST (1).
     */
    public static int FAST_SCROLL_TYPE = FAST_SCROLL_TYPE_ALPABET_FIRST;

	/**
	 * 리소스중에서 사용되어야 하는 것은 로딩후 인자를 받았다가 쓰는 걸로 한다
	 */
	public static String RES_STRING_UNKNOWNARTIST = "";
	/**
	 * Like RES_STRING_UNKNOWNARTIST, these start with an empty initializer and are non-final, so
	 * the loaded resource text can replace them.
	 */
	public static String RES_STRING_ALBUM = "";
	public static String RES_STRING_TRACK = "";
}
