package com.brametro.melon.drm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds the content URIs and column names for the sync and DCF tables; it only has static members
 * and cannot be instantiated.
 */
public class CollectingRules {
    // This class cannot be instantiated
    private CollectingRules() {
    }

    private static final String AUTHORITY = CollectingRules.class.getPackage().getName();

    /**
     * Settings for Notification Table
     */
    public interface SyncColumns {
        /** Time of Call Table Created **/
        public static final String DB_CREATED_TIME = "db_created_time";
    }

    /** Notification Table **/
    public static final class Sync implements BaseColumns, SyncColumns {
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/sync");
    }

    /** * START: For DCF Playing time API settings */

    /**
     * DCF Playing time API Table Column Settings データベース設定用インターフェース
     */
    public interface DcfPlayingColumns {
        /** Device Code **/
        public static final String DCF_MCODE = "mcode";
        /** CID **/
        public static final String DCF_CID = "cid";
        /** CONTENTS TYPE **/
        public static final String DCF_CTYPE = "ctype";
        /** LCODE **/
        public static final String DCF_LCODE = "lcode";
        /** PLAYED_TIME **/
        public static final String DCF_PLAYED_TIME = "played_time";

    }

    /** DCF playing time API Table **/
    public static final class DcfPlaying implements BaseColumns, DcfPlayingColumns {
        /**
         * The playing table uses the same mcode, cid, ctype and lcode columns as the extend table
         * and adds played_time; both inherit _ID from BaseColumns.
         */
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/dcf_playing");
    }

    /** *  END : DCF Playing time API settings */

    /** * START: For DCF Collection period API settings */

    /**
     * DCF Collection period API Table Column Settings データベース設定用インターフェース
     */
    public interface DcfExtendColumns {
        /** Device Code **/
        public static final String DCF_MCODE = "mcode";
        /** CID **/
        public static final String DCF_CID = "cid";
        /** CONTENTS TYPE **/
        public static final String DCF_CTYPE = "ctype";
        /** LCODE **/
        public static final String DCF_LCODE = "lcode";
        /** EXTEND TIME **/
        public static final String DCF_EXTEND_TIME = "extend_time";

    }

    /** Extended DCF use Rule API Table **/
    public static final class DcfExtend implements BaseColumns, DcfExtendColumns {
        /**
         * The manager reads the _ID of each row in this table to delete the rows once the server
         * accepts a batch.
         */
        public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/dcf_extend");
    }
    /** *  END : DCF Collection period API settings */
}
