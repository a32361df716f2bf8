/*
 * Adds or refreshes one MelonMediaStore song row per DCF file, keyed by its path. scanDirectories
 * walks each tree, passes every DCF file to scanSingleFile, then deletes the rows under that
 * directory whose files are gone. scanSingleFile fills a row from the file, overlays any ID3 text
 * the DRM meta reader returns, and updates the existing row or inserts a new one through the
 * content resolver. The reader obtained in the constructor is held until destroy releases it.
 */
package com.brametro.melon.mediastore;

import DaldaVo.SKT.DRM.DrmInitException;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.drm.downloadable.DrmMetaWrapper;
import com.brametro.melon.utils.LogU;

import java.io.File;

/**
 * Scans downloadable DCF files into MelonMediaStore, as the system scanner does for plain media
 * files. The ID3 text of a DCF file is readable only through the DRM meta library; without it a
 * song is named after its file and its artist and album are unknown.
 */
public class MelonMediaScanner {
    private static final String TAG = MelonMediaScanner.class.getSimpleName();

    private static final String DCF_MIME_TYPE = "application/vnd.oma.drm.content";

    private final Context mContext;

    /** null when the DRM meta library is absent or busy. */
    private DrmMetaWrapper mMeta;

    /**
     * If the reader cannot be obtained, mMeta stays null and scans run with file-derived values
     * only.
     */
    public MelonMediaScanner(Context context) {
        mContext = context;
        try {
            mMeta = DrmMetaWrapper.obtain(TAG);
        } catch (DrmInitException e) {
            LogU.w(TAG, "no DRM meta reader: " + e);
        }
    }

    /** Scans every DCF file under the directories and drops the rows whose files are gone. */
    public void scanDirectories(String[] directories, String volumeName) {
        Uri uri = MelonMediaStore.Audio.Media.getContentUri(volumeName);
        for (String dir : directories) {
            // Pruning runs after the tree is scanned, so files just found are already present;
            // each stale row is removed through its item URI, which also drops the playlist
            // members with that path.
            scanTree(new File(dir), volumeName);
            Cursor c = mContext.getContentResolver().query(uri, new String[] { "_id", "_data" },
                    "_data LIKE ?", new String[] { dir + "%" }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        if (!new File(c.getString(1)).exists()) {
                            mContext.getContentResolver().delete(ContentUris.withAppendedId(uri, c.getLong(0)), null, null);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    private void scanTree(File file, String volumeName) {
        // listFiles returns null for plain files and for directories that cannot be listed; only
        // files that DrmUtils accepts as DCF are scanned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scanTree(child, volumeName);
            }
        } else if (file.isFile() && DrmUtils.isDcfFile(file.getPath())) {
            scanSingleFile(file.getAbsolutePath(), volumeName, null);
        }
    }

    /** Adds or refreshes the file's row; returns its URI, or null when the file is missing. */
    public Uri scanSingleFile(String path, String volumeName, String mimeType) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mimeType != null ? mimeType : DCF_MIME_TYPE);
        values.put("is_music", 1);
        // The title defaults to the name without its last extension, e.g. "Song.v1.dcf" gives
        // "Song.v1"; dot > 0 keeps a name like ".dcf" whole.
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("artist", MediaStore.UNKNOWN_STRING);
        values.put("album", MediaStore.UNKNOWN_STRING);
        readTags(path, values);

        Uri uri = MelonMediaStore.Audio.Media.getContentUri(volumeName);
        // A row with exactly this path is updated in place, keeping its id; otherwise a new row is
        // inserted.
        Cursor c = mContext.getContentResolver().query(uri, new String[] { "_id" }, "_data = ?", new String[] { path }, null);
        long id = -1;
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
        }
        if (id >= 0) {
            Uri row = ContentUris.withAppendedId(uri, id);
            mContext.getContentResolver().update(row, values, null, null);
            return row;
        }
        return mContext.getContentResolver().insert(uri, values);
    }

    private void readTags(String path, ContentValues values) {
        if (mMeta == null) {
            return;
        }
        try {
            // A negative handle means the file could not be opened, and the file-derived values
            // stand.
            short id = mMeta.open(path.getBytes("UTF-8"), 6, (short) 1);
            if (id < 0) {
                return;
            }
            // ID3v2 frame ids paired with the columns they fill: title, lead artist, album,
            // length, track number, year.
            String[][] frames = { { "TIT2", "title" }, { "TPE1", "artist" }, { "TALB", "album" },
                    { "TLEN", "duration" }, { "TRCK", "track" }, { "TYER", "year" } };
            try {
                for (String[] frame : frames) {
                    byte[] text = mMeta.getMetaTextValueFromID3(id, frame[0]);
                    String value = text == null ? "" : new String(text, "UTF-8").trim();
                    // Missing or blank frames leave the default in place.
                    if (value.length() > 0) {
                        values.put(frame[1], value);
                    }
                }
            } finally {
                // The handle is closed even when a read fails; an exception keeps the frames
                // already copied.
                mMeta.close(id);
            }
        } catch (Exception e) {
            LogU.w(TAG, "tags of " + path + " unread: " + e);
        }
    }

    /**
     * Releases the reader once; later calls do nothing and later scans skip tags.
     */
    public void destroy() {
        if (mMeta != null) {
            mMeta.release();
            mMeta = null;
        }
    }
}
