/*
 * Defines named constants and no behaviour: dotted action-style names, short key names, type tags
 * and small integer codes, grouped by area into nested classes. Nothing here holds mutable state,
 * and no call order is needed. Each field is static final with a literal initializer, so it is a
 * compile-time constant: Java copies its value into every class that reads it, and a changed value
 * only reaches callers that are recompiled. Senders and readers must use exactly the same text or
 * number, so compare strings with equals and refer to the constant rather than retyping its value.
 */
package com.brametro.melon.utils;

/**
 * Has only static fields and nested classes, and no constructor of its own, so Java supplies a
 * public no-argument one; an instance would carry no data, and every member is reached statically,
 * e.g. MelonMessage.AlertMessage.ALERT_TYPE_LOGIN.
 */
public class MelonMessage {

    public static final String FRAGMENT_DIALOG_TYPE = "fragmentDialogType";

    /**
     * GET_THUMBNAIL and GET_THUMBNAIL_RESPONSE both hold 0, so one switch on an int cannot list
     * both as case labels, because duplicate case values do not compile.
     */
    public static final int GET_THUMBNAIL = 0;
    public static final int GET_THUMBNAIL_RESPONSE = 0;

    /**
     * The tags mix digit strings ("1", "21", "4") with letter codes ("alb", "ply"), and all are
     * String: an int 21 never equals CTYPE_MV, and Integer.parseInt(CTYPE_ALBUM) throws
     * NumberFormatException, so compare the text with equals.
     */
    public static final String CTYPE_SONG = "1";
    public static final String CTYPE_ALBUM = "alb";
    public static final String CTYPE_PLAYLIST = "ply";
    public static final String CTYPE_MV = "21";
    public static final String CTYPE_EDU = "4";

    /**
     * Key values from here on are short lowercase words with no package prefix, and several share
     * stems, e.g. "albumid" against "albumid1" and "genreid" against "genreid1", so matching must
     * be exact and not by prefix.
     */
    public static final String KEY_CTYPE = "ctype";
    public static final String KEY_ID = "id";
    /**
     * Same value "title" as WebViewMessage.KEY_TITLE; if both are put into one key-value map, the
     * later put replaces the earlier one.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST_NAME = "artist";
    public static final String KEY_ALBUM_NAME = "album";
    public static final String KEY_BITRATE = "bitrate";
    public static final String KEY_ALBUM_ARTIST = "albumartist";
    public static final String KEY_ALBUM_FIRST_DATE = "albumfirstdate";
    public static final String KEY_ALBUM_ID = "albumid";
    public static final String KEY_MV_ID = "mvid";
    public static final String KEY_PLAYLIST_ID = "playlistid";
    public static final String KEY_PLAYLIST_NAME = "playlistname";
    public static final String KEY_TOTAL_COUNT = "total_count";
    /**
     * The value "playlist" differs from KEY_PLAYLIST_ID and KEY_PLAYLIST_NAME only by their added
     * suffixes "id" and "name".
     */
    public static final String KEY_PLAYINFO_LIST = "playlist";
    public static final String KEY_POSITION = "position";
    public static final String KEY_MYALBUM_NAME = "myalbumname";
    public static final String KEY_MYALBUM_ID = "myalbumid";
    public static final String KEY_MYALBUM_LIKECOUNT = "myalbumlikecount";
    public static final String KEY_IS_STREAMING = "streaming";
    /**
     * Album, artist and genre each get a pair of keys ending in 1 and 2; KEY_GENRE_ID "genreid"
     * below is a separate, unnumbered key.
     */
    public static final String KEY_ALBUM_ID1 = "albumid1";
    public static final String KEY_ALBUM_ID2 = "albumid2";
    public static final String KEY_ARTIST_ID1 = "artistid1";
    public static final String KEY_ARTIST_ID2 = "artistid2";
    public static final String KEY_GENRE_ID1 = "genreid1";
    public static final String KEY_GENRE_ID2 = "genreid2";
    public static final String KEY_MENU_ID = "menuid";
    public static final String KEY_GENRE = "genre";
    public static final String KEY_GENRE_ID = "genreid";
    public static final String KEY_GENRE_NAME = "genrename";
    public static final String KEY_FROM_NOW_PLAYING = "fromnowplaying";
    public static final String KEY_NOW_PLAYING_TYPE = "nowplayingtype";
    public static final String KEY_RECENTLYADDED = "recentlyadded";

    /**
     * These two are plain values, not key names. Like the other strings, they must be matched with
     * equals.
     */
    public static final String NOW_PLAYING_TRACK = "track";
    public static final String NOW_PLAYING_MV = "musicvideo";

    /**
     * These four use snake_case with underscores, unlike the run-together keys above, and
     * KEY_EXTEND_FAIL_LIST's value drops the "dcf_" start that the other three share.
     */
    public static final String KEY_DCF_EXTEND_COUNT_DEDUCT = "dcf_extend_count_deduct";
    public static final String KEY_DCF_EXTEND_DCF_INFO = "dcf_extend_dcf_info";
    public static final String KEY_DCF_EXTEND_RESULT_LIST = "dcf_extend_result_list";
    public static final String KEY_EXTEND_FAIL_LIST = "extend_fail_list";

    public static final String KEY_DATA = "data";

    /**
     * Similar names, different shapes: ACTION_NAME holds a short undotted word, and
     * ACTION_CONFIRM_POPUP holds a full dotted name under "com.brametro.melon.action.".
     */
    public static final String ACTION_NAME = "activitystartactionname";
    public static final String ACTION_CONFIRM_POPUP = "com.brametro.melon.action.confirm.popup";

