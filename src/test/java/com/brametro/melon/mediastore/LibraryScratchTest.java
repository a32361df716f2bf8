package com.brametro.melon.mediastore;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryScratchTest {

    static void mp3(File f, String title, String artist, String album, String genre) throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        String[][] fr = { { "TIT2", title }, { "TPE1", artist }, { "TALB", album }, { "TCON", genre }, { "TLEN", "180000" } };
        for (String[] x : fr) {
            byte[] t = x[1].getBytes("UTF-8");
            frames.write(x[0].getBytes("ISO-8859-1"));
            int n = t.length + 1;
            frames.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 0, 0, 3 });
            frames.write(t);
        }
        int n = frames.size();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) ((n >> 21) & 0x7f), (byte) ((n >> 14) & 0x7f), (byte) ((n >> 7) & 0x7f), (byte) (n & 0x7f) });
            frames.writeTo(out);
            out.write(new byte[64]);
        }
    }

    @Test
    public void all() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        mp3(new File(music, "a.mp3"), "Alpha", "Ann", "First", "Rock");
        mp3(new File(music, "b.mp3"), "Beta", "Ann", "Second", "Jazz");
        melonstub.SystemMediaHost.install();
        ContentResolver cr = app.getContentResolver();
        Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "title != '' and artist=?", new String[] { "Ann" }, "title_key");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Alpha", c.getString(c.getColumnIndex("title")));
        assertEquals(180000, c.getLong(c.getColumnIndex("duration")));
        c = cr.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[] { "_id", "artist", "number_of_albums", "number_of_tracks" }, "artist != ''", null, "artist_key");
        c.moveToFirst();
        assertEquals(2, c.getInt(2));
        c = cr.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[] { "_id", "name" }, null, null, "name");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Jazz", c.getString(1));
        Cursor m = cr.query(MediaStore.Audio.Genres.Members.getContentUri("external", c.getLong(0)), new String[] { "_id" }, "title != ''", null, "title_key");
        assertEquals(1, m.getCount());

        // scanner
        File n = new File(music, "c.mp3");
        mp3(n, "Gamma", "Bob", "Third", "Pop");
        final CountDownLatch done = new CountDownLatch(1);
        final Uri[] got = new Uri[1];
        MediaScannerConnection.scanFile(app, new String[] { n.getPath() }, null, (path, uri) -> { got[0] = uri; done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull(got[0]);
        c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data LIKE '" + n.getPath() + "%' COLLATE NOCASE", null, null);
        assertEquals(1, c.getCount());

        // melondcf
        ContentValues v = new ContentValues();
        v.put("name", "Mine");
        Uri p = cr.insert(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v);
        assertNotNull(p);
        Cursor pl = cr.query(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { "_id", "name" }, "_id >= 0", null, null);
        assertEquals(1, pl.getCount());
        v.put("name", "Other");
        cr.insert(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v);
        assertTrue(pl.requery());
        assertEquals(2, pl.getCount());
        v = new ContentValues();
        v.put("name", "Renamed");
        assertEquals(1, cr.update(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v, "_id = 1", null));
        assertEquals(2, cr.delete(MelonMediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null));
    }
}
