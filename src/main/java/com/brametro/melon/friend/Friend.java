/*
 * Declares the content URIs and column-name constants for a content provider covering sync state,
 * friends, invited users, users who added the current user, and news feeds. Every URI is built
 * from the same authority plus a table path. Two static methods convert between the one-letter
 * origin codes in UserOrigin and the integer ids in UserOriginId. For the three known origins the
 * methods are exact inverses, and anything else maps to -1 or "".
 */
package com.brametro.melon.friend;

import android.net.Uri;
import android.provider.BaseColumns;

public class Friend {
    private static final String AUTHORITY = Friend.class.getPackage().getName();

    /**
     * The private constructor stops instantiation, since the class only holds constants and static
     * helpers.
     */
    private Friend() {
    }

    public interface SyncColumns {
        String DB_CREATED_TIME = "db_created_time";
        String SYNC_DIRTY_FRIENDS = "sync_dirty";
        String SYNC_HAS_MORE = "sync_has_more";
        String SYNC_TIME_FRIENDS = "sync_key";
    }

    /**
     * Sync combines BaseColumns' _ID and _COUNT with the names from SyncColumns.
     */
    public static final class Sync implements BaseColumns, SyncColumns {
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/sync");
    }

    public interface FriendColumns {
        String NICKNAME = "nickname";
        String ORIGIN = "origin";
        String THUMBNAIL = "thumbnail";
        String NICKNAME2 = "nickname2";
        String CHOSUNG = "chosung";

        // CHOSUNG_GROUP means ＃, 외국어, 한글자음, A, B, C ~ Z
        String CHOSUNG_GROUP = "chosung_group";
        String CHOSUNG_GROUP_INDEX = "chosung_group_index";
        String PLAYLIST_COUNT = "playlist_count";
        String MEMBERKEY = "memberkey";
        String THUMBNAIL2 = "thumbnail2";
    }

    public static final class Friends implements BaseColumns, FriendColumns {
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/friends");
    }

    // 로컬 전화번호부
    public static class LocalUsersInvited implements BaseColumns, UserColumns {
        /**
         * LocalUsersInvited is left non-final so that UsersInvited can inherit its BaseColumns and
         * UserColumns names.
         */
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY
                + "/localusersinvited");
    }

    // 멜론&페북 친구 (전화번호부와 결합은 되어있지만 전화번호부 목록이 아닌)
    public static final class UsersInvited extends LocalUsersInvited {
        /**
         * This field hides the parent's NOTIFICATION_URI rather than overriding it. The URI used
         * depends on the class named in the expression.
         */
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY
                + "/usersinvited");

        /**
         * This is the same string as FriendColumns.ORIGIN, added only to this subclass.
         */
        public static final String ORIGIN = "origin";
    }

    /**
     * Its columns are declared inline, but NICKNAME, THUMBNAIL and MEMBERKEY repeat the strings in
     * FriendColumns.
     */
    public static final class UsersAddedMe implements BaseColumns {
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY
                + "/usersaddedme");

        public static final String NICKNAME = "nickname";
        public static final String THUMBNAIL = "thumbnail";
        public static final String PLAYLIST = "playlist";
        public static final String MEMBERKEY = "memberkey";
    }

    public interface UserColumns {
        String USERID = "userid";
        String DISPLAY_NAME = "display_name";
        String PHONE_NUMBER = "phone_number";
        String THUMBNAIL = "thumbnail";
    }

    /**
     * ORIGIN_NOTHING is the empty string, which is what getOriginFromGroupId returns for an
     * unknown id.
     */
    public static class UserOrigin {
        public static final String ORIGIN_MELON = "M";
        public static final String ORIGIN_FACEBOOK = "F";
        public static final String ORIGIN_PHONE = "P";
        public static final String ORIGIN_NOTHING = "";
    }

    /**
     * Calling equals on the constant means a null origin does not throw and simply falls through
     * to -1. The match is case-sensitive: "F" gives 1, while "f", "X" or null give -1, the same
     * value as UserOriginId.ORIGIN_NOTHING.
     */
    public static int getGroupIdFromOrigin(String origin) {
        int ret = -1;

        if (UserOrigin.ORIGIN_MELON.equals(origin))
            ret = UserOriginId.ORIGIN_MELON;
        else if (UserOrigin.ORIGIN_FACEBOOK.equals(origin))
            ret = UserOriginId.ORIGIN_FACEBOOK;
        else if (UserOrigin.ORIGIN_PHONE.equals(origin))
            ret = UserOriginId.ORIGIN_PHONE;

        return ret;
    }

    /**
     * This is the inverse of getGroupIdFromOrigin: 2 gives "P", and -1 or 7 fall to default and
     * give "". The switch compiles only because the UserOriginId fields are compile-time
     * constants.
     */
    public static String getOriginFromGroupId(int groupId) {
        String ret = "";

        switch (groupId) {
            case UserOriginId.ORIGIN_MELON:
                ret = UserOrigin.ORIGIN_MELON;
                break;
            case UserOriginId.ORIGIN_FACEBOOK:
                ret = UserOrigin.ORIGIN_FACEBOOK;
                break;
            case UserOriginId.ORIGIN_PHONE:
                ret = UserOrigin.ORIGIN_PHONE;
                break;
            default:
                break;
        }

        return ret;
    }

    public static class UserOriginId {
        public static final int ORIGIN_MELON = 0;
        public static final int ORIGIN_FACEBOOK = 1;
        public static final int ORIGIN_PHONE = 2;
        public static final int ORIGIN_NOTHING = -1;
    }

    public static class UserRelation {
        public static final int NONE = 0;
        public static final int FRIEND = 1;
        public static final int INVITED = 2;
        public static final int FOLLOWME = 3;
    }

    public interface NewsFeedColumns {
        String REGDATE = "regdate";

        String RECMSEQ = "recmseq";

        String ACTTYPE = "acttype";

        String ACTSNDTARGTID = "actsndtargtid";

        // 닉네임
        String ACTSNDTARGTNAME = "actsndtargtname";

        // 이미지
        String ACTSNDTARGTIMG = "actsndtargtimg";

        String ACTTARGTID = "acttargtid";

        // 닉네임
        String ACTTARGTNAME = "acttargtname";

        // 이미지
        String ACTTARGTIMG = "acttargtimg";

        String ACTSEQ = "actseq";

        String PKAGEID = "pkageid";

        String PKAGENAME = "pkagename";

        // 멤버지기 닉네임
        String MEMBERNICKNAME = "membernickname";

        // 멤버지기 프로필 이미지
        String MYPAGEIMG = "mypageimg";

        String ARTISTNAME = "artistname";

        String REPNTSONGNAME = "repntsongname";

        String REPNTSONGID = "repntsongid";

        String ARTISTID = "artistid";

        String MIN30LIKECNT = "min30likecnt";

        /**
         * This is the same column name as FriendColumns.MEMBERKEY.
         */
        String MEMBERKEY = "memberkey";
    }

    // 알림
    public static final class NewsFeeds implements BaseColumns, NewsFeedColumns {
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY
                + "/newsfeeds");
    }

}
