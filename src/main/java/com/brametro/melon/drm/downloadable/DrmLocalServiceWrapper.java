/*
 * Wraps the native DRM local-server interface so that loadFile and checkDCF refuse a null path, or
 * one whose UTF-8 encoding is over 400 bytes, before delegating to the superclass. Each call logs
 * the measured byte length, and a refused call returns -1 or null respectively.
 */
package com.brametro.melon.drm.downloadable;

import DaldaVo.SKT.DRM.melonDrmLocalServerInterface;

import com.brametro.melon.utils.DCFLogU;
import com.brametro.melon.utils.LogU;

import java.io.UnsupportedEncodingException;

public class DrmLocalServiceWrapper extends melonDrmLocalServerInterface {
    private static final String TAG = DrmLocalServiceWrapper.class.getSimpleName();

    @Override
    public int loadFile(String filePath) {
        int filePathLen = 0;
        try {
            // Length is counted in UTF-8 bytes, not characters, so a 200-character path of
            // three-byte characters (600 bytes) is refused. A null path measures 0 but is still
            // caught by the null test below.
            filePathLen = filePath != null ? filePath.getBytes("utf-8").length : 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogU.d(TAG, "loadFile::filePath.getBytes().length = " + filePathLen);

        int result;
        // Exactly 400 bytes passes; -1 is returned in place of the superclass result.
        if (filePath == null || filePathLen > 400 ) {
            DCFLogU.e(TAG, "loadFile failed - over the path length limit: " + filePath);
            result = -1;
        } else {
            result = super.loadFile(filePath);
        }
        return result;
    }

    @Override
    public String checkDCF(String filePath) {
        int filePathLen = 0;
        try {
            filePathLen = filePath != null ? filePath.getBytes("utf-8").length : 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogU.d(TAG, "checkDCF::filePath.getBytes().length = " + filePathLen);

        String result = null;
        // Same limit as loadFile, but failure is signalled here by a null string rather than -1.
        if (filePath == null || filePathLen > 400 ) {
            DCFLogU.e(TAG, "checkDCF failed - over the path length limit: " + filePath);
            result = null;
        } else {
            result = super.checkDCF(filePath);
        }
        return result;
    }
}
