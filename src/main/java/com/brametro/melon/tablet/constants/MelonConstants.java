/*
 * Tablet-specific settings layered on the shared Constants base. The static block runs once, when
 * the class is first loaded, and overwrites base static fields. It sets the server address
 * (overridable by a system property), login and search paths, image suffixes, client id values and
 * flags. It also registers the shared instances of the playlist and stack widget providers in
 * appWidgetList. init(Context) fills values that need a context, namely user agents and localized
 * strings, only on its first call, and the remaining fields are fixed URLs, list limits, a
 * notification id and category codes.
 */
package com.brametro.melon.tablet.constants;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.sns.facebook.FacebookManager;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.appwidget.PlayListWidgetProvider;
import com.brametro.melon.tablet.appwidget.StackWidgetProvider;

public class MelonConstants extends Constants {

	static {

        // System.getProperty returns the second argument when the property is unset, so the
        // built-in HTTPS address is the default.
        MELON_PROTOCOL_BASE_HTTPS_URL = System.getProperty("melon.server", "https://m.melon.com:4554");
        LOGIN_URL = "/members/login/android/login_inform.json";
        // MAIN_PROMOTION_URL is a compile-time constant, so it is usable here although declared
        // below; only its path part is kept, such as /cds/main/androidtab/main_promotion.json.
        MAIN_PROMOTION_PROTOCOL_URL = java.net.URI.create(MelonConstants.MAIN_PROMOTION_URL).getPath();
		MELON_WEB_SEARCH_URL = "http://www.melon.com/android/svc/search/search_song.jsp";
    	// All three sizes share one suffix, so large, medium and small image requests ask for the
    	// same variant.
    	IMAGESUFFIX_LARGE = "_500.jpg";
    	IMAGESUFFIX_MEDIUM = "_500.jpg";
    	IMAGESUFFIX_SMALL = "_500.jpg";
    	HONEYCOMBDEVICE = true;
    	MELON_CPID = "HT40";
    	MELON_CPKEY = "CP_KEY_PLACEHOLDER";
    	USE_PINO = false; 
    	FacebookManager.DIALOG_THEME = 3;
    	// Calling getInstance here creates each provider's shared instance if it does not exist
    	// yet; the list is declared in the base class.
    	appWidgetList.add(PlayListWidgetProvider.getInstance());
    	appWidgetList.add(StackWidgetProvider.getInstance());
	}
	
