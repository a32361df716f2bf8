/*
 * Turns headset and media-button key events into the app's own playback broadcasts, and pauses
 * playback when audio becomes noisy. A static block resolves the media key codes once through
 * reflection. onReceive then reads the KeyEvent extra and handles key down and key up separately.
 * Down events catch a quick second press of a play key, which skips to the next track, and step
 * fast-forward or rewind while the key is held; up events send play/pause, next, previous or stop.
 * The timing and repeat state is static, so it carries over from one broadcast to the next.
 */
package com.brametro.melon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private static final String TAG = MediaButtonIntentReceiver.class.getSimpleName();

    /**
     * Two play-key down events less than this many milliseconds apart count as a double click.
     */
    private static final long DOUBLE_CLICK_GAP = 300;
    /**
     * While fast-forward or rewind is held, down events closer than this many milliseconds to the
     * last handled one are ignored, which throttles the seek steps.
     */
    private static final long EVENT_GAP = 200;
    /**
     * Seek step state: 0 means no seek is in progress, a positive value counts the steps already
     * taken for the held key, and -1 means a step failed and further steps are off until a key is
     * released.
     */
    private static int mRepeat = 0;
    /**
     * Set by a play-key down that counted as a double click, so the matching up event does not
     * also toggle play/pause.
     */
    private static boolean isDoubleClick = false;
    /**
     * Event time of the last handled down event, shared by the double-click check and the seek
     * throttle.
     */
    private static long lastTime;

    private static int KEYCODE_HEADSETHOOK;
    private static int KEYCODE_PLAY_PAUSE;
    private static int KEYCODE_MEDIA_NEXT;
    private static int KEYCODE_MEDIA_PREVIOUS;
    private static int KEYCODE_PLAY;
    private static int KEYCODE_PAUSE;

    static {
        try {
            // KeyEvent 의 KEYCODE 값들을 reflection 으로 조회하고, 없는 필드는 로그만 남긴다.

            try {
                // getField throws NoSuchFieldException rather than returning null, so a missing
                // constant lands in the catch below and its field keeps the default 0.
                if (KeyEvent.class.getField("KEYCODE_HEADSETHOOK") != null) KEYCODE_HEADSETHOOK = KeyEvent.class.getField("KEYCODE_HEADSETHOOK").getInt(null);
            } catch (NoSuchFieldException e) {
                LogU.e(TAG, "KEYCODE_HEADSETHOOK NOT EXIST");
            }
            try {
                if (KeyEvent.class.getField("KEYCODE_MEDIA_PLAY_PAUSE") != null) KEYCODE_PLAY_PAUSE = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY_PAUSE").getInt(null);
            } catch (NoSuchFieldException e) {
                LogU.e(TAG, "KEYCODE_MEDIA_PLAY_PAUSE NOT EXIST");
            }
            try {
                if (KeyEvent.class.getField("KEYCODE_MEDIA_NEXT") != null) KEYCODE_MEDIA_NEXT = KeyEvent.class.getField("KEYCODE_MEDIA_NEXT").getInt(null);
            } catch (NoSuchFieldException e) {
                LogU.e(TAG, "KEYCODE_MEDIA_NEXT NOT EXIST");
            }
            try {
                if (KeyEvent.class.getField("KEYCODE_MEDIA_PREVIOUS") != null) KEYCODE_MEDIA_PREVIOUS = KeyEvent.class.getField("KEYCODE_MEDIA_PREVIOUS").getInt(null);
            } catch (NoSuchFieldException e) {
                LogU.e(TAG, "KEYCODE_MEDIA_PREVIOUS NOT EXIST");
            }
            try {
                if (KeyEvent.class.getField("KEYCODE_MEDIA_PLAY") != null) KEYCODE_PLAY = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY").getInt(null);
            } catch (NoSuchFieldException e) {
                LogU.e(TAG, "KEYCODE_MEDIA_PLAY NOT EXIST");
            }
            try {
                if (KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE") != null) KEYCODE_PAUSE = KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE").getInt(null);
            } catch (NoSuchFieldException e) {
                LogU.e(TAG, "KEYCODE_MEDIA_PAUSE NOT EXIST");
            }

        } catch (SecurityException e) {
            // Reflection failures are only logged, so these exceptions do not stop class loading;
            // any key code not yet read stays 0.
            LogU.e(TAG, "SecurityException", e);
        } catch (IllegalArgumentException e) {
            LogU.e(TAG, "IllegalArgumentException", e);
        } catch (IllegalAccessException e) {
            LogU.e(TAG, "IllegalAccessException", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogU.d(TAG, "onReceive()");

        String intentAction = intent.getAction();
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Defaults for an intent without a key event: action -1 is neither ACTION_DOWN nor
        // ACTION_UP, so such a media-button intent sends nothing.
        int keycode = 0;
        int action = -1;
        long eventTime = 0;

        if (event != null) {
            keycode = event.getKeyCode();
            action = event.getAction();
            eventTime = event.getEventTime();
        }

        LogU.d(TAG, "-intentAction " + intentAction);
        LogU.d(TAG, "-keycode " + keycode);
        LogU.d(TAG, "-action " + action);

        // A switch to a noisy output, such as unplugged headphones, pauses playback rather than
        // toggling it.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
            Intent i = new Intent("com.brametro.melon.intent.action.playservicepause");
            context.sendBroadcast(i);
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            // For the play keys, the up event only toggles when the matching down did not already
            // send a next-track broadcast.
            if (action == KeyEvent.ACTION_UP) {
                if (keycode == KEYCODE_PLAY) {
                    if (!isDoubleClick) {
                        Intent i = new Intent("com.brametro.melon.intent.action.playserviceplaypause");
                        context.sendBroadcast(i);
                    }
                } else if (keycode == KEYCODE_PAUSE) {
                    if (!isDoubleClick) {
                        Intent i = new Intent("com.brametro.melon.intent.action.playserviceplaypause");
                        context.sendBroadcast(i);
                    }
                } else if (keycode == KEYCODE_PLAY_PAUSE || keycode == KEYCODE_HEADSETHOOK) {
                    if (!isDoubleClick) {
                        Intent i = new Intent("com.brametro.melon.intent.action.playserviceplaypause");
                        context.sendBroadcast(i);
                    }
                } else if (keycode == KEYCODE_MEDIA_NEXT) {
                    Intent i = new Intent("com.brametro.melon.intent.action.playservicenext");
                    context.sendBroadcast(i);
                } else if (keycode == KEYCODE_MEDIA_PREVIOUS) {
                    Intent i = new Intent("com.brametro.melon.intent.action.playserviceprev");
                    context.sendBroadcast(i);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    Intent i = new Intent("com.brametro.melon.intent.action.playservicepause");
                    context.sendBroadcast(i);
                }
                // Releasing fast-forward or rewind only logs, because the seeking happened on the
                // down events.
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        LogU.d(TAG, "On Bluetooth fast forward canceled");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        LogU.d(TAG, "On Bluetooth re wind canceled");
                        break;
                }
                // Any key up re-arms seeking, including after a failed step left mRepeat at -1.
                mRepeat = 0;
            } else if (action == KeyEvent.ACTION_DOWN) {
                long curTime = eventTime;
                if (keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keycode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    // Example: a held fast-forward sends downs at 1000, 1100 and 1250 ms. The
                    // first runs step 0 because mRepeat is 0. The second is dropped because it is
                    // only 100 ms later. The third runs step 1 because 250 exceeds EVENT_GAP.
                    if (mRepeat == 0 || (curTime - lastTime > EVENT_GAP)) {
                        switch (keycode) {
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                                if (mRepeat >= 0) {
                                    // The step index passed is the value before the increment. A
                                    // false result sets mRepeat to -1, which skips every later
                                    // step for this hold.
                                    boolean result = MusicUtils.doFastForward(mRepeat++, 0);
                                    if (!result) {

                                        mRepeat = -1;
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                if (mRepeat >= 0) {
                                    boolean result = MusicUtils.doRewind(mRepeat++, 0);
                                    if (!result) {
                                        mRepeat = -1;
                                    }
                                }
                                break;
                        }
                        // Updated whenever the gap check passes, even when mRepeat is -1 and no
                        // step ran.
                        lastTime = curTime;

                    }
                } else if (keycode == KEYCODE_HEADSETHOOK
                        || keycode == KEYCODE_PLAY_PAUSE
                        || keycode == KEYCODE_PLAY
                        || keycode == KEYCODE_PAUSE) {
                    // Example: with lastTime 4500, a down at 5000 is 500 ms later, so its up
                    // toggles play/pause. A down at 5200 is 200 ms later, so it sends next and its
                    // up is suppressed. The first press of a double click still toggles playback.
                    if (eventTime - lastTime < DOUBLE_CLICK_GAP) {
                        Intent i = new Intent("com.brametro.melon.intent.action.playservicenext");
                        context.sendBroadcast(i);
                        isDoubleClick = true;
                    } else {
                        isDoubleClick = false;
                    }
                    lastTime = eventTime;
                }
            }
        }
    }
}