    /**
     * Sits directly under "com.brametro.melon." with no ".intent.action." segment, so a check on
     * that segment would not match it.
     */
    public static final String MAIN_PROMOTION_REQUEST = "com.brametro.melon.mainpromotionrequest";

    /**
     * Nested inner (non-static) class. Before Java 16, such a class may declare static fields only
     * if they are constant variables, which is why every member here is a static final literal;
     * adding a static field with a computed value would not compile on those versions.
     */
    public class ContentChangedMessage {

        /**
         * The only two dotted names in this class, one under ".intent.action." and one under
         * ".intent.extra."; everything after them uses the "vnd.com.brametro.melon.cursor." form.
         */
        public static final String CHANGE_CONTENT = "com.brametro.melon.intent.action.changecontent";
        public static final String CHANGE_CONTENT_DATA_TYPE = "com.brametro.melon.intent.extra.changecontentdatatype";

        /**
         * Every value in this class is distinct, but many are prefixes of others. A startsWith
         * check against CHANGE_SETTING ".../setting" also matches 13 other values here, including
         * CHANGE_SETTING_GROUP ".../settingactivitygroup" and CHANGE_SETTING_SNS_SKLOGIN. Likewise
         * CHANGE_SEARCH, CHANGE_MYMUSIC and CHANGE_ETC are prefixes of their *_GROUP values. Use
         * equals or a switch on String to select one value.
         */
        public static final String CHANGE_MELON = "vnd.com.brametro.melon.cursor.dir/melon";
        /**
         * CHANGE_MELON ".../melon" is itself a prefix of this value and of CHANGE_MELON_GROUP
         * ".../melonmaingroup".
         */
        public static final String CHANGE_MELON_WEBVIEW = "vnd.com.brametro.melon.cursor.dir/melonwebview";
        public static final String CHANGE_SEARCH = "vnd.com.brametro.melon.cursor.dir/search";
        public static final String CHANGE_NOWPLAYING = "vnd.com.brametro.melon.cursor.dir/nowplaying";
        public static final String CHANGE_MYMUSIC = "vnd.com.brametro.melon.cursor.dir/mymusic";
        public static final String CHANGE_SETTING = "vnd.com.brametro.melon.cursor.dir/setting";
        public static final String CHANGE_ETC = "vnd.com.brametro.melon.cursor.dir/etc";
        /**
         * The setting children use slash-separated paths under ".../setting/", and
         * CHANGE_SETTING_SNS_SKLOGIN goes one level deeper, under ".../setting/sns/".
         */
        public static final String CHANGE_SETTING_COPYRIGHT_INFO = "vnd.com.brametro.melon.cursor.dir/setting/copyrightinfoactivity";
        public static final String CHANGE_SETTING_VERSION_INFO = "vnd.com.brametro.melon.cursor.dir/setting/versioninfo";
        public static final String CHANGE_SETTING_USE_3G = "vnd.com.brametro.melon.cursor.dir/setting/use3g";
        public static final String CHANGE_SETTING_MELON_LOGIN = "vnd.com.brametro.melon.cursor.dir/setting/melonlogin";
        public static final String CHANGE_SETTING_SNS = "vnd.com.brametro.melon.cursor.dir/setting/sns";
        public static final String CHANGE_SETTING_SNS_SKLOGIN = "vnd.com.brametro.melon.cursor.dir/setting/sns/sklogin";
        public static final String CHANGE_SETTING_SONG = "vnd.com.brametro.melon.cursor.dir/setting/song";
        public static final String CHANGE_SETTING_MUSICVIDEO = "vnd.com.brametro.melon.cursor.dir/setting/musicvideo";
        /**
         * The five *_GROUP values end in "activitygroup" or "maingroup" with no slash after the
         * base word, so they are not children of the ".../setting/" style paths.
         */
        public static final String CHANGE_SETTING_GROUP = "vnd.com.brametro.melon.cursor.dir/settingactivitygroup";
        public static final String CHANGE_MYMUSIC_GROUP = "vnd.com.brametro.melon.cursor.dir/mymusicactivitygroup";
        public static final String CHANGE_ETC_GROUP = "vnd.com.brametro.melon.cursor.dir/etcactivitygroup";
        public static final String CHANGE_SEARCH_GROUP = "vnd.com.brametro.melon.cursor.dir/searchactivitygroup";
        public static final String CHANGE_MELON_GROUP = "vnd.com.brametro.melon.cursor.dir/melonmaingroup";
        public static final String CHANGE_SETTING_ADD_POSITION = "vnd.com.brametro.melon.cursor.dir/setting/addposition";
        /**
         * Unlike the setting paths, the MYMUSIC and DOWNLOAD_SONG values carry no "mymusic/" or
         * "downloadsong/" segment; their subtypes are single words such as "albumbrowser", so only
         * the constant names show the grouping.
         */
        public static final String CHANGE_MYMUSIC_DOWNLOADSONG = "vnd.com.brametro.melon.cursor.dir/downloadsong";
        public static final String CHANGE_MYMUSIC_DOWNLOADMUSICVIDEO = "vnd.com.brametro.melon.cursor.dir/musicvideobrowser";
        public static final String CHANGE_MYMUSIC_LIKELIST = "vnd.com.brametro.melon.cursor.dir/likelistbrowser";
        public static final String CHANGE_MYMUSIC_MYALBUM = "vnd.com.brametro.melon.cursor.dir/myalbumbrowser";
        public static final String CHANGE_MYMUSIC_MYALBUM_TRACK = "vnd.com.brametro.melon.cursor.dir/myalbumtrackbrowser";
        public static final String CHANGE_MYMUSIC_PLAYLIST = "vnd.com.brametro.melon.cursor.dir/playlistbrowser";
        /**
         * The only value here under "cursor.popup/" instead of "cursor.dir/"; a check on the
         * "cursor.dir/" prefix leaves it out.
         */
        public static final String PROMOTION_FULL_SCREEN_POPUP = "vnd.com.brametro.melon.cursor.popup/promotion";
        public static final String DOWNLOAD_PLAY_ACTIVITY = "vnd.com.brametro.melon.cursor.dir/downloadplayactivity";
        public static final String CHANGE_DOWNLOAD_SONG_ALBUM = "vnd.com.brametro.melon.cursor.dir/albumbrowser";
        public static final String CHANGE_DOWNLOAD_SONG_ARTIST = "vnd.com.brametro.melon.cursor.dir/artistbrowser";
        public static final String CHANGE_DOWNLOAD_SONG_FOLDER = "vnd.com.brametro.melon.cursor.dir/folderbrowser";
        public static final String CHANGE_DOWNLOAD_SONG_GENRE = "vnd.com.brametro.melon.cursor.dir/genrebrowser";
        public static final String CHANGE_DOWNLOAD_SONG_TRACK = "vnd.com.brametro.melon.cursor.dir/trackbrowser";
        public static final String CHANGE_DOWNLOAD_SONG_ARTISTALBUM = "vnd.com.brametro.melon.cursor.dir/artistalbumbrowser";
        public static final String CHANGE_SETTING_TIMER = "vnd.com.brametro.melon.cursor.dir/setting/timer";
        public static final String CHANGE_SETTING_CACHE = "vnd.com.brametro.melon.cursor.dir/setting/cache";
        public static final String CHANGE_DCF_FAIL_MANAGER = "vnd.com.brametro.melon.cursor.dir/dcfextensionfailactivity";
        public static final String CHANGE_SETTING_USE_MELON_FONT = "vnd.com.brametro.melon.cursor.dir/setting/usemelonfont";
        public static final String CHANGE_DOWNLOAD_MANAGER = "vnd.com.brametro.melon.cursor.dir/downloadqueueactivity";
    }

