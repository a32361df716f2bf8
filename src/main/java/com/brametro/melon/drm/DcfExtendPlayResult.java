/*
 * Immutable-in-spirit holder pairing a DcfFile with a playback timestamp in milliseconds,
 * serializable so it can travel with the file's other DRM results.
 */
package com.brametro.melon.drm;

import java.io.Serializable;

public class DcfExtendPlayResult implements Serializable {
    
    private static final long serialVersionUID = 182895808849110793L;
    
    private DcfFile         file;
    private long            playedTime;
    
    public DcfExtendPlayResult(DcfFile file, long playedTime) {
        this.file = file;
        this.playedTime = playedTime;
    }
    
    public DcfExtendPlayResult(DcfFile file) {
        // Records the current wall-clock time from System.currentTimeMillis(), so the timestamp
        // marks when this object was built.
        this(file, System.currentTimeMillis());
    }
    
    public DcfFile getFile() {
        return file;
    }
    
    public void setFile(DcfFile file) {
        this.file = file;
    }

    /**
     * @return the playedTime
     */
    public long getPlayedTime() {
        return playedTime;
    }

    /**
     * @param playedTime the playedTime to set
     */
    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }



}
