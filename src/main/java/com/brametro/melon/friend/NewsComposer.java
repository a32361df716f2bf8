package com.brametro.melon.friend;

import android.database.Cursor;

import com.brametro.melon.protocol.FriendEventNewsRes;

/**
 * One item of the friends' news: a newsfeeds row (Friend.NewsFeedColumns) or the event banner.
 */
public class NewsComposer {

    /**
     * The act types a news item can be shown for (the news_* strings name them): adding a friend,
     * a liked song, a liked album, a recommended song, a song recommended to me, a playlist, being
     * added as a friend.
     */
    public static final String[] supportNewsList = {
        "AU0101", "AU0102", "AU0103", "AU0105", "AU0109", "AU0110", "AU0111"
    };

    /** The feed banner (friend_listFeedBanner). */
    public static class EventNews {
        final int size;

        public EventNews(FriendEventNewsRes res) {
            size = res.getSize();
        }
    }

    private final EventNews mEventNews;
    private final long mDbCreationTime;

    private final String mActtype;
    private final String mActseq;
    private final String mSenderName;
    private final String mTargetName;
    private final String mSongName;
    private final String mArtistName;
    private final String mPackageName;
    private final String mRegdate;

    public NewsComposer(Cursor c) {
        mEventNews = null;
        mDbCreationTime = 0;
        mActtype = string(c, Friend.NewsFeedColumns.ACTTYPE);
        mActseq = string(c, Friend.NewsFeedColumns.ACTSEQ);
        mSenderName = string(c, Friend.NewsFeedColumns.ACTSNDTARGTNAME);
        mTargetName = string(c, Friend.NewsFeedColumns.ACTTARGTNAME);
        mSongName = string(c, Friend.NewsFeedColumns.REPNTSONGNAME);
        mArtistName = string(c, Friend.NewsFeedColumns.ARTISTNAME);
        mPackageName = string(c, Friend.NewsFeedColumns.PKAGENAME);
        mRegdate = string(c, Friend.NewsFeedColumns.REGDATE);
    }

    public NewsComposer(EventNews eventNews, long dbCreationTime) {
        mEventNews = eventNews;
        mDbCreationTime = dbCreationTime;
        mActtype = null;
        mActseq = null;
        mSenderName = null;
        mTargetName = null;
        mSongName = null;
        mArtistName = null;
        mPackageName = null;
        mRegdate = null;
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }
}