    /**
     * Three ints from 0 to 2. An int field that is never assigned holds 0 by Java default, which
     * equals OFF.
     */
    public class ActivityAnimation {
        public static final int OFF = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    /**
     * MELON_TAB_CURRENT is -1, outside the 0..5 range of the six tab-change codes, so a test such
     * as code >= 0 separates it from all of them.
     */
    public class TabChangeMessage {

        public static final int MELON_TAB_CURRENT = -1;
        public static final int MELON_TAB_CHANGE_MELON = 0;
        public static final int MELON_TAB_CHANGE_MYMUSIC = 1;
        public static final int MELON_TAB_CHANGE_FRIEND = 2;
        public static final int MELON_TAB_CHANGE_SEARCH = 3;
        public static final int MELON_TAB_CHANGE_SETTING = 4;
        /**
         * ETC is 5, the highest code. An array of six entries indexed by these codes covers
         * indices 0..5, so MELON_TAB_CURRENT (-1) must be handled first, or indexing throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int MELON_TAB_CHANGE_ETC = 5;

        /**
         * The names in this class mix ".intent.extra." values (tabtype, tab.clearhistory,
         * tab.gohome) with ".intent.action." values (melontabchangeaction, gologin, goSNSlogin);
         * MELON_TAB_CHANGE_GO_HOME is an extra name even though it sits next to the action.
         */
        public static final String MELON_TAB_CHANGE_TYPE = "com.brametro.melon.intent.extra.tabtype";

        public static final String MELON_TAB_CHANGE_CLEAR_HISTORY = "com.brametro.melon.intent.extra.tab.clearhistory";

        public static final String MELON_TAB_CHANGE_ACTION = "com.brametro.melon.intent.action.melontabchangeaction";
        public static final String MELON_TAB_CHANGE_GO_HOME = "com.brametro.melon.intent.extra.tab.gohome";

        public static final String MELON_ACTION_GO_LOGIN = "com.brametro.melon.intent.action.gologin";
        /**
         * The value contains upper-case "SNS", and String.equals is case-sensitive, so
         * "gosnslogin" would not match it.
         */
        public static final String MELON_ACTION_GO_SNSLOGIN = "com.brametro.melon.intent.action.goSNSlogin";
    }

    public class MelonMusicBrowser {

        public static final String SOUNDHOUND_SEARCH = "com.brametro.melon.intent.action.soundhoundsearch";

    }

    /**
     * Two ints, START 0 and STOP 1, then two dotted names; the ints and the strings share no
     * values.
     */
    public class DialogProgressMessage {
        public static final int MELON_PROGRESS_START = 0;
        public static final int MELON_PROGRESS_STOP = 1;

        public static final String MELON_PROGRESS_DIALOG = "com.brametro.melon.intent.action.melonprogressdialog";
        public static final String MELON_PROGRESS_ACTION = "com.brametro.melon.intent.action.melonprogressaction";

    }

    public class HttpErrorMessage {

        /**
         * EXCEPTION 0 and RESPONSE 1 are the only two error-type codes.
         */
        public static final int MELON_HTTP_ERROR_TYPE_EXCEPTION = 0;
        public static final int MELON_HTTP_ERROR_TYPE_RESPONSE = 1;

