/*
 * Serves one SQLite table of now-playing rows through a ContentProvider. The UriMatcher tells the
 * whole-list uri from a single-row uri that ends in a numeric id. where() and args() together turn
 * that id into an extra "_id=?" condition with its value appended, so query, delete and update
 * share one selection path. Inserts go through insertRow, which fills in a title key, a date in
 * seconds and an end-of-list order when the caller gives none. Writes notify the list uri, and
 * query registers its cursor on that same uri.
 */
package com.brametro.melon.api;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The now-playing list of the play service (authority "melonstreaming", NowPlaying.CONTENT_URI):
 * one row a song, columns of NowPlaying.Columns, in listorder unless asked otherwise.
 */
public class NowPlayingProvider extends ContentProvider {

    private static final String DATABASE_NAME = "nowplaying.db";
    /**
     * onUpgrade drops the table, so raising this number discards every stored row instead of
     * migrating it.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE = "nowplaying";

    private static final int NOWPLAYING = 1;
    private static final int NOWPLAYING_ID = 2;

    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // A null path matches the bare authority uri, which is the whole list; "#" matches a
        // single numeric segment, which is a row id.
        sMatcher.addURI(NowPlaying.AUTHORITY, null, NOWPLAYING);
        sMatcher.addURI(NowPlaying.AUTHORITY, "#", NOWPLAYING_ID);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _ID is AUTOINCREMENT, so SQLite never hands out the id of a deleted row again.
            // IS_MUSIC defaults to 1 when an insert leaves it out.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + NowPlaying.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + NowPlaying.Columns.TITLE + " TEXT,"
                    + NowPlaying.Columns.TITLE_KEY + " TEXT,"
                    + NowPlaying.Columns.DATA + " TEXT,"
                    + NowPlaying.Columns.ARTIST + " TEXT,"
                    + NowPlaying.Columns.ARTIST_ID + " TEXT,"
                    + NowPlaying.Columns.ALBUM + " TEXT,"
                    + NowPlaying.Columns.ALBUM_ID + " TEXT,"
                    + NowPlaying.Columns.DURATION + " INTEGER,"
                    + NowPlaying.Columns.IS_MUSIC + " INTEGER DEFAULT 1,"
                    + NowPlaying.Columns.DATE + " INTEGER,"
                    + NowPlaying.Columns.LIST_ORDER + " INTEGER,"
                    + NowPlaying.Columns.PLAY_ORDER + " INTEGER,"
                    + NowPlaying.Columns.CTYPE + " TEXT,"
                    + NowPlaying.Columns.HAS_MV + " TEXT,"
                    + NowPlaying.Columns.MENUID + " TEXT,"
                    + NowPlaying.Columns.SONGID + " TEXT,"
                    + NowPlaying.Columns.IMAGEPATH + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    /** A row's id in the uri joins the caller's selection. */
    private static String where(Uri uri, String selection) {
        switch (sMatcher.match(uri)) {
            case NOWPLAYING:
                return selection;
            case NOWPLAYING_ID:
                String id = NowPlaying.Columns._ID + "=?";
                // For example, selection "artist=?" on a uri ending in /7 becomes "(artist=?) AND
                // _id=?". The parentheses keep an OR in the caller's selection from escaping the
                // id test.
                return TextUtils.isEmpty(selection) ? id : "(" + selection + ") AND " + id;
            default:
                // An unmatched uri makes query, delete and update throw before any database work
                // is done.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The caller's arguments, then the row's id for the "?" that where() adds. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (sMatcher.match(uri) != NOWPLAYING_ID)
            return selectionArgs;
        // Null caller arguments count as none, so a row uri alone gives just {"7"}.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        if (n > 0)
            System.arraycopy(selectionArgs, 0, all, 0, n);
        // The id goes last because where() puts its "?" after the caller's selection, and SQLite
        // binds arguments in order. For example, {"x"} with /7 gives {"x","7"}.
        all[n] = String.valueOf(ContentUris.parseId(uri));
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        Cursor c = qb.query(mHelper.getReadableDatabase(), projection, where(uri, selection), args(uri, selectionArgs),
                null, null, TextUtils.isEmpty(sortOrder) ? NowPlaying.DEFAULT_SORT_ORDER : sortOrder);
        // The cursor watches the list uri even for a single-row query, so a change to any row
        // reaches every open cursor.
        c.setNotificationUri(getContext().getContentResolver(), NowPlaying.CONTENT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (sMatcher.match(uri)) {
            case NOWPLAYING:
                return "vnd.android.cursor.dir/vnd.melon.nowplaying";
            case NOWPLAYING_ID:
                return "vnd.android.cursor.item/vnd.melon.nowplaying";
            default:
                // Unlike where(), an unknown uri gives null here instead of an exception.
                return null;
        }
    }

    private long insertRow(SQLiteDatabase db, ContentValues values) {
        // The caller's ContentValues is copied, so the defaults filled in below never change the
        // object the caller passed.
        ContentValues v = new ContentValues(values);
        String title = v.getAsString(NowPlaying.Columns.TITLE);
        if (title != null && !v.containsKey(NowPlaying.Columns.TITLE_KEY))
            v.put(NowPlaying.Columns.TITLE_KEY, title.trim().toLowerCase());
        if (!v.containsKey(NowPlaying.Columns.DATE))
            v.put(NowPlaying.Columns.DATE, System.currentTimeMillis() / 1000);
        if (!v.containsKey(NowPlaying.Columns.LIST_ORDER)) {
            // at the end of the list
            Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + NowPlaying.Columns.LIST_ORDER + "), -1) + 1 FROM " + TABLE, null);
            c.moveToFirst();
            v.put(NowPlaying.Columns.LIST_ORDER, c.getInt(0));
            c.close();
        }
        // SQLiteDatabase.insert returns -1 when the row can't be written.
        return db.insert(TABLE, null, v);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are accepted only on the list uri; a row uri is rejected.
        if (sMatcher.match(uri) != NOWPLAYING)
            throw new IllegalArgumentException("Unknown URI " + uri);
        long id = insertRow(mHelper.getWritableDatabase(), values);
        // A failed insert returns null and sends no notification.
        if (id < 0)
            return null;
        getContext().getContentResolver().notifyChange(NowPlaying.CONTENT_URI, null);
        return ContentUris.withAppendedId(NowPlaying.CONTENT_URI, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (sMatcher.match(uri) != NOWPLAYING)
            throw new IllegalArgumentException("Unknown URI " + uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // Within the transaction, each row's end-of-list query sees the rows already inserted in
        // this batch, so the batch gets consecutive orders. All rows are committed at once.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                // A row that fails to insert is left out of the count but does not stop the batch.
                if (insertRow(db, v) >= 0)
                    count++;
            }
            db.setTransactionSuccessful();
        } finally {
            // If an exception leaves the loop, ending the transaction without marking it
            // successful rolls back the whole batch. No notification is sent in that case.
            db.endTransaction();
        }
        // The notification is sent even when no row went in.
        getContext().getContentResolver().notifyChange(NowPlaying.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        // Delete notifies even when no row matched, and update below does the same.
        getContext().getContentResolver().notifyChange(NowPlaying.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(NowPlaying.CONTENT_URI, null);
        return count;
    }
}
