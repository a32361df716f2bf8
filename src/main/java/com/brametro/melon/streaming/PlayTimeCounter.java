/*
 * Runs the subclass's onCheck on a background Timer thread, once at once and then about every
 * second, until stop cancels the timer.
 */
package com.brametro.melon.streaming;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayTimeCounter {
    private Timer mTimer;

    public void start() {
        mTimer = new Timer();
        mTimer.schedule(new PlayTimerTask(), 0, 1000);
    }
    /**
     * Clearing the field after cancel makes further stop calls do nothing until start runs again.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    public abstract void onCheck();
    private class PlayTimerTask extends TimerTask {
        @Override
        public void run() {
            onCheck();
        }
    }
}
