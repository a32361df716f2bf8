/*
 * Reads DCF licences through the device's embedded DRM agent, obtaining one EmbeddedDrmWrapper per
 * call. Each call opens the file for reading with play access, reads from the open handle, then
 * closes the handle and releases the wrapper in close(). checkDrmExpired maps the agent's error
 * code to 0 for an expired licence, passes other errors through unchanged, and otherwise gives the
 * remaining milliseconds. getDcfFile also fills in the yyMMdd expiry, and readDcfContent decrypts
 * the whole file into memory.
 */
package com.brametro.melon.drm.embedded;

import DaldaVo.SKT.DRM.DrmConstants;
import DaldaVo.SKT.DRM.DrmInitException;

import com.brametro.melon.drm.BaseDcfController;
import com.brametro.melon.drm.DcfFile;
import com.brametro.melon.drm.DrmService;
import com.brametro.melon.utils.LogU;

import java.nio.ByteBuffer;

/**
 * DCF controller over the device's embedded DRM agent (EmbeddedDrmWrapper). When the agent can't be
 * initialized, no licence can be read: checkDrmExpired gives DRM_ERR_UNKNOWN and getDcfFile null.
 */
public class EmbeddedDcfController extends BaseDcfController {

    /**
     * Open mode handed to the agent's open.
     */
    private static final int OPEN_FLAG_READ = 0;
    /**
     * Access right handed to the agent's open; every call in this class opens with it.
     */
    private static final short ACCESS_RIGHT_PLAY = 1;

    public EmbeddedDcfController(DrmService service) {
        super(service);
    }

    @Override
    public void initialize(String clientId, String deviceId) {
        // The base is set first, so the client and device ids are kept even when the agent below
        // fails to start.
        super.initialize(clientId, deviceId);
        EmbeddedDrmWrapper drm = null;
        try {
            drm = EmbeddedDrmWrapper.obtain(TAG);
            // agents that support it take paths up to 400 bytes
            if(drm.isExpandedFilePath() == 1) {
                // This writes a static field of DrmConstants, so the longer limit holds for the
                // whole process from then on and is never set back.
                DrmConstants.EMBEDDED_DRM_API_MAX_PATH = DrmConstants.EMBEDDED_DRM_API_MAX_PATH_WITH_SUPPORT_LIBRARY;
            }
        } catch(DrmInitException e) {
            // A failed start is only logged. Each later call obtains its own wrapper and handles
            // its own failure in its own catch.
            LogU.w(TAG, "initialize - " + e);
        } finally {
            if(drm != null) {
                drm.release();
            }
        }
    }

    @Override
    public long checkDrmExpired(String filePath) {
        EmbeddedDrmWrapper drm = null;
        // -1 means not opened, so close() skips closing the handle.
        short fd = -1;
        try {
            drm = EmbeddedDrmWrapper.obtain(TAG);
            fd = drm.open(filePath.getBytes("UTF-8"), OPEN_FLAG_READ, ACCESS_RIGHT_PLAY);
            if(fd < 0) {
                // A failed open is reported as a file I/O error, which is different from the
                // DRM_ERR_UNKNOWN the catch gives.
                return DrmConstants.DRM_ERR_UNKNOWN_FILE_IO;
            }
            long error = drm.getErrorCode(fd);
            // An expired licence maps to 0, the base class's value for "run out", rather than to
            // an error.
            if(error == DrmConstants.DRM_DATA_EXPIRED) {
                return 0;
            }
            if(error != DrmConstants.DRM_SUCCESS) {
                // Any other agent error is returned unchanged as the result.
                return error;
            }
            // remainingMillis gives 0 once the period has passed. It gives DRM_NOT_VALID_TIME when
            // the period can't be parsed or the clock is not set automatically.
            return remainingMillis(drm.getValidPeriod(fd));
        } catch(Exception e) {
            LogU.w(TAG, "checkDrmExpired - " + e);
            return DrmConstants.DRM_ERR_UNKNOWN;
        } finally {
            close(drm, fd);
        }
    }

    @Override
    public DcfFile getDcfFile(String filePath) {
        EmbeddedDrmWrapper drm = null;
        short fd = -1;
        try {
            drm = EmbeddedDrmWrapper.obtain(TAG);
            fd = drm.open(filePath.getBytes("UTF-8"), OPEN_FLAG_READ, ACCESS_RIGHT_PLAY);
            if(fd < 0) {
                return null;
            }
            DcfFile file = new DcfFile(filePath);
            file.setLcode(headerValue(drm.getUnsupportedValue(fd, "lcode")));
            file.setMcode(headerValue(drm.getUnsupportedValue(fd, "mcode")));
            file.setCid(headerValue(drm.getUnsupportedValue(fd, "cid")));
            // toExpiryYYMMDD keeps the last two year digits, the month and the day of the period.
            // A period shorter than ten characters gives a null expiry.
            file.setExpiryYYMMDD(toExpiryYYMMDD(drm.getValidPeriod(fd)));
            return file;
        } catch(Exception e) {
            LogU.w(TAG, "getDcfFile - " + e);
            return null;
        } finally {
            close(drm, fd);
        }
    }

    @Override
    protected byte[] readDcfContent(String filePath) {
        EmbeddedDrmWrapper drm = null;
        short fd = -1;
        try {
            drm = EmbeddedDrmWrapper.obtain(TAG);
            fd = drm.open(filePath.getBytes("UTF-8"), OPEN_FLAG_READ, ACCESS_RIGHT_PLAY);
            // A file that opens but carries any agent error, an expired licence included, is not
            // read.
            if(fd < 0 || drm.getErrorCode(fd) != DrmConstants.DRM_SUCCESS) {
                return null;
            }
            long size = drm.getOriginalFileSize(fd);
            // The whole decrypted file is held in one direct buffer, sized by the agent's original
            // file size.
            ByteBuffer buffer = ByteBuffer.allocateDirect((int) size);
            long read = drm.read(fd, buffer, size);
            if(read < 0) {
                return null;
            }
            // Only the bytes actually read are copied out, which may be fewer than the reported
            // size.
            byte[] content = new byte[(int) read];
            // rewind sets the position to 0, so get copies from the start of the buffer whatever
            // position read left.
            buffer.rewind();
            buffer.get(content);
            return content;
        } catch(Exception e) {
            LogU.w(TAG, "readDcfContent - " + e);
            return null;
        } finally {
            close(drm, fd);
        }
    }

    /**
     * The handle is closed before the wrapper is released. fd >= 0 skips the close when open never
     * succeeded.
     */
    private static void close(EmbeddedDrmWrapper drm, short fd) {
        if(drm != null) {
            if(fd >= 0) {
                drm.close(fd);
            }
            drm.release();
        }
    }
}
