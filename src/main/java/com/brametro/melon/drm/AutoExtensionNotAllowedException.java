/*
 * Checked exception that carries a DcfFile along with a remaining count and a total count. Its
 * toString renders all three in one brace-delimited line for logs.
 */
package com.brametro.melon.drm;

public class AutoExtensionNotAllowedException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public final DcfFile dcfFile;
    public final int remainCount;
    public final int totalCount;

    public AutoExtensionNotAllowedException(DcfFile dcfFile, int remainCount, int totalCount) {
        this.dcfFile = dcfFile;
        this.remainCount = remainCount;
        this.totalCount = totalCount;
    }
    
    @Override
    public String toString() {
        return AutoExtensionNotAllowedException.class.getSimpleName() + " {file:"+dcfFile + ", remain:"+remainCount+",total:"+totalCount+"}";
    }
}
