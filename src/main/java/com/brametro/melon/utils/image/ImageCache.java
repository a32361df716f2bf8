/*
 * Pairs an in-memory LruCache of bitmaps with an optional DiskLruCache. Adds go to both layers,
 * while reads are split so a caller can check memory first and then disk. Removal and clearing act
 * on both layers.
 */
package com.brametro.melon.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The bitmaps ImageWorker loads: a memory cache (memCacheSize bytes) and, unless turned off, a
 * disk cache (diskCacheSize bytes) in the app's cache directory under the params' name.
 */
public class ImageCache {

    public static class ImageCacheParams {
        public final String uniqueName;
        /**
         * The defaults are 1 MiB of memory and 10 MiB of disk.
         */
        public int memCacheSize = 1024 * 1024;
        public long diskCacheSize = 1024 * 1024 * 10;
        public boolean diskCacheEnabled = true;

        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }
    }

    private final LruCache<String, Bitmap> mMemoryCache;
    private final DiskLruCache mDiskCache;

    public ImageCache(Context context, ImageCacheParams params) {
        // The memory limit is counted in bytes because sizeOf returns each bitmap's row bytes
        // times its height; for example, a 100 by 100 ARGB_8888 bitmap has 400 row bytes and
        // counts as 40,000.
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
        mDiskCache = params.diskCacheEnabled
                ? new DiskLruCache(new File(context.getCacheDir(), params.uniqueName), params.diskCacheSize)
                : null;
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        // An existing memory entry under the key is kept, not replaced, and the disk file is
        // written only when none exists yet.
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
        if (mDiskCache != null && !mDiskCache.containsKey(key)) {
            mDiskCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * A disk hit is not copied back into memory here.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        return (key == null || mDiskCache == null) ? null : mDiskCache.get(key);
    }

    public void removeCache(String key) {
        mMemoryCache.remove(key);
        if (mDiskCache != null) {
            mDiskCache.remove(key);
        }
    }

    public void clearCaches() {
        mMemoryCache.evictAll();
        if (mDiskCache != null) {
            mDiskCache.clearCache();
        }
    }
}
