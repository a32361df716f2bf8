/*
 * Stores bitmaps as compressed files in one directory, each named by
 * FileUtils.makeSafeFileNameByMD5 of its key, and keeps the directory's total size at or below a
 * limit. A read touches the file's modification time. Each write ends with a trim that deletes the
 * least recently modified files first, so that time stands for last use.
 */
package com.brametro.melon.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brametro.melon.utils.FileUtils;
import com.brametro.melon.utils.LogU;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files in one directory, one a key (named by the key's MD5), kept under a total size: when it is
 * passed, the least recently used files go first.
 */
public class DiskLruCache {
    private static final String TAG = "DiskLruCache";

    private final File mCacheDir;
    private final long mMaxSize;

    public DiskLruCache(File cacheDir, long maxSize) {
        mCacheDir = cacheDir;
        mMaxSize = maxSize;
        // A failed mkdirs is only logged; later writes then fail and are logged too, and
        // trimToSize returns early when listing gives null.
        if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
            LogU.w(TAG, "cannot create " + mCacheDir);
        }
    }

    /** The file a key is kept in. */
    public String createFilePath(String key) {
        return new File(mCacheDir, FileUtils.makeSafeFileNameByMD5(key)).getAbsolutePath();
    }

    public boolean containsKey(String key) {
        return new File(createFilePath(key)).exists();
    }

    public Bitmap get(String key) {
        File f = new File(createFilePath(key));
        if (!f.exists()) {
            return null;
        }
        // Touching the time on each hit keeps often-read files from being trimmed first.
        f.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    public void put(String key, Bitmap bitmap) {
        File f = new File(createFilePath(key));
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(f), 8 * 1024);
            // PNG keeps transparency for bitmaps with alpha; opaque ones become JPEG at quality
            // 90.
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogU.w(TAG, "put - " + f + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogU.w(TAG, e.toString());
                }
            }
        }
        // The trim runs even after a failed write.
        trimToSize();
    }

    public void remove(String key) {
        new File(createFilePath(key)).delete();
    }

    public void clearCache() {
        FileUtils.deleteSubFiles(mCacheDir.getAbsolutePath());
    }

    private void trimToSize() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example: with a limit of 100 and files of 60, 50 and 30 bytes, oldest first, the total
        // of 140 drops to 80 once the 60-byte file goes, which ends the loop.
        while (total > mMaxSize) {
            File oldest = null;
            for (File f : files) {
                if (f != null && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                break;
            }
            total -= oldest.length();
            oldest.delete();
            // Nulling the deleted entry keeps the next pass from picking the same file again.
            for (int i = 0; i < files.length; i++) {
                if (files[i] == oldest) {
                    files[i] = null;
                }
            }
        }
    }
}
