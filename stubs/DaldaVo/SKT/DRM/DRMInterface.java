package DaldaVo.SKT.DRM;

import java.nio.ByteBuffer;

/**
 * Stand-in for the vendor's embedded DRM library (the JNI class over the device's native DRM
 * agent, which ships only with the phone's firmware). Plain stand-in: the native library is absent,
 * so isSktDrmLibraryLoaded() is false and every native call fails as an unloaded JNI method does,
 * with UnsatisfiedLinkError. Callers turn that into DrmInitException: every DRM file counts as
 * unlicensed.
 */
public class DRMInterface {

    private static UnsatisfiedLinkError absent(String call) {
        return new UnsatisfiedLinkError("DRM library absent: " + call);
    }

    public static boolean isSktDrmLibraryLoaded() {
        return false;
    }

    public static short DRMInit() { throw absent("DRMInit"); }

    public static short DRMDestroy() { throw absent("DRMDestroy"); }

    public static short DRMOpen(byte[] filePath, int flag, short accessRight) { throw absent("DRMOpen"); }

    public static short DRMClose(short fd) { throw absent("DRMClose"); }

    public static long DRMRead(short fd, ByteBuffer buffer, long bytesToRead) { throw absent("DRMRead"); }

    public static long DRMSeek(short fd, long offset, int origin) { throw absent("DRMSeek"); }

    public static long DRMGetErrorCode(short fd) { throw absent("DRMGetErrorCode"); }

    public static String DRMGetValidPeriod(short fd) { throw absent("DRMGetValidPeriod"); }

    public static String DRMGetContentID(short fd) { throw absent("DRMGetContentID"); }

    public static String DRMGetContentDescription(short fd) { throw absent("DRMGetContentDescription"); }

    public static byte[] DRMGetUnsupportedValue(short fd, String headerFieldName) { throw absent("DRMGetUnsupportedValue"); }

    public static long DRMGetFileSize(short fd) { throw absent("DRMGetFileSize"); }

    public static long DRMGetOriginalFileSize(short fd) { throw absent("DRMGetOriginalFileSize"); }

    public static short DRMIsEmbeddedDRM() { throw absent("DRMIsEmbeddedDRM"); }

    public static short DRMIsExpandedFilePath() { throw absent("DRMIsExpandedFilePath"); }

    public static String DRMGetMIN() { throw absent("DRMGetMIN"); }

    public static short DRMUchInit() { throw absent("DRMUchInit"); }

    public static short DRMUchDestroy() { throw absent("DRMUchDestroy"); }

    public static short DRMUchUpdate(byte[] filePath, String clientIDType, String clientID, String uCtlHeader,
            long lUCtlHeaderLength) { throw absent("DRMUchUpdate"); }
}
