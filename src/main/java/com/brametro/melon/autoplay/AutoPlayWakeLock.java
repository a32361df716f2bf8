package com.brametro.melon.autoplay;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from an auto-play alarm until playback has started: the play service
 * releases it, and it lapses by itself after WAKE_LOCK_TIMEOUT in any case.
 */
public class AutoPlayWakeLock {

    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000L;

    private static PowerManager.WakeLock sCpuWakeLock;

    static synchronized void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "melon:autoplay");
        sCpuWakeLock.acquire(WAKE_LOCK_TIMEOUT);
    }

    public static synchronized void releaseCpuWakeLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            sCpuWakeLock = null;
        }
    }
}
