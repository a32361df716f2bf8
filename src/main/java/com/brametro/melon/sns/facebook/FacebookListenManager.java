/*
 * Publishes the current song as a Facebook music listen, at most once per song. set snapshots the
 * play info and rearms the flag. execute checks isSeviceable, posts through FacebookManager, then
 * drops the snapshot and marks it requested, so later execute calls do nothing until set runs
 * again.
 */
package com.brametro.melon.sns.facebook;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.sns.SNSSharedHelper;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MusicUtils;

public class FacebookListenManager {

    protected final String TAG = getClass().getSimpleName();
    protected boolean mIsRequested;
    private MelonPlayInfo mCurrentPlayInfo;

    private final long LISTEN_TIME = 15000L;
    private static FacebookListenManager sInstance;

    public static FacebookListenManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookListenManager();
        }

        return sInstance;
    }

    /**
     * Copies only the fields the check and request use, with totalDuration as the duration.
     */
    public void set(MelonPlayInfo playInfo, long totalDuration) {
        mCurrentPlayInfo = new MelonPlayInfo();
        mCurrentPlayInfo.setSongid(playInfo.getSongid());
        mCurrentPlayInfo.setTitle(playInfo.getTitle());
        mCurrentPlayInfo.setDuration(totalDuration);
        mCurrentPlayInfo.setCtype(playInfo.getCtype());
        mCurrentPlayInfo.setData(playInfo.getData());

        mIsRequested = false;
    }

    public void execute() {
        if (this.isSeviceable()) {

            String songId = mCurrentPlayInfo.getSongid();
            String song_url = SNSSharedHelper.getFacebookShortUrlByType(
                    "SongSNS", songId);
            // The cast applies before the division, so a 215000 ms duration becomes 215 seconds,
            // which is sent as expires_in.
            int song_duration = (int) mCurrentPlayInfo.getDuration() / 1000;
            if (FacebookManager.getInstance().isLoginValid()
                    && song_url != null) {
                LogU.i(TAG, TAG + "::process()::requestMusicListen-"
                        + mCurrentPlayInfo.getTitle());
                FacebookManager.getInstance().requestMusicListen(song_url,
                        song_duration);
            }
            // The snapshot is cleared and flagged even when no request went out because the
            // Facebook login or the short URL was missing.
            mCurrentPlayInfo = null;
            mIsRequested = true;
        }
    }

    public boolean isSeviceable() {
        // The request is refused when it was already made, no song is set,
        // Constants.HONEYCOMBDEVICE is set, ctype is not "1", the data is local content, or the
        // Facebook music-share setting is off.
        if (mIsRequested
                || mCurrentPlayInfo == null
                || Constants.HONEYCOMBDEVICE
                || !"1".equals(mCurrentPlayInfo.getCtype())
                || MusicUtils
                        .isLocalContents(mCurrentPlayInfo.getData()) == true
                || MelonSettingInfo.isFacebookShareMusic() == false) {
            return false;
        }
        return true;
    }

    public long getTime() {
        return LISTEN_TIME;
    }

}
