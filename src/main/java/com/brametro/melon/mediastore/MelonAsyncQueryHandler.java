package com.brametro.melon.mediastore;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * The AsyncQueryHandler the download worker updates the media stores with.
 */
public class MelonAsyncQueryHandler extends AsyncQueryHandler {

    public MelonAsyncQueryHandler(ContentResolver cr) {
        super(cr);
    }
}
