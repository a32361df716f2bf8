/*
 * Keeps the play record for the song now playing and hands it once to TaskStreamingLogging as a
 * streaming charge. A set overload stores a record when song id and content type are present and
 * clears the requested flag. execute then sends that record, drops it and sets the flag, so later
 * calls send nothing until set runs again. updatePlayListMenuId and updateDownloadedPlay adjust
 * the pending record or its playlist entry before it is sent.
 */
package com.brametro.melon.streaming;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.brametro.melon.api.NowPlaying;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSongInfo;

import java.util.List;

/**
 * 스트리밍 과금을 관리하는 클래스.
 */
public class StreamingAccountManager {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static StreamingAccountManager sInstance;
    /**
     * Record waiting to be charged; null before any valid set, after clear, and after execute
     * hands it off.
     */
    private StreamingPlayInfo mCurrentPlayInfo;
    /**
     * True once the pending record has been handed to the sender; set clears it, and isSeviceable
     * refuses while it is true.
     */
    protected boolean mIsRequested;

    public static StreamingAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new StreamingAccountManager();
        }
        return sInstance;
    }

    // 1분의 시간을 정한다.
    private final long NOTI_TIME = 61000;
    /**
     * Epoch milliseconds last written by the skip path of execute; starts at 0.
     */
    private long mRecentlyAccountingTime = 0;

    public void clear() {
        mCurrentPlayInfo = null;
    }

    /**
     * The record is replaced only when both song id and ctype are non-empty; otherwise the old
     * record and flag stay. A null or empty menuId falls back to 15010101.
     */
    public void set(MelonSongInfo songInfo, String menuId) {
        String songId = songInfo.getId();
        String ctype = songInfo.getCtype();
        if (!TextUtils.isEmpty(songId) && !TextUtils.isEmpty(ctype)) {
            mCurrentPlayInfo = new StreamingPlayInfo();
            mCurrentPlayInfo.mContentID = songId;
            mCurrentPlayInfo.mCtype = ctype;
            mCurrentPlayInfo.mMenuID = TextUtils.isEmpty(menuId) ? "15010101" : menuId;
            mIsRequested = false;
        }
    }

    /**
     * Reads the same fields from the play info, including its own menu id, and sets the downloaded
     * flag to false.
     */
    public void set(MelonPlayInfo songInfo) {
        String songId = songInfo.getSongid();
        String menuId = songInfo.getMenuid();
        String ctype = songInfo.getCtype();
        if (!TextUtils.isEmpty(songId) && !TextUtils.isEmpty(ctype)) {
            mCurrentPlayInfo = new StreamingPlayInfo();
            mCurrentPlayInfo.mContentID = songId;
            mCurrentPlayInfo.mCtype = ctype;
            mCurrentPlayInfo.mMenuID = TextUtils.isEmpty(menuId) ? "15010101" : menuId;
            mCurrentPlayInfo.mIsDonwloaded = false;
            mIsRequested = false;
        }
    }

    /**
     * 스트리밍 과금 전송 요청
     */
    public synchronized void execute() {
        // Synchronized so that the check, the hand-off and the clearing happen together for one
        // record.
        if (isSeviceable()) {
            long currentTime = System.currentTimeMillis();
            // A call within 5000 ms of the stored time is dropped, and the stored time moves to
            // now.
            if ((currentTime - mRecentlyAccountingTime) < 5000) {
                mRecentlyAccountingTime = currentTime;
                LogU.v(TAG, TAG + "::DoAccountingSong Skip!");
                return;
            }
            // The sender gets this record object; nulling the field afterwards leaves a second
            // execute nothing to send.
            new TaskStreamingLogging(mCurrentPlayInfo).start();
            mCurrentPlayInfo = null;
            mIsRequested = true;
        }
    }

    /**
     * Returns the fixed 61000 ms, one second over a minute.
     */
    public long getTime() {
        return NOTI_TIME;
    }

    /**
     * 재생목록의 메뉴ID 업데이트 <br>
     * 1. 현재 재생중인 항목과 재생목록의 항목이 일치하는 경우 <br>
     * 2. 현재 재생중인 항목의 메뉴ID가 15010101 (Hard Code) 가 아닌 경우 <br>
     * - 15010101 (Hard Code)
     */
    public void updatePlayListMenuId(Context context, List<MelonPlayInfo> playList) {
        if (playList == null || playList.size() == 0) {
            LogU.e(TAG, TAG + "::playList is null or size 0");
            return;
        }

        if (mCurrentPlayInfo == null) {
            LogU.e(TAG, TAG + "::mCurrentPlayInfo is null");
            return;
        }

        String songId = mCurrentPlayInfo.mContentID;
        String menuId = mCurrentPlayInfo.mMenuID;
        if (TextUtils.isEmpty(songId) || TextUtils.isEmpty(menuId)) {
            LogU.e(TAG, TAG + "::songId - " + songId);
            LogU.e(TAG, TAG + "::menuId - " + menuId);
            return;
        }

        // Only a non-default menu id is rewritten. The first playlist entry with the same song id
        // gets 15010101 in memory and in the NowPlaying provider, whose rows must match both song
        // id and the old menu id. Example: a pending song 42 with menu 2000 updates rows where
        // songid is 42 and menuid is 2000.
        if (!"15010101".equals(menuId)) {
            for (int i = 0; i < playList.size(); i++) {
                MelonPlayInfo playingSong = playList.get(i);
                if (songId.equals(playingSong.getSongid())) {
                    LogU.d(TAG, TAG + "::set(" + menuId + "->15010101)");
                    playingSong.setMenuid("15010101");

                    ContentResolver resolver = context.getContentResolver();
                    if (resolver != null) {
                        ContentValues values = new ContentValues();
                        values.put("menuid", "15010101");
                        String where = "songid=?";
                        String and = " AND menuid=?";
                        int count = resolver.update(NowPlaying.CONTENT_URI, values, where + and,
                                new String[] { songId, menuId });
                        LogU.d(TAG, TAG + "::update(" + menuId + "->15010101):" + count);
                    } else {
                        LogU.e(TAG, TAG + "::ContentResolver Object is NULL!");
                    }
                    // Stops at the first match, so later duplicates of the song keep their menu id
                    // in memory.
                    break;
                }
            }
        }
    }

    /**
     * mContentID is non-empty here because set fills the record only when the song id is present.
     */
    public void updateDownloadedPlay(String songId) {
        if (mCurrentPlayInfo != null && mCurrentPlayInfo.mContentID.equals(songId)) {
            mCurrentPlayInfo.mIsDonwloaded = true;
        }
    }

    /**
     * 서비스 가능 체크
     */
    public boolean isSeviceable() {
        boolean result = true;
        // Refuses when no record is pending or it has already been requested.
        if (mIsRequested || mCurrentPlayInfo == null) {
            LogU.e(TAG, TAG + "::isSeviceable - false");
            result = false;
        }
        return result;
    }

}
