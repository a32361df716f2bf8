package DaldaVo.SKT.DRM;

/**
 * Stand-in for the vendor's downloadable-DRM local server (JNI over a native .so that decrypts DCF
 * files for the player). Plain stand-in: the native library is absent, so loadFile and checkDCF
 * fail with UnsatisfiedLinkError; no DCF file is ever loaded or checked as licensed.
 */
public class melonDrmLocalServerInterface {

    public melonDrmLocalServerInterface() {
    }

    public int loadFile(String filePath) {
        throw new UnsatisfiedLinkError("DRM local server library absent: loadFile");
    }

    public String checkDCF(String filePath) {
        throw new UnsatisfiedLinkError("DRM local server library absent: checkDCF");
    }
}
