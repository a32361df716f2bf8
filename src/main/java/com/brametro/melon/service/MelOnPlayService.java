/*
 * Plays a list of songs with one MediaPlayer, in list order or in a shuffle order. Public calls
 * such as open, play, next and prev pass their work to the main thread through runOnMain. There,
 * openCurrent resets the player and prepares a local path, a DCF file through the DRM streaming
 * URL, or a stream path asked of the server; onPrepared starts playback when mPlayWhenPrepared is
 * set. The list, position and shuffle order are guarded by the service's monitor, saved by
 * saveQueue and restored by reloadQueue in onCreate. A 500 ms tick ends previews and triggers play
 * logging, and notifyChange broadcasts every change.
 */
package com.brametro.melon.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brametro.melon.api.NowPlaying;
import com.brametro.melon.appwidget.MelOnBaseAppWidgetProvider;
import com.brametro.melon.autoplay.AutoPlayWakeLock;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.drm.DcfFile;
import com.brametro.melon.drm.DrmService;
import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.drm.TaskDcfExtend_RequestCalculatePlaying;
import com.brametro.melon.drm.TaskExtendDueDateForPlayer;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonHTTPAsyncCallback;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.protocol.StreamGetPathRes;
import com.brametro.melon.sns.facebook.FacebookListenManager;
import com.brametro.melon.streaming.StreamingAccountManager;
import com.brametro.melon.streaming.StreamingPlayInfo;
import com.brametro.melon.streaming.StreamingUtils;
import com.brametro.melon.task.LocalServiceBinder;
import com.brametro.melon.task.TaskServiceManager;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonEqualizer;
import com.brametro.melon.utils.MelonMessage.AppWidgetMessage;
import com.brametro.melon.utils.MelonMessage.PlayServiceMessage;
import com.brametro.melon.utils.MelonMessage.SettingMessage;
import com.brametro.melon.utils.MelonProtocolUtils;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.NetUtils;

/**
 * Plays the now-playing list with MediaPlayer: local files, and streamed songs whose path comes
 * from the server's getPath. Repeat and shuffle follow MelonSettingInfo; the list is kept in the
 * melonstreaming provider. State changes go out as the playstatechanged* broadcasts and to the
 * widgets in Constants.appWidgetList.
 */