        /**
         * All five use the ".intent.action." segment, even those whose names end in TYPE, CODE or
         * MSG.
         */
        public static final String MELON_HTTP_ERROR_DIALOG = "com.brametro.melon.intent.action.melonhttperrordialog";
        public static final String MELON_HTTP_ERROR_TYPE = "com.brametro.melon.intent.action.melonhttperrortype";
        public static final String MELON_HTTP_ERROR_CODE = "com.brametro.melon.intent.action.melonhttperrorcode";
        public static final String MELON_HTTP_ERROR_MSG = "com.brametro.melon.intent.action.melonhttperrormsg";
        public static final String MELON_HTTP_ERROR_ACTION = "com.brametro.melon.intent.action.melonhttperroraction";
        /**
         * Unlike the five names above, this value sits under ".message." rather than
         * ".intent.action.", so a filter on that action segment misses it.
         */
        public static final String MELON_NETWORK_NOTAVARABLE = "com.brametro.melon.message.networknotavarable";
        /**
         * These codes are strings. String.valueOf(AlertMessage.ACTION_CODE_CONFIRM) gives "109",
         * which equals this value, and ACTION_CODE_MSGONLY and ACTION_CODE_MSGACTION give "101"
         * and "106" the same way. Comparing an int code with these needs such a conversion first,
         * because the int and the String are never equal.
         */
        public static final String MELON_HTTP_ERROR_ACTION_109 = "109";

        public static final String MELON_HTTP_ERROR_ACTION_101 = "101";
        public static final String MELON_HTTP_ERROR_ACTION_106 = "106";

    }

    /**
     * ACTION_MOVETAB ends in ".action" instead of using an ".intent.action." segment; PARAM1 and
     * PARAM2 are bare, generic key words.
     */
    public class MelonWebViewRequestCommand {

        public static final String ACTION_MOVETAB = "com.brametro.melon.movetab.action";

        public static final String PARAM1 = "param1";
        public static final String PARAM2 = "param2";

    }

    /**
     * None of these have an ".intent." segment. DOWNLOAD_FAIL_NETWORK_DENY is DOWNLOAD_FAIL's
     * value plus ".networkdeny", so a startsWith test on DOWNLOAD_FAIL matches both.
     */
    public class DownloaderMessage {

        public static final String DOWNLOAD_SONGLIST = "com.brametro.melon.downloadsonglist";
        public static final String DOWNLOAD_FAIL = "com.brametro.melon.downloadfailed";
        public static final String DOWNLOAD_FAILCOUNT = "com.brametro.melon.downloadfailcount";
        public static final String DOWNLOAD_FAIL_NETWORK_DENY = "com.brametro.melon.downloadfailed.networkdeny";
    }

    /**
     * Two names use a slash after ".intent.action.widget", and the rest use underscores directly
     * under "com.brametro.melon.", so no single prefix rebuilds them all.
     */
    public class AppWidgetMessage {

        public static final String ACTION_SKIN = "com.brametro.melon.intent.action.widget/skin";
        public static final String ACTION_SEARCH = "com.brametro.melon.intent.action.widget/search";

        public static final String REQUEST_LIKE_ON_SONG = "com.brametro.melon.request_like_on_song";
        public static final String REQUEST_LIKE_OFF_SONG = "com.brametro.melon.request_like_off_song";
        public static final String REQUEST_LIKE_UNABLE_SONG = "com.brametro.melon.request_like_unable_song";
        public static final String REPONSE_LIKE_SONG = "com.brametro.melon.response_like_song";
        public static final String SAVE_SHULLFE_MODE = "com.brametro.melon.save_shuffle_mode";
        public static final String SAVE_REPEAT_MODE = "com.brametro.melon.save_repeat_mode";

        /**
         * Three snake_case keys; none of their values equals an outer KEY_* value.
         */
        public static final String KEY_IS_WIDGET_UPDATE = "is_widget_update";
        public static final String KEY_LIKE_COUNT = "like_count";
        public static final String KEY_IS_LIKE = "is_like";

    }

    /**
     * The int codes fall into two ranges that do not overlap: ACTION_CODE_* is 100 to 109 (ten
     * values) and ALERT_TYPE_* is 0 to 15 (sixteen values). An int can therefore be sorted by
     * range, e.g. 9 is ALERT_TYPE_DATA_NETWORK and 109 is ACTION_CODE_CONFIRM.
     */
    public class AlertMessage {
        // 일반 alert 팝업 액션
        public static final String ACTION_ALERT_DIALOG = "com.brametro.melon.MELON_WEB_VIEW_ALERT_DIALOG.action";

        /**
         * Four short key names; HASHCODE_KEY's value is "objectvaluekey", unrelated to its name.
         */
        public static final String TYPE_KEY = "typekey";
        public static final String TITLE_KEY = "titlekey";
        public static final String MESSAGE_KEY = "messagekey";
        public static final String HASHCODE_KEY = "objectvaluekey";

        // ACTION_CODE
        public static final int ACTION_CODE_NOACTION = 100;
        /**
         * The action codes run from 100 to 109 with no gaps, so code - 100 gives an index from 0
         * to 9, e.g. 106 gives 6.
         */
        public static final int ACTION_CODE_MSGONLY = 101;
        public static final int ACTION_CODE_MSGAPPFINISH = 102;
        public static final int ACTION_CODE_MSGAPPLUNCH = 103;
        public static final int ACTION_CODE_APPFINISH = 104;
        public static final int ACTION_CODE_ACTIONCONTINUE = 105;
        public static final int ACTION_CODE_MSGACTION = 106;
        public static final int ACTION_CODE_MSGLOGOUT = 107;
        public static final int ACTION_CODE_MSGURL = 108;
        public static final int ACTION_CODE_CONFIRM = 109;

