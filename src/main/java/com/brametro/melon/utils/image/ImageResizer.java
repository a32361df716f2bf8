/*
 * Extends ImageWorker with down-sampled decoding. Each decode first reads only the image bounds,
 * picks a power-of-two sample size from calculateInSampleSize, and then decodes for real with it.
 * processBitmap does this for Integer data, taken as a resource id, at the stored target size, and
 * returns null for any other data. The static helpers do the same for a file path, a file
 * descriptor, a stream or a byte array.
 */
package com.brametro.melon.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brametro.melon.utils.ImageUtils;
import com.brametro.melon.utils.LogU;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageWorker that decodes resources (data = resource id) down-sampled to about the target
 * size, and the decoding helpers its subclasses use for files, descriptors, streams and bytes.
 */
public class ImageResizer extends ImageWorker {
    private static final String TAG = "ImageResizer";

    protected int mImageWidth;
    protected int mImageHeight;
    protected ImageUtils.ScaleType mScaleType = ImageUtils.ScaleType.CROP_CENTER;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * For a square target, both sides get imageSize.
     */
    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public void setScaleType(ImageUtils.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // A boxed Integer is taken as a resource id; anything else yields null here.
        if (data instanceof Integer) {
            return decodeSampledBitmapFromResource(mContext.getResources(), (Integer) data, mImageWidth, mImageHeight);
        }
        return null;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode allocates no pixels and only fills
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    public static Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /** A stream can be read once, so it is read into memory first; null gives null. */
    public static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight) {
        if (is == null) {
            return null;
        }
        try {
            // The whole stream is buffered because both decode passes need the same bytes; an
            // IOException while reading is logged and gives null.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int n;
            while ((n = is.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return decodeSampledBitmapFromByteArray(bytes.toByteArray(), reqWidth, reqHeight);
        } catch (IOException e) {
            LogU.w(TAG, "decodeSampledBitmapFromStream - " + e);
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
        if (data == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bytes that are not an image leave no usable outWidth and outHeight, so the loop in
        // calculateInSampleSize stops at 1 and the final decode returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero or negative target means no down-sampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Example: for a 1000 by 800 image and a 300 by 300 target, 1000/2=500 and 800/2=400 both
        // pass, giving 2; then 1000/4=250 fails, so the result is 2 and the decode comes out about
        // 500 by 400.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
