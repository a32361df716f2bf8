package com.brametro.melon.drm;

import com.brametro.melon.protocol.DcfExtendRes;
import com.brametro.melon.protocol.MelonException;

import DaldaVo.SKT.DRM.DrmConstants;

/**
 * The outcome of extending one DCF file: code 0 (DrmConstants.DRM_SUCCESS) is success, anything
 * else an error with its message. UNKNOWN is the state of a file no answer has covered yet.
 */
public class DcfError extends Exception {

    private static final long serialVersionUID = 1L;

    public static final DcfError UNKNOWN = new DcfError(DrmConstants.DRM_ERR_UNKNOWN, "unknown");

    private final int code;

    public DcfError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A file the server refused: its reject code and message. */
    public DcfError(DcfExtendRes.FAIL fail) {
        this(parseCode(fail.getRejectcd()), fail.getRejectmsg());
    }

    /** An error the server gave for the whole request. */
    public DcfError(String errormsg) {
        this(DrmConstants.DRM_ERR_UNKNOWN, errormsg);
    }

    public DcfError(MelonException e) {
        super(e.getMessage(), e);
        this.code = DrmConstants.DRM_ERR_UNKNOWN;
    }

    private static int parseCode(String rejectcd) {
        try {
            return Integer.parseInt(rejectcd.trim());
        } catch (RuntimeException e) {
            return DrmConstants.DRM_ERR_UNKNOWN;
        }
    }

    public int getCode() {
        return code;
    }
}
