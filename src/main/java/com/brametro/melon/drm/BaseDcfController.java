package com.brametro.melon.drm;

import DaldaVo.SKT.DRM.DrmConstants;
import DaldaVo.SKT.DRM.DrmInitException;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.protocol.DcfExtendReq;
import com.brametro.melon.protocol.DcfExtendRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.LyricsInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DRM work of DrmService: reading DCF licence headers, expiry checks, the server extension
 * request and the usage-control-header rewrite. Subclasses read the headers through their DRM
 * library; a library that can't be initialized leaves every DCF file unlicensed.
 */
public abstract class BaseDcfController {

    /** client id type given with the usage-control-header rewrite: the id is the (virtual) MIN */
    private static final String CLIENT_ID_TYPE = "MIN";

    private static final Pattern LYRIC_LINE = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\](.*)");

    protected final String TAG = getClass().getSimpleName();

    protected final DrmService mService;
    protected String mClientId;
    protected String mDeviceId;

    protected BaseDcfController(DrmService service) {
        mService = service;
    }

    public void initialize(String clientId, String deviceId) {
        mClientId = clientId;
        mDeviceId = deviceId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void destroy() {
    }

    /**
     * @return the licence time left in ms, 0 when it has run out, or a negative DrmConstants error
     *         when the licence can't be read (library absent, device not registered, ...)
     */
    public abstract long checkDrmExpired(String filePath);

    /**
     * @return the file with lcode, mcode, cid, ctype and expiry from its DCF header, or null when
     *         the header can't be read
     */
    public abstract DcfFile getDcfFile(String filePath);

    /** @return the decrypted content of a DCF file, or null when it can't be read */
    protected abstract byte[] readDcfContent(String filePath);

    public boolean isDrmExpiredFile(String filePath) {
        return DrmUtils.isDcfFile(filePath) && checkDrmExpired(filePath) <= 0;
    }

    /**
     * The DCF files under the download folder whose licence can't be used; files whose header
     * can't be read are listed without codes.
     */
    public LinkedList<DcfFile> getDrmExpiredFiles() {
        LinkedList<DcfFile> result = new LinkedList<DcfFile>();
        collectExpiredFiles(new File(Constants.DATA_DIR_PATH), result);
        return result;
    }

    private void collectExpiredFiles(File dir, LinkedList<DcfFile> result) {
        File[] files = dir.listFiles();
        if(files == null) {
            return;
        }
        for(File file : files) {
            if(file.isDirectory()) {
                collectExpiredFiles(file, result);
            } else if(isDrmExpiredFile(file.getPath())) {
                DcfFile dcfFile = getDcfFile(file.getPath());
                result.add(dcfFile != null ? dcfFile : new DcfFile(file.getPath()));
            }
        }
    }

    /**
     * Asks the server to extend the licences of the files (codes joined by ',').
     */
    public DcfExtendRes extendDrmDueDate(List<DcfFile> dcfList) throws MelonException {
        StringBuilder mcodes = new StringBuilder();
        StringBuilder lcodes = new StringBuilder();
        String separator = "";
        for(DcfFile file : dcfList) {
            mcodes.append(separator);
            lcodes.append(separator);
            separator = ",";
            mcodes.append(file.getMcode() == null ? "" : file.getMcode());
            lcodes.append(file.getLcode() == null ? "" : file.getLcode());
        }
        DcfExtendReq req = new DcfExtendReq(mService, null, mClientId, AppUtils.getMemberKey(),
                mcodes.toString(), lcodes.toString(), String.valueOf(dcfList.size()),
                AppUtils.getSKTFlag(mService), mDeviceId);
        ProtocolBaseItem resItem = MelonProtocol.requestSync(req, false);
        if(resItem instanceof DcfExtendRes == false) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        LogU.d(TAG, "extendDrmDueDate: " + resItem);
        return (DcfExtendRes) resItem;
    }

    /**
     * Writes the usage-control header the server granted into the file. Code 0 is success.
     */
    public DcfExtendResult updateDcfHeader(DcfFile file, String usage) {
        DrmUchWrapper uch = null;
        try {
            uch = DrmUchWrapper.obtain(TAG);
            short ret = uch.update(file.getPath().getBytes("UTF-8"), CLIENT_ID_TYPE, mClientId, usage, usage.length());
            return new DcfExtendResult(file, new DcfError(ret, ret == DrmConstants.DRM_SUCCESS ? null : "DRMUchUpdate: " + ret));
        } catch(DrmInitException e) {
            LogU.w(TAG, "updateDcfHeader - " + e);
            return new DcfExtendResult(file, new DcfError(DrmConstants.DRM_ERR_UNKNOWN, e.getMessage()));
        } catch(UnsupportedEncodingException e) {
            return new DcfExtendResult(file, new DcfError(DrmConstants.DRM_ERR_UNKNOWN, e.getMessage()));
        } finally {
            if(uch != null) {
                uch.release();
            }
        }
    }

    /**
     * Synced lyrics ("[mm:ss.xx]text" lines) of the DCF lyrics file named by its lyric lcode, as
     * the download saves it (lyric/&lt;lcode&gt;.slf); null when there is none or it can't be read.
     */
    public ArrayList<LyricsInfo> getDCFLyrics(String lcode) {
        if(lcode == null || lcode.length() == 0) {
            return null;
        }
        byte[] content = readDcfContent(Constants.DATA_DIR_PATH + "lyric/" + lcode + ".slf");
        if(content == null) {
            return null;
        }
        ArrayList<LyricsInfo> lyrics = new ArrayList<LyricsInfo>();
        try {
            for(String line : new String(content, "UTF-8").split("\r?\n")) {
                Matcher m = LYRIC_LINE.matcher(line.trim());
                if(m.matches()) {
                    String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + Long.parseLong(frac);
                    lyrics.add(new LyricsInfo(ms, m.group(4)));
                }
            }
        } catch(UnsupportedEncodingException e) {
            return null;
        }
        return lyrics;
    }

    /**
     * Remaining ms of a valid period "yyyy-MM-dd HH:mm:ss": 0 when past, DRM_NOT_VALID_TIME when it
     * can't be parsed or the clock isn't set automatically (a rolled-back clock can't extend it).
     */
    protected long remainingMillis(String validPeriod) {
        int check = DrmUtils.checkValidPeriodWithSystemTime(validPeriod);
        if(check == 1) {
            return 0;
        }
        if(check != 2 || !DrmUtils.isAutoTimeChecked(mService)) {
            return DrmConstants.DRM_NOT_VALID_TIME;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(validPeriod).getTime() - System.currentTimeMillis();
        } catch(Exception e) {
            return DrmConstants.DRM_NOT_VALID_TIME;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" to the yyMMdd of DcfFile's expiry */
    protected static String toExpiryYYMMDD(String validPeriod) {
        if(validPeriod == null || validPeriod.length() < 10) {
            return null;
        }
        return validPeriod.substring(2, 4) + validPeriod.substring(5, 7) + validPeriod.substring(8, 10);
    }

    protected static String headerValue(byte[] value) {
        if(value == null) {
            return null;
        }
        try {
            return new String(value, "UTF-8").trim();
        } catch(UnsupportedEncodingException e) {
            return null;
        }
    }
}
