/*
 * Sends KakaoLink messages in two forms: a plain URL link with text, and app-data links that carry
 * launch metadata for each OS. Each sendAppData overload builds two maps, one for Android and one
 * for iOS, holding the os, device type, install URL and execute URL, then passes the list to
 * openKakaoAppLink. Both send paths check that KakaoLink can handle the intent before loading the
 * package and version names cached on the getInstance singleton. The remaining methods build
 * execute URLs and share messages.
 */
package com.brametro.melon.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.sns.SNSSharedHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class KakaoTalkSharedHelper extends SNSSharedHelper {
    private final String APP_NAME = "MelOn";
    private final String MENU_ID = "45030101"; // 실행 URL에 들어갈 메뉴id
    private final String IOS = "ios";
    private final String ANDROID = "android";
    private final String DEVICE_TYPE_PHONE = "phone";
    private final String MELON_PLAY_ANDROID = "melonapp://play?";
    private final String MELON_PLAY_IOS = "melonios://play?";
    private final String MELON_FRIEND_ANDROID = "melonapp://friend?fkey=";
    private final String MELON_FRIEND_IOS = "melonios://friend?fkey=";
    private final String ENCONDING = "utf-8";
    private final String INSTALL_URL_ANDROID = "market://details?id=com.brametro.melon";
    private final String INSTALL_URL_IPHONE = "http://itunes.apple.com/kr/app/app-name/idYOUR_APP_ID?mt=8";
    /**
     * These are cached by initPackageVersionName from the first Context passed in, and later sends
     * on this singleton reuse them.
     */
    private String PACKAGE_NAME;
    private String VERSION_NAME;
    private static KakaoTalkSharedHelper sInstance = null;

    public static KakaoTalkSharedHelper getInstance() {
        if (sInstance == null) {
            sInstance = new KakaoTalkSharedHelper();
        }
        return sInstance;
    }

    public KakaoTalkSharedHelper() {

    }

    /**
     * @param activity
     * @param linkUrl : 링크텍스트에 들어갈 링크정보
     * @param message : 보낼 메시지 (linkUrl 부분은 제거됨)
     */
    public boolean sendUrlLink(Activity activity, String linkUrl, String message) {

        KakaoLink kakaoLink = KakaoLink.getLink(activity);

        boolean possible = kakaoLink.isAvailableIntent();
        if (!possible) {
            return false;
        }

        String messageText = message;

        // A null message is passed on as null. Every occurrence of linkUrl is removed, so "hear
        // this X" with linkUrl "X" becomes "hear this " with the trailing space kept.
        if (message != null) {
            messageText = message.replace(linkUrl, "");
        }

        try {
            // This call sits inside the try, so a failed package lookup returns false instead of
            // throwing to the caller.
            initPackageVersionName(activity);

            /**
             * 카카오톡으로 보내기
             */
            kakaoLink.openKakaoLink(activity, linkUrl, messageText, PACKAGE_NAME, VERSION_NAME, APP_NAME, ENCONDING);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Delegates with the song id and content type of the play info, and adds no receiver key.
     */
    public boolean sendAppData(Activity activity, String linkUrl, String message, MelonPlayInfo melonPlayInfo) {
        return sendAppData(activity, linkUrl, message, melonPlayInfo.getSongid(), melonPlayInfo.getCtype());
    }

    /**
     * The two maps differ in the os value, the install URL constant and the scheme of the execute
     * URL, while songId and ctype are the same in both.
     */
    public boolean sendAppData(Activity activity, String linkUrl, String message, String songId, String ctype) {
        // 카카오톡 앱을 통해 멜론 실행 링크 (appdata 전송)
        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", ANDROID);
        metaInfoAndroid.put("devicetype", DEVICE_TYPE_PHONE);
        metaInfoAndroid.put("installurl", INSTALL_URL_ANDROID);
        metaInfoAndroid.put("executeurl", makeMelonSongPlayExecuteUrl(MELON_PLAY_ANDROID, songId, ctype));

        Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
        metaInfoIOS.put("os", IOS);
        metaInfoIOS.put("devicetype", DEVICE_TYPE_PHONE);
        metaInfoIOS.put("installurl", INSTALL_URL_IPHONE);
        metaInfoIOS.put("executeurl", makeMelonSongPlayExecuteUrl(MELON_PLAY_IOS, songId, ctype));

        // Android metadata is added first, so the list order is always Android and then iOS.
        metaInfoArray.add(metaInfoAndroid);
        metaInfoArray.add(metaInfoIOS);

        return openKakaoAppLink(activity, metaInfoArray, linkUrl, message);
    }

    /**
     * Works like the five-argument overload, except that mkey is appended to each execute URL as
     * its last parameter.
     */
    public boolean sendAppData(Activity activity, String linkUrl, String message, String songId, String ctype, String mkey) {
        // 카카오톡 앱을 통해 멜론 실행 링크 (appdata 전송)
        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", ANDROID);
        metaInfoAndroid.put("devicetype", DEVICE_TYPE_PHONE);
        metaInfoAndroid.put("installurl", INSTALL_URL_ANDROID);
        metaInfoAndroid.put("executeurl", makeMelonSongPlayExecuteUrl(MELON_PLAY_ANDROID, songId, ctype, mkey));

        Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
        metaInfoIOS.put("os", IOS);
        metaInfoIOS.put("devicetype", DEVICE_TYPE_PHONE);
        metaInfoIOS.put("installurl", INSTALL_URL_IPHONE);
        metaInfoIOS.put("executeurl", makeMelonSongPlayExecuteUrl(MELON_PLAY_IOS, songId, ctype, mkey));

        metaInfoArray.add(metaInfoAndroid);
        metaInfoArray.add(metaInfoIOS);

        return openKakaoAppLink(activity, metaInfoArray, linkUrl, message);
    }

    /**
     * Builds a friend-screen link instead of a play link. linkUrl is fixed, and each execute URL
     * is the friend scheme followed by mkey and "&mode=K", so mkey "abc" gives the scheme plus
     * "abc&mode=K".
     */
    public boolean sendAppData(Activity activity, String mkey, String message) {

        // 카카오톡 앱을 통해 멜론 친구 화면 실행 링크 (appdata 전송)
        String linkUrl = "http://www.musicservice.example";

        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", ANDROID);
        metaInfoAndroid.put("devicetype", DEVICE_TYPE_PHONE);
        metaInfoAndroid.put("installurl", INSTALL_URL_ANDROID);
        metaInfoAndroid.put("executeurl", MELON_FRIEND_ANDROID + mkey + "&mode=K");

        Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
        metaInfoIOS.put("os", IOS);
        metaInfoIOS.put("devicetype", DEVICE_TYPE_PHONE);
        metaInfoIOS.put("installurl", INSTALL_URL_IPHONE);
        metaInfoIOS.put("executeurl", MELON_FRIEND_IOS + mkey + "&mode=K");

        metaInfoArray.add(metaInfoAndroid);
        metaInfoArray.add(metaInfoIOS);

        return openKakaoAppLink(activity, metaInfoArray, linkUrl, message);
    }

    /**
     * This is the shared final step of every app-data send. A true result means openKakaoAppLink
     * returned without throwing, and any exception from the package lookup or the open call is
     * printed and returned as false.
     */
    private boolean openKakaoAppLink(Activity activity, ArrayList<Map<String, String>> metaInfoArray, String linkUrl, String message) {

        KakaoLink kakaoLink = KakaoLink.getLink(activity);

        boolean possible = kakaoLink.isAvailableIntent();
        if (!possible) {
            return false;
        }

        try {

            initPackageVersionName(activity);

            kakaoLink.openKakaoAppLink(activity, linkUrl, message, PACKAGE_NAME, VERSION_NAME, APP_NAME, ENCONDING, metaInfoArray);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each field is set at most once, so a later call with another Context keeps the first values.
     * The method throws NameNotFoundException if the package lookup fails, and both send paths
     * catch it.
     */
    public void initPackageVersionName(Context context) throws PackageManager.NameNotFoundException {
        if (PACKAGE_NAME == null) {
            PACKAGE_NAME = context.getPackageName();
        }
        if (VERSION_NAME == null) {
            VERSION_NAME = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionName;
        }
    }

    /**
     * Only checks whether KakaoLink can handle the intent. It sends nothing and does not fill the
     * cached names.
     */
    public boolean isAvailable(Context context) {
        KakaoLink kakaoLink = KakaoLink.getLink(context);
        return kakaoLink.isAvailableIntent();
    }

    /**
     * Joins the scheme with cid, ctype and menuid as query parameters and applies no URL encoding.
     * For example, songId "123" and ctype "1" give the scheme plus
     * "cid=123&ctype=1&menuid=45030101". A null songId or ctype is appended as the text "null".
     */
    public String makeMelonSongPlayExecuteUrl(String scheme, String songId, String ctype) {
        StringBuffer sb = new StringBuffer();
        sb.append(scheme);
        sb.append("cid=");
        sb.append(songId);
        sb.append("&");
        sb.append("ctype=");
        sb.append(ctype);
        sb.append("&");
        sb.append("menuid=");
        sb.append(MENU_ID);

        return sb.toString();
    }

    /**
     * Uses the same layout as the three-argument builder, with "&mkey=" and the key added at the
     * end.
     */
    public String makeMelonSongPlayExecuteUrl(String scheme, String songId, String ctype, String mkey) {
        StringBuffer sb = new StringBuffer();
        sb.append(scheme);
        sb.append("cid=");
        sb.append(songId);
        sb.append("&");
        sb.append("ctype=");
        sb.append(ctype);
        sb.append("&");
        sb.append("menuid=");
        sb.append(MENU_ID);
        sb.append("&");
        sb.append("mkey=");
        sb.append(mkey); // 받는이의 친구키

        return sb.toString();
    }

    /**
     * The value 3 passed here is the same value that KakaoTalkControl.getSNSMode returns. The
     * result is the prefix, one space, and then a fixed recommendation phrase that ends in a
     * space.
     */
    public String makeMessageBySong(String song, String artist) {
        StringBuffer sb = new StringBuffer();
        String headerMsg = makePreFixTitleByUnderLine(3, song, artist);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("노래를 추천! ");
        return sb.toString();
    }

    public String makeMessageByAlbum(String artist, String album) {
        StringBuffer sb = new StringBuffer();
        String headerMsg = makePreFixTitleByOf(3, artist, album);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("앨범을 추천! ");
        return sb.toString();
    }

    public String makeMessageByArtist(String artist) {
        StringBuffer sb = new StringBuffer();
        // Passes null in place of a second name, so only the artist is given to the prefix
        // builder.
        String headerMsg = makePreFixTitleByOf(3, artist, null);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("아티스트를 추천! ");
        return sb.toString();
    }

    public String makeMessageByPlaylist(String nickName, String playlistName) {
        StringBuffer sb = new StringBuffer();
        String headerMsg = makePreFixTitleByOf(3, nickName, playlistName);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("플레이리스트를 추천! ");
        return sb.toString();
    }

}
