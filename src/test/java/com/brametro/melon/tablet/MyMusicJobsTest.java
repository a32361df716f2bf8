/*
 * Exercises the my-music screens on real files. setUp writes three tagged MP3s into the external
 * Music folder, builds the activity and selects tab 1. The tests click radio tabs and rows, wait
 * with await until the adapters fill, and read cells through rows and text. Local videos are MP4
 * headers made by mp4 and listed after SystemMediaHost.install. Both video tests hand the intent
 * the browser started to a MelonMVPlayer they build themselves. tearDown logs out and destroys the
 * activity.
 */
package com.brametro.melon.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.database.Cursor;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brametro.melon.Start;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.tablet.fragment.ArtistAlbumFragment;
import com.brametro.melon.tablet.fragment.MelonPopupDialogFragment;
import com.brametro.melon.tablet.fragment.TrackFragment;
import com.brametro.melon.tablet.musicvideo.MelonMVPlayer;
import com.brametro.melon.tablet.utils.ReplaceFragmentManager;
import com.brametro.melon.utils.MelonSongInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import melonstub.StubServer;
import melonstub.SystemMediaHost;

/** The my-music artist, album and genre lists, local music videos, a streamed music video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MyMusicJobsTest {
    private ActivityController<MelonBrowserActivity> controller;
    /**
     * The fragment manager of the activity. Content is looked up here by R.id.fragment_contents,
     * and dialogs by their tags.
     */
    private FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The three songs share two artists, three albums and two genres. These give the counts
        // the list checks expect: 2 artists, 3 albums, 2 genres and 2 Rock songs.
        song(music, "a.mp3", "Alpha", "Ann", "First", "Rock");
        song(music, "b.mp3", "Beta", "Bob", "Second", "Jazz");
        song(music, "c.mp3", "Gamma", "Ann", "Third", "Rock");
        Start.host();
        controller = Robolectric.buildActivity(MelonBrowserActivity.class).setup();
        fm = controller.get().getFragmentManager();
        // Tab 1's content holds the artist, album and genre radio buttons that tab() clicks.
        controller.get().getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Logging out here matters because the streamed-video test logs in as freeuser.
        MelOnLoginManager.getInstace().logout(true);
        // The whole lifecycle is ended so that the next test's setUp starts from a new activity.
        controller.pause().stop().destroy();
    }

    /** Artists → the artist's songs; albums → the album dialog; genres → the genre's songs. */
    @Test
    public void artistsAlbumsAndGenresOpenTheirSongs() throws Exception {
        final AbsListView artists = tab(R.id.artist, android.R.id.list);
        await(() -> rows(artists) != null && rows(artists).getCount() == 2);
        // The view is null. The id comes from the unwrapped adapter, so it belongs to the data row
        // at position 0.
        artists.performItemClick(null, 0, rows(artists).getItemId(0));   // "Ann", ordered by artist key
        ShadowLooper.idleMainLooper();
        final Fragment ann = fm.findFragmentById(R.id.fragment_contents);
        assertTrue(ann instanceof ArtistAlbumFragment);
        assertEquals("Ann", ((TextView) ann.getView().findViewById(R.id.tv_mymusic_top_title)).getText().toString());
        final AbsListView annSongs = list(ann.getView(), android.R.id.list);
        // Ann has two songs, expected in the order Alpha, then Gamma.
        await(() -> rows(annSongs) != null && rows(annSongs).getCount() == 2);
        assertEquals("Alpha", text(annSongs, 0, "title"));
        assertEquals("Gamma", text(annSongs, 1, "title"));

        // Albums appear in R.id.gridview instead of android.R.id.list, one cell per album, which
        // makes three.
        final AbsListView albums = tab(R.id.album, R.id.gridview);
        await(() -> rows(albums) != null && rows(albums).getCount() == 3);
        albums.performItemClick(null, 1, rows(albums).getItemId(1));   // "Second"
        ShadowLooper.idleMainLooper();
        // An album opens as the dialog fragment tagged AlbumDialog, and the content fragment stays
        // as it was.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("AlbumDialog");
        final AbsListView tracks = list(dialog.getView(), android.R.id.list);
        await(() -> rows(tracks) != null && rows(tracks).getCount() == 1);
        assertEquals("Second", ((TextView) dialog.getView().findViewById(R.id.tv_album_title)).getText().toString());
        assertEquals("Beta", text(tracks, 0, "title"));
        // The dismiss comes before the next radio click, which goes to the content fragment again.
        dialog.dismiss();

        final AbsListView genres = tab(R.id.genre, android.R.id.list);
        await(() -> rows(genres) != null && rows(genres).getCount() == 2);
        // Row 1 is Rock, so the two genres come back as Jazz, then Rock.
        assertEquals("Rock", text(genres, 1, "name"));
        genres.performItemClick(null, 1, rows(genres).getItemId(1));
        ShadowLooper.idleMainLooper();
        // A genre opens a TrackFragment, not an ArtistAlbumFragment as an artist does.
        assertTrue(fm.findFragmentById(R.id.fragment_contents) instanceof TrackFragment);
        final AbsListView rock = list(fm.findFragmentById(R.id.fragment_contents).getView(), android.R.id.list);
        await(() -> rows(rock) != null && rows(rock).getCount() == 2);
        // Gamma is row 1 of the Rock list, after Alpha.
        assertEquals("Gamma", text(rock, 1, "title"));
    }

    /** The MV grid lists the device's videos, a tap plays one in MelonMVPlayer, delete removes one. */
    @Test
    public void localMusicVideosPlayAndDelete() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // Two videos, of 95 and 80 seconds. Each file holds only the header that mp4 writes.
        File clip = mp4(new File(movies, "Clip - Ann.mp4"), 95), other = mp4(new File(movies, "Dance - Bob.mp4"), 80);
        SystemMediaHost.install();
        // replace(activity, 1, 3) puts the music-video grid into the content area. The fragment
        // found after the idle is that screen.
        new ReplaceFragmentManager(fm).replace(controller.get(), 1, 3);
        ShadowLooper.idleMainLooper();
        Fragment mv = fm.findFragmentById(R.id.fragment_contents);
        final AbsListView grid = list(mv.getView(), R.id.gridview);
        await(() -> rows(grid) != null && rows(grid).getCount() == 2);

        // A tap on row 0 starts an activity with the MUSICVIDEO_VIEWER action. That intent is then
        // used to build the MelonMVPlayer here.
        grid.performItemClick(null, 0, rows(grid).getItemId(0));
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.brametro.melon.MUSICVIDEO_VIEWER", play.getAction());
        ActivityController<MelonMVPlayer> mvc = Robolectric.buildActivity(MelonMVPlayer.class, play).setup();
        MelonMVPlayer player = mvc.get();
        final ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.melonvideoview));
        await(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        // The player is handed a file URL of row 0's file, which is Clip - Ann.
        assertEquals("file://" + clip.getAbsolutePath(), video.getVideoPath());
        mvc.pause().stop().destroy();

        // Edit mode comes first, so the tap on row 1 selects it instead of playing it. Bottom
        // button 1 then asks for deletion through MusicVideoDeletePopup, and the popup's first
        // button confirms.
        mv.getView().findViewById(R.id.ib_btnEdit).performClick();
        grid.performItemClick(null, 1, rows(grid).getItemId(1));
        mv.getView().findViewById(R.id.mymusic_bottom_bt1).performClick();
        ShadowLooper.idleMainLooper();
        ((MelonPopupDialogFragment) fm.findFragmentByTag("MusicVideoDeletePopup")).getView().findViewById(R.id.popup_dialog_bt1).performClick();
        await(() -> rows(grid).getCount() == 1);
        // Only the selected row's file, Dance - Bob, is deleted, and the grid drops from 2 rows to
        // 1.
        assertTrue(clip.exists());
        assertFalse(other.exists());
    }

    /**
     * A music video streamed from outside while the account streams elsewhere: the takeover
     * popup, its confirm, the path from the server, and the preview end of an account without a pass.
     */
    @Test
    public void streamedMusicVideoTakesOverAndStopsAtThePreviewEnd() throws Exception {
        StubServer.reset();
        assertTrue(MelOnLoginManager.getInstace().requestMelonLogin("freeuser", "free1234", false));
        // Asks the stub server for a stream path under a different hwkey but this account's member
        // key, before this device asks for its own.
        new URL(StubServer.base() + "/cds/delivery/smartapp/mediadelivery_androidDelivery.json?command=stream&act=getPath"
                + "&cid=500002&hwkey=OTHER-TABLET&ukey=" + StubServer.memberKey("freeuser")).openStream().close();   // another device
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("melonapp://play?cid=500001&ctype=21&menuid=19010101")));
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The wait peeks without consuming the intent. getNextStartedActivity then takes it.
        await(() -> app.peekNextStartedActivity() != null);
        Intent play = app.getNextStartedActivity();
        assertEquals("com.brametro.melon.MUSICVIDEO_VIEWER", play.getAction());
        // delivered swaps each song's path for a separate String object before the player reads
        // it.
        ActivityController<MelonMVPlayer> mvc = Robolectric.buildActivity(MelonMVPlayer.class, delivered(play)).setup();
        final MelonMVPlayer player = mvc.get();

        // The player shows the alert tagged MelonWebViewAlert. Clicking its first button confirms,
        // and only after that is a video path awaited.
        await(() -> player.getFragmentManager().findFragmentByTag("MelonWebViewAlert") != null);   // -2002 / 106
        ((MelonPopupDialogFragment) player.getFragmentManager().findFragmentByTag("MelonWebViewAlert")).getView()
                .findViewById(R.id.popup_dialog_bt1).performClick();
        VideoView view = (VideoView) player.findViewById(R.id.melonvideoview);
        final ShadowVideoView video = shadowOf(view);
        await(() -> video.getVideoPath() != null);
        // The path comes from the stub server: its base address followed by /media/500001.mp4.
        assertEquals(StubServer.base() + "/media/500001.mp4", video.getVideoPath());

        MediaPlayer decoder = new MediaPlayer();   // the device's decoder reads the video's length
        decoder.setDataSource(video.getVideoPath());
        decoder.prepare();
        // The duration read by the decoder is set on the shadow first. Then onPrepared is called
        // by hand with that player.
        video.setDuration(decoder.getDuration());
        video.getOnPreparedListener().onPrepared(decoder);
        await(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        ProgressBar bar = (ProgressBar) player.findViewById(R.id.mediacontroller_progress);
        assertEquals(60000, bar.getMax());   // 214 s video, 60 s preview

        // 59800 ms lies 200 ms before the 60000 ms end of the preview. The wait that follows lets
        // progress reach the end and pause playback.
        view.seekTo(59800);   // playback reaches the preview's end
        await(() -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
        // Progress stops at the preview end, 60000, not at the video's full length.
        assertEquals(60000, bar.getProgress());
        mvc.pause().stop().destroy();
    }

    /**
     * The intent as Android delivers it to the activity: unmarshalled, so each song's path is a
     * String object of its own (Robolectric's Parcel hands back the very same objects).
     */
    private static Intent delivered(Intent intent) throws Exception {
        // MelonSongInfo keeps path in a private field. It is read through reflection, and
        // setAccessible allows the write.
        Field path = MelonSongInfo.class.getDeclaredField("path");
        path.setAccessible(true);
        for (MelonSongInfo song : intent.<MelonSongInfo>getParcelableArrayListExtra("playlist")) {
            // new String gives an equal but separate object for each song.
            path.set(song, new String(song.getPath()));
        }
        // The same intent comes back, changed in place.
        return intent;
    }

    /** Clicks a my-music radio tab; returns the list (or grid) of the screen it brings. */
    private AbsListView tab(int radio, int list) {
        // The radio button lives in the current content fragment. After the idle the content can
        // be a different fragment, so the list is looked up again.
        fm.findFragmentById(R.id.fragment_contents).getView().findViewById(radio).performClick();
        ShadowLooper.idleMainLooper();
        return list(fm.findFragmentById(R.id.fragment_contents).getView(), list);
    }

    private static AbsListView list(View root, int id) {
        return (AbsListView) root.findViewById(id);
    }

    /** The list's own rows, without header and footer. */
    private static ListAdapter rows(AbsListView list) {
        ListAdapter a = list.getAdapter();
        // HeaderViewListAdapter wraps lists that have header or footer views. Unwrapping it keeps
        // positions and counts to the data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(AbsListView list, int row, String column) {
        // The rows are backed by a cursor. getItem moves that cursor to the row, and
        // getColumnIndexOrThrow fails on an unknown column name.
        Cursor c = (Cursor) rows(list).getItem(row);
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /** Lets the app run (main looper, started services, worker threads) until cond holds (at most 5 s). */
    private static void await(BooleanSupplier cond) throws Exception {
        // At most 100 rounds of Start.run(50), and unlike JobsTest there is no separate
        // main-looper idle. It stops as soon as cond holds.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Start.run(50);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** An MP4 file of about secs seconds (its movie header; no frames needed by the host's player). */
    private static File mp4(File file, int secs) throws Exception {
        // mkdirs creates the Movies folder if it is missing.
        file.getParentFile().mkdirs();
        // 56 bytes in all: a 16-byte ftyp box (size, type, isom brand, minor version 0) and a
        // 40-byte moov box around a 32-byte mvhd box.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(56);
        b.putInt(16).put("ftypisom".getBytes("ISO-8859-1")).putInt(0);
        b.putInt(40).put("moov".getBytes("ISO-8859-1")).putInt(32).put("mvhd".getBytes("ISO-8859-1"));
        // mvhd: version and flags, creation and modification times, timescale 1000, duration
        // secs*1000 and a final 0. So 95 gives 95000 units, which is 95 s, in a box of 8 + 24 = 32
        // bytes.
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(secs * 1000).putInt(0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** An MP3 file with an ID3v2.3 tag (title, artist, album, genre). */
    private static File song(File dir, String name, String title, String artist, String album, String genre) throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (String[] f : new String[][] { { "TIT2", title }, { "TPE1", artist }, { "TALB", album }, { "TCON", genre } }) {
            byte[] text = f[1].getBytes("UTF-8");
            frames.write(f[0].getBytes("ISO-8859-1"));
            // After the 4-byte frame id: four size bytes, of which only the last is set, holding
            // the text length plus one; then two flag bytes of 0; then encoding byte 3. Alpha
            // gives a size of 5 + 1 = 6. A single size byte means each text must stay under 255
            // bytes.
            frames.write(new byte[] { 0, 0, 0, (byte) (text.length + 1), 0, 0, 3 });
            frames.write(text);
        }
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // "ID3", version 3.0, flags 0, then four size bytes of which only the last holds the
            // frames' total. Since ID3 sizes use 7 bits per byte, all the frames together must
            // stay under 128 bytes.
            out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) frames.size() });
            frames.writeTo(out);
            // The tag is followed by the audio of Start.mp3's 3-second file for the same name.
            out.write(java.nio.file.Files.readAllBytes(Start.mp3(name, 3).toPath()));
        }
        return file;
    }
}
