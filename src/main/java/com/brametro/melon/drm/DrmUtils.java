package com.brametro.melon.drm;

import DaldaVo.SKT.DRM.DrmInitException;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.drm.embedded.EmbeddedDrmWrapper;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.DCFLogU;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.StringUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for DRM type detection, file-type checks, licence-period checks and building the
 * local streaming URL of a DCF file.
 */
public class DrmUtils {

    public static final int DRM_SUPPORTED_EMBEDDED = 0;
    public static final int DRM_SUPPORTED_DOWNLOADED = 1;

    private static final String LOG_TAG = DrmUtils.class.getSimpleName();
    private static final String TAG = DrmUtils.class.getSimpleName();

    /**
     * The extension match ignores case, so "SONG.DCF" counts as a DCF file.
     */
    public static boolean isDcfFile(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".dcf");
    }

    public static boolean isMp3File(String path) {
        return StringUtils.endsWithIgnoreCase(path, ".mp3");
    }

    /**
     * Always false on HONEYCOMBDEVICE, whatever DRM type the device reports.
     */
    public static boolean isDownloadableDrm() {
        int drm_type = DrmUtils.getDeviceDrmType();
        return !Constants.HONEYCOMBDEVICE && drm_type == DrmUtils.DRM_SUPPORTED_DOWNLOADED;
    }

    /**
     * Get the supported DRM type of the device
     * 
     * @return 0 : Embedded DRM 1 : Static DRM( Dynamic DRM on Android)
     */
    public static int getDeviceDrmType() {
        int phoneType = AppUtils.getPhoneType();
        // An XT720 with a phone radio on either of these two display builds is forced to the
        // downloaded type before any embedded probe runs.
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE && Build.MODEL.equals("XT720") && (Build.DISPLAY.contains("STSKT_N_79.11.29") || Build.DISPLAY.contains("STSKT_N_79.11.31"))) {
            return DRM_SUPPORTED_DOWNLOADED;
        }
        // Listed models skip the embedded probe and always get the downloaded type.
        for (int i = 0; i < Constants.FORCEDOWNLOADABLELIST.length; i++) {
            if (Build.MODEL.equals(Constants.FORCEDOWNLOADABLELIST[i])) {
                return DRM_SUPPORTED_DOWNLOADED;
            }
        }

        // Only an isEmbeddedDRM() result of exactly 1 means embedded; other results, init failures
        // and any other exception fall through to the downloaded type.
        if (EmbeddedDrmWrapper.isAvailable()) {
            EmbeddedDrmWrapper embeddedDrm = null;
            try {
                embeddedDrm = EmbeddedDrmWrapper.obtain("DRMUtils:getDeviceDrmType()");
                short resultEmbeddedDRM = embeddedDrm.isEmbeddedDRM();
                if (resultEmbeddedDRM == 1) {
                    return DRM_SUPPORTED_EMBEDDED;
                }
                
            } catch (final DrmInitException e) {
                LogU.w(LOG_TAG, e.toString());
                
            } catch (final Exception e) {
                LogU.w(LOG_TAG, "Exception : " + e.toString());
                
            } finally {
                // The wrapper is released on every path, including the early return from the try
                // block.
                if(embeddedDrm != null) {
                    embeddedDrm.release();
                }
            }
        }
        return DRM_SUPPORTED_DOWNLOADED;
    }

    public static boolean isAutoTimeChecked(Context context) {
        boolean ret = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phonetype = tm.getPhoneType();

            /**
             * CDMA devices and devices without a phone radio are treated as using automatic time
             */
            if (phonetype == TelephonyManager.PHONE_TYPE_CDMA || phonetype == TelephonyManager.PHONE_TYPE_NONE) {
                ret = true;
            } else {
                // Any AUTO_TIME value above 0 counts as enabled; a missing setting leaves the
                // result false.
                ret = Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME) > 0;
            }

        } catch (Settings.SettingNotFoundException e1) {
            DCFLogU.e("isAutoTimeChecked", e1.toString());
            e1.printStackTrace();
        }
        return ret;
    }

    /**
     * Utility function for checking a DCF file's valid time with the system
     * time.
     * 
     * @param validPeriodString
     *            A valid period string from DRM agent
     * @return 1 if the valid time is before the system time
     *         <p>
     *         2 if the valid time is not before the system time
     *         <p>
     *         0 if the valid period could not be parsed
     */
    public static int checkValidPeriodWithSystemTime(String validPeriodString) {
        LogU.v(LOG_TAG, "checkValidPeriodWithSystemTime");
        int result = 0;

        // The period must be "yyyy-MM-dd HH:mm:ss" in the default time zone. Null or unparseable
        // input ends in the catch and returns 0. A time equal to now is not before now, so it
        // returns 2.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(new Date());
            LogU.v(LOG_TAG, "currentTime: " + currentTime);

            Date validDt = sdf.parse(validPeriodString);

            if (validDt.before(new Date())) {
                result = 1;
            } else {
                result = 2;
            }
        } catch (Exception e) {
            LogU.e(LOG_TAG, e.toString());
            DCFLogU.e(LOG_TAG, "checkVailidPeriodWithSystemTime : " + e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Get a Streaming Server URL of the DCF file
     * 
     * @param filePath
     *            The path of a DCF file
     * @return A streaming server URL of the DCF file
     */
    public static String getDcfStreamingUrl(String filePath) {
        // Points at a local server on the loopback address, port 8301.
        final String SERVER_URL = "http://127.0.0.1:8301/";

        String originSrc = "L/0:0" + filePath;

        // The whole source is URL-encoded, prefix included; "/sdcard/a b.dcf" becomes
        // "L%2F0%3A0%2Fsdcard%2Fa+b.dcf" after the base URL.
        return SERVER_URL + URLEncoder.encode(originSrc);
    }
}
