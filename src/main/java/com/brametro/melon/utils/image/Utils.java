package com.brametro.melon.utils.image;

import android.os.Build;

public class Utils {

    /** MediaMetadataRetriever is public from API 10 on. */
    public static boolean isMediaMetaRetrieverSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /** HttpURLConnection before Froyo spoils pooled connections: turn reuse off there. */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
