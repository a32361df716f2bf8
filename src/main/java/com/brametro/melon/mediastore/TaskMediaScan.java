/*
 * Registers downloaded audio with a media index and then refreshes now-playing rows from the
 * indexed metadata. Which constructor ran decides the path processTask takes: a directory, a list
 * of files, or nothing to scan. Under downloadable DRM, DCF content is scanned by
 * MelonMediaScanner into MelonMediaStore, and other content goes to the platform
 * MediaScannerConnection. After each scan, updatePlayListDB copies the indexed rows into
 * NowPlaying and broadcasts their metadata, and a finished broadcast follows. In file mode that
 * broadcast waits until mRemainedCount reaches zero, and processTask polls that counter for a
 * bounded time before returning.
 */
package com.brametro.melon.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.api.NowPlaying;
import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * processTask checks mDir before mFiles; no constructor sets both.
 */
public class TaskMediaScan extends MelonTask {
    private static final long serialVersionUID = 5586171667703782017L;

    /**
     * Set only when the constructor's argument exists and is a directory.
     */
    private File mDir;

    /**
     * Each file counts once toward mRemainedCount.
     */
    private File[] mFiles;

    /**
     * When non-null, updatePlayListDB finds the NowPlaying row by this song id and writes the new
     * _data path into it, instead of matching the row by path.
     */
    private String mSongId;

    /**
     * Handed to MelonMediaScanner; no shown code changes it from external.
     */
    private String mVolumeName = "external";

    /**
     * Counts files still waiting for a scan result in file mode. It is decremented both inline and
     * from MediaScannerConnection callbacks, and an AtomicInteger keeps those decrements
     * consistent. It stays zero in directory mode, so the final wait loop exits at once there.
     */
    private final AtomicInteger mRemainedCount = new AtomicInteger(0);

    /**
     * Every public constructor chains here, so MelonMediaScannerService's class reaches MelonTask
     * before any field is set.
     */
    protected TaskMediaScan() {
        super(MelonMediaScannerService.class);
    }

    @Override
    public String toString() {
        return "TaskMediaScan {songId=" + mSongId + ", volume=" + mVolumeName + ", dir=" + mDir + ", files:" + mFiles + "}";
    }

    public String getSongId() {
        return mSongId;
    }

    public String getVolumeName() {
        return mVolumeName;
    }

    /**
     * A null or empty array gives processTask nothing to scan, so it only sends the finished
     * broadcast.
     */
    public TaskMediaScan(File[] files) {
        this();
        this.mFiles = files;
    }

    public TaskMediaScan(File dirOrFile) {
        this();

        // A null or missing path leaves both mDir and mFiles null, so processTask sends the
        // finished broadcast without scanning.
        if (dirOrFile == null || !dirOrFile.exists()) {
            return;
        }

        if (dirOrFile.isDirectory()) {
            this.mDir = dirOrFile;
        } else {
            this.mFiles = new File[] {
                    dirOrFile
            };
        }
    }

    /**
     * For one downloaded DCF file whose NowPlaying row is found by song id rather than by path.
     */
    public TaskMediaScan(String songId, File dcfFile) {
        this();
        this.mSongId = songId;
        this.mFiles = new File[] {
                dcfFile
        };
    }

