/*
 * Drives the play service through MusicUtils static calls, checking playback of MediaStore-like
 * local rows and of a song streamed from StubServer, repeat and shuffle, now-playing list edits
 * kept in the NowPlaying provider, and the preview limit and play log of streamed songs. setUp
 * binds the service and registers a receiver that records every play-state action and the position
 * of each START broadcast, and the tests assert on those two lists. Song ends are reached by
 * idling the main looper for a given span of its clock, so the 3 s local files finish without real
 * waiting. await polls with real sleeps for work done off the main thread. tearDown unbinds, so
 * each test gets its own binding.
 */
package com.brametro.melon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.brametro.melon.Start;
import com.brametro.melon.api.NowPlaying;
import com.brametro.melon.streaming.StreamingUtils;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.MelonMessage.PlayServiceMessage;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MusicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import melonstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The play service through MusicUtils, as the playing bar, lists and streaming start use it. */
@RunWith(RobolectricTestRunner.class)
public class MelOnPlayServiceTest {

    private Application app;
    /**
     * Every play-state action in the order received, duplicates kept; the tests only check what it
     * contains.
     */
    private final List<String> broadcasts = new ArrayList<String>();
    /**
     * Position extra of each START broadcast, or -1 when the extra is missing; repeat-one, for
     * example, leaves [0, 0] here.
     */
    private final List<Integer> started = new ArrayList<Integer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stub is reset and the user is logged out with member key "0" before binding, which
        // the preview test depends on.
        Start.host();
        StubServer.reset();
        AppUtils.setLoginStatus(0);
        AppUtils.setMemberKey("0");
        // One filter for the six play-state actions the service broadcasts.
        IntentFilter f = new IntentFilter();
        for (String a : new String[] { PlayServiceMessage.PLAY_STATE_CHANGED_START, PlayServiceMessage.PLAY_STATE_CHANGED_PAUSE,
                PlayServiceMessage.PLAY_STATE_CHANGED_CHANGE, PlayServiceMessage.PLAY_STATE_CHANGED_STOP,
                PlayServiceMessage.PLAY_STATE_CHANGED_FINISH, PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST }) {
            f.addAction(a);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
                // Only START is asked for a position; the other actions are just recorded.
                if (PlayServiceMessage.PLAY_STATE_CHANGED_START.equals(intent.getAction()))
                    started.add(intent.getIntExtra("position", -1));
            }
        }, f);
        // The callback is null; idling the main looper afterwards delivers the connection before
        // any test calls into MusicUtils.
        MusicUtils.bindToService(app, null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Unbinding here keeps one test's playback from reaching into the next.
        MusicUtils.unbindFromService(app);
    }

    /** Rows as a MediaStore audio query gives them. */
    private Cursor songs(String... titles) throws IOException {
        // The columns openMediaAndPlay reads from a MediaStore audio cursor.
        MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "album_id", "_data", "duration" });
        for (int i = 0; i < titles.length; i++) {
            // Ids start at 1; each row points to a generated 3 s mp3 with a matching duration of
            // 3000 ms.
            c.addRow(new Object[] { i + 1, titles[i], "Artist", "Album", 7, Start.mp3(titles[i] + ".mp3", 3).getPath(), 3000 });
        }
        return c;
    }

    /**
     * Returns an ArrayList, the type openMediaAndPlay is given here.
     */
    private static ArrayList<Integer> rows(Integer... pos) {
        return new ArrayList<Integer>(Arrays.asList(pos));
    }

    /** Lets the main looper and the protocol threads run until cond holds (at most 5 s). */
    private static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep, about 5 s; each round runs what is due on the
        // main looper without moving its clock.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(cond.getAsBoolean());
    }

    private static String title() {
        // Null when the service holds no song.
        return MusicUtils.getSongInfo() == null ? null : MusicUtils.getSongInfo().getTitle();
    }

    @Test
    public void playsLocalFilesAndAStreamedSong() throws Exception {
        assertTrue(MusicUtils.openMediaAndPlay(songs("Local A", "Local B"), rows(0, 1), true, false));
        ShadowLooper.idleMainLooper();
        assertTrue(MusicUtils.isPlaying());
        assertEquals("Local A", title());
        // Delta of 30 ms around the 3000 ms given in the cursor.
        assertEquals(3000, MusicUtils.getTotalDuration(), 30);

        MusicUtils.next(true);
        ShadowLooper.idleMainLooper();
        assertEquals("Local B", title());
        MusicUtils.prev(true);
        ShadowLooper.idleMainLooper();
        assertEquals("Local A", title());

        // the song ends: the next one follows
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // 3.5 s of looper time passes the 3 s end of Local A, so Local B has started.
        assertEquals("Local B", title());
        assertTrue(MusicUtils.isPlaying());

        // a song streamed from the server joins the list and plays from its path
        StreamingUtils.playSong(Start.song("300001"));
        // The streamed song is resolved off the main thread; its play path is set only once the
        // server has answered.
        await(() -> MusicUtils.isStreaming() && MusicUtils.getCurrentPlayPath() != null);
        assertTrue(MusicUtils.isPlaying());
        assertEquals("Morning Comes Slow", title());
        // 214 s is the streamed song's length as the stub reports it, with 100 ms tolerance.
        assertEquals(214000, MusicUtils.getTotalDuration(), 100);
        // The path lies under the stub's base, so the song is read from the stub server.
        assertTrue(MusicUtils.getCurrentPlayPath().startsWith(StubServer.base()));
        // Two local songs plus the streamed one.
        assertEquals(3, MusicUtils.getNowPlaylistCount());

        MusicUtils.pause(false, false);
        ShadowLooper.idleMainLooper();
        assertFalse(MusicUtils.isPlaying());
        // seek returns the position it reached; while paused it is the requested 30000 ms.
        assertEquals(30000, MusicUtils.seek(30000));
        ShadowLooper.idleMainLooper();
        assertEquals(30000, MusicUtils.getCurrentDuration(), 50);
        MusicUtils.play();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(MusicUtils.isPlaying());
        // After 2 s of looper time from 30000 ms the position is 32000 ms, with 600 ms allowed for
        // start-up.
        assertEquals(32000, MusicUtils.getCurrentDuration(), 600);

        // containsAll ignores order and repeats.
        assertTrue(broadcasts.containsAll(Arrays.asList(PlayServiceMessage.PLAY_STATE_CHANGED_START,
                PlayServiceMessage.PLAY_STATE_CHANGED_CHANGE, PlayServiceMessage.PLAY_STATE_CHANGED_PAUSE,
                PlayServiceMessage.PLAY_STATE_CHANGED_PLAYLIST)));
        // the list is kept in the provider
        Cursor c = MusicUtils.getNowPlaylistFromDB(app);
        // The provider holds the same three rows, with the streamed song last under its song id.
        assertEquals(3, c.getCount());
        c.moveToLast();
        assertEquals("300001", c.getString(c.getColumnIndexOrThrow(NowPlaying.Columns.SONGID)));
        c.close();
    }

    @Test
    public void repeatOneAndShuffleRules() throws Exception {
        // Set before opening the list, so the first song's end already follows the rule.
        MelonSettingInfo.setRepeatMode(PlayServiceMessage.PLAY_REPEAT_MODE_ONE);
        MusicUtils.openMediaAndPlay(songs("One", "Two", "Three"), rows(0, 1, 2), true, false);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // repeat one: the song that ended starts again; the user's next leaves it
        assertEquals("One", title());
        assertTrue(MusicUtils.isPlaying());
        // One start when the list opened and one when the ended song restarted.
        assertEquals(Arrays.asList(0, 0), started);
        // A user's next leaves the song even in repeat-one.
        MusicUtils.next(true);
        ShadowLooper.idleMainLooper();
        assertEquals("Two", title());

        // repeat off: the list plays to its end and stops
        MelonSettingInfo.setRepeatMode(PlayServiceMessage.PLAY_REPEAT_MODE_OFF);
        // Two (3 s) and Three (3 s) end within 7 s of looper time, and with repeat off nothing
        // follows Three.
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        assertFalse(MusicUtils.isPlaying());
        assertTrue(broadcasts.contains(PlayServiceMessage.PLAY_STATE_CHANGED_FINISH));

        // shuffle: each song once in a round, then the end; prev goes back the same way
        app.sendBroadcast(new Intent(PlayServiceMessage.PLAY_CMD_PLAY_MODE)
                .putExtra(PlayServiceMessage.PLAY_CMD_SHUFFLE, true)
                .putExtra(PlayServiceMessage.PLAY_CMD_REPEAT, PlayServiceMessage.PLAY_REPEAT_MODE_OFF));
        // Shuffle and repeat are set through the service's play-mode broadcast rather than
        // MelonSettingInfo.
        ShadowLooper.idleMainLooper();
        assertTrue(MusicUtils.getShuffleMode());
        started.clear();
        MusicUtils.play();
        // 10.5 s covers three 3 s songs, 9 s in all, plus slack; the round then ends.
        ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
        assertEquals(3, started.size());
        // Three starts, one for each position, in whatever order the shuffle chose.
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2)), new HashSet<Integer>(started));
        assertFalse(MusicUtils.isPlaying());

        started.clear();
        MusicUtils.play();
        ShadowLooper.idleMainLooper();
        MusicUtils.next(true);
        ShadowLooper.idleMainLooper();
        MusicUtils.prev(true);
        ShadowLooper.idleMainLooper();
        // Play, next and prev give three starts; prev returns to the first shuffled position.
        assertEquals(started.get(0), started.get(2));
    }

    @Test
    public void nowPlayingListReorderAndDeleteThroughProvider() throws Exception {
        MusicUtils.openMediaAndPlay(songs("A", "B", "C"), rows(0, 1, 2), true, false);
        ShadowLooper.idleMainLooper();
        // Moving index 0 to 2 turns A, B, C into B, C, A, and the playing A follows to position 2.
        MusicUtils.moveNowPlaylist(0, 2);
        assertEquals("A", title());
        assertEquals(2, MusicUtils.getPlayPosition());
        assertEquals(Arrays.asList("B", "C", "A"), titlesInProvider());

        // a row removed through the provider leaves the list after the edit; the song plays on
        app.getContentResolver().delete(NowPlaying.CONTENT_URI, NowPlaying.Columns.TITLE + "=?", new String[] { "B" });
        // The service rereads the provider on completePlayListEdit: B, C, A without B is C, A,
        // which puts A at position 1.
        MusicUtils.completePlayListEdit();
        ShadowLooper.idleMainLooper();
        assertEquals(2, MusicUtils.getNowPlaylistCount());
        assertEquals("A", title());
        assertEquals(1, MusicUtils.getPlayPosition());
        assertTrue(MusicUtils.isPlaying());

        // a new service takes the kept list back
        MusicUtils.unbindFromService(app);
        // A fresh service instance is created and its binder registered for this intent, so the
        // next bind reaches it and it loads the list kept in the provider.
        Intent intent = new Intent(app, MelOnPlayService.class);
        MelOnPlayService again = Robolectric.buildService(MelOnPlayService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), again.onBind(intent));
        MusicUtils.bindToService(app, null);
        ShadowLooper.idleMainLooper();
        // titlesOf closes the cursor it reads.
        assertEquals(Arrays.asList("C", "A"), titlesOf(MusicUtils.getNowPlaylist(app)));
        assertEquals("A", MusicUtils.getSongInfo(app, -1).getTitle());

        // delete all, as the now-playing dialog does
        app.getContentResolver().delete(NowPlaying.CONTENT_URI, null, null);
        // The provider rows go first, then the service's own list is cleared, after which it has
        // no song.
        MusicUtils.clearNowPlaylist();
        ShadowLooper.idleMainLooper();
        assertEquals(0, MusicUtils.getNowPlaylistCount());
        assertNull(MusicUtils.getSongInfo());
        assertEquals(0, titlesInProvider().size());
    }

    @Test
    public void notEntitledSongStopsAtItsPreviewPeriod() throws Exception {
        // logged out: the server gives a 60 s preview of the 241 s song
        StreamingUtils.playSong(Start.song("300003"));
        // Only the play path is awaited; the song is logged out and so limited to its preview.
        await(() -> MusicUtils.getCurrentPlayPath() != null);
        assertTrue(MusicUtils.isPlaying());
        // The full 241 s length is reported although only 60 s may be played.
        assertEquals(241000, MusicUtils.getTotalDuration(), 100);
        // At 59 s the song still plays; 2 s more reach 61 s, past the 60 s preview, where it stops
        // with FINISH.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(MusicUtils.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(MusicUtils.isPlaying());
        assertTrue(broadcasts.contains(PlayServiceMessage.PLAY_STATE_CHANGED_FINISH));
        // a seek can't pass the preview either
        MusicUtils.play();
        await(() -> MusicUtils.isPlaying());
        // Seeking to 120000 ms is clamped to the 60000 ms preview end.
        assertEquals(60000, MusicUtils.seek(120000));
    }

    @Test
    public void entitledSongPlaysOnAndIsLoggedAfterAMinute() throws Exception {
        // signed in with a streaming pass (as a login stores it)
        AppUtils.setMemberKey(StubServer.memberKey("melonuser"));
        AppUtils.setUserId("melonuser");
        AppUtils.setLoginStatus(1);
        StreamingUtils.playSong(Start.song("300003"));
        await(() -> MusicUtils.getCurrentPlayPath() != null);
        // 62 s of looper time passes the 60 s point where a song without a pass stops.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertTrue(MusicUtils.isPlaying());
        // The play log is written off the main thread; up to 50 rounds pass until the stub has an
        // entry for the user.
        for (int i = 0; i < 50 && StubServer.playLog("melonuser").isEmpty(); i++)
            Start.run(100);
        // Exactly one logged play, for the streamed song.
        assertEquals(Arrays.asList("300003"), StubServer.playLog("melonuser"));
    }

    private List<String> titlesInProvider() {
        return titlesOf(MusicUtils.getNowPlaylistFromDB(app));
    }

    private static List<String> titlesOf(Cursor c) {
        List<String> titles = new ArrayList<String>();
        // A new cursor starts before its first row, so moveToNext visits every row; the cursor is
        // closed afterwards.
        while (c.moveToNext())
            titles.add(c.getString(c.getColumnIndexOrThrow(NowPlaying.Columns.TITLE)));
        c.close();
        return titles;
    }
}
