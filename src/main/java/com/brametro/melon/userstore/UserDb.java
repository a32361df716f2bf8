/*
 * Keeps one SQLite database per member, holding that member's friend list, the users who added
 * them, invited users, news feed entries and a log of DRM license extensions. Bulk server
 * responses go in through the add and apply methods, each inside one transaction, and content
 * observers are told through the Friend notification URIs. Friend sync state lives in a single-row
 * sync table that applySyncData and startFullSync keep in step with the friends table, and either
 * may start TaskSyncFriend for the next pass. Readers get cursors from the fetch methods and must
 * close them. Every public operation first checks that the shared connection is still open.
 */
package com.brametro.melon.userstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.drm.DcfError;
import com.brametro.melon.drm.DcfExtendResult;
import com.brametro.melon.drm.DcfFile;
import com.brametro.melon.friend.Friend;
import com.brametro.melon.friend.NewsComposer;
import com.brametro.melon.friend.TaskSyncFriend;
import com.brametro.melon.protocol.FriendAddedMeRes;
import com.brametro.melon.protocol.FriendListInviteFriendRes;
import com.brametro.melon.protocol.FriendListRes;
import com.brametro.melon.protocol.NewsListNewsRes;
import com.brametro.melon.utils.FileUtils;
import com.brametro.melon.utils.ImageUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.RijndaelAlgorithmUtils;
import com.brametro.melon.utils.SoundSearcher;
import com.brametro.melon.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Manage a DB of user-specified values.
 */
public class UserDb extends SQLiteOpenHelper implements BaseColumns {
    private static final String TAG = UserDb.class.getSimpleName();
    private static final boolean LOGV = false;

    public static final String T_SYNC = "sync";
    public static final String T_FRIENDS = "friends";
    public static final String T_USERS_ADDED_ME = "users_added_me";
    public static final String T_LOCAL_USERS_INVITED = "local_users_invited";
    public static final String T_USERS_INVITED = "users_invited";
    public static final String V_USERS_INVITED = "view_users_invited";
    public static final String T_NEWSFEEDS = "newsfeeds";
    public static final String T_DCF_EXTEND = "dcf_extension_logs";

    public static final String DBNAME_PREFIX = "user_";
    /**
     * Each member key maps to its own file name through FileUtils, so two members never share a
     * database file.
     */
    public static String getDbName(String memberKey) {
        return DBNAME_PREFIX + FileUtils.makeSafeFileNameByMD5(memberKey);
    }

    /**
     * Holds exactly one row with _id 1, inserted by createDbObjects; startFullSync and
     * applySyncData update that row by id and never insert another. db_created_time is filled by
     * SQLite with a UTC "yyyy-MM-dd HH:mm:ss" text value.
     */
    private static final String CREATE_T_SYNC = "CREATE TABLE " + T_SYNC + " ("
            + _ID + " INTEGER  PRIMARY KEY NOT NULL DEFAULT 1,"
            + "sync_dirty INTEGER NOT NULL DEFAULT 0,"     // 0: synced, 1: dirty
            + "sync_key TEXT NULL,"                        // the server's sync key , it begins with an empty string.
            + "sync_has_more INTEGER NOT NULL,"            // has more friend info?
            + "db_created_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
            + ");";

    /**
     * memberkey is UNIQUE, so a second insert for the same member fails and insert returns -1
     * instead of adding a duplicate. The three chosung columns come from SoundSearcher and drive
     * the sort order used by fetchFriends.
     */
    private static final String CREATE_T_FRIENDS = "CREATE TABLE " + T_FRIENDS
            + " ("
            + _ID + " INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "memberkey TEXT NOT NULL UNIQUE,"
            + "origin TEXT NOT NULL,"
            + "nickname TEXT NULL,"
            + "thumbnail TEXT NULL, "
            + "nickname2 TEXT NULL, "
            + "thumbnail2 TEXT NULL, "
            + "playlist_count INTEGER DEFAULT 0, "
            + "chosung_group_index INT, "
            + "chosung_group TEXT NULL, "
            + "chosung TEXT NULL "
            + ");";

    private static final String CREATE_T_USERS_ADDED_ME = "CREATE TABLE "
            + T_USERS_ADDED_ME
            + " ("
            + _ID + " INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "memberkey TEXT NOT NULL UNIQUE,"
            + "nickname TEXT NOT NULL,"
            + "thumbnail TEXT NULL,"
            + "playlist INTEGER NOT NULL"
            + ");";

