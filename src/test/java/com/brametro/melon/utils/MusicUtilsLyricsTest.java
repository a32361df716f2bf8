/*
 * Checks how MusicUtils finds lyrics for a streamed song and for downloaded MP3s, all served by
 * StubServer. The one test starts the server and empties the SIM operator name. It then decodes a
 * streamed song's lyrics by its id. Next it copies served MP3s into the app's files directory
 * under names the test picks, and checks that lyrics appear only once a .slf file has been
 * downloaded beside them.
 */
package com.brametro.melon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import melonstub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lyrics of a streamed song from the server, and of a downloaded file (its tag, else its .slf). */
@RunWith(RobolectricTestRunner.class)
public class MusicUtilsLyricsTest {

    /**
     * Copies the bytes served at path into the app's files directory under the given name, so the
     * song's file name is chosen by the test rather than by the server path.
     */
    private static File fetch(Context context, String name, String path) throws Exception {
        File f = new File(context.getFilesDir(), name);
        try (InputStream in = new URL(StubServer.base() + path).openStream()) {
            // REPLACE_EXISTING lets a second copy to the same name overwrite the file instead of
            // throwing FileAlreadyExistsException.
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    @Test
    public void streamedAndLocalLyrics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("");

        ArrayList<LyricsInfo> streamed = MusicUtils.decodingStreamLyrics(app, "300001");
        // Four timed lines come back; the second is checked for both its time value and its text.
        assertEquals(4, streamed.size());
        assertEquals(12000, streamed.get(1).getTime());
        assertEquals("Morning comes slow", streamed.get(1).getText());

        // a downloaded song's lyrics file, found by the song's name or by the lyrics code in its tag
        File song = fetch(app, "Paper Boats.mp3", "/media/300002.mp3");
        assertEquals("300002", MusicUtils.getLyricLcode(song.getPath()));
        // Before any .slf exists, the lookup yields null rather than an empty list.
        assertNull(MusicUtils.decodingMp3Lyrics(song.getPath()));
        // A return of 1 means the lyrics were saved; the name matches the song file's base name,
        // so the next lookup finds it.
        assertEquals(1, MusicUtils.downloadLyrics(app, "Paper Boats.slf", StubServer.base() + "/lyrics/300002.slf"));
        ArrayList<LyricsInfo> local = MusicUtils.decodingMp3Lyrics(song.getPath());
        assertEquals(15200, local.get(2).getTime());
        assertEquals("and let the river choose", local.get(2).getText());

        // This file's name matches no lyrics file, so only the lyrics file named by the code in
        // its tag can be found.
        File other = fetch(app, "track01.mp3", "/media/300001.mp3");
        assertEquals(1, MusicUtils.downloadLyrics(app, "300001.slf", StubServer.base() + "/lyrics/300001.slf"));
        assertEquals("over the quiet town", MusicUtils.decodingMp3Lyrics(other.getPath()).get(2).getText());
        // A path the server does not have yields 0.
        assertEquals(0, MusicUtils.downloadLyrics(app, "x.slf", StubServer.base() + "/lyrics/nosuch.slf"));
    }
}