        /**
         * ALERT_DIALOG_TYPE is a key name. The ALERT_TYPE_* values run from 0 to 15 with no gaps,
         * so an array of length 16 can be indexed by them directly. ALERT_TYPE_ALERT 14 and
         * ALERT_TYPE_CONFIRM 15 are separate codes from JSALERT 0 and JSCONFIRM 1.
         */
        public static final String ALERT_DIALOG_TYPE = "alertdialogtype";
        public static final int ALERT_TYPE_JSALERT = 0;
        public static final int ALERT_TYPE_JSCONFIRM = 1;
        public static final int ALERT_TYPE_GENRE_LIST = 2;
        public static final int ALERT_TYPE_MYALBUM_LIST = 3;
        public static final int ALERT_TYPE_SNS_LIST = 4;
        public static final int ALERT_TYPE_LOGIN = 5;
        public static final int ALERT_TYPE_LONGTAB = 6;
        public static final int ALERT_TYPE_RATING = 7;
        public static final int ALERT_TYPE_ADULTBOX = 8;
        public static final int ALERT_TYPE_DATA_NETWORK = 9;
        public static final int ALERT_TYPE_AIRPLANE = 10;
        public static final int ALERT_TYPE_USE_DATA_NETWORK = 11;
        public static final int ALERT_TYPE_CATE_LIST = 12;
        public static final int ALERT_TYPE_DCF_PERIOD_EXTENSION = 13;
        public static final int ALERT_TYPE_ALERT = 14;
        public static final int ALERT_TYPE_CONFIRM = 15;

        /**
         * LIST_KEY_IDS "key_ids" differs from MYALBUM_LIST_KEY_ID "key_id" only by the trailing
         * "s", so the two keys do not clash.
         */
        public static final String LIST_KEY_IDS = "key_ids";
        public static final String LIST_KEY_NAMES = "key_names";

        // myalbum Data
        public static final String MYALBUM_LIST_KEY_ID = "key_id";
        public static final String MYALBUM_LIST_KEY_TITLE = "key_title";

        /**
         * LONGTAP_TYPE holds "longtabtype", while the LONGTAB_LIST_KEY_* values start "longtap_".
         * The names and values mix the two spellings, so refer to the constant and not to either
         * spelling.
         */
        public static final String LONGTAP_TYPE = "longtabtype";
        public static final String LONGTAB_LIST_KEY_ADULTFLG = "longtap_adultflg";
        public static final String LONGTAB_LIST_KEY_ID = "longtap_id";
        public static final String LONGTAB_LIST_KEY_TITLE = "longtap_title";
        public static final String LONGTAB_LIST_KEY_MENUID = "longtap_menuid";
        public static final String LONGTAB_LIST_KEY_MV_SONGID = "longtap_mv_songid";
        public static final String LONGTAB_LIST_KEY_ARTIST_ID = "longtap_artist_id";
        public static final String LONGTAB_LIST_KEY_ARTIST_NAME = "longtap_artist_name";
        public static final String LONGTAB_LIST_KEY_ALBUM_ID = "longtap_album_id";
    }

    public class PromotionMessage {

        /**
         * All four are dotted names under ".promotion."; the LINK_URL value has upper-case "URL",
         * which case-sensitive matching keeps distinct from "url".
         */
        public static final String KEY_PROMOTION_IMAGE_PATH = "com.brametro.melon.promotion.image.path";
        public static final String KEY_PROMOTION_LINK_URL = "com.brametro.melon.promotion.link.URL";
        public static final String KEY_PROMOTION_LINK_TYPE = "com.brametro.melon.promotion.link.type";
        public static final String KEY_PROMOTION_POPUP_ID = "com.brametro.melon.promotion.popup.id";
    }

    /**
     * MELON_OPTION_DIALOG and EXTRA_OPTION_BUTTON sit under ".intent.option.", and the other three
     * sit under ".intent.extra.option.", despite the shared EXTRA_ name prefix.
     */
    public class OptionMessage {

        public static final String MELON_OPTION_DIALOG = "com.brametro.melon.intent.option.dialog";

        public static final String EXTRA_OPTION_BUTTON = "com.brametro.melon.intent.option.button";
        public static final String EXTRA_OPTION_PAGEURL = "com.brametro.melon.intent.extra.option.pageurl";
        public static final String EXTRA_OPTION_LINKTYPE = "com.brametro.melon.intent.extra.option.linktype";
        public static final String EXTRA_OPTION_MESSAGE = "com.brametro.melon.intent.extra.option.message";
    }

    /**
     * Short, undotted key words. KEY_TITLE here has the same value as the outer
     * MelonMessage.KEY_TITLE, so the two cannot coexist as separate entries in one map.
     */
    public class WebViewMessage {

        public static final String KEY_URL = "url";
        public static final String KEY_TITLE = "title";
        public static final String KEY_LOCAL_TITLE = "local_title";
        public static final String KEY_USEHISTORY = "usehistory";
        public static final String KEY_WEB_MODE = "web_mode"; // 열기 방식 다이얼로그로 여는지, 페이지로 여는지
        public static final String KEY_TAB_POSITION = "tab_position"; // 현재 탭이 어딘지
        public static final String KEY_SCREEN_SIZE_MODE = "key_sizemode"; // 화면 사이즈 모드

