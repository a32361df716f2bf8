/*
 * Sends broadcasts to the receivers around the bound play service: like and unlike requests for
 * the streamed song, answered by a REPONSE_LIKE_SONG broadcast and a toast; media-button key
 * events and the audio-becoming-noisy broadcast driving playback; and the service's streaming
 * notices shown as toasts. The stub server starts once for the class and is reset before each
 * test, and every test begins logged out with the service bound. tearDown pauses, unbinds and logs
 * out again. key and send build KeyEvents 1000 ms apart, and await moves the main looper's clock
 * in 50 ms steps so toasts posted with a delay appear.
 */
package com.brametro.melon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.brametro.melon.Start;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.streaming.StreamingUtils;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.MelonMessage.AppWidgetMessage;
import com.brametro.melon.utils.MelonMessage.PlayServiceMessage;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melonstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The manifest's receivers around the play service: like requests, media buttons, the service's notices. */
@RunWith(RobolectricTestRunner.class)
public class PlayReceiversTest {

    private Application app;
    /**
     * The login manager is a singleton, so its state carries over between tests unless logged out.
     */
    private MelOnLoginManager login;

    @BeforeClass
    public static void server() {
        // Started once for the class; setUp resets it before each test.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.reset();
        Start.host();
        login = MelOnLoginManager.getInstace();
        login.logout(true);
        // Idling after binding delivers the connection before the test starts.
        MusicUtils.bindToService(app, null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        MusicUtils.pause(false, false);
        MusicUtils.unbindFromService(app);
        login.logout(true);
    }

    @Test
    public void likeAndUnlikeTheSongPlaying() throws Exception {
        // A real login against the stub, needed for the like requests.
        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        StreamingUtils.playSong(Start.song("300004"));
        await(() -> MusicUtils.isStreaming() && MusicUtils.isPlaying());
        final List<Intent> answers = new ArrayList<Intent>();
        // Registered after playback starts and collecting every answer, so the test can wait on
        // their count.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(AppWidgetMessage.REPONSE_LIKE_SONG));

        app.sendBroadcast(new Intent(AppWidgetMessage.REQUEST_LIKE_ON_SONG));
        await(() -> answers.size() == 1);
        assertTrue(StubServer.likes("melonuser", "300004"));
        // Default false, so an answer missing the extra fails here.
        assertTrue(answers.get(0).getBooleanExtra(AppWidgetMessage.KEY_IS_LIKE, false));
        // The like count travels as a String and must equal the stub's count for the song.
        assertEquals(String.valueOf(StubServer.likeCount("300004")), answers.get(0).getStringExtra(AppWidgetMessage.KEY_LIKE_COUNT));
        await(() -> app.getString(R.string.toast_message_like_add).equals(ShadowToast.getTextOfLatestToast()));

        app.sendBroadcast(new Intent(AppWidgetMessage.REQUEST_LIKE_OFF_SONG));
        await(() -> answers.size() == 2);
        assertFalse(StubServer.likes("melonuser", "300004"));
        // Default true, so a missing extra also fails for the unlike answer.
        assertFalse(answers.get(1).getBooleanExtra(AppWidgetMessage.KEY_IS_LIKE, true));
        await(() -> app.getString(R.string.toast_message_like_cancel).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mediaButtonsAndHeadsetUnplugControlPlayback() throws Exception {
        // Two 20 s songs, long enough that neither ends during the key presses.
        MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "album_id", "_data", "duration" });
        for (int i = 0; i < 2; i++) {
            c.addRow(new Object[] { i + 1, "Song " + i, "Artist", "Album", 7, Start.mp3("song" + i + ".mp3", 20).getPath(), 20000 });
        }
        assertTrue(MusicUtils.openMediaAndPlay(c, new ArrayList<Integer>(Arrays.asList(0, 1)), true, false));
        ShadowLooper.idleMainLooper();
        assertTrue(MusicUtils.isPlaying());

        // Play/pause and the headset hook each toggle playback.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(MusicUtils.isPlaying());
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(MusicUtils.isPlaying());
        // Next moves to position 1 and previous back to 0.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, MusicUtils.getPlayPosition());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, MusicUtils.getPlayPosition());

        // fast-forward held: the second repeat (after 200 ms) seeks 2.5 s on
        long from = MusicUtils.getCurrentDuration();
        // The 250 ms real sleep between the two downs is longer than the 200 ms repeat delay, so
        // the second down seeks; 300 ms tolerance.
        send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        Thread.sleep(250);
        send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        send(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(from + 2500, MusicUtils.getCurrentDuration(), 300);
        // the next press toggles play/pause: no double click with the held key
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(MusicUtils.isPlaying());
        // Position stays 0: the press after the held key paused rather than skipping.
        assertEquals(0, MusicUtils.getPlayPosition());
        // Resumed so the noisy broadcast has playback to pause.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

        // The headset-unplug broadcast pauses playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        assertFalse(MusicUtils.isPlaying());
    }

    @Test
    public void streamingLoggedOutShowsTheServersNoticeAsAToast() throws Exception {
        // Logged out, so the server's answer carries a preview notice.
        StreamingUtils.playSong(Start.song("300001"));
        await(() -> MusicUtils.isStreaming() && MusicUtils.isPlaying());
        // the play service's notice, through MelOnToastMessageBroadCastReceiver
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().contains("1 minute preview"));
        // a notice without a message has the app's own text
        app.sendBroadcast(new Intent(PlayServiceMessage.STREMING_NO_ADULT_PLAY));
        // Sent with no message extra, so the toast shows the app's own string.
        await(() -> app.getString(R.string.streaming_no_play_multipoc_notice).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts at 10000 and grows by 1000 for each event sent.
     */
    private long eventTime = 10000;

    private void key(int code) {
        // One press is a down followed by an up.
        send(KeyEvent.ACTION_DOWN, code);
        send(KeyEvent.ACTION_UP, code);
    }

    private void send(int action, int code) {
        eventTime += 1000;   // presses far apart: no double click
        // Down time and event time are equal and the repeat count is 0.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(eventTime, eventTime, action, code, 0)));
        // Idling lets the receiver handle the event before the caller checks state.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper (its clock too: toasts are posted with a delay) and the background threads run until cond holds. */
    private static void await(BooleanSupplier cond) throws Exception {
        // Up to 100 rounds, each moving the looper clock 50 ms and then calling Start.run(50).
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Start.run(50);
        }
        // One last idle so anything just posted runs before the final check.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }
}
