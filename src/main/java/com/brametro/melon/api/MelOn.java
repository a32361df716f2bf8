package com.brametro.melon.api;

import android.content.UriMatcher;
import android.net.Uri;

public class MelOn {

    /**
     * Private constructor: the class holds only static members.
     */
    private MelOn() {}

    public static final String SCHEME = "melonapp";

    public static final int HOME = 1;
    public static final int SETTING = 2;
    public static final int SETTING_LOGIN = 3;
    public static final int SETTING_SNSLOGIN = 4;
    public static final int DOWNLOAD = 5;
    public static final int ACCEPT_FRIEND = 6;
    public static final int MYMUCIC_ME = 7;
    public static final int MYMUCIC_OTHERS = 8;
    public static final int PLAY = 9;

    /**
     * UriMatcher.NO_MATCH is -1, which is the value returned for every link not registered below.
     */
    private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI("home", null, HOME);
        sMatcher.addURI("setting", null, SETTING);
        sMatcher.addURI("setting", "melonlogin", SETTING_LOGIN);
        sMatcher.addURI("setting", "snslogin", SETTING_SNSLOGIN);
        sMatcher.addURI("download", null, DOWNLOAD);
        sMatcher.addURI("friend", null, ACCEPT_FRIEND);
        sMatcher.addURI("mymusic", null, MYMUCIC_ME);
        // "#" matches only a segment made of digits, so a My Music link built with a non-numeric
        // member key gives NO_MATCH.
        sMatcher.addURI("mymusic", "#", MYMUCIC_OTHERS);
        sMatcher.addURI("play", null, PLAY);
    }

    public static final class Uris {
        public static final String PARAM_MEMBERKEY = "mkey";
        /**
         * The friend target shares the "mkey" query name with the member key.
         */
        public static final String PARAM_FRIEND_ADD_TARGET = PARAM_MEMBERKEY;
        public static final String PARAM_FRIEND_ADD_MODE = "mode";
        public static final String PARAM_FRIEND_ADD_SOURCE = "fkey";

        public static final Uri HOME = Uri.parse(SCHEME + "://home");
        public static final Uri SETTING = Uri.parse(SCHEME + "://setting");
        public static final Uri SETTING_LOGIN = Uri
            .withAppendedPath(SETTING, "melonlogin");
        public static final Uri SETTING_SNSLOGIN = Uri
            .withAppendedPath(SETTING, "snslogin");
        public static final Uri DOWNLOAD = Uri.parse(SCHEME + "://download");
        public static final Uri FRIEND = Uri.parse(SCHEME + "://friend");
        public static final Uri MYMUSIC = Uri.parse(SCHEME + "://mymusic");
        public static final Uri PLAY_STREAMING = Uri.parse(SCHEME + "://play");

        public static Uri getFriendAddUri(String mode, String mkey, String fkey) {
            return MelOn.Uris.FRIEND.buildUpon()
                .appendQueryParameter(
                    MelOn.Uris.PARAM_FRIEND_ADD_MODE, mode)
                .appendQueryParameter(
                    MelOn.Uris.PARAM_FRIEND_ADD_TARGET, mkey)
                .appendQueryParameter(MelOn.Uris.PARAM_FRIEND_ADD_SOURCE, fkey)
                .build();
        }

        public static Uri getMyMusicUri(String memberKey) {
            return Uri.withAppendedPath(MelOn.Uris.MYMUSIC, memberKey);
        }
    }

    public static int matchUri(Uri uri) {
        // A null scheme also falls through to NO_MATCH, because equalsIgnoreCase(null) returns
        // false.
        if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return sMatcher.match(uri);
        } else {
            return UriMatcher.NO_MATCH;
        }
    }
}