        /**
         * The action values use four different prefixes (".intent.action.melonwebview.",
         * ".intent.action.webview.", ".melonweb." and upper-case "MELON_WEBVIEW_"), so match each
         * one in full.
         */
        public static final String ACTION_MELON_WEBVIEW_LOAD = "com.brametro.melon.intent.action.melonwebview.load";
        public static final String ACTION_MELON_WEBVIEW_ERROR = "com.brametro.melon.intent.action.melonwebview.error";
        public static final String ACTION_MELON_WEBVIEW_HISTORY_REMOVE = "com.brametro.melon.intent.action.webview.history.remove";
        public static final String ACTION_MELON_WEBVIEW_DIALOG_CLOSE = "com.brametro.melon.intent.action.webview.dialog_close";
        public static final String ACTION_MELON_WEBVIEW_UNCHECKALL = "com.brametro.melon.melonweb.uncheckall";
        public static final String ACTION_MELON_WEBVIEW_SHOW_UP_STARTED = "com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED"; // 뷰 보여질때(애니메이션 완료후)
        /**
         * SHOW_UP_STARTED's value is a prefix of this one, so a startsWith test on SHOW_UP_STARTED
         * also matches the _DELAY action.
         */
        public static final String ACTION_MELON_WEBVIEW_SHOW_UP_STARTED_DELAY = "com.brametro.melon.MELON_WEBVIEW_SHOW_UP_STARTED_DELAY";// 싱글 페이지에서
                                                                                                                                     // 애니메이션 끝난 후 딜레이
        // 새로고침
        public static final String ACTION_MELON_WEBVIEW_RELOAD = "com.brametro.melon.intent.action.webview.reload";

        /**
         * Two codes, 0 and 1. An int field left at Java's default 0 reads as
         * MELON_WEBPAGE_LOAD_ON_FRAGMENT.
         */
        public static final int MELON_WEBPAGE_LOAD_ON_FRAGMENT = 0;
        public static final int MELON_WEBPAGE_LOAD_ON_DIALOG = 1;
    }

    public class LoginMessage {

        /**
         * Short, undotted key words, unlike the dotted result extras below.
         */
        public static final String MELON_LOGIN_DIALOG = "melonlogindialog";
        public static final String FACEBOOK_LOGIN_RESULT = "facebookloginresult";
        public static final String MELON_LOGIN_RESULT = "melonloginresult";

        // login compdialog event receiver type
        public static final String MELON_LOGIN_DIALOGTYPE = "melonlogindialogtype";
        /**
         * UPDATE 0 and EVENT 1 are the only two codes.
         */
        public static final int MELON_LOGIN_DIALOG_UPDATE = 0;
        public static final int MELON_LOGIN_DIALOG_EVENT = 1;

        // login result data type
        public static final String MELON_LOGIN_RESULT_EXTRA_NONETWORK = "com.brametro.melon.intent.extra.nonetwork";
        /**
         * These extras sit directly under ".intent.extra." with no login segment; NONETWORK and
         * NETWORK differ only by "no", as ".intent.extra.nonetwork" against
         * ".intent.extra.network".
         */
        public static final String MELON_LOGIN_RESULT_EXTRA_NETWORK = "com.brametro.melon.intent.extra.network";
        public static final String MELON_LOGIN_RESULT_EXTRA_ERRORTYPE = "com.brametro.melon.intent.extra.errortype";
        public static final String MELON_LOGIN_RESULT_EXTRA_MESSAGE = "com.brametro.melon.intent.extra.message";
        public static final String MELON_LOGIN_RESULT_EXTRA_AUTOLOGIN = "com.brametro.melon.intent.extra.autologin";

    }

    public class MelonOPMDMessage {

        // extra name
        public static final String ExtraMessage = "MESSAGE";
        /**
         * The field names use mixed case, unlike the rest of the file, and the values are
         * upper-case words ("MESSAGE", "POPTYPE") that must match in case.
         */
        public static final String ExtraPopupType = "POPTYPE";

        // popup type
        public static final String OPMD_POPUP_NEED_LOGIN = "com.brametro.melon.opmd_popup_need_login";
        /**
         * All seven popup values share the start "com.brametro.melon.opmd_popup_" and differ only
         * after it.
         */
        public static final String OPMD_POPUP_NO_REGISTERED = "com.brametro.melon.opmd_popup_no_registered";
        public static final String OPMD_POPUP_COMPLETE_REGISTER = "com.brametro.melon.opmd_popup_complete_register";
        public static final String OPMD_POPUP_VALID_REGISTER = "com.brametro.melon.opmd_popup_valid_register";
        public static final String OPMD_POPUP_NEED_REGISTER = "com.brametro.melon.opmd_popup_need_register";
        public static final String OPMD_POPUP_CHECK_FAIL_REGISTER = "com.brametro.melon.opmd_popup_check_fail_register";
        public static final String OPMD_POPUP_BLOCK_REGISTER = "com.brametro.melon.opmd_popup_block_register";

        // response key string
        public static final String MainDevice = "MAINDEVICE";
        /**
         * The response key values are upper-case words; String.equals treats "maindevice" as a
         * different key.
         */
        public static final String NumLimit = "NUMLIMIT";
        public static final String AlreadyUse = "ALREADYUSE";

        // response value const
        public static final String MasterDevice = "Y";
        /**
         * Single-letter values "Y" and "N". A lower-case "y" equals neither of them under equals,
         * but equalsIgnoreCase would match MasterDevice.
         */
        public static final String SlaveDevice = "N";

    }

    public class NowPlayingMessage {

        /**
         * Each *_VALUE string is its command's value plus ".value", so a startsWith test on
         * CMD_FORCE_SMALLVIEW or CMD_HIDE_VIEW also matches the paired value name.
         */
        public static final String CMD_FORCE_SMALLVIEW = "com.brametro.melon.forceSmallView";
        public static final String FORCE_SMALLVIEW_VALUE = "com.brametro.melon.forceSmallView.value";
        public static final String CMD_HIDE_VIEW = "com.brametro.melon.hideView";
        public static final String HIDE_VIEW_VALUE = "com.brametro.melon.hideView.value";
    }

    /**
     * SETTING_CHANGED_3G_USAGE's value is a prefix of SETTING_CHANGED_3G_USAGE_NOTI's, so prefix
     * matching on the first also catches the second.
     */
    public class SettingMessage {
        /**
         * <pre>
         * 3g 전송 사용 변경
         */
        public static final String SETTING_CHANGED_3G_USAGE = "com.brametro.melon.setting.changed.3g.usage";

