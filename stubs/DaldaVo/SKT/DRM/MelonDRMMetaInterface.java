package DaldaVo.SKT.DRM;

import java.nio.ByteBuffer;

/**
 * Stand-in for the vendor's downloadable-DRM meta library (JNI over a native .so that reads the ID3
 * tags and album art inside DCF files). Plain stand-in: the native library is absent, so every call
 * fails with UnsatisfiedLinkError, which DrmMetaWrapper turns into DrmInitException.
 */
public class MelonDRMMetaInterface {

    private static UnsatisfiedLinkError absent(String call) {
        return new UnsatisfiedLinkError("DRM meta library absent: " + call);
    }

    public static short DRMMetaInit() { throw absent("DRMMetaInit"); }

    public static short DRMMetaDestroy() { throw absent("DRMMetaDestroy"); }

    public static long DRMMetaSetClientID(String clientId) { throw absent("DRMMetaSetClientID"); }

    public static short DRMMetaOpen(byte[] filePath, int maxNumberOfUsingID3Frame, short unicodeSupport) { throw absent("DRMMetaOpen"); }

    public static short DRMMetaClose(short nID) { throw absent("DRMMetaClose"); }

    public static long DRMMetaGetErrorCode(short nID) { throw absent("DRMMetaGetErrorCode"); }

    public static byte[] DRMMetaGetUnsupportedValue(short nID, String unsupportedValue) { throw absent("DRMMetaGetUnsupportedValue"); }

    public static long DRMMetaGetBufferSizeForAlbumArt(short nID) { throw absent("DRMMetaGetBufferSizeForAlbumArt"); }

    public static long DRMMetaExtractAlbumArt(short nID, ByteBuffer outImgData) { throw absent("DRMMetaExtractAlbumArt"); }

    public static byte[] DRMMetaGetMetaTextValueFromID3(short nID, String targetFrameID) { throw absent("DRMMetaGetMetaTextValueFromID3"); }
}
