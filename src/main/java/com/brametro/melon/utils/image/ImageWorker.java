/*
 * Loads bitmaps from a memory cache, then a disk cache, then the subclass's processBitmap, and
 * delivers them either to an ImageView or to a BitmapUpdateListener. For a view, the view gets an
 * AsyncDrawable that holds a weak link to a BitmapWorkerTask. That link is how a new request finds
 * and cancels an older task for different data, and how a finished task checks that it still owns
 * the view before drawing. loadImage(Object) runs the same chain on the calling thread. The cache,
 * adapter, fade and exit-early settings are shared by every task this worker starts.
 */
package com.brametro.melon.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brametro.melon.utils.LogU;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";

    /**
     * Duration in milliseconds passed to TransitionDrawable.startTransition for the fade from
     * transparent to the loaded bitmap.
     */
    private static final int FADE_IN_TIME = 200;

    protected Context mContext;

    private ImageCache mImageCache;

    protected ImageWorkerAdapter mImageWorkerAdapter;
    /**
     * Used only as the view background during a fade-in; the view-loading methods take their own
     * placeholder bitmap as an argument.
     */
    private Bitmap mLoadingBitmap;

    private boolean mFadeInBitmap = true;

    /**
     * When true, tasks and the synchronous loader skip disk reads and processBitmap, and
     * onPostExecute discards any bitmap it already has.
     */
    private boolean mExitTasksEarly = false;

    protected ImageWorker(Context context) {
        mContext = context;
    }

    /**
     * Null data or Uri.EMPTY shows the placeholder at once. A memory hit is shown synchronously;
     * otherwise a task is started unless the same data is already loading into this view.
     */
    public void loadImage(Object data, ImageView imageView, Bitmap loadBitmap) {
        if (data == null) {
            LogU.w(TAG, "loadImage - url is null");
            imageView.setImageBitmap(loadBitmap);
            return;
        } else if (data instanceof Uri && Uri.EMPTY.equals(data)) {
            LogU.w(TAG, "loadImage - url is or empty");
            imageView.setImageBitmap(loadBitmap);
            return;
        }

        Bitmap bitmap = null;
        if (mImageCache != null) {
            // The cache key is String.valueOf(data), so two data objects with equal toString
            // output share one cache entry.
            bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(data));
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, data);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(
                    mContext.getResources(), loadBitmap, task);
            // The drawable must be set before execution, because getAttachedImageView only accepts
            // a view whose AsyncDrawable points back to this task.
            imageView.setImageDrawable(asyncDrawable);

            task.queueExecute();
        }
    }

    /**
     * On a memory miss this decodes through processBitmap with the int boxed as an Integer; the
     * result is stored only when both url and the cache are non-null.
     */
    public Bitmap loadImage(int key, String url) {
        Bitmap chachedImage = null;

        if (mImageCache != null) {
            chachedImage = mImageCache.getBitmapFromMemCache("res:" + url);
        }

        if (chachedImage == null) {
            chachedImage = processBitmap(key);

            if (chachedImage != null && url != null && mImageCache != null) {
                mImageCache.addBitmapToCache(url, chachedImage);
            }
        }

        return chachedImage;
    }

    /**
     * Returns a memory-cache hit immediately. On a miss it returns null; if a listener is given,
     * it also starts a task whose result, possibly null, arrives later through onBitmapUpdate.
     */
    public Bitmap loadImage(Object data, BitmapUpdateListener listener) {
        if (data == null) {
            LogU.w(TAG, "loadImage - url is null");
            return null;
        } else if (data instanceof Uri && Uri.EMPTY.equals(data)) {
            LogU.w(TAG, "loadImage - url is or empty");
            return null;
        }

        Bitmap bitmap = null;
        if (mImageCache != null) {
            bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(data));
        }

        if (bitmap == null && listener != null) {
            final BitmapWorkerTask task = new BitmapWorkerTask(data, listener);
            task.queueExecute();
        }

        return bitmap;
    }

    /**
     * Blocking variant: the disk read and processBitmap run on the caller's thread, so it is
     * unsuitable where the caller must not wait.
     */
    public Bitmap loadImage(Object data) {
        if (data == null) {
            LogU.w(TAG, "loadImage - url is null");
            return null;
        } else if (data instanceof Uri && Uri.EMPTY.equals(data)) {
            LogU.w(TAG, "loadImage - url is or empty");
            return null;
        }

        Bitmap bitmap = null;
        if (mImageCache != null) {
            bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(data));
        }

        if (bitmap != null) {
            return bitmap;
        }

        // processBitmap 공통 처리
        String dataString = String.valueOf(data);
        if (mImageCache != null && !mExitTasksEarly) {
            bitmap = mImageCache.getBitmapFromDiskCache(dataString);
        }

        if (bitmap == null && !mExitTasksEarly) {
            bitmap = processBitmap(data);
        }

        if (bitmap != null && mImageCache != null) {
            mImageCache.addBitmapToCache(dataString, bitmap);
        }

        return bitmap;
    }

    /**
     * Skips the memory check as well as the disk read and cache write, so the listener always gets
     * a freshly processed bitmap.
     */
    public void loadImageNoCache(Object data, BitmapUpdateListener listener) {
        final BitmapWorkerTask task = new BitmapWorkerTask(data, listener, true);
        task.queueExecute();
    }

    public void loadImage(int num, ImageView imageView, Bitmap loadImage) {
        if (mImageWorkerAdapter == null) {
            // The position-based loader depends on setAdapter having been called earlier.
            throw new NullPointerException(
                    "Data not set, must call setAdapter() first.");
        }
        loadImage(mImageWorkerAdapter.getItem(num), imageView, loadImage);
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                resId);
    }

    public void setImageCache(ImageCache cacheCallback) {
        mImageCache = cacheCallback;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    protected abstract Bitmap processBitmap(Object data);

    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // Cancelling also makes the task skip its disk read and processing if it has not
            // reached them, and makes onPostExecute drop the bitmap.
            bitmapWorkerTask.cancel(true);
        }
    }

    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.mData;
            // Example: a view loading "a.jpg" that is asked for "b.jpg" has its task cancelled and
            // true is returned; asked for "a.jpg" again, it returns false and nothing new starts.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Any other drawable, including a finished fade TransitionDrawable, means no task is
            // tied to this view.
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static class BitmapInfo {
        public final Object key;
        public final Bitmap bitmap;

        public BitmapInfo(Object key, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.key = key;
        }

        @Override
        public String toString() {
            return "BitmapInfo {key:" + key + ", bitmap:" + bitmap + "}";
        }
    }

    /**
     * Carries one request from cache lookup to delivery. It is tied either to an ImageView through
     * a weak reference, or to a listener held strongly.
     */
    private class BitmapWorkerTask extends
            ImageAsyncTask<Object, Void, BitmapInfo> {
        private final String TAG = BitmapWorkerTask.class.getSimpleName();

        private final WeakReference<ImageView> mImageViewRef;
        private Object mData;

        private final BitmapUpdateListener mListener;

        /**
         * Set only through loadImageNoCache; bypasses both the disk read and the cache write.
         */
        private boolean mSkipCache;

        public BitmapWorkerTask(ImageView imageView, Object data) {
            mImageViewRef = new WeakReference<>(imageView);
            mData = data;
            mListener = null;
        }

        public BitmapWorkerTask(Object data, BitmapUpdateListener listener) {
            this(data, listener, false);
        }

        public BitmapWorkerTask(Object data, BitmapUpdateListener listener,
                boolean skipCache) {
            mData = data;
            mImageViewRef = null;
            mListener = listener;
            mSkipCache = skipCache;
        }

        @Override
        public String toString() {
            return "BitmapWorkerTask {data=" + mData + ", view="
                    + getImageView() + ", listener=" + mListener + "}";
        }

        private ImageView getImageView() {
            return (mImageViewRef != null) ? mImageViewRef.get() : null;
        }

        public void queueExecute() {
            // Data whose string form is empty is dropped here, so neither the view nor the
            // listener is ever updated for it.
            if (mData == null || TextUtils.isEmpty(String.valueOf(mData))) {
                LogU.w(TAG, "queueExecute discarded - data is empty: " + mData);
                return;
            }

            try {
                execute(mData);
            } catch (RejectedExecutionException e) {
                // A rejected task is only logged; the view keeps its placeholder AsyncDrawable and
                // the listener is never called.
                LogU.e(TAG, e.toString());
            }
        }

        @Override
        protected BitmapInfo doInBackground(Object... params) {
            Bitmap bitmap = null;
            String dataString = String.valueOf(mData);

            // 1. 디스크 캐시에 있는지 검사
            if(!mSkipCache && mImageCache != null && !isCancelled() && hasReferencedObject()
            							&& !mExitTasksEarly){
            	// The cancel, receiver and exit-early checks are repeated before each expensive
            	// step, so a task that lost its view or was cancelled does no disk or decode work.
            	bitmap = mImageCache.getBitmapFromDiskCache(dataString);
            }

            // 디스크 캐시에 있을 경우 비트맵을 반환
            // 디스크 캐시에 없을 경우 새로 비트맵 생성
            if (bitmap == null && !isCancelled() && hasReferencedObject()
                    && !mExitTasksEarly) {
                // params[0] equals mData, because queueExecute passes mData as the only argument.
                bitmap = processBitmap(params[0]);
            }

            // 캐시에 저장
            if (!mSkipCache && bitmap != null && mImageCache != null) {
                // A bitmap is cached even if the task is cancelled afterwards, so a later request
                // can reuse it.
                mImageCache.addBitmapToCache(dataString, bitmap);
            }
            
            // The key is the original data object, not its string form, so listeners can match
            // results to their requests.
            return new BitmapInfo(mData, bitmap);
        }

        @Override
        protected void onCancelled(BitmapInfo value) {
            super.onCancelled(value);
        }

        @Override
        protected void onPostExecute(BitmapInfo bitmapInfo) {
            Bitmap bitmap = bitmapInfo.bitmap; 

            if (isCancelled() || mExitTasksEarly) {
                LogU.w(TAG, "onPostExecute - canceled");
                // Only the delivered bitmap is nulled; the listener is still notified, with null.
                bitmap = null;
            }

            // Returns null if the view was garbage-collected or now holds another task's drawable,
            // so a reused view never shows a stale image.
            ImageView imageView = getAttachedImageView();
            if (bitmap != null && imageView != null) {
                setImageBitmap(imageView, bitmap);
            }

            BitmapUpdateListener listener = getAttachedBitmapUpdateListener();
            if (listener != null) {
                // Listeners also receive null for failures, cancellations and exit-early, and must
                // handle it.
                listener.onBitmapUpdate(bitmapInfo.key, bitmap);
            }
        }

        /**
         * 결과를 전달할 객체(리스너 또는 연결된 이미지뷰)가 남아 있는지 확인
         */
        private boolean hasReferencedObject() {
            // Lets a task with no live receiver skip the disk read and processing.
            return getAttachedBitmapUpdateListener() != null
                    || getAttachedImageView() != null;
        }

        private ImageView getAttachedImageView() {
            if (mImageViewRef != null) {
                final ImageView imageView = mImageViewRef.get();
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

                // Identity check: the view's drawable must still reference this exact task, not
                // just a task for equal data.
                if (this == bitmapWorkerTask) {
                    return imageView;
                }
            }

            return null;
        }

        private BitmapUpdateListener getAttachedBitmapUpdateListener() {
            return mListener;
        }
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (mFadeInBitmap) {
            // Transition drawable with a transparent drawable and the final
            // bitmap
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] { new ColorDrawable(
                            Color.TRANSPARENT),
                            new BitmapDrawable(mContext.getResources(), bitmap) });

            // The loading bitmap is placed behind the image so it shows through the transparent
            // first layer while the fade runs.
            imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                    mLoadingBitmap));

            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Holds the placeholder bitmap as a drawable and links the view to its task; the weak
     * reference keeps the drawable from holding the task in memory.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    public void setAdapter(ImageWorkerAdapter adapter) {
        mImageWorkerAdapter = adapter;
    }

    public ImageWorkerAdapter getAdapter() {
        return mImageWorkerAdapter;
    }

    /**
     * Maps positions to data objects for loadImage(int, ImageView, Bitmap).
     */
    public static abstract class ImageWorkerAdapter {
        public abstract Object getItem(int num);

        public abstract int getSize();
    }

    /**
     * Called with the request's data and the resulting bitmap, which may be null.
     */
    public interface BitmapUpdateListener {
        public void onBitmapUpdate(Object key, Bitmap bitmap);
    }
}
