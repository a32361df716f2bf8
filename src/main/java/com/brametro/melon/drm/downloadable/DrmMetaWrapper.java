/*
 * Guards a single process-wide session with the native DRM metadata library. obtain creates an
 * instance only while the static in-use flag is clear. The constructor runs native init and then
 * sets the flag, and release destroys the native session and clears the flag. Between obtain and
 * release, callers open a file to get a short ID and pass it to the close, error-code, album-art
 * and ID3 methods, which forward straight to static native calls. open refuses paths over 400
 * bytes with -1 before reaching native code.
 */
package com.brametro.melon.drm.downloadable;

import DaldaVo.SKT.DRM.DrmInitException;
import DaldaVo.SKT.DRM.MelonDRMMetaInterface;

import com.brametro.melon.utils.DCFLogU;
import com.brametro.melon.utils.LogU;

import java.nio.ByteBuffer;

public class DrmMetaWrapper {
    private static final String TAG = DrmMetaWrapper.class.getSimpleName();
    /**
     * Shared by all instances; volatile so that a release on one thread is visible to the next
     * obtain check. It is set only after init succeeds.
     */
    private static volatile boolean sInUse = false;
    /**
     * Per instance; tells release whether DRMMetaDestroy must be called.
     */
    private boolean mInitialized = false;
    
    private DrmMetaWrapper() throws DrmInitException {
        init();
        sInUse = true;
    }

    /**
     * Synchronized on the class so two concurrent callers cannot both see the flag clear. A second
     * obtain before release throws DrmInitException.
     */
    public static synchronized DrmMetaWrapper obtain(String from) throws DrmInitException {
        LogU.d(TAG, "obtain request from " + from);
        if(sInUse) {
            throw new DrmInitException("Currently in use in other place");
        }
        return new DrmMetaWrapper();
    }

    /**
     * A nonzero return and a missing native library (UnsatisfiedLinkError) both surface as
     * DrmInitException, leaving mInitialized false.
     */
    private void init() throws DrmInitException {
        try {
            short retval = MelonDRMMetaInterface.DRMMetaInit();
            if (retval != 0) {
                DCFLogU.e(TAG, "init failed - retval:" + retval);
                throw new DrmInitException("DRMInit returned: " + retval);
            }
            mInitialized = true;
        } catch (UnsatisfiedLinkError e) {
            DCFLogU.e(TAG, "init failed - e:" + e);
            throw new DrmInitException(TAG + ".init():" + e.toString());
        }
    }

    public void release() {
        if(mInitialized) {
            try {
                MelonDRMMetaInterface.DRMMetaDestroy();
            } catch (UnsatisfiedLinkError e) {
                DCFLogU.w(TAG, "destroy - e:" + e);
            } catch (Exception e) {
                DCFLogU.w(TAG, "destroy - e:" + e);
            }
        }
        // Cleared unconditionally, even when destroy threw, so the next obtain can proceed.
        sInUse = false;
    }

    public long setClientId(String clientId) {
        return MelonDRMMetaInterface.DRMMetaSetClientID(clientId);
    }

    public short open(byte[] inputFilePath, int maxNumberOfUsingID3Frame, short unicodeSupport) {

        short result = 0;

        LogU.d(TAG, "open::filePath.length = " + inputFilePath.length);

        // The caller passes already-encoded bytes, so the array length is the byte count; exactly
        // 400 passes.
        if (inputFilePath.length > 400) {
            DCFLogU.e(TAG, "open failed - over the path length limit: " + inputFilePath.length);
            result = -1;
        } else {
            result = MelonDRMMetaInterface.DRMMetaOpen(inputFilePath, maxNumberOfUsingID3Frame, unicodeSupport);
        }

        return result;
    }

    public short close(short nID) {
        return MelonDRMMetaInterface.DRMMetaClose(nID);
    }

    public long getErrorCode(short nID) {
        return MelonDRMMetaInterface.DRMMetaGetErrorCode(nID);
    }

    public byte[] getUnsupportedValue(short nID, String unsupportedValue) {
        return MelonDRMMetaInterface.DRMMetaGetUnsupportedValue(nID, unsupportedValue);
    }

    public long getBufferSizeForAlbumArt(short nID) {
        return MelonDRMMetaInterface.DRMMetaGetBufferSizeForAlbumArt(nID);
    }

    public long extractAlbumArt(short nID, ByteBuffer outImgData) {
        return MelonDRMMetaInterface.DRMMetaExtractAlbumArt(nID, outImgData);

    }

    /**
     * Uses the ID returned by open; the value comes back as raw bytes, so decoding is left to the
     * caller.
     */
    public byte[] getMetaTextValueFromID3(short nID, String targetFrameID) {
        return MelonDRMMetaInterface.DRMMetaGetMetaTextValueFromID3(nID, targetFrameID);
    }
}
