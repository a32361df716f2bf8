package com.brametro.melon.utils.image;

import android.os.AsyncTask;

/**
 * The task type image loads run on (ImageWorker's BitmapWorkerTask).
 */
public abstract class ImageAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
