/*
 * Carries the outcome of extending one DcfFile's DRM due date: the file plus a DcfError.
 * DrmService builds one per file after a batch and returns them to the caller.
 */
package com.brametro.melon.drm;

import java.io.Serializable;

public class DcfExtendResult implements Serializable {
    
    private static final long serialVersionUID = -2621610821248555232L;
    private static final String TAG = DcfExtendResult.class.getSimpleName();
    private static final boolean LOGV = false;
    
    private DcfFile         file;
    private DcfError        error; 
    
    public DcfExtendResult(DcfFile file, DcfError error) {
        this.file = file;
        // Goes through the setter, so a subclass that overrides setError also sees the
        // constructor's value.
        setError(error);
    }
    
    public DcfExtendResult(DcfFile file) {
        // Leaves error null. Callers cannot treat a null error as a known error object.
        this(file, null);
    }
    
    public DcfFile getFile() {
        return file;
    }
    
    public void setFile(DcfFile file) {
        this.file = file;
    }

    /**
     * @return the error
     */
    public DcfError getError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(DcfError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "DcfExtendResult {file="+file + ", error:"+error + "}";
    }

}