        /**
         * <pre>
         * 3g 전송 사용 노티피케이션 변경
         */
        public static final String SETTING_CHANGED_3G_USAGE_NOTI = "com.brametro.melon.setting.changed.3g.usage.noti";
        /**
         * <pre>
         * 자동재생 사용 변경
         */
        public static final String SETTING_CHANGED_AUTOPLAY_USAGE = "com.brametro.melon.setting.changed.autoplay";
    }

    /**
     * The prefixes vary across this class: ".musicservicecommand", ".intent.action.", ".intent."
     * alone, bare "com.brametro.melon." and, for ANDROIDSERVICECMD, "com.android.music.", which
     * lies outside this app's namespace.
     */
    public class PlayServiceMessage {

        /** <pre>
         * 앱내부에서 서비스로 보낼때
        */
        public static final String SERVICECMD = "com.brametro.melon.musicservicecommand";
        /**
         * CMDNAME and the CMD* values below it are bare lowercase words with no dots, unlike the
         * dotted names that surround them.
         */
        public static final String CMDNAME = "command";
        public static final String CMDTOGGLEPAUSE = "togglepause";
        public static final String CMDPAUSE = "pause";
        public static final String CMDSTOP = "stop";
        public static final String CMDPREVIOUS = "previous";
        public static final String CMDNEXT = "next";
        public static final String CMDREWIND = "rewind";
        public static final String CMDFASTFORWARD = "fastforward";

        /** <pre>
         * 타 뮤직앱 연동 : 재생취소 노티 제거시
        */
        public static final String REMOVE_PLAY_NOTICE = "com.brametro.melon.intent.action.removeplaynoty";

        /** <pre>
         * 타 뮤직앱 연동 : 플레이에게 명령을 보낼때
        */
        public static final String ANDROIDSERVICECMD = "com.android.music.musicservicecommand";

        /**
         * 탐색 완료시에 보내는 ACTION
         */
        public static final String SEEK_COMPLETE = "com.brametro.melon.play_seek_complete";

        /**
         * 뮤직비 시청 동영상이 왔을때 썸네일을 눌럿을경우에 보내는 ACTION
         */

        public static final String PLAY_MUSICVIDEO_BY_THUMNAIL = "com.brametro.melon.play_musicvideo_by_thumnail";

        /** <pre>
         * 앱내부에서 플레이에게 명령을 보낼때
         * 단일 재생
        */
        public static final String PLAY_CMD_PLAY = "com.brametro.melon.intent.action.playserviceplay";
        /** 일시 중지 */
        public static final String PLAY_CMD_PAUSE = "com.brametro.melon.intent.action.playservicepause";
        /** 이전곡 */
        public static final String PLAY_CMD_PREV = "com.brametro.melon.intent.action.playserviceprev";
        /** 다음곡 */
        public static final String PLAY_CMD_NEXT = "com.brametro.melon.intent.action.playservicenext";
        /** 재생/일시 중지 토글 */
        public static final String PLAY_CMD_PLAYPAUSE = "com.brametro.melon.intent.action.playserviceplaypause";
        /**
         * 리스트 재생
         */
        public static final String PLAY_CMD_PLAY_LIST = "com.brametro.melon.intent.playserviceplaylist";

        /**
         * 재생중일때에 재생리스트 전부 삭제. 현재 재생곡은 유지중
         */
        public static final String PLAY_CMD_PLAY_ISPLAYING = "com.brametro.melon.intent.playserviceplayisplaying";
        /**
         * 볼륨 변경시
         */
        public static final String VOLUME_CHANGED = "com.brametro.melon.volunme_changed";
        /**
         * This action sits under "com.brametro.melon.intent." without ".action.", as do
         * PLAY_CMD_PLAY_LIST and PLAY_CMD_PLAY_ISPLAYING. Action strings here therefore cannot be
         * rebuilt by joining one shared prefix to a suffix.
         */
        public static final String PLAY_CMD_PLAY_ISSTREMING = "com.brametro.melon.intent.playserviceplayisstreaming";
        /**
         * 특정위치부터 재생(첫곡 인덱스 0)
         */
        public static final String PLAY_CMD_PLAY_POSITION = "com.brametro.melon.intent.action.playserviceplayposition";
        /**
         * 서비스 아이들 상태일때 재생가능
         */
        public static final String PLAY_CMD_PLAY_AUTOPLAY = "com.brametro.melon.intent.action.playserviceautoplay";

        /**
         * 재생상태 변경 Sendbroadcast용 메세지. 재생상태 절대 변경 명령이 아님. 서비스에 의해서 호출됨 마지막재생 셔플도 이 명령으로 관리
         */
        public static final String PLAY_CMD_REPEAT = "com.brametro.melon.intent.action.playservicerepeat";
        /**
         * Three repeat modes, 0 to 2. A step such as (mode + 1) % 3 would go OFF 0 to ALL 1 to ONE
         * 2 and back to 0; that only holds while the values stay consecutive from 0.
         */
        public static final int PLAY_REPEAT_MODE_OFF = 0;
        public static final int PLAY_REPEAT_MODE_ALL = 1;
        public static final int PLAY_REPEAT_MODE_ONE = 2;
        public static final String PLAY_CMD_SHUFFLE = "com.brametro.melon.intent.action.playserviceshuffle";
        /**
         * PLAY_CMD_PLAY's value, ending in "playserviceplay", is a prefix of this value and of the
         * PLAYPAUSE and PLAY_POSITION values, so a startsWith test on PLAY_CMD_PLAY would match
         * all four.
         */
        public static final String PLAY_CMD_PLAY_MODE = "com.brametro.melon.intent.action.playserviceplaymode";
        public static final String PLAY_CMD_ADDWIDGET = "com.brametro.melon.intent.action.playserviceaddwidget";
        /**
         * The response value ends "playservicecurrentplayinfo", not in "addwidget" plus a suffix,
         * so it cannot be derived from PLAY_CMD_ADDWIDGET's value.
         */
        public static final String PLAY_CMD_ADDWIDGET_RESPONSE = "com.brametro.melon.intent.action.playservicecurrentplayinfo";

