/*
 * Reads DCF licences and content through two native wrappers: the DRM meta library for header
 * codes, and a local DRM service for the licence check and decryption. checkDrmExpired turns the
 * service's valid period into remaining milliseconds through the base remainingMillis. getDcfFile
 * fills in lcode, mcode and cid but no expiry. readDcfContent loads the file into the local
 * service, then reads the decrypted bytes back from the service's streaming URL. Failures come
 * back as DRM_ERR_UNKNOWN or null.
 */
package com.brametro.melon.drm.downloadable;

import DaldaVo.SKT.DRM.DrmConstants;

import com.brametro.melon.drm.BaseDcfController;
import com.brametro.melon.drm.DcfFile;
import com.brametro.melon.drm.DrmService;
import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.utils.LogU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * DCF controller over the downloadable DRM: headers through the meta library (DrmMetaWrapper),
 * licence check and decryption through the local DRM server (DrmLocalServiceWrapper). When these
 * libraries are absent no licence can be read.
 */
public class DownloadableDcfController extends BaseDcfController {

    /**
     * Passed to the meta library's open as its frame limit.
     */
    private static final int MAX_ID3_FRAMES = 10;
    /**
     * Passed to the meta library's open as its Unicode flag.
     */
    private static final short UNICODE_SUPPORT = 1;

    public DownloadableDcfController(DrmService service) {
        super(service);
    }

    /** checkDCF answers the file's valid period, or null when it has no usable licence */
    @Override
    public long checkDrmExpired(String filePath) {
        try {
            // Each call makes a fresh wrapper; nothing is kept between checks.
            String validPeriod = new DrmLocalServiceWrapper().checkDCF(filePath);
            if(validPeriod == null) {
                return DrmConstants.DRM_ERR_UNKNOWN;
            }
            return remainingMillis(validPeriod);
        } catch(UnsatisfiedLinkError e) {
            LogU.w(TAG, "checkDrmExpired - " + e);
            return DrmConstants.DRM_ERR_UNKNOWN;
        }
    }

    @Override
    public DcfFile getDcfFile(String filePath) {
        DrmMetaWrapper meta = null;
        // -1 marks the header as not opened, so the finally block closes only a handle that was
        // really opened.
        short nID = -1;
        try {
            meta = DrmMetaWrapper.obtain(TAG);
            meta.setClientId(mClientId);
            nID = meta.open(filePath.getBytes("UTF-8"), MAX_ID3_FRAMES, UNICODE_SUPPORT);
            // A negative handle means the header can't be read; returning here still runs the
            // finally block, which releases the wrapper.
            if(nID < 0) {
                return null;
            }
            // No expiry is set here, so files from this controller carry only their codes.
            DcfFile file = new DcfFile(filePath);
            file.setLcode(headerValue(meta.getUnsupportedValue(nID, "lcode")));
            file.setMcode(headerValue(meta.getUnsupportedValue(nID, "mcode")));
            file.setCid(headerValue(meta.getUnsupportedValue(nID, "cid")));
            return file;
        } catch(Exception e) {
            LogU.w(TAG, "getDcfFile - " + e);
            return null;
        } finally {
            // The handle is closed before the wrapper is released, and only when open succeeded.
            if(meta != null) {
                if(nID >= 0) {
                    meta.close(nID);
                }
                meta.release();
            }
        }
    }

    /** the local server decrypts a loaded file at its streaming URL */
    @Override
    protected byte[] readDcfContent(String filePath) {
        try {
            // Any result but 0 is treated as failure, and no network read is attempted.
            if(new DrmLocalServiceWrapper().loadFile(filePath) != 0) {
                return null;
            }
            // The local service serves the decrypted content of the loaded file at this URL.
            InputStream in = new URL(DrmUtils.getDcfStreamingUrl(filePath)).openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The content is copied in 4 KB chunks until read reports the end of the stream,
                // so the whole file ends up in memory.
                for(int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                // The stream is closed whether or not the copy succeeds.
                in.close();
            }
        } catch(Exception e) {
            LogU.w(TAG, "readDcfContent - " + e);
            return null;
        } catch(UnsatisfiedLinkError e) {
            LogU.w(TAG, "readDcfContent - " + e);
            return null;
        }
    }
}
