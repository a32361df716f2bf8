/*
 * Wraps the native DRM calls of DRMInterface in an object that only one caller may hold at a time.
 * obtain() builds an instance, and its constructor runs DRMInit. release() runs DRMDestroy and
 * frees the slot for the next caller. The result of the first init attempt is kept statically, so
 * isAvailable() reports false after a failed first init. Callers open a file to get a short
 * descriptor, then pass it to read, seek, the query methods and close.
 */
package com.brametro.melon.drm.embedded;

import DaldaVo.SKT.DRM.DRMInterface;
import DaldaVo.SKT.DRM.DrmConstants;
import DaldaVo.SKT.DRM.DrmInitException;

import com.brametro.melon.utils.DCFLogU;
import com.brametro.melon.utils.LogU;

import java.nio.ByteBuffer;

/**
 * Low level drm Wrapper class.
 * 
 */
public class EmbeddedDrmWrapper {

    private static final String TAG = EmbeddedDrmWrapper.class.getSimpleName();
    /**
     * Set after a successful init and cleared in release(); while it is true, obtain() refuses new
     * instances, so a holder that never releases blocks every later obtain.
     */
    private static volatile boolean sInUse = false;
    private boolean mInitialized;
    // Result of the first init attempt; null until init has been tried once.
    private static Boolean sHasBeenInitialized = null;

    public static boolean isAvailable() {
        // True when the library is loaded and init is either untried (null) or first succeeded;
        // only the first attempt is recorded, so later results never change this.
        return DRMInterface.isSktDrmLibraryLoaded() && !Boolean.FALSE.equals(sHasBeenInitialized);
    }

    /**
     * Synchronized so the sInUse check and the constructor that sets it run without another obtain
     * in between; who is not used.
     */
    public static synchronized EmbeddedDrmWrapper obtain(String who) throws DrmInitException {
        if (sInUse) {
            throw new DrmInitException("Currently in use in other place");
        } else {
            return new EmbeddedDrmWrapper();
        }
    }

    private EmbeddedDrmWrapper() throws DrmInitException {
        init();
        // Reached only when init() did not throw, so a failed init leaves the slot free.
        sInUse = true;
    }

    private void init() throws DrmInitException {
        try {
            short retVal = DRMInterface.DRMInit();
            if (retVal != 0) {
                mInitialized = false;
                throw new DrmInitException("DRMInit returned: " + retVal);
            } else {
                mInitialized = true;
            }
        } catch (UnsatisfiedLinkError e) {
            DCFLogU.e(TAG, "init failed - e:" + e);
            mInitialized = false;
            throw new DrmInitException(TAG + ".init():" + e.toString());
        } finally {
            // The finally block runs on success and on both failure paths, so the first attempt is
            // recorded whether DRMInit returned nonzero or the native symbol was missing.
            if (sHasBeenInitialized == null) {
                sHasBeenInitialized = mInitialized;
            }
        }
    }

    public void release() {
        // Skips DRMDestroy when init failed, yet still clears sInUse below.
        if (mInitialized == Boolean.TRUE) {
            try {
                DRMInterface.DRMDestroy();
            } catch (UnsatisfiedLinkError e) {
                LogU.w(TAG, "destory - " + e);
            } catch (Exception e) {
                LogU.w(TAG, "destory - " + e);
            }
        }
        sInUse = false;
    }

    public short open(byte[] filePath, int flag, short accessRight) {
        LogU.d(TAG, "open::filePath.length = " + filePath.length);

        short fd;
        // An over-long path returns -1 without reaching the native open call.
        if (filePath.length > DrmConstants.EMBEDDED_DRM_API_MAX_PATH) {
            DCFLogU.e(TAG, "open failed - over the path length limit: " + filePath.length);
            fd = (short)-1;
        } else {
            fd = DRMInterface.DRMOpen(filePath, flag, accessRight);
        }
        return fd;
    }

    public short close(short fd) {
        return DRMInterface.DRMClose(fd);
    }

    public long read(short fd, ByteBuffer buffer, long bytesToRead) {
        return DRMInterface.DRMRead(fd, buffer, bytesToRead);
    }

    public long seek(short fd, long offset, int origin) {
        return DRMInterface.DRMSeek(fd, offset, origin);
    }

    public long getErrorCode(short fd) {
        return DRMInterface.DRMGetErrorCode(fd);
    }

    public String getValidPeriod(short fd) {
        return DRMInterface.DRMGetValidPeriod(fd);
    }

    public String getContentID(short fd) {
        return DRMInterface.DRMGetContentID(fd);
    }

    public String DRMGetContentDescription(short fd) {
        return DRMInterface.DRMGetContentDescription(fd);
    }

    public byte[] getUnsupportedValue(short fd, String headerFieldName) {
        return DRMInterface.DRMGetUnsupportedValue(fd, headerFieldName);
    }

    public long getFileSize(short fd) {
        return DRMInterface.DRMGetFileSize(fd);
    }

    public long getOriginalFileSize(short fd) {
        return DRMInterface.DRMGetOriginalFileSize(fd);
    }

    public short isEmbeddedDRM() {
        return DRMInterface.DRMIsEmbeddedDRM();
    }

    public short isExpandedFilePath() {
        return DRMInterface.DRMIsExpandedFilePath();
    }

    public String getMIN() {
        return DRMInterface.DRMGetMIN();
    }

}