        /**
         * 앲내부에서 플레이로 부터 들어오는 상태변화
         */

        public static final String PLAY_STATE_CHANGED_CHANGE = "com.brametro.melon.intent.action.playstatechangedchange";
        /**
         * All ten share ".intent.action.playstatechanged", and PLAY_STATE_CHANGED_PLAYLIST's value
         * is a prefix of PLAY_STATE_CHANGED_PLAYLIST_UPDATE_NOWPLAYING's.
         */
        public static final String PLAY_STATE_CHANGED_FINISH = "com.brametro.melon.intent.action.playstatechangedfinish";
        public static final String PLAY_STATE_CHANGED_PREPARE = "com.brametro.melon.intent.action.playstatechangedprepare";
        public static final String PLAY_STATE_CHANGED_START = "com.brametro.melon.intent.action.playstatechangedstart";
        public static final String PLAY_STATE_CHANGED_NETWORK_ERROR = "com.brametro.melon.intent.action.playstatechangednetworkerror";
        public static final String PLAY_STATE_CHANGED_PAUSE = "com.brametro.melon.intent.action.playstatechangedpause";
        public static final String PLAY_STATE_CHANGED_STOP = "com.brametro.melon.intent.action.playstatechangedstop";
        public static final String PLAY_STATE_CHANGED_ERROR = "com.brametro.melon.intent.action.playstatechangederror";
        public static final String PLAY_STATE_CHANGED_PLAYLIST = "com.brametro.melon.intent.action.playstatechangedplaylist";
        public static final String PLAY_STATE_CHANGED_PLAYLIST_UPDATE_NOWPLAYING = "com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying";

        /**
         * 앲내부 서비스 상태 변화에 의한 명령
         */
        public final static String PLAY_SERVICE_BINDED = "com.brametro.melon.intent.action.playservicebinded";
        /**
         * Both service names use the ".intent.action." segment, unlike STREAMING_RETRY_FAILED and
         * the download names below.
         */
        public final static String PLAY_SERVICE_CREATED = "com.brametro.melon.intent.action.playservicecreated";

        /**
         * 스트리밍 재생 복수사용자 팝업 표시
         */
        public final static String STREMING_NO_PLAY_MULTIPOC_NOTICE = "com.brametro.melon.intent.action.playservice.streaming_no_play_multipoc_notice";

        /**
         * 곡 재시도 실패시
         */
        public final static String STREAMING_RETRY_FAILED = "com.brametro.melon.streming_retry_failed";

        /**
         * 곡 정지 요청시
         */
        public final static String STREMING_REQUEST_STOP_SONG = "com.brametro.melon.intent.action.playservice.streaming_stop_request_song";

        /**
         * 스트리밍 사용자 동의 팝업 표시
         */
        public final static String STREMING_SP_LISTEN_NOTICE = "com.brametro.melon.intent.action.playservice.streaming_sp_listen_notice";

        /**
         * 스트리밍 앨범 구매 여부 팝업 표시
         */
        public final static String STREMING_NO_PRODUCT_NOTICE = "com.brametro.melon.intent.action.playservice.streaming_no_product_notice";

        /**
         * 스트리밍 미성년자 제한 팝업 표시
         */
        public final static String STREMING_NO_ADULT_PLAY = "com.brametro.melon.intent.action.playservice.streaming_no_adult_play";

        /**
         * 스트리밍 로그인 필요 안내 팝업 표시
         */
        public final static String STREMING_NO_LOGIN_NOTICE = "com.brametro.melon.intent.action.playservice.streaming_no_login_notice";

        // 서비스 Died 알림 (OS에 의해 죽어 버린 경우)
        public final static String MELON_SERVICE_DIED = "com.brametro.melon.intent.action.melon_service_died";

        // 다운로드 상황 바뀌면서 리스트 갱신 및 재생할 리스트(다운)정보 변경시
        public final static String DOWNLOAD_COMPLETE_AND_CHANGE_LIST = "com.brametro.melon.donwload_complete_and_change_list";

        // 다운로드 완료시 재생 리스트 갱신 요청
        public final static String DOWNLOAD_COMPLETE_LIST_REFRESH = "com.brametro.melon.donwload_complete_list_refresh";

        // 스트리밍 곡을 재생중 다운로드 받을때 다운 경로를 받아가면 true
        public final static String GET_ASYNC_PATH_COMPLETE = "com.brametro.melon.get_async_path_complete";
        // 다중스트리밍 재생 방식 (취소 / 종료)
        public final static String MULTI_STREMING_CONTROL = "com.brametro.melon.multi_streaming_control";
        /**
         * Sits directly under "com.brametro.melon." with no ".intent.action." segment, like the
         * download and multi-streaming names above it.
         */
        public final static String PINO_USE_CHANGED = "com.brametro.melon.pino_use_changed";

        // ########## 오디오 포커스 처리 ##########
        public final static String MELON_AUDIO_FOCUS_FADEIN = "com.brametro.melon.intent.action.melonaudiofocus_fadein";
        public final static String MELON_AUDIO_FOCUS_FADEIN_CANCEL = "com.brametro.melon.intent.action.melonaudiofocus_fadein_cancel";
        // ############################################################
    }

}
