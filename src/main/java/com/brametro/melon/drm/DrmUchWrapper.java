/*
 * Guards the native update-header DRM library so at most one wrapper holds it at a time. obtain
 * creates a wrapper, which initializes the library. update rewrites a file's usage-control header.
 * release destroys the library and frees the slot for the next obtain.
 */
package com.brametro.melon.drm;

import DaldaVo.SKT.DRM.DRMInterface;
import DaldaVo.SKT.DRM.DrmConstants;
import DaldaVo.SKT.DRM.DrmInitException;

import com.brametro.melon.utils.DCFLogU;
import com.brametro.melon.utils.LogU;

class DrmUchWrapper {

    private static final String TAG = DrmUchWrapper.class.getSimpleName();
    /**
     * Shared across all instances: true from a successful construction until release. It is
     * volatile so a release on another thread is seen by the next obtain.
     */
    private static volatile boolean sInUse = false;
    
    private boolean mInitialized = false;
    
    private DrmUchWrapper() throws DrmInitException {
        init();
        // Reached only if init did not throw, so a failed init leaves the slot free.
        sInUse = true;
    }
    
    /**
     * Class-level synchronization makes the check of sInUse and the construction one step; a
     * second caller gets DrmInitException until release is called.
     */
    public static synchronized DrmUchWrapper obtain(String caller) throws DrmInitException {
        LogU.d(TAG, "obtain request from "+caller);
        if(sInUse) {
            throw new DrmInitException("Currently in use in other place");
        }
        return new DrmUchWrapper();
    }
    
    private void init() throws DrmInitException {
        try {
            short retVal = DRMInterface.DRMUchInit();
            if (retVal != 0) {
                LogU.w(TAG, "init FAILED - retval:"+retVal);
                throw new DrmInitException("DRMInit returned: " + retVal);
            }
            else { 
                DCFLogU.v(TAG, "init OK");
                mInitialized = true;
            }
        }
        catch(UnsatisfiedLinkError linkError) {
            DCFLogU.e(TAG, linkError.toString());
            throw new DrmInitException(TAG + ".init():"+ linkError.toString());
        }
    }
    
    public synchronized void release() {
        // The native destroy runs only after a successful init. The in-use flag is cleared either
        // way, and destroy failures are only logged.
        if(mInitialized) {
            try {
                DRMInterface.DRMUchDestroy();
            }
            catch(UnsatisfiedLinkError e) {
                LogU.w(TAG, "destroy - "+ e);
            } catch(Exception e) {
                LogU.w(TAG, "destroy - "+ e);
            }
            DCFLogU.v(TAG, "released");
        }
        sInUse = false;
    }

    
    public short update(byte[] filePath, String clientIDType, String clientID, String uCtlHeader, long lUCtlHeaderLength) 
    {
        // -1 is returned when the path is too long or the native call throws; otherwise the native
        // return value is passed through.
        short retVal = -1;
        LogU.d(TAG, "update::filePath.length = " + filePath.length);
        // The limit applies to the byte length of the encoded path, not its character count.
        if (filePath.length > DrmConstants.EMBEDDED_DRM_API_MAX_PATH) {
            DCFLogU.e(TAG, "path limit error - path len: " + filePath.length);
            return retVal;
        }
        try {
            DCFLogU.d(TAG, "update.. {file=" + new String(filePath, "UTF-8") + ", clientIdType=" + clientIDType + ", clientId=" + clientID + ", header=" + uCtlHeader + ", headerLen=" + lUCtlHeaderLength + "}");
        } 
        catch(Exception e) {
            DCFLogU.e(TAG, "logging error: " + e);
        }
        
        try {
            retVal = DRMInterface.DRMUchUpdate(filePath, clientIDType, clientID, uCtlHeader, lUCtlHeaderLength);
        } 
        catch(Exception e) {
            DCFLogU.e(TAG, "fatal update error- DRMUchUpdate: " + e);
        }
        
        DCFLogU.d(TAG, "update result: " + retVal);
        return retVal;
    }

}
