/*
 * Holds the shared status codes as short constants and the path-length limits as int values; no
 * method here reads them. Zero means success and all other codes but 4401 are negative.
 */
package DaldaVo.SKT.DRM;

public class DrmConstants {
    public static final short DRM_ERR_UNKNOWN = -1;
    public static final short DRM_ERR_UNKNOWN_FILE_IO = -2;
    public static final short DRM_ERR_BAD_DCF_INFORM = -8;
    public static final short DRM_ERR_FILE_READ = -10;
    public static final short DRM_ERR_FILE_WRITE = -11;
    public static final short DRM_ERR_FILE_SEEK = -12;
    public static final short DRM_ERR_FILE_TELL = -13;
    public static final short DRM_ERR_OUT_OF_MEMORY = -22;
    public static final short DRM_ERR_INVALID_STATUS = -25;
    public static final short DRM_ERR_MAX_FILE_OPEN = -26;
    /**
     * The codes from -2000 to -2400 are not declared in value order (-2300 comes before -2020), so
     * match them by value, never by position.
     */
    public static final short DRM_ERR_INV_PERMIT = -2300;
    public static final short DRM_ERR_INV_TIME = -2020;
    public static final short DRM_ERR_INV_CID_VAL = -2010;
    public static final short DRM_ERR_INV_CID_TYPE = -2000;
    public static final short DRM_ERR_NO_FILE = -2100;
    public static final short DRM_ERR_INV_UCH = -2200;
    public static final short DRM_ERR_INV_UCH_LEN = -2201;
    public static final short DRM_ERR_UPDATE_UCH = -2400;
    public static final short DRM_SUCCESS = 0;
    public static final short DRM_DEVICE_NOT_REGISTERED = -100;
    public static final short DRM_DATA_EXPIRED = -101;
    public static final short DRM_INVALID_OWNERSHIP = -102;
    public static final short DRM_NOT_VALID_TIME = -103;
    public static final short DRM_INVALID_ALLOWABLESERVICE = -104;
    public static final short DRM_NOT_LYRIC = -300;
    /**
     * This is the only positive code besides success, so a test of result < 0 does not match it.
     */
    public static final short DRM_ERR_NO_RIGHT_DOWNLOAD = 4401;
    public static final int EMBEDDED_DRM_API_MAX_PATH_WITH_NOT_SUPPORT_LIBRARY = 255;
    public static final int EMBEDDED_DRM_API_MAX_PATH_WITH_SUPPORT_LIBRARY = 400;
    /**
     * This field is not final, so any code can reassign it. It starts at the 255 limit, and a
     * write changes the value for every later reader in the process.
     */
    public static int EMBEDDED_DRM_API_MAX_PATH = EMBEDDED_DRM_API_MAX_PATH_WITH_NOT_SUPPORT_LIBRARY;
    public static final int DOWNLOADABLE_DRM_API_MAX_PATH = 400;
}
