/*
 * Exercises the local music library on generated MP3 files: deleting songs through AsyncRemover
 * (the file, its playlist entry and a genre left empty), keeping the file that is playing, and
 * scanning a new file with TaskMediaScan. setUp writes two tagged songs under the external Music
 * folder before SystemMediaHost.install(). The query helpers read rows through MusicUtils ordered
 * by title, so Alpha (a.mp3) is row 0 and Beta (b.mp3) row 1, and the tests check rows, files or
 * broadcasts after letting the main looper run.
 */
package com.brametro.melon.mediastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import com.brametro.melon.Start;
import com.brametro.melon.utils.AsyncRemoveListener;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import melonstub.SystemMediaHost;

/**
 * The local library: deletes (the song playing stays) and the media scan, as the my-music lists
 * and the downloads run them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {
    /**
     * Column order matters: the tests read title at index 1 and artist at index 2.
     */
    private static final String[] SONG_COLS = { "_id", "title", "artist", "album", "album_id", "duration", "_data" };

    private Application app;
    private File music;

    /** An MP3 file with an ID3v2.3 tag. */
    static File song(File music, String name, String title, String artist, String album, String genre) throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (String[] f : new String[][] { { "TIT2", title }, { "TPE1", artist }, { "TALB", album }, { "TCON", genre } }) {
            byte[] text = f[1].getBytes("UTF-8");
            // A frame's size counts the text plus the one encoding byte written before it: "Alpha"
            // gives 5 + 1 = 6.
            int n = text.length + 1;
            frames.write(f[0].getBytes("ISO-8859-1"));
            // Four big-endian size bytes, two zero flag bytes, then the encoding byte 3.
            frames.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 0, 0, 3 });
            frames.write(text);
        }
        // The tag size goes into the header's last two bytes in 7-bit groups, so it holds totals
        // below 16384; the four short frames here stay far under that.
        int n = frames.size();
        File file = new File(music, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (n >> 7), (byte) (n & 0x7f) });
            frames.writeTo(out);
            // At 32 kbps and 44.1 kHz a frame is 144 × 32000 / 44100 ≈ 104 bytes; 115 frames of
            // 1152 samples give 115 × 1152 / 44100 ≈ 3.0 s.
            byte[] mpeg = new byte[104]; // silent MPEG-1 layer III frames, 32 kbps, 44.1 kHz: about 3 s
            mpeg[0] = (byte) 0xFF; mpeg[1] = (byte) 0xFB; mpeg[2] = (byte) 0x10; mpeg[3] = (byte) 0xC4;
            for (int i = 0; i < 115; i++) {
                out.write(mpeg);
            }
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        song(music, "a.mp3", "Alpha", "Ann", "First", "Rock");
        song(music, "b.mp3", "Beta", "Bob", "Second", "Jazz");
        SystemMediaHost.install();
    }

    private Cursor songs() {
        // The title filter and title_key order make row 0 Alpha (a.mp3), which the playing test
        // relies on when it plays position 0.
        return MusicUtils.query(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLS, "title != ''", null, "title_key");
    }

    private Cursor playlists() {
        return MusicUtils.query(app, MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { "_id", "name" },
                "_id >= 0", null, null);
    }

    private Cursor tracks(long playlistId) {
        return MusicUtils.query(app, MelonMediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                SONG_COLS, null, null, null);
    }

    @Test
    public void deletingASongRemovesItsFileItsPlaylistEntryAndItsEmptyGenre() throws Exception {
        // Index 1 in title order is Beta, so the playlist holds only b.mp3, the only Jazz song.
        MusicUtils.createPlaylistAndAddSong(app, songs(), new ArrayList<Integer>(Arrays.asList(1)), "Jazz only");
        String path = new File(music, "b.mp3").getAbsolutePath();

        // 0 here, where no song is playing.
        assertEquals(0, removeTracks(path));
        assertFalse(new File(path).exists());
        assertEquals(1, songs().getCount());
        Cursor lists = playlists();
        assertTrue(lists.moveToFirst());
        // The playlist itself stays; only its entry for the deleted song is gone.
        assertEquals(0, tracks(lists.getLong(0)).getCount());

        // Jazz lost its only song, so only Rock remains.
        MusicUtils.deleteEmptyGenre(app);
        Cursor genres = MusicUtils.query(app, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[] { "_id", "name" },
                null, null, MediaStore.Audio.Genres.NAME);
        assertEquals(1, genres.getCount());
        assertTrue(genres.moveToFirst());
        assertEquals("Rock", genres.getString(1));
    }

    /** Deletes songs with an AsyncRemover as the song lists do; returns what RemoveComplete got. */
    private int removeTracks(String... paths) throws Exception {
        // -1 stays if RemoveComplete is never called, so a missing callback fails the caller's
        // assertion.
        final int[] done = { -1 };
        AsyncRemover remover = new AsyncRemover(app, new AsyncRemoveListener() {
            public void RemoveComplete(int what, Object param) {
                done[0] = what;
            }
        });
        remover.doWorker(paths, null);
        remover.get(5, TimeUnit.SECONDS);
        // Idling the main looper lets a listener call posted there run before done is read.
        ShadowLooper.idleMainLooper();
        return done[0];
    }

    @Test
    public void theSongPlayingIsKeptAndReported() throws Exception {
        Start.host();
        final boolean[] bound = { false };
        MusicUtils.bindToService(app, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = true;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        });
        String a = new File(music, "a.mp3").getAbsolutePath(), b = new File(music, "b.mp3").getAbsolutePath();
        // Up to 50 rounds of 50 ms, about 2.5 s, for the service connection.
        for (int i = 0; i < 50 && !bound[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The now-playing list is cleared first so row 0 of songs(), a.mp3, becomes the current
        // track.
        MusicUtils.clearNowPlaylist();
        MusicUtils.openMediaAndPlay(songs(), 0, false, false);
        for (int i = 0; i < 50 && !a.equals(MusicUtils.getCurrentPlayPath()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(a, MusicUtils.getCurrentPlayPath());

        try {
            // With a.mp3 playing, the removals report 1 for one path and 2 for two, and a.mp3 is
            // kept while b.mp3 is deleted.
            assertEquals(1, removeTracks(a));
            assertEquals(2, removeTracks(a, b));
            assertTrue(new File(a).exists());
            assertFalse(new File(b).exists());
        } finally {
            MusicUtils.unbindFromService(app);
        }
    }

    @Test
    public void mediaScanOfANewFileMakesItAppear() throws Exception {
        File file = song(music, "c.mp3", "Gamma", "Cy", "Third", "Pop");
        MelonMediaScannerService service = Robolectric.buildService(MelonMediaScannerService.class).create().get();

        // processTask runs the scan directly on a built service, not through a started intent.
        new TaskMediaScan(file).processTask(service);

        Cursor c = MusicUtils.query(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLS, "_data = ?",
                new String[] { file.getAbsolutePath() }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Gamma", c.getString(1));
        assertEquals("Cy", c.getString(2));
        boolean finished = false;
        // Up to 20 rounds of 100 ms; the |= keeps a match once any broadcast so far has the
        // scanner-finished action.
        for (int i = 0; i < 20 && !finished; i++) {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                finished |= "com.brametro.melon.MELON_MEDIA_SCANNER_FINISHED".equals(intent.getAction());
            }
            Thread.sleep(100);
        }
        assertTrue(finished);
    }
}