	public static void init(Context context) {
		// Later calls do nothing, so the user agents and strings captured on the first call,
		// including the locale of that moment, are not refreshed.
		if(bInit == false) {
			bInit = true;			
			String strSDK = Build.VERSION.RELEASE;
			String strVersion = "";
			// If the package lookup fails, strVersion stays empty and the agent keeps an empty
			// slot; with release 4.0 and version 1.2 the protocol agent reads "HT40; Android 4.0;
			// 1.2; " followed by the model.
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				strVersion = pinfo.versionName;
			} catch(PackageManager.NameNotFoundException e) {
			}
			// The webview agent matches the protocol agent except for its leading "; " separator.
			MELON_WEBVIEW_USERAGENT = "; " + "HT40" +"; Android " 
					+ strSDK + "; " + strVersion + "; " + Build.MODEL;
			
			MELON_PROTOCOL_USERAGENT = "HT40" + "; Android " + strSDK 
					+ "; " + strVersion + "; " + Build.MODEL;
			
	        PURCAHSE_MV_PREFIX_URL = "http://t.melon.com/commerce/download/mv/androidtab/mvdown_listView.htm";
	        // These three strings depend on the context's resources, so they can be set only here
	        // and not in the static block.
	        RES_STRING_UNKNOWNARTIST = context.getString(R.string.unknown_artist_name);
	        RES_STRING_ALBUM = context.getString(R.string.album_string);
	        RES_STRING_TRACK = context.getString(R.string.track_string);
		}
	}
	
	/**
	 * Set once by init and never reset within the process.
	 */
	private static boolean bInit = false;
	
    public static final int ListLandscapeMax = 7;
    public static final int ListPortraitMax = 13;
    public static final int NOTI_PLAY_ID = 301;
    
    /**
     * Read by the static block to derive MAIN_PROMOTION_PROTOCOL_URL, so changing it changes that
     * path too.
     */
    public static final String MAIN_PROMOTION_URL = "http://t.melon.com/cds/main/androidtab/main_promotion.json";
    public static final String MELON_URL_MAIN =  "http://t.melon.com/cds/main/androidtab/main_list.htm";
	public static final String MELON_MOBILE_URL = "file:///android_asset/main_local.html";
	public static final String MELON_LOCAL_HOME_SUBURL = "main_local.html";
	public static final String MELON_URL_NEWSONG = "http://t.melon.com/cds/newmusic/androidtab/newsong_list.htm";
    public static final String MELON_URL_CHART = "http://t.melon.com/cds/chart/androidtab/chartrealtime_list.htm";
    public static final String MELON_URL_GENRE = "http://t.melon.com/cds/genre/androidtab/genrenew_list.htm";
    public static final String MELON_URL_NEWMV = "http://t.melon.com/cds/musicvideo/androidtab/musicvideonew_list.htm";
    public static final String MELON_URL_MVCHART = "http://t.melon.com/cds/musicvideo/androidtab/musicvideochart_list.htm";
    public static final String MELON_URL_MVGENRE = "http://t.melon.com/cds/musicvideo/androidtab/musicvideogenre_list.htm";
	public static final String MELON_URL_MUSIC_STORY = "http://t.melon.com/cds/musicstory/androidtab/musicstory_list.htm";
	public static final String MELON_URL_MYALBUM = "http://t.melon.com/cds/personal/androidtab/myalbum_list.htm";
	public static final String MELON_URL_GOODS_BUY = "http://t.melon.com/commerce/pamphlet/product/androidtab/sale_listProdInfo.htm";
	public static final String MELON_URL_SIGN_UP_MEMBERSHIP = "http://t.melon.com/members/join/tablet/membertypechoice_inform.htm";
	public static final String MELON_URL_SEARCH = "http://t.melon.com/cds/search/androidtab/searchsong_list.htm?q=";
	public static final String MELON_URL_MYPAGE_STREAMING = "http://t.melon.com/commerce/mypage/record/androidtab/record_streamView.htm";
	public static final String MELON_URL_MYPAGE_DOWNLOAD = "http://t.melon.com/commerce/mypage/record/androidtab/record_recrdView.htm?listCode=SONGMP3";
	public static final String MELON_URL_MYPAGE_CASH = "http://t.melon.com/commerce/mypage/cash/androidtab/meloncash_listChargedSpentView.htm";
	public static final String MELON_URL_MYPAGE_POINT = "http://t.melon.com/commerce/mypage/point/androidtab/melonpoint_listChargedSpentView.htm";
	public static final String MELON_URL_MYPAGE_COUPON = "http://t.melon.com/commerce/mypage/coupon/androidtab/couponbox_couponBoxView.htm";
	public static final String MELON_URL_MYPAGE_USEAGE_INFO = "http://t.melon.com/commerce/mypage/product/androidtab/producthistory_listCurUserProdView.htm";
	public static final String MELON_URL_MELON_INQUIRY = "http://t.melon.com/cds/question/androidtab/question_inform.htm";
	public static final String MELON_URL_MELON_USAGE_INFO = "http://t.melon.com/cds/question/androidtab/useinfo_list.htm";

	public static final String DIALOG_ID = "dialogID";
	
	public static final String ALBUM_INFO_URL = "http://t.melon.com/cds/album/androidtab/albumdetail_list.htm?albumId=";
    public static final String SONG_INFO_URL = "http://t.melon.com/cds/song/androidtab/songinfo_list.htm?songId=";
    public static final String CAT_ID = "?CAT_ID=";
    public static final String PURCAHSE_PREFIX_URL = "http://t.melon.com/commerce/download/song/androidtab/songdown_listView.htm";

    /**
     * Category codes for the music story section; the values are not contiguous and not ordered by
     * name.
     */
    public static final int MS_ISSUE_FOCUS = 7;
    public static final int MS_WEEK_CART = 2;
    public static final int MS_WRITER_STORY = 5;
    public static final int MS_BOLGGER_MUSIC = 10;
    public static final int MS_CATOON = 9;
    public static final int MS_GALLERY = 8;
    public static final int MS_STAR_CHOICE = 4;
	public static final int MS_LIVE_SESSION = 14;
	public static final int MS_VIEW_VIEW = 13;
}