    /**
     * Has no _id column and no unique key, so the same user may appear more than once;
     * fetchLocalUsersInvited orders it by the implicit rowid, which is insertion order.
     */
    private static final String CREATE_T_LOCAL_USERS_INVITED = "CREATE TABLE "
            + T_LOCAL_USERS_INVITED
            + " ("
            + "userid TEXT NOT NULL,"
            + "display_name TEXT NOT NULL,"
            + "thumbnail TEXT NULL,"
            + "phone_number TEXT NOT NULL"
            + ");";

    private static final String CREATE_T_USERS_INVITED = "CREATE TABLE "
            + T_USERS_INVITED
            + " ("
            + _ID + " INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "userid TEXT NOT NULL UNIQUE,"
            + "display_name TEXT NOT NULL,"
            + "thumbnail TEXT NULL,"
            + "origin TEXT NOT NULL"
            + ");";

    /**
     * For server rows with origin 'P', a matching local contact row supplies display_name,
     * thumbnail and phone_number. For any other origin the join finds nothing, so the server
     * values are shown and phone_number is null. For example, a 'P' row whose userid also appears
     * in the local table shows the contact's name, not the name the server sent.
     */
    private static final String CREATE_V_USERS_INVITED = "CREATE VIEW " + V_USERS_INVITED + " AS "
            + " SELECT a." + _ID + " AS _id"
            + ", a.userid AS userid"
            + ", a.origin AS origin"
            + ", a.origin AS origin"
            + ", case when b.display_name is not null then b.display_name else a.display_name end AS display_name"
            + ", case when b.thumbnail is not null then b.thumbnail else a.thumbnail end AS thumbnail"
            + ", case when b.phone_number is not null then b.phone_number else null end AS phone_number"
            + " FROM " + T_USERS_INVITED + " a LEFT JOIN " + T_LOCAL_USERS_INVITED + " b " + " ON a.userid= b.userid"
            + " AND a.origin='P'" + ";";

    /**
     * actseq is the primary key, so a news item already stored is rejected on insert and is not
     * counted as added. regdate holds epoch milliseconds.
     */
    private static final String CREATE_T_NEWS = "CREATE TABLE "
            + T_NEWSFEEDS
            + " ("
            + "actseq INTEGER NOT NULL PRIMARY KEY , "
            + "memberkey TEXT , "
            + "membernickname TEXT , "
            + "mypageimg TEXT , "
            + "acttype TEXT , "
            + "acttargtid TEXT , "
            + "acttargtname TEXT , "
            + "acttargtimg TEXT , "
            + "actsndtargtid TEXT , "
            + "actsndtargtname TEXT , "
            + "actsndtargtimg TEXT , "
            + "min30likecnt TEXT , "
            + "artistid TEXT , "
            + "artistname TEXT , "
            + "repntsongid TEXT , "
            + "repntsongname TEXT , "
            + "pkageid TEXT , "
            + "pkagename TEXT ,"
            + "regdate INTEGER , "
            + "recmseq TEXT "
            + ");";

    /**
     * extend_time defaults to the insert time, and fetchDcfExtend uses it to return the oldest
     * entries first.
     */
    private static final String CREATE_T_DCF_EXTEND = "CREATE TABLE "
            + T_DCF_EXTEND
            + " ("
            + _ID + " INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "ctype TEXT NOT NULL,"
            + "cid TEXT NOT NULL,"
            + "mcode TEXT NOT NULL,"
            + "lcode TEXT NOT NULL,"
            + "extend_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
            + ");";

    /**
     * onUpgrade drops and rebuilds every object, so any change to this number wipes all stored
     * rows on devices that already have the database.
     */
    private static final int DATABASE_VERSION = 25;
    private String mDbName;

    /**
     * Shared connection opened in the constructor; close() sets it to null, and isDbOpened then
     * makes every accessor a no-op.
     */
    private SQLiteDatabase mDb;
    private Context mContext;
    /**
     * In-memory values attached to this instance only; nothing in this map is written to the
     * database.
     */
    private HashMap<String, Object> mInstanceProps = new HashMap<String, Object>();
    private String mMemberKey;

    public String getMemberKey() {
        return mMemberKey;
    }

    @Override
    public String getDatabaseName() {
        return mDbName;
    }

    /**
     * Sets the member key after the database is already open, so getMemberKey returns null while
     * onCreate or onUpgrade run.
     */
    public UserDb(String memberKey) {
        this(MelonAppBase.getContext(), getDbName(memberKey));
        mMemberKey = memberKey;
    }

