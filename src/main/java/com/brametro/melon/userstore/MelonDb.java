/*
 * Keeps a local log of DCF file plays in one SQLite table so they can be sent in batches and then
 * removed. addDcfPlaying writes one row per play, and hasMoreDcfPlaying tells whether any rows are
 * left. fetchDcfPlaying returns the next batch, oldest first, and deleteDcfPlaying removes that
 * batch's rows by their _id values. Repeating fetch and then delete drains the table in play
 * order.
 */
package com.brametro.melon.userstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brametro.melon.drm.CollectingRules;
import com.brametro.melon.drm.DcfExtendPlayResult;
import com.brametro.melon.drm.DcfFile;
import com.brametro.melon.utils.LogU;

/**
 * The app-wide database (not per member, unlike UserDb): the log of DCF plays that
 * CollectionRulesManager sends to the server and then deletes.
 */
public class MelonDb extends SQLiteOpenHelper {

    private static final String TAG = "MelonDb";

    public static final String DB_NAME = "melon.db";
    private static final int DATABASE_VERSION = 5;

    public static final String T_DCF_PLAYING = "dcf_playing";

    /** The most rows one fetch gives, oldest first. */
    private static final int MAX_FETCH = 50;

    private static final String CREATE_T_DCF_PLAYING = "CREATE TABLE "
            + T_DCF_PLAYING
            + " ("
            + CollectingRules.DcfPlaying._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + CollectingRules.DcfPlaying.DCF_CTYPE + " TEXT NOT NULL,"
            + CollectingRules.DcfPlaying.DCF_CID + " TEXT NOT NULL,"
            + CollectingRules.DcfPlaying.DCF_MCODE + " TEXT NOT NULL,"
            + CollectingRules.DcfPlaying.DCF_LCODE + " TEXT NOT NULL,"
            + CollectingRules.DcfPlaying.DCF_PLAYED_TIME + " INTEGER NOT NULL"
            + ");";

    public MelonDb(Context context) {
        // The application context keeps the helper from holding on to an activity that is passed
        // in as context.
        super(context.getApplicationContext(), DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_T_DCF_PLAYING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogU.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        // An upgrade from any older version drops the table and recreates it empty, so plays that
        // were logged but not yet sent are lost.
        db.execSQL("drop table if exists " + T_DCF_PLAYING);
        onCreate(db);
    }

    /**
     * Logs one play of a DCF file (played_time in epoch ms). A result without a file is skipped.
     */
    public void addDcfPlaying(DcfExtendPlayResult result) {
        if (result == null || result.getFile() == null) {
            return;
        }
        DcfFile file = result.getFile();
        ContentValues cv = new ContentValues();
        cv.put(CollectingRules.DcfPlaying.DCF_CTYPE, file.getCtype());
        cv.put(CollectingRules.DcfPlaying.DCF_CID, file.getCid());
        cv.put(CollectingRules.DcfPlaying.DCF_MCODE, file.getMcode());
        cv.put(CollectingRules.DcfPlaying.DCF_LCODE, file.getLcode());
        cv.put(CollectingRules.DcfPlaying.DCF_PLAYED_TIME, result.getPlayedTime());
        // Every column is NOT NULL, so a file with a null ctype, cid, mcode or lcode stores no
        // row; SQLiteDatabase.insert reports that as -1 instead of throwing.
        getWritableDatabase().insert(T_DCF_PLAYING, null, cv);
    }

    public boolean hasMoreDcfPlaying() {
        Cursor c = getReadableDatabase().rawQuery("SELECT count(*) FROM " + T_DCF_PLAYING, null);
        try {
            // moveToFirst is checked before the read; count(*) on an empty table gives 0, so the
            // result is false.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /**
     * The oldest MAX_FETCH plays by played_time.
     */
    public Cursor fetchDcfPlaying() {
        // _id breaks ties between plays with the same played_time, so each call returns the same
        // 50 rows in a fixed order.
        return getReadableDatabase().query(T_DCF_PLAYING, null, null, null, null, null,
                CollectingRules.DcfPlaying.DCF_PLAYED_TIME + ", " + CollectingRules.DcfPlaying._ID,
                String.valueOf(MAX_FETCH));
    }

    /**
     * ids: a comma-separated list of row ids, as fetchDcfPlaying's _id values.
     */
    public void deleteDcfPlaying(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // Each id becomes a bound argument with its own placeholder. For example, "12, 15,20"
        // gives args 12, 15 and 20 and the clause _id IN (?,?,?). split drops trailing commas, and
        // an empty piece between two commas matches no row.
        String[] args = ids.split(",");
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
            in.append(i == 0 ? "?" : ",?");
        }
        getWritableDatabase().delete(T_DCF_PLAYING, CollectingRules.DcfPlaying._ID + " IN (" + in + ")", args);
    }
}