    /**
     * MediaScannerConnection callbacks may arrive after this method returns. This is most notable
     * in the non-DRM directory case, where mRemainedCount stays zero and the wait loop does not
     * hold for them.
     */
    @Override
    public void processTask(final TaskService taskService) {

        LogU.i(TAG, "SCAN STARTED - dir:" + mDir + ", files:" + mFiles);
        // Shared by every completion path below; each path sends it once its own scan work is
        // done.
        final Intent resultIntent = new Intent("com.brametro.melon.MELON_MEDIA_SCANNER_FINISHED");
        if (mDir != null) {
            if (DrmUtils.isDownloadableDrm()) {
                try { // 다운로드 Drm 경로를 제외한 나머지는 모두 지운다.
                    // The % appended to the directory path makes this a prefix test, so rows under
                    // mDir survive. Example: dir /sdcard/melon keeps /sdcard/melon/a.dcf and
                    // deletes /sdcard/music/b.mp3.
                    String where = "_data not like " + DatabaseUtils.sqlEscapeString(mDir.getAbsolutePath() + "%") + " COLLATE NOCASE";
                    taskService.getContentResolver().delete(MelonMediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, null);
                } catch (Exception e) {
                    // A failed delete is only logged, and the scan still proceeds.
                    LogU.d(TAG, e.toString());
                }
                final MelonMediaScanner mediaScanner = new MelonMediaScanner(taskService);
                mediaScanner.scanDirectories(new String[] {
                        mDir.getAbsolutePath()
                }, mVolumeName);
                LogU.d(TAG, "[DIR] SCANNED[downloadable dcf] - path:" + mDir);
                mediaScanner.destroy();
                final Context context = MelonAppBase.getContext();
                // Passing the directory makes updatePlayListDB's prefix query match every indexed
                // row under it, and each match becomes one NowPlaying update and one change
                // broadcast.
                updatePlayListDB(context, mDir.getAbsolutePath(), true);
                LogU.i(TAG, "[DIR] SCAN COMPLETED");
                context.sendBroadcast(resultIntent);
            } else {
                // use default media scanner
                MediaScannerConnection.scanFile(MelonAppBase.getContext(), new String[] {
                        mDir.getAbsolutePath()
                }, null, new MediaScannerConnection.OnScanCompletedListener() {

                    // The callback path here is the directory itself, so the prefix query matches
                    // rows under it. The finished broadcast is sent from this callback.
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        LogU.d(TAG, "[DIR] SCANNED[system media] - path:" + path);
                        final Context context = MelonAppBase.getContext();
                        updatePlayListDB(context, path, false);
                        LogU.i(TAG, "[DIR] SCAN COMPLETED");
                        context.sendBroadcast(resultIntent);
                    }

                });
            }

        } else if (mFiles != null && mFiles.length > 0) {

            // Holds paths for the platform scanner: every file without downloadable DRM, or only
            // the non-DCF files with it.
            final ArrayList<String> scanList = new ArrayList<String>();

            // use another remained count for busy waiting at the end
            mRemainedCount.set(mFiles.length);

            if (DrmUtils.isDownloadableDrm()) {
                final MelonMediaScanner mediaScanner = new MelonMediaScanner(taskService);

                for (final File file : mFiles) {
                    final String path = file.getAbsolutePath();

                    // DCF files are scanned and counted inline, so their NowPlaying update and
                    // decrement happen before any platform scan starts.
                    if (DrmUtils.isDcfFile(path)) {
                        final Uri uri = mediaScanner.scanSingleFile(path, mVolumeName, null);

                        updatePlayListDB(taskService, path, true);

                        final int remainedCount = mRemainedCount.decrementAndGet();
                        LogU.d(TAG, "SCANNED[downloadable dcf] - rc: " + remainedCount + ", path:" + file + ", uri:" + uri);

                        // Zero can only be reached here when every file was DCF, because non-DCF
                        // files are decremented only later in callbacks. In that case scanList is
                        // empty and no callback will send the broadcast. Example: two DCF files
                        // take the counter 2 → 1 → 0.
                        if (remainedCount <= 0) {
                            LogU.i(TAG, "SCAN COMPLETED");
                            taskService.sendBroadcast(resultIntent);
                        }
                    } else {
                        scanList.add(path);
                    }
                }
                mediaScanner.destroy();
            } else {
                for (final File file : mFiles) {
                    scanList.add(file.getAbsolutePath());
                }
            }

            // Skipped when all files were DCF. Otherwise one call scans the whole list, and the
            // listener fires once per path.
            if (!scanList.isEmpty()) {
                MediaScannerConnection.scanFile(MelonAppBase.getContext(), scanList.toArray(new String[0]), null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        final Context context = MelonAppBase.getContext();
                        updatePlayListDB(context, path, false);

                        // Each callback accounts for one non-DCF file. Example: three files with
                        // one DCF: the counter is set to 3, the inline scan makes it 2, and the
                        // two callbacks make it 1 and then 0, which sends the finished broadcast.
                        final int remainedCount = mRemainedCount.decrementAndGet();
                        LogU.d(TAG, "SCANNED[system media] - rc:" + remainedCount + ", path:" + path + ", uri:" + uri);

                        if (remainedCount <= 0) {
                            LogU.i(TAG, "SCAN COMPLETED");
                            context.sendBroadcast(resultIntent);
                        }
                    }

                });
            }
        } else {
            // 아래 두줄이 없으면 스캔이 끝났다는 broadcast를 보낼수 없다.
            LogU.i(TAG, "SCAN COMPLETED");
            taskService.sendBroadcast(resultIntent);
        }

        // Wait up to five seconds for pending scan callbacks to finish.
        int tmpCount;
        // Checks once per second, at most five times, and stops early at zero. An interrupted
        // sleep is only printed, and the method returns whether or not callbacks are still
        // pending.
        for (int i = 5; i > 0; i--) {
            tmpCount = mRemainedCount.get();
            LogU.v(TAG, "remainedCount: " + tmpCount);
            if (tmpCount <= 0)
                break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        LogU.d(TAG, "final remained Count: " + mRemainedCount.get());
    }

    /**
     * Reads rows whose path starts with path from MelonMediaStore when isDownloadbleDCF is true,
     * or from the platform MediaStore otherwise. It copies each row's metadata into NowPlaying and
     * broadcasts it. It returns silently when the resolver is null, the cursor is null, or no row
     * matches.
     */
    private void updatePlayListDB(Context context, String path, boolean isDownloadbleDCF) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }

        // With the % suffix, a directory path matches every file below it, and a file path matches
        // itself and any longer path sharing its prefix.
        String where = "_data LIKE " + DatabaseUtils.sqlEscapeString(path + "%") + " COLLATE NOCASE";
        String[] cols = new String[] {
                "album_id", "title", "album", "artist", "artist_id", "duration", "_data"
        };

        final Cursor c;
        if (isDownloadbleDCF) {
            c = cr.query(MelonMediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, where, null, null);
        } else {
            c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, where, null, null);
        }

        if (c != null) {
            LogU.d(TAG, "cursor - count: " + c.getCount() + ", where:" + where);
            try {
                if (c.getCount() == 0 || !c.moveToFirst()) {
                    return;
                }
                do {
                    String albumid = c.getString(c.getColumnIndex("album_id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String album = c.getString(c.getColumnIndex("album"));
                    String artist = c.getString(c.getColumnIndex("artist"));
                    String artistid = c.getString(c.getColumnIndex("artist_id"));
                    long duration = c.getLong(c.getColumnIndex("duration"));
                    String _data = c.getString(c.getColumnIndex("_data"));

                    ContentValues cv = new ContentValues();
                    // songid, ctype and menuid get the literal string null, not SQL NULL.
                    cv.put("songid", "null");
                    cv.put("album_id", albumid);
                    cv.put("title", title);
                    cv.put("album", album);
                    cv.put("artist", artist);
                    cv.put("artist_id", artistid);
                    cv.put("duration", duration);
                    cv.put("ctype", "null");
                    cv.put("menuid", "null");

                    // Reassigning where is harmless because the cursor was already built from the
                    // prefix query; the new value only affects this update and the log line.
                    if (mSongId != null) {
                        // match the now playing row by song id
                        cv.put("_data", _data);
                        where = "songid = " + DatabaseUtils.sqlEscapeString(mSongId);
                    } else {
                        where = "_data LIKE " + DatabaseUtils.sqlEscapeString(_data);
                    }
                    final int nUpdated = cr.update(NowPlaying.CONTENT_URI, cv, where, null);
                    LogU.d(TAG, "UPDATE NOWPLAYING table - where: " + where + ", nUpdated: " + nUpdated);

                    // Sent once per matched row. The _data extra carries the path argument, which
                    // in directory mode is the directory rather than the row's file.
                    Intent intent = new Intent("com.brametro.melon.donwload_complete_and_change_list");
                    intent.putExtra("songid", mSongId);
                    intent.putExtra("_data", path);
                    intent.putExtra("album_id", albumid);
                    intent.putExtra("title", title);
                    intent.putExtra("album", album);
                    intent.putExtra("artist", artist);
                    intent.putExtra("artist_id", artistid);
                    intent.putExtra("duration", duration);
                    context.sendBroadcast(intent);

                } while (c.moveToNext());

            } finally {
                // Runs for the early return above too, so a non-null cursor is always closed.
                c.close();
            }
        }
    }

}