    /**
     * Opens the database eagerly, which runs onCreate or onUpgrade first when needed. As a result
     * the sync row, and its creation time, exist before the log line reads them.
     */
    private UserDb(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        mContext = context;
        mDb = getWritableDatabase();
        mDbName = dbName;
        LogU.i(TAG, "dbCreationTime:" + new Date(getDbCreationTime()));
    }

    @Override
    public synchronized void close() {
        super.close();
        mDb = null;
    }

    public void putInstanceProperty(String key, Object object) {
        LogU.d(TAG, "putInstanceProperty - key:" + key + ", object:" + object);
        mInstanceProps.put(key, object);
    }

    public Object getInstanceProperty(String key) {
        return mInstanceProps.get(key);
    }

    public static boolean isExists(Context context, String dbName) {
        File dbPath = context.getDatabasePath(dbName);
        return dbPath.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogU.v(TAG, "onCreate");
        createDbObjects(db);
    }

    /**
     * Removes the view together with the tables so that createDbObjects can run again without
     * "already exists" errors.
     */
    private void dropAllDbObjects(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + T_SYNC);
        db.execSQL("drop table if exists " + T_FRIENDS);
        db.execSQL("drop table if exists " + T_USERS_ADDED_ME);
        db.execSQL("drop table if exists " + T_LOCAL_USERS_INVITED);
        db.execSQL("drop table if exists " + T_USERS_INVITED);
        db.execSQL("drop table if exists " + T_NEWSFEEDS);
        db.execSQL("drop view if exists " + V_USERS_INVITED);
        db.execSQL("drop table if exists " + T_DCF_EXTEND);
    }

    /**
     * The view must be created after both tables it joins. The last step seeds the single sync row
     * with dirty 0, an empty key and no more data, the same values startFullSync writes back.
     */
    private void createDbObjects(SQLiteDatabase db) {
        db.execSQL(CREATE_T_SYNC);
        db.execSQL(CREATE_T_FRIENDS);
        db.execSQL(CREATE_T_USERS_ADDED_ME);
        db.execSQL(CREATE_T_LOCAL_USERS_INVITED);
        db.execSQL(CREATE_T_USERS_INVITED);
        db.execSQL(CREATE_V_USERS_INVITED);
        db.execSQL(CREATE_T_NEWS);
        db.execSQL(CREATE_T_DCF_EXTEND);

        ContentValues cv = new ContentValues();
        cv.put(_ID, Integer.valueOf(1));
        cv.put("sync_dirty", Integer.valueOf(0));
        cv.put("sync_key", "");
        cv.put("sync_has_more", Integer.valueOf(0));
        db.insert(T_SYNC, null, cv);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogU.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        dropAllDbObjects(db);
        createDbObjects(db);
    }

    /**
     * Drop and recreate run in one transaction, so a failure partway through rolls back to the old
     * schema. Does nothing once the helper is closed.
     */
    public synchronized void resetDatabase() {
        if (mDb != null) {
            mDb.beginTransaction();
            try {
                dropAllDbObjects(mDb);
                createDbObjects(mDb);
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Logs a warning and returns false when close() has run or the connection was closed
     * elsewhere; each caller then returns its empty default.
     */
    private boolean isDbOpened() {
        if (mDb == null || !mDb.isOpen()) {
            LogU.w(TAG, "database isn't available - dbName: " + getDatabaseName());
            return false;
        }
        return true;
    }

    /**
     * Silently skips the statement when the database is not open.
     */
    public void execSql(String sql) {
        if (isDbOpened()) {
            mDb.execSQL(sql);
        }
    }

    /**
     * A constraint violation, such as a duplicate UNIQUE memberkey or actseq, is logged and
     * swallowed, and -1 is returned. Any other SQLite error still propagates. The bulk loaders
     * count a row as added only when the result is not -1.
     */
    public long insert(String table, ContentValues cv) {
        long ret = -1;
        if (isDbOpened()) {
            try {
                ret = mDb.insertOrThrow(table, null, cv);
            } catch (SQLiteConstraintException e) {
                LogU.e(TAG, e.toString());
            }
        }
        return ret;
    }

    /**
     * Tries an UPDATE keyed on the value that cv holds for key_id and INSERTs only when no row
     * matched. The key is compared as text, because String.valueOf turns any value into a string.
     */
    public void insertOrUpdate(String table, String key_id, ContentValues cv) {
        if (isDbOpened()) {
            int nUpdated = mDb.update(table, cv, key_id + "=?", new String[] { String.valueOf(cv.get(key_id)) });
            if (nUpdated > 0) {
                LogU.d(TAG, "--UPDATE : ");
            } else {
                insert(table, cv);
                LogU.d(TAG, "--INSERT : ");
            }
        }
    }

    /**
     * Returns null when the database is closed, so callers must check; the caller owns the cursor
     * and must close it.
     */
    public Cursor rawQuery(String sql) {
        return isDbOpened() ? mDb.rawQuery(sql, null) : null;
    }

    public void execQuery(String sql) {
        if (isDbOpened()) {
            mDb.execSQL(sql);
        }
    }

    /**
     * Snapshot of the sync row. syncTime carries the stored sync_key text, not a time value.
     */
    public static class SyncInfo {
        public final String syncTime;
        public final boolean isDirty;
        public final boolean hasMore;

        public SyncInfo(String syncTime, boolean isDirty, boolean hasMore) {
            this.syncTime = syncTime;
            this.isDirty = isDirty;
            this.hasMore = hasMore;
        }

        @Override
        public String toString() {
            return "SyncInfo {syncTime=" + syncTime + ", isDirty:" + isDirty + ", hasMore:" + hasMore + "}";
        }
    }

    /**
     * When the database is closed or the row is missing, returns a null key and both flags false.
     * A flag is true only when the stored integer is exactly 1.
     */
    public SyncInfo getSyncInfo() {
        String syncTime = null;
        Boolean syncDirty = false, syncHasMore = false;
        Cursor c = rawQuery("select sync_key,sync_dirty, sync_has_more from sync");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    syncTime = c.getString(0);
                    syncDirty = (c.getInt(1) == 1);
                    syncHasMore = (c.getInt(2) == 1);
                }
            } finally {
                c.close();
            }
        }

        return new SyncInfo(syncTime, syncDirty, syncHasMore);
    }

    /**
     * SQLite stores CURRENT_TIMESTAMP in UTC, which is why the parser is pinned to GMT before
     * converting to epoch milliseconds. Returns 0 if the database is closed, the row is missing or
     * the text fails to parse.
     */
    public long getDbCreationTime() {
        Cursor c = rawQuery("select db_created_time from sync");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    try {
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        fm.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date createdTime = fm.parse(c.getString(0));
                        return createdTime.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                c.close();
            }
        }

        return 0;
    }

    /**
     * Binds the key as a parameter and reports true when at least one friends row has that
     * memberkey.
     */
    public boolean hasFriend(String userKey) {
        if (!isDbOpened()) {
            return false;
        }

        boolean result = false;

        Cursor c = mDb.rawQuery("select 1 from friends where memberkey=?", new String[] { userKey });
        if (c.getCount() > 0) {
            result = true;
        }
        c.close();

        return result;
    }

    /**
     * The table name is concatenated into the SQL, so it must be a real table name. Returns 0 when
     * the database is closed.
     */
    public int getNumberOfRecords(String table) {
        if (!isDbOpened()) {
            return 0;
        }
        int numRecords = 0;
        Cursor c = mDb.rawQuery("select count(*) from " + table, null);
        if (c != null) {
            if (c.moveToFirst()) {
                numRecords = c.getInt(0);
            }
            c.close();
        }
        return numRecords;
    }

    /**
     * Orders by chosung group index, then group label, then nickname case-insensitively, which
     * yields the grouped display order.
     */
    public Cursor fetchFriends() {
        if (!isDbOpened()) {
            return null;
        }

        String query = String.format("SELECT * FROM %1$s ORDER BY %2$s ASC, %3$s ASC, %4$s COLLATE NOCASE ASC",
                UserDb.T_FRIENDS, "chosung_group_index", "chosung_group", "nickname");

        return rawQuery(query);
    }

    /**
     * The where text is placed verbatim into the SQL between WHERE and ORDER BY, so it must be a
     * complete, valid condition. The sort order is the same as the overload without a filter.
     */
    public Cursor fetchFriends(String where) {
        if (!isDbOpened()) {
            return null;
        }

        String query = String.format("SELECT * FROM %1$s WHERE %2$s ORDER BY %3$s ASC, %4$s ASC, %5$s COLLATE NOCASE ASC",
                UserDb.T_FRIENDS, where, "chosung_group_index", "chosung_group", "nickname");

        return rawQuery(query);
    }

    public Cursor fetchUsersAddedMe() {
        return isDbOpened() ? mDb.query(T_USERS_ADDED_ME, null, null, null, null, null, "_id ASC") : null;
    }

    /**
     * Reads the merged view and drops entries whose resolved display name is null or empty.
     */
    public Cursor fetchUsersInvited() {
        return isDbOpened() ? mDb.query(V_USERS_INVITED, null, "display_name IS NOT NULL AND display_name <> ''", null,
                null, null, "_id ASC") : null;
    }

    public Cursor fetchLocalUsersInvited() {
        return isDbOpened() ? mDb.query(T_LOCAL_USERS_INVITED, null, null, null, null, null, "rowid ASC") : null;
    }

    public Cursor fetchNews() {
        return isDbOpened() ? mDb.query(T_NEWSFEEDS, null, null, null, null, null, "actseq desc") : null;
    }

    /**
     * Builds a quoted, comma-separated IN list from NewsComposer.supportNewsList and trims the
     * trailing comma. For example, items A and B give "'A','B'". Only supported types are
     * returned, and at most the two rows with the highest actseq.
     */
    public Cursor fetchLatestNews() {
        if(!isDbOpened()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for(String item: NewsComposer.supportNewsList){
            builder.append("'" + item +"'" );
            builder.append(",");
        }
        builder.setLength(builder.length() -1);

        String query = String.format("SELECT * FROM %1$s WHERE %2$s IN ( %3$s ) "
                + " ORDER BY %4$s DESC LIMIT 2",  UserDb.T_NEWSFEEDS, "acttype", builder, "actseq");

        return rawQuery(query);
    }

    /**
     * Uses plain insert rather than insertOrThrow, so a failure shows up only as -1 and is not
     * logged here.
     */
    public long addLocalUsersInvited(ContentValues cv) {
        return isDbOpened() ? mDb.insert(T_LOCAL_USERS_INVITED, null, cv) : -1;
    }

    /**
     * With replace, clears both the server and the local-contact invite tables inside the same
     * transaction before loading. A duplicate userid fails the UNIQUE constraint and is not
     * counted. Observers are notified when the lists were replaced or at least one row was added.
     */
    public void addUsersInvited(ArrayList<FriendListInviteFriendRes.CONTENTS> contents, boolean replace) {
        if (null == contents) {
            LogU.w(TAG, "addUsersInvited - contents is null");
            return;
        }

        if (!isDbOpened()) {
            return;
        }

        int added = 0;
        ContentValues cv = new ContentValues();
        mDb.beginTransaction();
        try {
            if (replace) {
                mDb.delete(T_USERS_INVITED, null, null);
                mDb.delete(T_LOCAL_USERS_INVITED, null, null);
            }

            FriendListInviteFriendRes.CONTENTS row;
            for (int i = 0, size = contents.size(); i < size; i++) {
                row = contents.get(i);
                cv.clear();
                cv.put("userid", row.getInviteuserid());
                cv.put("display_name", row.getInviteusername());
                cv.put("origin", row.getFrendinvtorigin());
                cv.put("thumbnail", row.getFbimageurl());

                long rowId = insert(T_USERS_INVITED, cv);
                if (rowId != -1L) {
                    added++;
                }

                // For origin 'P' rows, also looks the user up in the device contacts, so the view
                // can show the contact's own name and photo.
                if ("P".equals(row.getFrendinvtorigin())) {
                    addContactUsers(row.getInviteuserid());
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }

        LogU.d(TAG, "addUsersInvited - added: " + added);

        if (replace || added > 0) {
            mContext.getContentResolver().notifyChange(Friend.UsersInvited.NOTIFICATION_URI, null);
        }
    }

    /**
     * Turns an invite key into a phone number with RijndaelAlgorithmUtils, checks that it is a
     * phone number and reduces it to digits. It then stores the first device contact whose number
     * matches. When called from addUsersInvited it runs inside that method's open transaction.
     */
    private void addContactUsers(String key) {
        if (null == key || "".equals(key)) {
            LogU.w(TAG, "addContactUsers - key is null");
            return;
        }

        if (!isDbOpened()) {
            return;
        }

        int added = 0;
        String phoneNumber = RijndaelAlgorithmUtils.decode(key);

        if (null == phoneNumber || "".equals(phoneNumber)) {
            LogU.d(TAG, "phoneNumber is null");
            return;
        }

        if (!StringUtils.isPhoneNumber(phoneNumber)) {
            LogU.d(TAG, "phoneNumber is wrong");
            return;
        }

        phoneNumber = StringUtils.getOnlyNumberForPhoneNumber(phoneNumber);

        // Strips dashes from the stored contact number before comparing, so a contact saved as
        // "555-0100" matches the digits-only value "5550100".
        String select = String.format(" replace( %1s , '-' , '') = ?", "data1");
        LogU.d(TAG, "select = " + select);

        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                select, new String[] { phoneNumber }, null);

        ContentValues cv = new ContentValues();

        // only the first matching contact is stored
        if (cursor.moveToNext()) {
            cv.clear();
            cv.put("userid", key);
            cv.put("display_name",
                    cursor.getString(cursor.getColumnIndexOrThrow("display_name")));

            // If thumbnail lookup throws, the column is simply left out and stays null, which the
            // schema allows.
            try {
                cv.put("thumbnail", ImageUtils.getThumbnailUri(cursor, mContext.getContentResolver()));
            } catch (Exception e) {
            }

            cv.put("phone_number", phoneNumber);

            if (insert(T_LOCAL_USERS_INVITED, cv) != -1L) {
                added++;
            }
        }
        cursor.close();

        LogU.d(TAG, "addContactUsers - added: " + added);
    }

    /**
     * Same pattern as addUsersInvited: an optional wipe and a per-row insert in one transaction,
     * then a notification if anything changed. The stored nickname comes from
     * StringUtils.getFriendDisplayName using the member key, the nickname and the getFbnickname
     * value.
     */
    public void addUsersAddedMe(ArrayList<FriendAddedMeRes.CONTENTS> contents, boolean replace) {
        if (null == contents) {
            LogU.w(TAG, "addUsersAddedMe - contents is null");
            return;
        }

        if (!isDbOpened()) {
            return;
        }

        int added = 0;
        ContentValues cv = new ContentValues();
        mDb.beginTransaction();
        try {
            if (replace) {
                mDb.delete(T_USERS_ADDED_ME, null, null);
            }

            String name;
            for (FriendAddedMeRes.CONTENTS row : contents) {
                cv.clear();
                String memberKey = row.getMemberkey();
                String nickName = row.getMembernicname();
                String fbNickName = row.getFbnickname();
                name = StringUtils.getFriendDisplayName(memberKey, nickName, fbNickName);

                cv.put("memberkey", memberKey);
                cv.put("nickname", name);
                cv.put("thumbnail", row.getMypageimg());
                cv.put("playlist", row.getPlaylistcnt());

                long rowId = insert(T_USERS_ADDED_ME, cv);
                if (rowId != -1L) {
                    added++;
                }
            }

            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }

        LogU.d(TAG, "addedUsersAddedMe - added: " + added);

        if (replace || added > 0) {
            mContext.getContentResolver().notifyChange(Friend.UsersAddedMe.NOTIFICATION_URI, null);
        }
    }

    /**
     * Resets the sync row to its initial values and empties the friends table in one transaction,
     * so the two never disagree. It then notifies friend observers and starts a new
     * TaskSyncFriend. The reason text is only logged.
     */
    public void startFullSync(String reason) {
        LogU.w(TAG, "** DO FULL SYNC - reason: " + reason);

        if(!isDbOpened()) {
            return;
        }

        ContentValues cv = new ContentValues();
        mDb.beginTransaction();
        try {
            cv.put("sync_dirty", Integer.valueOf(0));
            cv.put("sync_key", "");
            cv.put("sync_has_more", Integer.valueOf(0));
            mDb.update(T_SYNC, cv, "_id = 1", null);
            mDb.delete(T_FRIENDS, null, null);

            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }

        mContext.getContentResolver().notifyChange(Friend.Friends.NOTIFICATION_URI, null);

        new TaskSyncFriend(2).start();
    }

    /**
     * Applies one page of incremental friend changes. An empty sync key, or hasMore with no rows,
     * is treated as inconsistent and triggers startFullSync instead. For example, key "k1" with
     * hasMore true and zero rows leads to a full sync, while key "k1" with zero rows and hasMore
     * false just stores "k1". If the sync row update matches nothing, the transaction is never
     * marked successful and the friend changes are not kept.
     */
    public void applySyncData(ArrayList<FriendListRes.CONTENTS> contents, String syncKey, boolean hasMore) {

        if (contents == null) {
            LogU.w(TAG, "applySyncData - contents is null");
            return;
        }

        if (!isDbOpened()) {
            return;
        }

        ContentValues cv = new ContentValues();

        int contentSize = contents.size();
        String fullSyncReason = null;

        boolean doFullSync = TextUtils.isEmpty(syncKey);
        if (doFullSync) {
            fullSyncReason = "Empty sync-key has come from server - do fullSync!";
        } else {
            if (hasMore && contentSize == 0) {
                doFullSync = true;
                fullSyncReason = "hasMore set but content size is zero!! - do fullSync!";
            }
        }

        if (doFullSync) {
            startFullSync(fullSyncReason);
            return;
        }

        // The first update marks the row dirty with an empty key. The final update in the same
        // transaction writes dirty 0 and the new key, so a committed state always pairs the stored
        // key with the applied rows.
        cv.put("sync_dirty", Integer.valueOf(1));
        cv.put("sync_key", "");
        cv.put("sync_has_more", Integer.valueOf(hasMore ? 1 : 0));

        int nAffected = 0;

        mDb.beginTransaction();
        try {
            if (mDb.update(T_SYNC, cv, "_id=1", null) > 0) {
                String memberKey;
                String name;

                int nUpdated;
                int nDeleted;

                ContentValues cv2 = new ContentValues();
                for (FriendListRes.CONTENTS row : contents) {
                    memberKey = row.getMemberkey();

                    cv2.clear();

                    String nickName = row.getMembernickname();
                    String fbNickName = row.getFbnickname();
                    name = StringUtils.getFriendDisplayName(memberKey, nickName, fbNickName);

                    // Uses the getMypageimg value as the thumbnail when it is non-empty and the
                    // getFbimageurl value otherwise; the raw getFbnickname and getFbimageurl
                    // values are kept in the "2" columns.
                    String thumbnail = TextUtils.isEmpty(row.getMypageimg()) ? row.getFbimageurl() : row.getMypageimg();

                    cv2.put("memberkey", memberKey);
                    cv2.put("origin", row.getFrendaddorigin());
                    cv2.put("nickname", name);

                    cv2.put("thumbnail", thumbnail);
                    cv2.put("nickname2", row.getFbnickname());
                    cv2.put("thumbnail2", row.getFbimageurl());
                    cv2.put("playlist_count", row.getPlaylistcnt());

                    // The chosung fields are derived from the resolved display name, not the raw
                    // nickname, so sorting follows what is shown.
                    cv2.put("chosung_group_index", Integer.valueOf(SoundSearcher.getPrefixIndex(name)));
                    cv2.put("chosung_group", SoundSearcher.getPrefixToUpperCase(name));
                    cv2.put("chosung", SoundSearcher.getChosung(name));

                    // A row flagged "Y" deletes the friend. Any other row is an upsert by
                    // memberkey: update first, and insert only when nothing matched. nAffected
                    // adds up rows deleted, updated or inserted.
                    if ("Y".equals(row.getDeleteyn())) {
                        nDeleted = mDb.delete(T_FRIENDS, "memberkey=?", new String[] { memberKey });
                        if (nDeleted > 0) {
                            nAffected += nDeleted;
                        }
                    } else {
                        nUpdated = mDb.update(T_FRIENDS, cv2, "memberkey=?", new String[] { memberKey });
                        if (nUpdated > 0) {
                            nAffected += nUpdated;
                        } else {
                            long rowId = insert(T_FRIENDS, cv2);
                            if (rowId != -1L) {
                                nAffected++;
                            }
                        }
                    }
                }

                // Reuses cv, so sync_has_more keeps the value set above while dirty is cleared and
                // the real key is stored.
                cv.put("sync_dirty", Integer.valueOf(0));
                cv.put("sync_key", syncKey);
                mDb.update(T_SYNC, cv, "_id = 1", null);

                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }

        LogU.i(TAG, "** SYNC RESULT - nAffected: " + nAffected + ", syncTime:"
                + syncKey + ", hasMore:" + hasMore);

        // The sync notification fires on every call that gets past the early returns, but friend
        // observers are told only when rows actually changed. hasMore queues another
        // TaskSyncFriend pass for the next page.
        mContext.getContentResolver().notifyChange(Friend.Sync.NOTIFICATION_URI, null);

        if (nAffected > 0) {
            mContext.getContentResolver().notifyChange(Friend.Friends.NOTIFICATION_URI, null);
        }

        if (hasMore) {
            LogU.i(TAG, "HasMore is set, do sync again...");
            new TaskSyncFriend(2).start();
        }
    }

    /**
     * Stores one contact-derived invite row. The open-database check and duplicate handling are
     * left to insert, and the result is discarded.
     */
    public void addInviteLocalContact(String keyFriendFromContact, String nameFriendFromContact, String phoneNumber,
                                      String thumbnail) {

        ContentValues cv = new ContentValues();

        cv.put("userid", keyFriendFromContact);
        cv.put("display_name", nameFriendFromContact);
        cv.put("thumbnail", thumbnail);
        cv.put("phone_number", phoneNumber);

        insert(T_LOCAL_USERS_INVITED, cv);
    }

    /**
     * Loads news items in one transaction, optionally wiping the table first. Items whose actseq
     * already exists are rejected by the primary key and not counted.
     */
    public void addNews(ArrayList<NewsListNewsRes.CONTENTS> contents, boolean replace) {
        if (null == contents) {
            LogU.w(TAG, "addNews - contents is null");
            return;
        }

        if (!isDbOpened()) {
            return;
        }

        int added = 0;
        ContentValues cv = new ContentValues();

        mDb.beginTransaction();
        try {
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (replace) {
                mDb.delete(T_NEWSFEEDS, null, null);
            }

            for (NewsListNewsRes.CONTENTS row : contents) {
                cv.clear();
                cv.put("actseq", Integer.valueOf(row.getActSeq()));
                cv.put("memberkey", row.getMemberkey());
                cv.put("membernickname", row.getMembernickname());
                cv.put("mypageimg", row.getMypageimg());
                cv.put("acttype", row.getActtype());
                cv.put("acttargtid", row.getActtargtid());
                cv.put("acttargtname", row.getActtargtname());
                cv.put("acttargtimg", row.getActtargtimg());
                cv.put("actsndtargtid", row.getActsndtargtid());
                cv.put("actsndtargtname", row.getActsndtargtname());
                cv.put("actsndtargtimg", row.getActsndtargtimg());
                cv.put("min30likecnt", row.getMin30likecnt());
                cv.put("artistid", row.getArtistid());
                cv.put("artistname", row.getArtistname());
                cv.put("repntsongid", row.getRepntsongid());
                cv.put("repntsongname", row.getRepntsongname());
                cv.put("pkageid", row.getPkageid());
                cv.put("pkagename", row.getPkagename());
                cv.put("recmseq", row.getRecmseq());

                // The date is parsed in the device's default time zone. When the text does not
                // parse, the current time is stored instead, so the row is still kept.
                Date d = null;
                try {
                    d = fm.parse(row.getRegdate());
                } catch (ParseException e) {
                    LogU.w(TAG,"data parse exception: " + e);
                    d = new Date();
                }
                Long ms = d.getTime();
                cv.put("regdate",ms);

                long rowId = insert(T_NEWSFEEDS, cv);
                if (rowId != -1L) {
                    added++;
                }

            }

            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }

        LogU.d(TAG, "addNews - added: " + added);

        if (replace || added > 0) {
            mContext.getContentResolver().notifyChange(Friend.NewsFeeds.NOTIFICATION_URI, null);
        }
    }

    /**
     * Returns at most 50 log entries, oldest extension time first, so a caller can work through
     * the backlog in batches.
     */
    public Cursor fetchDcfExtend() {
        if (!isDbOpened()) {
            return null;
        }

        String query = String.format(
                "SELECT * FROM %1$s ORDER BY %2$s limit %3$d",
                T_DCF_EXTEND,
                "extend_time",
                Integer.valueOf(50));

        return rawQuery(query);
    }

    /**
     * True while any extension log row remains, whatever its age.
     */
    public boolean hasMoreDcfExtend(){
        return isDbOpened() && getNumberOfRecords(T_DCF_EXTEND) > 0 ;
    }

    /**
     * Records only results whose error object is present with code 0 and that carry a file;
     * everything else is skipped. Rows are written in one transaction and no observers are
     * notified.
     */
    public void addDcfExtend(List<DcfExtendResult> listDcfExtendResult){
        if (listDcfExtendResult == null) {
            return;
        }

        if (!isDbOpened()) {
            return;
        }

        ContentValues cv = new ContentValues();
        mDb.beginTransaction();
        try {
            for(DcfExtendResult dcfExtendResult: listDcfExtendResult){
                DcfError dcfError = dcfExtendResult.getError();
                if(dcfError == null || dcfError.getCode() != 0){
                    continue;
                }

                DcfFile dcfFile = dcfExtendResult.getFile();
                if(dcfFile == null) {
                    continue;
                }

                cv.clear();
                cv.put("ctype", dcfFile.getCtype());
                cv.put("lcode", dcfFile.getLcode());
                cv.put("mcode", dcfFile.getMcode());
                cv.put("cid", dcfFile.getCid());

                insert(UserDb.T_DCF_EXTEND, cv);
            }

            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }

    }

    /**
     * The argument is inserted verbatim into an IN list matched against _id, so it must be
     * comma-separated row ids. For example, "3,7" deletes rows 3 and 7. An empty or null argument
     * is logged and ignored.
     */
    public void deleteDcfExtend(String listLcode){

        if (!isDbOpened()){
            return;
        }

        if(TextUtils.isEmpty(listLcode)){
            LogU.w(TAG, "listLcode is null ");
            return;
        }

        String query = String.format("DELETE FROM %1$s WHERE %2$s IN ( %3$s ) ",
                T_DCF_EXTEND, _ID, listLcode);
        execQuery(query);

    }

}