public class MelOnPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MelOnPlayService";

    /**
     * The preferences file and key for the play position: saveQueue writes it on every save, and
     * reloadQueue reads it back with -1 as the default.
     */
    public static final String PREF_NAME = "melonplayservice";
    public static final String PREF_PLAY_POS = "playpos";

    /** Play position extra of the playserviceplay start action. */
    public static final String EXTRA_PLAY_POSITION = PlayServiceMessage.PLAY_CMD_PLAY_POSITION;

    /** MelonConstants.NOTI_PLAY_ID: the notification of the song playing. */
    private static final int NOTI_PLAY_ID = 301;

    /**
     * The tick repeats every 500 ms while playing. onTick queues the next one itself, so removing
     * the message is enough to stop the loop.
     */
    private static final int MSG_TICK = 1;
    private static final long TICK_INTERVAL = 500;

    /**
     * Songs in list order; mPlayPos indexes it. Every read and write happens under the service's
     * monitor, because binder calls and the main thread both use it.
     */
    private final ArrayList<MelonPlayInfo> mPlayList = new ArrayList<MelonPlayInfo>();
    /** Play order of the list indices while shuffle is on; mShufflePos points into it. */
    private final ArrayList<Integer> mShuffleOrder = new ArrayList<Integer>();
    /**
     * Stays -1 while no order is built, or when the order was built without a song placed at its
     * head.
     */
    private int mShufflePos = -1;
    /**
     * Index of the current song, or -1 for none; getSongInfo treats any out-of-range value as no
     * song.
     */
    private int mPlayPos = -1;

    private MediaPlayer mPlayer;
    /**
     * True only after onPrepared, which is when the player's duration, position and seekTo can be
     * used; resetPlayer, stop and onError clear it.
     */
    private boolean mIsPrepared;
    /**
     * True from prepareAsync until onPrepared, an error or a reset, so play doesn't open the same
     * song twice while it loads.
     */
    private boolean mIsPreparing;
    /**
     * Makes onPrepared start the player. openCurrent sets it; pause, playFailed, stop and
     * startPlayer clear it.
     */
    private boolean mPlayWhenPrepared;
    /**
     * The playing state reported to listeners. It is true from startPlayer until pause, stop or a
     * failure.
     */
    private boolean mIsSupposedToBePlaying;
    /**
     * A position in ms to seek to once prepared; -1 or 0 means none, and getCurrentDuration
     * reports it before preparation.
     */
    private long mPendingSeek = -1;

    /** Preview period of the streamed song in seconds; -1 is the whole song. */
    private int mPeriod = -1;
    /** Answers to older path requests are dropped. */
    private int mRequestSeq;
    /**
     * Set when the server answers action 112. The song still prepares, but startPlayer refuses to
     * start until resume or the next openCurrent clears it.
     */
    private boolean mWaitDeviceRegister;
    /** The DCF song being played, until its play is logged. */
    private DcfFile mDcfFile;

    /**
     * Runs on the main looper. It carries the tick and the Runnables that runOnMain posts from
     * other threads.
     */
    private Handler mHandler;
    private final Random mRandom = new Random();
    /**
     * The latest start id. It is passed to stopSelf so that an older stop request can't end the
     * service after a newer start.
     */
    private int mServiceStartId = -1;
    /**
     * True while a client is bound. onUnbind and the service-died broadcast stop the service only
     * when this is false and nothing plays.
     */
    private boolean mServiceInUse;
    private AudioManager mAudioManager;

    /**
     * Binder for clients in the same process; getService hands back this service instance itself.
     */
    public class PlayServiceBinder extends LocalServiceBinder<MelOnPlayService> {
        @Override
        public MelOnPlayService getService() {
            return MelOnPlayService.this;
        }
    }

    private final IBinder mBinder = new PlayServiceBinder();

    /**
     * Builds the handler before anything can post to it, since the player callbacks and runOnMain
     * use it. It then wires this service as the player's listener, registers the media button
     * receiver and the command broadcasts, binds the DRM service, and restores the saved list.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    onTick();
                }
            }
        };
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(),
                MediaButtonIntentReceiver.class.getName()));

        // The command broadcasts handled by mCommandReceiver. AUDIO_BECOMING_NOISY is the
        // platform's signal for audio about to go to the speaker, and here it pauses playback.
        IntentFilter f = new IntentFilter();
        f.addAction(PlayServiceMessage.PLAY_CMD_PAUSE);
        f.addAction(PlayServiceMessage.PLAY_CMD_PLAYPAUSE);
        f.addAction(PlayServiceMessage.PLAY_CMD_NEXT);
        f.addAction(PlayServiceMessage.PLAY_CMD_PREV);
        f.addAction(PlayServiceMessage.PLAY_CMD_PLAY_MODE);
        f.addAction(PlayServiceMessage.PLAY_CMD_ADDWIDGET);
        f.addAction(AppWidgetMessage.ACTION_SKIN);
        f.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        f.addAction(SettingMessage.SETTING_CHANGED_3G_USAGE);
        f.addAction(PlayServiceMessage.MELON_SERVICE_DIED);
        f.addAction(PlayServiceMessage.DOWNLOAD_COMPLETE_AND_CHANGE_LIST);
        registerReceiver(mCommandReceiver, f);

        // the DRM service answers for the licences of DCF songs
        TaskServiceManager.getInstance().bindService(this, DrmService.class);

        // The list is restored before PLAY_SERVICE_CREATED goes out, so anyone reacting to that
        // broadcast already sees the saved list and position.
        reloadQueue();
        sendBroadcast(new Intent(PlayServiceMessage.PLAY_SERVICE_CREATED));
    }

    @Override
    public void onDestroy() {
        // Pending ticks and posted Runnables are dropped first, because they use mPlayer, which is
        // released and set to null at the end.
        mHandler.removeCallbacksAndMessages(null);
        // Only the position is saved here; the list rows in the provider stay as the last full
        // save left them.
        saveQueue(false);
        TaskServiceManager.getInstance().unbindService(this, DrmService.class);
        unregisterReceiver(mCommandReceiver);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(),
                MediaButtonIntentReceiver.class.getName()));
        stopForeground(true);
        // The equalizer made for this player is released before the player itself.
        MelonEqualizer.getInstance(mPlayer).release();
        mPlayer.release();
        mPlayer = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        mServiceInUse = true;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        mServiceInUse = true;
    }

    /**
     * When the last client leaves and nothing plays, the position is saved and the service stops
     * itself. Returning true asks for onRebind on the next bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        mServiceInUse = false;
        if (!mIsSupposedToBePlaying) {
            saveQueue(false);
            stopSelf(mServiceStartId);
        }
        return true;
    }

    /**
     * Handles play, next, prev and autoplay start intents. A null intent, as on a sticky restart,
     * gives a null action, and none of the branches runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceStartId = startId;
        String action = intent != null ? intent.getAction() : null;
        LogU.d(TAG, "onStartCommand " + action);
        if (PlayServiceMessage.PLAY_CMD_PLAY.equals(action)) {
            // A row of a widget list carries its position; the play button toggles.
            if (intent.hasExtra(EXTRA_PLAY_POSITION)) {
                playAt(intent.getIntExtra(EXTRA_PLAY_POSITION, 0), false);
            } else if (mIsSupposedToBePlaying) {
                pause();
            } else {
                play();
            }
        } else if (PlayServiceMessage.PLAY_CMD_NEXT.equals(action)) {
            next(true);
        } else if (PlayServiceMessage.PLAY_CMD_PREV.equals(action)) {
            prev(true);
        } else if (PlayServiceMessage.PLAY_CMD_PLAY_AUTOPLAY.equals(action)) {
            // Autoplay only ever starts playback, never toggles it off, and it releases the CPU
            // wake lock in every case.
            if (!mIsSupposedToBePlaying) {
                play();
            }
            AutoPlayWakeLock.releaseCpuWakeLock();
        }
        // START_STICKY asks the system to restart the service if it is killed, which leads to the
        // null-intent case above.
        return START_STICKY;
    }

    // ------------------------------------------------------------------ state

    public synchronized boolean isPlaying() {
        return mIsSupposedToBePlaying;
    }

    /** There is a list to play. */
    public synchronized boolean isPlaylistPrepared() {
        return !mPlayList.isEmpty();
    }

    public synchronized boolean isStreaming() {
        // False when there is no current song; true for any song that isn't a local file.
        MelonPlayInfo info = getSongInfo();
        return info != null && !info.isLocalFile();
    }

    public synchronized MelonPlayInfo getSongInfo() {
        if (mPlayPos < 0 || mPlayPos >= mPlayList.size())
            return null;
        return mPlayList.get(mPlayPos);
    }

    public synchronized int getPlayPosition() {
        return mPlayPos;
    }

    public synchronized List<MelonPlayInfo> getPlayList() {
        // A copy of the list, so callers can walk it while the service changes its own list; the
        // MelonPlayInfo items themselves are shared.
        return new ArrayList<MelonPlayInfo>(mPlayList);
    }

    public synchronized int getNowPlaylistCount() {
        return mPlayList.size();
    }

    public int getRepeatMode() {
        return MelonSettingInfo.getRepeatMode();
    }

    public boolean getShuffleMode() {
        return MelonSettingInfo.getShffleMode();
    }

    /** Duration of the song in ms; a streamed preview counts its period. */
    public synchronized long getTotalDuration() {
        long duration = 0;
        // Before preparation it falls back to the duration stored in the song's info, which
        // onPrepared refreshes from the player; it is 0 with no song.
        if (mIsPrepared) {
            duration = mPlayer.getDuration();
        } else {
            MelonPlayInfo info = getSongInfo();
            if (info != null)
                duration = info.getDuration();
        }
        return duration;
    }

    public synchronized long getCurrentDuration() {
        // Before preparation it reports the pending seek, so a position restored by open shows at
        // once; a pending value of -1 gives 0.
        if (!mIsPrepared)
            return mPendingSeek > 0 ? mPendingSeek : 0;
        return mPlayer.getCurrentPosition();
    }

    public synchronized String getCurrentPlayPath() {
        MelonPlayInfo info = getSongInfo();
        return info != null ? info.getData() : null;
    }

    /** Preview period of the current streamed song in seconds, -1 for the whole song. */
    public synchronized int getPeriod() {
        return mPeriod;
    }

    // ------------------------------------------------------------------ list

    /**
     * Adds songs to the list, where the playlist add position setting says, or replaces the list
     * when position is 0 or more (then position is the song to play). With play the first added
     * song (or position) starts.
     */
    public boolean open(MelonPlayInfo[] list, int position, boolean play, boolean changeST) {
        return open(list, position, play, changeST, 0, 0);
    }

    /** As open, starting added song playIndex at startMs. */
    public boolean open(MelonPlayInfo[] list, int position, boolean play, boolean changeST, int playIndex, long startMs) {
        // A null or empty list changes nothing and returns false.
        if (list == null || list.length == 0)
            return false;
        int target;
        synchronized (this) {
            // Replace mode: the target is position clamped to the last index, so position 7 with 5
            // songs gives 4. mPlayPos goes to -1, so openCurrent sees the song as changed.
            if (position >= 0) {
                mPlayList.clear();
                Collections.addAll(mPlayList, list);
                target = Math.min(position, mPlayList.size() - 1);
                mPlayPos = -1;
            } else {
                // Add mode: the setting picks the head, the place just after the current song
                // (only when there is one), or the end of the list.
                String where = MelonSettingInfo.getPlayListAddPosition();
                int insertAt;
                if (Constants.PLAYLIST_ADD_FIRST.equals(where)) {
                    insertAt = 0;
                } else if (Constants.PLAYLIST_ADD_AFTER.equals(where) && mPlayPos >= 0) {
                    insertAt = mPlayPos + 1;
                } else {
                    insertAt = mPlayList.size();
                }
                for (int i = 0; i < list.length; i++) {
                    mPlayList.add(insertAt + i, list[i]);
                }
                // Adding at or before the current song shifts it. With mPlayPos 3 and 2 songs
                // added at 0, it becomes 5.
                if (mPlayPos >= insertAt)
                    mPlayPos += list.length;
                // The target is the added song playIndex, clamped into the added range. For
                // example, insertAt 10, playIndex 5 and 3 songs give 12.
                target = insertAt + Math.max(0, Math.min(playIndex, list.length - 1));
            }
            // Without play, the target becomes current only if nothing was; an existing current
            // song stays where it is.
            if (!play && mPlayPos < 0)
                mPlayPos = target;
            // When playing, the target heads the new shuffle order; otherwise the current song
            // does, so the shuffle round starts from the song the user will hear.
            rebuildShuffleOrder(play ? target : mPlayPos);
            // Saved inside the lock, so the provider rows and the ids written back match the list
            // before anyone is notified.
            saveQueue(true);
        }
        notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST);
        if (play) {
            final int pos = target;
            final boolean st = changeST;
            final long seekTo = startMs;
            // The seek is stored after openCurrent because openCurrent's resetPlayer clears
            // mPendingSeek; set before, it would be lost.
            runOnMain(new Runnable() {
                public void run() {
                    openCurrent(pos, true, st);
                    if (seekTo > 0)
                        mPendingSeek = seekTo;
                }
            });
        } else if (position >= 0) {
            // A list replaced without play stops whatever was still playing from the old list.
            runOnMain(new Runnable() {
                public void run() {
                    stop(false);
                }
            });
        }
        return true;
    }

    /** Plays song pos of the current list. */
    public void playAt(final int pos, final boolean changeST) {
        // Runs on the main thread and ignores a position that is out of range. With shuffle on,
        // the chosen song starts a fresh order at its head.
        runOnMain(new Runnable() {
            public void run() {
                synchronized (MelOnPlayService.this) {
                    if (pos < 0 || pos >= mPlayList.size())
                        return;
                    if (getShuffleMode())
                        rebuildShuffleOrder(pos);
                }
                openCurrent(pos, true, changeST);
            }
        });
    }

    /** Re-requests the path of the current streamed song (device registered or takeover). */
    public void reopenStream(String cid, String menuId, String ctype, boolean changeST) {
        int pos = -1;
        synchronized (this) {
            // Looks for a song with the same id and ctype. The current song wins if it matches;
            // otherwise the last match is used. A non-empty menuId is written into each match seen
            // before the loop stops.
            for (int i = 0; i < mPlayList.size(); i++) {
                MelonPlayInfo info = mPlayList.get(i);
                if (cid != null && cid.equals(info.getSongid()) && TextUtils.equals(ctype, info.getCtype())) {
                    if (!TextUtils.isEmpty(menuId))
                        info.setMenuid(menuId);
                    pos = i;
                    if (i == mPlayPos)
                        break;
                }
            }
        }
        if (pos >= 0)
            playAt(pos, changeST);
    }

    public synchronized void moveQueueItem(int from, int to) {
        int size = mPlayList.size();
        // Indices out of range, or equal ones, do nothing.
        if (from < 0 || from >= size || to < 0 || to >= size || from == to)
            return;
        MelonPlayInfo item = mPlayList.remove(from);
        mPlayList.add(to, item);
        // Keeps mPlayPos on the same song. With current 3, moving 1 to 4 makes it 2, and moving 5
        // to 0 makes it 4.
        if (mPlayPos == from) {
            mPlayPos = to;
        } else if (from < mPlayPos && to >= mPlayPos) {
            mPlayPos--;
        } else if (from > mPlayPos && to <= mPlayPos) {
            mPlayPos++;
        }
        // The old shuffle order held indices that have now moved, so a new one is built with the
        // current song at its head.
        rebuildShuffleOrder(mPlayPos);
        saveQueue(true);
        notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST_UPDATE_NOWPLAYING);
    }

    /** Empties the list and stops playback. */
    public void clearQueue() {
        // The list state is cleared under the lock. Then stop(true) runs on the main thread and
        // broadcasts STOP even when nothing was playing.
        synchronized (this) {
            mPlayList.clear();
            mShuffleOrder.clear();
            mShufflePos = -1;
            mPlayPos = -1;
            saveQueue(true);
        }
        runOnMain(new Runnable() {
            public void run() {
                stop(true);
                notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST_UPDATE_NOWPLAYING);
            }
        });
    }

    /**
     * Takes the list back from the provider after an edit (rows removed or moved there). The song
     * playing stays current if its row is still there; otherwise playback stops.
     */
    public void reloadAfterEdit() {
        final boolean stillThere;
        synchronized (this) {
            MelonPlayInfo current = getSongInfo();
            ArrayList<MelonPlayInfo> list = readQueue(this);
            mPlayList.clear();
            mPlayList.addAll(list);
            int pos = -1;
            if (current != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Songs are matched by provider row id, which saveQueue wrote back into each
                    // item; if the current row was removed, pos stays -1.
                    if (list.get(i).getId() == current.getId()) {
                        pos = i;
                        break;
                    }
                }
            }
            // With no current song there is nothing to stop, so that case counts as still there.
            stillThere = pos >= 0 || current == null;
            mPlayPos = pos;
            rebuildShuffleOrder(mPlayPos);
            saveQueue(true);
        }
        runOnMain(new Runnable() {
            public void run() {
                if (!stillThere)
                    stop(true);
                notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST_UPDATE_NOWPLAYING);
            }
        });
    }

    // ------------------------------------------------------------------ transport

    public void play() {
        runOnMain(new Runnable() {
            // On the main thread it picks the current song, or the first one in play order, then
            // opens it, starts it or marks it to start.
            public void run() {
                int pos;
                synchronized (MelOnPlayService.this) {
                    if (mPlayList.isEmpty())
                        return;
                    pos = mPlayPos < 0 ? firstPosition() : mPlayPos;
                }
                // A different song, or one neither prepared nor preparing (as after stop), is
                // opened again; a prepared one starts; one still preparing starts from onPrepared.
                if (pos != mPlayPos || (!mIsPrepared && !mIsPreparing)) {
                    openCurrent(pos, true, false);
                } else if (mIsPrepared) {
                    startPlayer();
                } else {
                    mPlayWhenPrepared = true;
                }
            }
        });
    }

    public void pause() {
        pause(false, false);
    }

    /** removeNotification also takes the play notification away; abandonFocus gives back the audio focus. */
    public void pause(final boolean removeNotification, final boolean abandonFocus) {
        runOnMain(new Runnable() {
            public void run() {
                if (abandonFocus)
                    mAudioManager.abandonAudioFocus(mAudioFocusListener);
                if (removeNotification)
                    stopForeground(true);
                mPlayWhenPrepared = false;
                // Only a prepared player is paused, since MediaPlayer.pause on an idle or
                // preparing player is an illegal state.
                if (mIsPrepared && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                // The broadcast and foreground change happen only on a real change, so repeated
                // pauses stay quiet; stopForeground(false) keeps the notification showing.
                if (mIsSupposedToBePlaying) {
                    mIsSupposedToBePlaying = false;
                    mHandler.removeMessages(MSG_TICK);
                    stopForeground(false);
                    notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PAUSE);
                }
            }
        });
    }

    /** Starts the prepared song again after a pause (e.g. when a device registration ends). */
    public void resume() {
        // The flag is cleared first so startPlayer will run; play then starts the prepared song or
        // opens it again.
        mWaitDeviceRegister = false;
        play();
    }

    /** force: a user's next, which leaves a repeat-one song; otherwise the song ended. */
    public void next(final boolean force) {
        runOnMain(new Runnable() {
            public void run() {
                int pos = nextPosition(force);
                if (pos < 0) {
                    // end of the list without repeat
                    stop(false);
                    synchronized (MelOnPlayService.this) {
                        // The position goes back to the first song in play order, with a fresh
                        // shuffle order, so a later play starts the list over.
                        mPlayPos = firstPosition();
                        if (getShuffleMode())
                            rebuildShuffleOrder(mPlayPos);
                        saveQueue(false);
                    }
                    notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_FINISH);
                    return;
                }
                openCurrent(pos, true, false);
            }
        });
    }

    public void prev(final boolean force) {
        runOnMain(new Runnable() {
            public void run() {
                int pos;
                synchronized (MelOnPlayService.this) {
                    if (mPlayList.isEmpty())
                        return;
                    // Steps back one place and wraps from the first to the last: along
                    // mShuffleOrder in shuffle, otherwise by index, so index 0 of 6 songs goes to
                    // 5.
                    if (getShuffleMode() && !mShuffleOrder.isEmpty()) {
                        if (mShufflePos > 0) {
                            mShufflePos--;
                        } else {
                            mShufflePos = mShuffleOrder.size() - 1;
                        }
                        pos = mShuffleOrder.get(mShufflePos);
                    } else if (mPlayPos > 0) {
                        pos = mPlayPos - 1;
                    } else {
                        pos = mPlayList.size() - 1;
                    }
                }
                openCurrent(pos, true, false);
            }
        });
    }

    /** Seeks the current song; returns the position, or -1 when nothing is prepared. */
    public synchronized long seek(long pos) {
        if (!mIsPrepared)
            return -1;
        // The target is clamped into 0..end, where end is the preview end for a streamed preview:
        // 90000 ms in a 60 s preview lands at 60000.
        if (pos < 0)
            pos = 0;
        long end = playEndTime();
        if (end > 0 && pos > end)
            pos = end;
        mPlayer.seekTo((int) pos);
        return pos;
    }

    // ------------------------------------------------------------------ playback

    private int firstPosition() {
        // The shuffle head, else index 0, or -1 for an empty list.
        if (getShuffleMode() && !mShuffleOrder.isEmpty())
            return mShuffleOrder.get(0);
        return mPlayList.isEmpty() ? -1 : 0;
    }

    /**
     * The song after the current one: repeat one keeps it unless the user asked (force); shuffle
     * follows the shuffle order; at the end repeat all starts over, otherwise -1.
     */
    private synchronized int nextPosition(boolean force) {
        int size = mPlayList.size();
        if (size == 0)
            return -1;
        int repeat = getRepeatMode();
        if (!force && repeat == PlayServiceMessage.PLAY_REPEAT_MODE_ONE && mPlayPos >= 0)
            return mPlayPos;
        if (getShuffleMode()) {
            // An order of the wrong length means the list changed size, so it is rebuilt around
            // the current song before stepping.
            if (mShuffleOrder.size() != size)
                rebuildShuffleOrder(mPlayPos);
            if (mShufflePos + 1 < mShuffleOrder.size()) {
                mShufflePos++;
                return mShuffleOrder.get(mShufflePos);
            }
            // At the end of the shuffle order, an automatic advance with repeat off ends the list;
            // a user's next, or repeat on, starts a new round.
            if (repeat == PlayServiceMessage.PLAY_REPEAT_MODE_OFF && !force)
                return -1;
            // a new round in a new order
            rebuildShuffleOrder(-1);
            // rebuildShuffleOrder(-1) leaves mShufflePos at -1, so it is set to 0 here for the
            // song being returned.
            mShufflePos = 0;
            return mShuffleOrder.get(0);
        }
        // In list order, song 4 of 5 with repeat off returns -1 on completion but 0 on a forced
        // next.
        if (mPlayPos + 1 < size)
            return mPlayPos + 1;
        if (repeat == PlayServiceMessage.PLAY_REPEAT_MODE_OFF && !force)
            return -1;
        return 0;
    }

    /** A new random order of the list with first (when 0 or more) at its head. */
    private synchronized void rebuildShuffleOrder(int first) {
        mShuffleOrder.clear();
        mShufflePos = -1;
        // With shuffle off the order stays empty, and the play mode handler and saveQueue read an
        // empty order as shuffle not in use.
        if (!getShuffleMode())
            return;
        for (int i = 0; i < mPlayList.size(); i++) {
            if (i != first)
                mShuffleOrder.add(i);
        }
        Collections.shuffle(mShuffleOrder, mRandom);
        // With 4 songs and first 2, indices 0, 1 and 3 are shuffled, then 2 goes in front and
        // mShufflePos is 0. With first -1 all are shuffled and the pointer stays -1.
        if (first >= 0 && first < mPlayList.size()) {
            mShuffleOrder.add(0, first);
            mShufflePos = 0;
        }
    }

    /** Makes song pos current and prepares it; a streamed song asks the server for its path. */
    private void openCurrent(int pos, boolean play, boolean changeST) {
        MelonPlayInfo info;
        synchronized (this) {
            if (pos < 0 || pos >= mPlayList.size())
                return;
            boolean changed = pos != mPlayPos;
            mPlayPos = pos;
            if (getShuffleMode()) {
                // If the song is already in the order, the order is kept and only the pointer
                // moves, so the rest of the round goes on.
                int idx = mShuffleOrder.indexOf(pos);
                if (idx < 0) {
                    rebuildShuffleOrder(pos);
                } else {
                    mShufflePos = idx;
                }
            }
            info = mPlayList.get(pos);
            // Only the position is saved here; the list rows aren't rewritten.
            saveQueue(false);
            if (changed)
                LogU.d(TAG, "song " + pos + " " + info.getTitle());
        }
        // resetPlayer raises mRequestSeq, so any path answer still in flight for the previous song
        // is dropped.
        resetPlayer();
        mPlayWhenPrepared = play;
        mPeriod = -1;
        mWaitDeviceRegister = false;
        // Listeners hear CHANGE for the new song before its prepare or path request starts.
        notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_CHANGE);

        // mDcfFile is set only for a DCF song that passes the check below, so startPlayer logs
        // only that song's play.
        mDcfFile = null;
        if (info.isLocalFile()) {
            String path = info.getData();
            if (MusicUtils.isMelonDCFContents(path)) {
                // a DCF song plays through the DRM library's local server, with a licence only
                DrmService drm = TaskServiceManager.getInstance().getDrmService(this);
                // A checkDcfExpired result of 0 or less, or no DRM service, fails the play. A
                // due-date extension task starts for the file when it can be found.
                if (drm == null || drm.checkDcfExpired(path) <= 0) {
                    DcfFile dcf = drm != null ? drm.getDcfFile(path) : null;
                    if (dcf != null)
                        new TaskExtendDueDateForPlayer(dcf).start(this);
                    playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_ERROR);
                    return;
                }
                mDcfFile = drm.getDcfFile(path);
                // The player is given the DRM library's streaming URL for the file instead of its
                // path.
                path = DrmUtils.getDcfStreamingUrl(path);
            }
            prepare(path);
        } else {
            requestStreamPath(info, changeST);
        }
    }

    private void resetPlayer() {
        // Clears everything tied to the previous song: the tick, outstanding path requests, the
        // prepared flags and a pending seek. It then resets the MediaPlayer to idle.
        mHandler.removeMessages(MSG_TICK);
        mRequestSeq++;
        mIsPrepared = false;
        mIsPreparing = false;
        mPendingSeek = -1;
        mPlayer.reset();
    }

    private void prepare(String path) {
        // prepareAsync returns at once, and onPrepared or onError follows. An exception while
        // setting the source fails the song with ERROR and clears mIsPreparing.
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(path);
            mIsPreparing = true;
            mPlayer.prepareAsync();
            notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PREPARE);
        } catch (Exception e) {
            LogU.e(TAG, "prepare " + path + ": " + e);
            mIsPreparing = false;
            playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_ERROR);
        }
    }

    private void requestStreamPath(final MelonPlayInfo info, boolean changeST) {
        // the request is dropped (with the network notice) when it can't go out
        if (!NetUtils.showNetworkPopupOrToast(this, false)) {
            playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_NETWORK_ERROR);
            return;
        }
        // The sequence number at request time. An answer is used on the main thread only if no
        // reset or stop came since and the player still exists, as onDestroy nulls it.
        final int seq = mRequestSeq;
        // changeST goes to the server as "Y" or "N".
        MelonProtocolUtils.getStreamPathAsync(this, info.getSongid(), info.getMenuid(), info.getCtype(),
                changeST ? "Y" : "N", new MelonHTTPAsyncCallback() {
                    @Override
                    public void receiveHttpResponse(final ProtocolBaseItem res) {
                        runOnMain(new Runnable() {
                            public void run() {
                                if (seq == mRequestSeq && mPlayer != null)
                                    onStreamPath(info, res);
                            }
                        });
                    }

                    @Override
                    public void exceptionHttpResponse(MelonException e) {
                        LogU.e(TAG, "getPath " + e);
                        runOnMain(new Runnable() {
                            public void run() {
                                if (seq == mRequestSeq && mPlayer != null)
                                    playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_NETWORK_ERROR);
                            }
                        });
                    }

                    @Override
                    public void cancelHttpResponse() {
                    }
                });
    }

    /** The getPath answer: its period, path and notices, as MelonMVPlayer reads them. */
    private void onStreamPath(MelonPlayInfo info, ProtocolBaseItem item) {
        // Any reply that isn't a StreamGetPathRes, a null one included, counts as an ERROR.
        if (!(item instanceof StreamGetPathRes)) {
            playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_ERROR);
            return;
        }
        StreamGetPathRes res = (StreamGetPathRes) item;
        String result = res.getResult();
        String action = res.getAction();
        String msg = res.getMessage();
        LogU.d(TAG, "getPath " + result + " " + action + " " + res.getPeriod());

        // Result "0" means a path was given, except with action 107, where the user is logged out
        // and playback stops.
        if ("0".equals(result)) {
            if ("107".equals(action)) {
                // signed out by the server
                MelOnLoginManager.getInstace().logout(false);
                if (!TextUtils.isEmpty(msg))
                    HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
                playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_STOP);
                return;
            }
            // An unparsable period falls back to Constants.FULL_LISTEN_TIME, the value onPrepared
            // compares with to detect a full play.
            try {
                mPeriod = Integer.parseInt(res.getPeriod());
            } catch (NumberFormatException e) {
                mPeriod = Integer.parseInt(Constants.FULL_LISTEN_TIME);
            }
            // The path is stored in the song's info before preparing, so the saved list and the
            // download handler see it.
            info.setData(res.getPath());

            // Only one notice branch applies: device registration, not logged in, a preview with a
            // product page, or a toast for actions 101 and 108. The song is prepared in each case.
            if ("112".equals(action)) {
                // the device must be registered first: prepare but don't start
                StreamingPlayInfo spi = new StreamingPlayInfo();
                spi.mContentID = info.getSongid();
                spi.mCtype = info.getCtype();
                spi.mMenuID = info.getMenuid();
                // Start is held back only when notifyProtocolError returns true; resume or the
                // next openCurrent clears the hold.
                if (StreamingUtils.notifyProtocolError(spi, res)) {
                    mWaitDeviceRegister = true;
                    mPlayWhenPrepared = false;
                }
            } else if (AppUtils.getLoginStatus() != 1) {
                Intent i = new Intent(PlayServiceMessage.STREMING_NO_LOGIN_NOTICE);
                i.putExtra("message", msg);
                sendBroadcast(i);
            } else if (mPeriod != -1 && !TextUtils.isEmpty(res.getPageurl())) {
                // a preview only: offer the product
                Intent i = new Intent(PlayServiceMessage.STREMING_NO_PRODUCT_NOTICE);
                i.putExtra("message", msg);
                i.putExtra("url", res.getPageurl());
                sendBroadcast(i);
            } else if (("101".equals(action) || "108".equals(action)) && !TextUtils.isEmpty(msg)) {
                HerbToastManager.getInstance(this).Show(msg, Toast.LENGTH_LONG);
            }
            prepare(res.getPath());
        } else if ("-1007".equals(result) && "101".equals(action)) {
            Intent i = new Intent(PlayServiceMessage.STREMING_NO_PLAY_MULTIPOC_NOTICE);
            i.putExtra("message", msg);
            sendBroadcast(i);
            playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_STOP);
        } else if ("-2002".equals(result) && "106".equals(action)) {
            // another device streams: the browser asks whether to take over
            Intent i = new Intent(PlayServiceMessage.MULTI_STREMING_CONTROL);
            i.putExtra("message", msg);
            sendBroadcast(i);
            playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_STOP);
        } else {
            StreamingUtils.showErrorPopup(TextUtils.isEmpty(msg)
                    ? getString(R.string.alert_dlg_body_melon_conn_error) : msg, result, action);
            playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_ERROR);
        }
    }

    private void playFailed(String what) {
        // Ends the attempt without touching the player: no auto-start, not playing, no tick. The
        // notification stays if it was up, and listeners get what.
        mPlayWhenPrepared = false;
        boolean wasPlaying = mIsSupposedToBePlaying;
        mIsSupposedToBePlaying = false;
        mHandler.removeMessages(MSG_TICK);
        if (wasPlaying)
            stopForeground(false);
        notifyChange(what);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPreparing = false;
        mIsPrepared = true;
        // A positive player duration replaces the stored one, so getTotalDuration and later saves
        // see the real length.
        MelonPlayInfo info = getSongInfo();
        if (info != null && mPlayer.getDuration() > 0)
            info.setDuration(mPlayer.getDuration());
        // A pending seek from open is applied once and then cleared.
        if (mPendingSeek > 0) {
            mPlayer.seekTo((int) mPendingSeek);
            mPendingSeek = -1;
        }
        // The parsed FULL_LISTEN_TIME is the period that means a full play; only such streamed
        // songs are handed to the account logger.
        if (info != null && !info.isLocalFile() && mPeriod == Integer.parseInt(Constants.FULL_LISTEN_TIME)) {
            // the whole song is paid for: log the play once it has run long enough
            StreamingAccountManager.getInstance().set(info);
        }
        if (info != null)
            FacebookListenManager.getInstance().set(info, mPlayer.getDuration());
        sendBroadcast(new Intent(PlayServiceMessage.GET_ASYNC_PATH_COMPLETE));
        // Without mPlayWhenPrepared the song stays prepared and paused, and a later play calls
        // startPlayer.
        if (mPlayWhenPrepared) {
            startPlayer();
        } else {
            notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST);
        }
    }

    private void startPlayer() {
        // The auto-start flag is cleared first so it can't fire twice; while device registration
        // is pending, nothing starts.
        mPlayWhenPrepared = false;
        if (mWaitDeviceRegister)
            return;
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // Audio focus is taken and other players are paused through AppUtils.pauseOthers before
        // starting.
        AppUtils.pauseOthers(this);
        mPlayer.start();
        MelonEqualizer.getInstance(mPlayer).playStart(true);
        mIsSupposedToBePlaying = true;
        // The DCF play log is sent once per opened song: mDcfFile is cleared, so pause and play
        // again don't log it twice.
        if (mDcfFile != null) {
            // a DCF song's play goes to the server's DRM play log
            new TaskDcfExtend_RequestCalculatePlaying(mDcfFile, System.currentTimeMillis()).start(this);
            mDcfFile = null;
        }
        // The service runs in the foreground with the play notification while playing.
        startForeground(NOTI_PLAY_ID, buildNotification());
        mHandler.removeMessages(MSG_TICK);
        mHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
        notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_START);
    }

    /** ms at which the current song ends: a preview stops at its period. */
    private long playEndTime() {
        // Period 60 on a 240000 ms song gives 60000. A period longer than the song, or a local
        // file, gives the duration; unprepared with no preview gives 0.
        long duration = mIsPrepared ? mPlayer.getDuration() : 0;
        if (mPeriod > 0 && isStreaming()) {
            long period = mPeriod * 1000L;
            if (duration <= 0 || period < duration)
                return period;
        }
        return duration;
    }

    private void onTick() {
        // Returning early ends the loop, since the next tick is queued only at the end.
        if (!mIsSupposedToBePlaying || !mIsPrepared)
            return;
        long pos = mPlayer.getCurrentPosition();
        if (isStreaming()) {
            long end = playEndTime();
            // At a preview's end the player pauses and the song completes as if it had ended,
            // moving on through next(false).
            if (mPeriod > 0 && end > 0 && pos >= end) {
                // preview over
                LogU.d(TAG, "preview end at " + pos);
                mPlayer.pause();
                onCompletion(mPlayer);
                return;
            }
            FacebookListenManager flm = FacebookListenManager.getInstance();
            // For streamed songs, each logger runs once the position passes its getTime and
            // isSeviceable is true.
            if (pos >= flm.getTime() && flm.isSeviceable())
                flm.execute();
            StreamingAccountManager sam = StreamingAccountManager.getInstance();
            if (pos >= sam.getTime() && sam.isSeviceable()) {
                sam.updatePlayListMenuId(this, mPlayList);
                sam.execute();
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeMessages(MSG_TICK);
        if (!mIsSupposedToBePlaying)
            return;
        next(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogU.e(TAG, "onError " + what + " " + extra);
        mIsPrepared = false;
        mIsPreparing = false;
        mPlayer.reset();
        playFailed(PlayServiceMessage.PLAY_STATE_CHANGED_ERROR);
        return true;
    }

    /** Stops playback; with clear the player forgets the song. */
    private void stop(boolean clear) {
        mHandler.removeMessages(MSG_TICK);
        // Raising mRequestSeq drops any path answer still on its way.
        mRequestSeq++;
        // stop is called only on a prepared player, while reset works from any state.
        if (mIsPrepared) {
            mPlayer.stop();
        }
        mPlayer.reset();
        mIsPrepared = false;
        mIsPreparing = false;
        mPlayWhenPrepared = false;
        boolean wasPlaying = mIsSupposedToBePlaying;
        mIsSupposedToBePlaying = false;
        stopForeground(true);
        // STOP is broadcast only if something was playing or the caller asked for it.
        if (wasPlaying || clear)
            notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_STOP);
    }

    // ------------------------------------------------------------------ broadcasts

    private void notifyChange(String what) {
        // Each change goes out as a broadcast named by what, carrying the position, the playing
        // flag and, when a song is current, its id, title and artist. Each registered widget is
        // then told.
        Intent i = new Intent(what);
        MelonPlayInfo info = getSongInfo();
        i.putExtra("position", getPlayPosition());
        i.putExtra("playing", isPlaying());
        if (info != null) {
            i.putExtra("songid", info.getSongid());
            i.putExtra("title", info.getTitle());
            i.putExtra("artist", info.getArtist());
        }
        sendBroadcast(i);
        for (MelOnBaseAppWidgetProvider w : Constants.appWidgetList) {
            w.notifyChange(this, what, isPlaying(), getPlayPosition());
        }
    }

    /**
     * Builds the ongoing notification with the title and artist; tapping it opens the
     * MELON_PLAYER_START activity in this package with the player action name.
     */
    private Notification buildNotification() {
        MelonPlayInfo info = getSongInfo();
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_nowplay);
        views.setImageViewResource(R.id.iv_noti_albumart, R.drawable.img_thumb_noti);
        views.setTextViewText(R.id.txt_noti_title, info != null ? info.getTitle() : "");
        views.setTextViewText(R.id.txt_noti_artist, info != null ? info.getArtist() : "");
        Intent intent = new Intent("com.brametro.melon.MELON_PLAYER_START");
        intent.setPackage(getPackageName());
        intent.putExtra("activitystartactionname", "player");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder b = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon_noti_play)
                .setContent(views)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
        return b.build();
    }

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Losing focus, for good or for a while, pauses playback. Regaining focus never
            // resumes by itself, and a duck request is ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
            }
        }
    };

    private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogU.d(TAG, "receive " + action);
            if (PlayServiceMessage.PLAY_CMD_PAUSE.equals(action)
                    || AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                pause();
            } else if (PlayServiceMessage.PLAY_CMD_PLAYPAUSE.equals(action)) {
                if (mIsSupposedToBePlaying)
                    pause();
                else
                    play();
            } else if (PlayServiceMessage.PLAY_CMD_NEXT.equals(action)) {
                next(true);
            } else if (PlayServiceMessage.PLAY_CMD_PREV.equals(action)) {
                prev(true);
            } else if (PlayServiceMessage.PLAY_CMD_PLAY_MODE.equals(action)) {
                // A missing extra keeps the current setting.
                boolean shuffle = intent.getBooleanExtra(PlayServiceMessage.PLAY_CMD_SHUFFLE, getShuffleMode());
                int repeat = intent.getIntExtra(PlayServiceMessage.PLAY_CMD_REPEAT, getRepeatMode());
                MelonSettingInfo.setShffleMode(shuffle);
                MelonSettingInfo.setRepeatMode(repeat);
                synchronized (MelOnPlayService.this) {
                    // the sender may have saved the mode already: the order tells what is in use
                    if (shuffle == mShuffleOrder.isEmpty()) {
                        // Shuffle true with an empty order, or false with an order, means the
                        // order is out of step; rebuildShuffleOrder then makes one or clears it.
                        rebuildShuffleOrder(getPlayPosition());
                        saveQueue(true);
                    }
                }
                for (MelOnBaseAppWidgetProvider w : Constants.appWidgetList) {
                    w.notifyChange(MelOnPlayService.this, action, isPlaying(), getPlayPosition());
                }
            } else if (PlayServiceMessage.PLAY_CMD_ADDWIDGET.equals(action)) {
                for (MelOnBaseAppWidgetProvider w : Constants.appWidgetList) {
                    w.notifyChange(MelOnPlayService.this, PlayServiceMessage.PLAY_CMD_ADDWIDGET_RESPONSE, isPlaying(), getPlayPosition());
                }
            } else if (AppWidgetMessage.ACTION_SKIN.equals(action)) {
                for (MelOnBaseAppWidgetProvider w : Constants.appWidgetList) {
                    w.notifyChange(MelOnPlayService.this, action, isPlaying(), getPlayPosition());
                }
            } else if (SettingMessage.SETTING_CHANGED_3G_USAGE.equals(action)) {
                // a stream on the mobile network stops when 3G use is turned off
                if (mIsSupposedToBePlaying && isStreaming() && !MelonSettingInfo.isUse3g()) {
                    // Pauses only when the active network is the mobile one; on other networks the
                    // stream continues.
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE)
                        pause();
                }
            } else if (PlayServiceMessage.MELON_SERVICE_DIED.equals(action)) {
                // The service stops itself only when idle and unbound.
                if (!mIsSupposedToBePlaying && !mServiceInUse) {
                    saveQueue(false);
                    stopSelf(mServiceStartId);
                }
            } else if (PlayServiceMessage.DOWNLOAD_COMPLETE_AND_CHANGE_LIST.equals(action)) {
                onDownloaded(intent);
            }
        }
    };

    /** A streamed song of the list was downloaded: it now plays from its file. */
    private void onDownloaded(Intent intent) {
        String songId = intent.getStringExtra("songid");
        if (songId == null)
            return;
        boolean changed = false;
        synchronized (this) {
            for (MelonPlayInfo info : mPlayList) {
                // Every entry with the downloaded song id takes the file's path and tags from the
                // intent; a missing extra sets that field to null.
                if (songId.equals(info.getSongid())) {
                    info.setData(intent.getStringExtra("_data"));
                    info.setTitle(intent.getStringExtra("title"));
                    info.setAlbum(intent.getStringExtra("album"));
                    info.setAlbumid(intent.getStringExtra("album_id"));
                    info.setArtist(intent.getStringExtra("artist"));
                    info.setArtistid(intent.getStringExtra("artist_id"));
                    changed = true;
                }
            }
        }
        // Only when something matched are the account logger, the list screen and listeners told.
        if (changed) {
            StreamingAccountManager.getInstance().updateDownloadedPlay(songId);
            sendBroadcast(new Intent(PlayServiceMessage.DOWNLOAD_COMPLETE_LIST_REFRESH));
            notifyChange(PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST);
        }
    }

    private void runOnMain(Runnable r) {
        // On the main thread it runs at once; elsewhere it is posted, so the caller can't assume
        // the work is done when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    // ------------------------------------------------------------------ persistence

    /**
     * Writes the play position, and with list the whole list, to the melonstreaming provider:
     * listorder is the row's place, playorder its place in the shuffle order.
     */
    private synchronized void saveQueue(boolean list) {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The position goes to preferences on every call, even when list is false; apply writes it
        // asynchronously.
        prefs.edit().putInt(PREF_PLAY_POS, mPlayPos).apply();
        if (!list)
            return;
        ContentResolver cr = getContentResolver();
        // The whole table is deleted and rewritten, so each save with list true replaces every
        // row.
        cr.delete(NowPlaying.CONTENT_URI, null, null);
        ContentValues[] rows = new ContentValues[mPlayList.size()];
        for (int i = 0; i < rows.length; i++) {
            MelonPlayInfo info = mPlayList.get(i);
            ContentValues cv = new ContentValues();
            cv.put(NowPlaying.Columns.TITLE, info.getTitle());
            cv.put(NowPlaying.Columns.DATA, info.getData());
            cv.put(NowPlaying.Columns.ARTIST, info.getArtist());
            cv.put(NowPlaying.Columns.ARTIST_ID, info.getArtistid());
            cv.put(NowPlaying.Columns.ALBUM, info.getAlbum());
            cv.put(NowPlaying.Columns.ALBUM_ID, info.getAlbumid());
            cv.put(NowPlaying.Columns.DURATION, info.getDuration());
            cv.put(NowPlaying.Columns.IS_MUSIC, 1);
            cv.put(NowPlaying.Columns.LIST_ORDER, i);
            // With shuffle order [2, 0, 1], row 0 gets playorder 1, row 1 gets 2 and row 2 gets 0;
            // with shuffle off, playorder equals listorder.
            int order = mShuffleOrder.indexOf(i);
            cv.put(NowPlaying.Columns.PLAY_ORDER, order >= 0 ? order : i);
            cv.put(NowPlaying.Columns.CTYPE, info.getCtype());
            cv.put(NowPlaying.Columns.HAS_MV, info.getHasmv());
            cv.put(NowPlaying.Columns.MENUID, info.getMenuid());
            cv.put(NowPlaying.Columns.SONGID, info.getSongid());
            cv.put(NowPlaying.Columns.IMAGEPATH, info.getImagepath());
            rows[i] = cv;
        }
        cr.bulkInsert(NowPlaying.CONTENT_URI, rows);
        // take the row ids back so edits through the provider can be matched
        Cursor c = cr.query(NowPlaying.CONTENT_URI, new String[] { NowPlaying.Columns._ID }, null, null,
                NowPlaying.DEFAULT_SORT_ORDER);
        if (c != null) {
            int i = 0;
            // The i-th row in the default sort order gives its id to the i-th song, which
            // reloadAfterEdit later uses to match rows.
            while (c.moveToNext() && i < mPlayList.size()) {
                mPlayList.get(i++).setId(c.getLong(0));
            }
            c.close();
        }
    }

    /** Reads the list kept in the provider and the stored play position. */
    private synchronized void reloadQueue() {
        mPlayList.clear();
        mPlayList.addAll(readQueue(this));
        int pos = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(PREF_PLAY_POS, -1);
        // A saved position past the end of the restored list becomes -1.
        mPlayPos = pos < mPlayList.size() ? pos : -1;
        // the kept shuffle order comes back from playorder
        mShuffleOrder.clear();
        mShufflePos = -1;
        if (getShuffleMode() && !mPlayList.isEmpty()) {
            Integer[] order = new Integer[mPlayList.size()];
            Cursor c = getContentResolver().query(NowPlaying.CONTENT_URI,
                    new String[] { NowPlaying.Columns.PLAY_ORDER }, null, null, NowPlaying.DEFAULT_SORT_ORDER);
            if (c != null) {
                int i = 0;
                // playorder is inverted into order[po] = row index, so playorders 1, 2, 0 for rows
                // 0 to 2 give [2, 0, 1]. Out-of-range or duplicate values are skipped.
                while (c.moveToNext() && i < order.length) {
                    int po = c.getInt(0);
                    if (po >= 0 && po < order.length && order[po] == null)
                        order[po] = i;
                    i++;
                }
                c.close();
            }
            // A gap left by a missing or duplicate playorder drops the saved order and builds a
            // new one around the current song.
            for (Integer o : order) {
                if (o == null) {
                    rebuildShuffleOrder(mPlayPos);
                    return;
                }
            }
            Collections.addAll(mShuffleOrder, order);
            // The pointer goes to the current song's place, or -1 if there is none.
            mShufflePos = mShuffleOrder.indexOf(mPlayPos);
        }
    }

    /** The list kept in the melonstreaming provider, in list order. */
    public static ArrayList<MelonPlayInfo> readQueue(Context context) {
        ArrayList<MelonPlayInfo> list = new ArrayList<MelonPlayInfo>();
        Cursor c = context.getContentResolver().query(NowPlaying.CONTENT_URI, null, null, null,
                NowPlaying.DEFAULT_SORT_ORDER);
        // With no cursor the list comes back empty.
        if (c == null)
            return list;
        while (c.moveToNext()) {
            list.add(rowToPlayInfo(c));
        }
        c.close();
        return list;
    }

    /** One row of a now-playing, MediaStore or streaming list cursor; absent columns stay unset. */
    public static MelonPlayInfo rowToPlayInfo(Cursor c) {
        MelonPlayInfo info = new MelonPlayInfo();
        // _ID is read only when the cursor has it; the other columns go through column, which
        // gives null when the column is absent or NULL.
        int idx = c.getColumnIndex(NowPlaying.Columns._ID);
        if (idx >= 0)
            info.setId(c.getLong(idx));
        info.setTitle(column(c, NowPlaying.Columns.TITLE));
        info.setData(column(c, NowPlaying.Columns.DATA));
        info.setArtist(column(c, NowPlaying.Columns.ARTIST));
        info.setArtistid(column(c, NowPlaying.Columns.ARTIST_ID));
        info.setAlbum(column(c, NowPlaying.Columns.ALBUM));
        info.setAlbumid(column(c, NowPlaying.Columns.ALBUM_ID));
        info.setCtype(column(c, NowPlaying.Columns.CTYPE));
        info.setHasmv(column(c, NowPlaying.Columns.HAS_MV));
        info.setMenuid(column(c, NowPlaying.Columns.MENUID));
        info.setSongid(column(c, NowPlaying.Columns.SONGID));
        info.setImagepath(column(c, NowPlaying.Columns.IMAGEPATH));
        // Duration is read as text: an unparsable value gives 0, and a missing one leaves the
        // item's default.
        String duration = column(c, NowPlaying.Columns.DURATION);
        if (duration != null) {
            try {
                info.setDuration(Long.parseLong(duration));
            } catch (NumberFormatException e) {
                info.setDuration(0);
            }
        }
        return info;
    }

    private static String column(Cursor c, String name) {
        int idx = c.getColumnIndex(name);
        // Null for a missing column or a SQL NULL; otherwise the value as a string.
        if (idx < 0 || c.isNull(idx))
            return null;
        return c.getString(idx);
    }
}
