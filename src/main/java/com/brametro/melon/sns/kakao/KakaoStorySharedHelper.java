/*
 * Builds a story post for StoryLink and formats the share messages that go with it.
 * sendPostingLink fills a map with the title, the description, a one-element image array and a
 * fixed type. It checks that StoryLink can handle the intent, loads the cached package and version
 * names, and then opens the link. Those names are held by the singleton from getInstance, so they
 * are reused on later calls.
 */
package com.brametro.melon.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brametro.melon.sns.SNSSharedHelper;

import java.util.Hashtable;
import java.util.Map;

public class KakaoStorySharedHelper extends SNSSharedHelper {
    private final String APP_NAME = "MelOn";
    private final String ENCONDING = "utf-8";
    /**
     * PACKAGE_NAME and VERSION_NAME stay null until initPackageVersionName runs, and that happens
     * only after the availability check passes.
     */
    private String PACKAGE_NAME;
    private String VERSION_NAME;
    private static KakaoStorySharedHelper sInstance = null;

    // 기본 이미지 URL
    private static final String LOCAL_PICTURE_URL = "http://image.musicapp.example/resource/image/cds/common/mobile/albumDfltImg.jpg";

    public static KakaoStorySharedHelper getInstance() {
        if (sInstance == null) {
            sInstance = new KakaoStorySharedHelper();
        }
        return sInstance;
    }

    public KakaoStorySharedHelper() {

    }

    /**
     * Returns true only when openKakaoLink returns without throwing. It returns false when
     * StoryLink cannot handle the intent or when the package lookup or the open call throws. A
     * null desc is replaced by the built-in default text, and a null url by LOCAL_PICTURE_URL.
     */
    public boolean sendPostingLink(Activity activity, String title, String desc, String url, String userMessage) {
        Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
        urlInfoAndroid.put("title", title);
        urlInfoAndroid.put("desc", desc == null ? "음악이 필요한 순간, 멜론" : desc);
        // The image URL goes in as a String array holding one element, not as a plain String.
        urlInfoAndroid.put("imageurl", new String[] { url == null ? LOCAL_PICTURE_URL : url });
        urlInfoAndroid.put("type", "music");

        StoryLink storyLink = StoryLink.getLink(activity);
        boolean possible = storyLink.isAvailableIntent();

        if (!possible) {
            return false;
        }

        try {

            // This call sits inside the try, so a NameNotFoundException from the package lookup
            // ends in false instead of reaching the caller.
            initPackageVersionName(activity);

            // 카카오스토리로 보내기
            storyLink.openKakaoLink(activity, userMessage, PACKAGE_NAME, VERSION_NAME, APP_NAME, ENCONDING, urlInfoAndroid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each field is set at most once, so a later call with a different Context keeps the first
     * values.
     */
    public void initPackageVersionName(Context context) throws PackageManager.NameNotFoundException {
        if (PACKAGE_NAME == null) {
            PACKAGE_NAME = context.getPackageName();
        }
        if (VERSION_NAME == null) {
            VERSION_NAME = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionName;
        }
    }

    public boolean isAvailable(Context context) {
        StoryLink storyLink = StoryLink.getLink(context);
        return storyLink.isAvailableIntent();
    }

    /**
     * The value 4 passed here is the same value that KakaoStoryControl.getSNSMode returns. The
     * result is the prefix, one space, and then a fixed phrase that itself ends in a space.
     */
    public String makeMessageBySong(String song, String artist) {
        StringBuffer sb = new StringBuffer();
        String headerMsg = makePreFixTitleByUnderLine(4, song, artist);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("노래를 좋아합니다! ");
        return sb.toString();
    }

    public String makeMessageByAlbum(String artist, String album) {
        StringBuffer sb = new StringBuffer();
        String headerMsg = makePreFixTitleByOf(4, artist, album);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("앨범을 좋아합니다! ");
        return sb.toString();
    }

    public String makeMessageByArtist(String artist) {
        StringBuffer sb = new StringBuffer();
        // Passes null in place of a second name, so only the artist is given to the prefix
        // builder.
        String headerMsg = makePreFixTitleByOf(4, artist, null);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("아티스트를 좋아합니다! ");
        return sb.toString();
    }

    public String makeMessageByPlaylist(String nickName, String playlistName) {
        StringBuffer sb = new StringBuffer();
        String headerMsg = makePreFixTitleByOf(4, nickName, playlistName);
        sb.append(headerMsg);
        sb.append(" ");
        sb.append("플레이리스트를 좋아합니다! ");
        return sb.toString();
    }

}
