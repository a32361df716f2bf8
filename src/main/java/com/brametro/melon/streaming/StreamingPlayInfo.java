/*
 * Serializable record of one streamed item: content id, content type, charging menu id, play key
 * and downloaded flag. Two factories build it from a URI's query parameters or from a streaming
 * Intent's string extras, and both default a missing menu id to 15010101.
 */
package com.brametro.melon.streaming;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * 스트리밍 플레이 정보. <br>
 * 외부 어플리케이션에서 URI Scheme 으로 넘어오는 인자나 PendingIntent 의 인자를 이용해 스트리밍 정보를 불러올 수 있음.
 */
public class StreamingPlayInfo implements Serializable {
    private static final long serialVersionUID = 4282052073917730777L;
    public boolean mChangeST;
    public String mContentID; // 콘텐츠 ID
    public String mCtype; // 콘텐츠 타입
    public String mMenuID; // 과금 항목 ID
    public String mKey; // 플레이키
    public boolean mIsDonwloaded; // 다운로드 여부

    /**
     * A missing cid, ctype or mkey stays null. Only a null menuid gets the default, so an empty
     * menuid parameter is kept as an empty string, unlike StreamingAccountManager.set, which
     * treats empty as missing.
     */
    public static StreamingPlayInfo fromUri(Uri uri) {
        String contentId = uri.getQueryParameter("cid");
        String ctype = uri.getQueryParameter("ctype");
        String menuId = uri.getQueryParameter("menuid");
        String mkey = uri.getQueryParameter("mkey");
        StreamingPlayInfo playInfo = new StreamingPlayInfo();
        playInfo.mContentID = contentId;
        playInfo.mCtype = ctype;
        playInfo.mMenuID = (menuId == null ? "15010101" : menuId);
        playInfo.mKey = mkey;
        return playInfo;
    }

    /**
     * No play key is read here, so mKey stays null.
     */
    public static StreamingPlayInfo fromIntent(Intent intent) {
        String contentId = intent.getStringExtra("com.brametro.melon.MELON_START_STREAMING_ACTION_EXTRA_SONGID");
        String menuId = intent.getStringExtra("com.brametro.melon.MELON_START_STREAMING_ACTION_EXTRA_MENUID");
        String ctype = intent.getStringExtra("com.brametro.melon.MELON_START_STREAMING_ACTION_EXTRA_CTYPE");
        StreamingPlayInfo playInfo = new StreamingPlayInfo();
        playInfo.mContentID = contentId;
        playInfo.mCtype = ctype;
        playInfo.mMenuID = (menuId == null ? "15010101" : menuId);
        return playInfo;
    }
}
