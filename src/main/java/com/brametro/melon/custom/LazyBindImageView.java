/*
 * Shows a screennail fetched through ImageLoader, either at once or deferred until the view next
 * draws. setImageUri stores the Uri and then either starts the load or raises a pending flag,
 * which onDraw consumes on its next call. Each load receives the loading bitmap, so
 * setLoadingBitmap should come before setImageUri.
 */
package com.brametro.melon.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.brametro.melon.utils.image.ImageLoader;

/**
 * ImageView that supports lazy image loading.
 */
public class LazyBindImageView extends ImageView {
    private static final String TAG = "UriImageView";

    private Bitmap mLoadingBitmap;
    private Uri mImageUri;
    private boolean mNeedToLoadImage;

    public LazyBindImageView(Context context) {
        super(context);
    }

    public LazyBindImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyBindImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void setImageUri(Uri imageUri, boolean loadImmediately) {
        Log.v(TAG, "setImageUri: " + imageUri);
        mImageUri = imageUri;
        if (mImageUri == null) {
            // A null Uri shows the loading bitmap and leaves the pending flag as it was; onDraw
            // skips the load while the Uri is null.
            setImageBitmap(mLoadingBitmap);
        } else {
            if (loadImmediately) {
                ImageLoader.getInstance().loadScreennail(mImageUri, this, mLoadingBitmap);
                mNeedToLoadImage = false;
            } else {
                mNeedToLoadImage = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNeedToLoadImage) {
            if (mImageUri != null) {
                ImageLoader.getInstance().loadScreennail(mImageUri, this, mLoadingBitmap);
            }
            // Cleared even when nothing was loaded, so later redraws never request the image
            // again.
            mNeedToLoadImage = false;
        }
    }

}
