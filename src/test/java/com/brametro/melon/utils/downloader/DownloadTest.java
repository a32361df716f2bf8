package com.brametro.melon.utils.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.popup.MelonTextPopupDialog;
import com.brametro.melon.utils.MelonSettingInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melonstub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Songs downloaded from a melonapp://download link, shown by the download manager screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadTest {
    /**
     * The tests append ukey, then cid, drm and bitrate, whose comma-separated lists hold one entry
     * per song in the same order.
     */
    private static final String LINK = "melonapp://download?uid=melonuser&menuid=m1&product=p1&prodCd=c1&ctype=1&giftid=&returl=";
    private Application app;

    /**
     * The server is started once for the whole class and shared by all four tests.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.host();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("");
        shadowOf(tm).setNetworkOperatorName("");
        // the login singleton keeps the application it was made with; an earlier test's is gone
        java.lang.reflect.Field instance = MelOnLoginManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Every test starts signed out; the signed-out test depends on this, and the others sign
        // in themselves.
        MelOnLoginManager.getInstace().logout(true);
        // a clean music folder (its path is fixed by the first test's storage)
        File[] old = new File(Constants.DATA_DIR_PATH).listFiles();
        // listFiles returns null when the folder does not exist yet, which the loop condition
        // guards; only entries directly in the folder are deleted.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    @Test
    public void signedInAccountDownloadsTwoSongsShownByTheManager() throws Exception {
        assertTrue(MelOnLoginManager.getInstace().requestMelonLogin("melonuser", "melon1234", false));
        MelonBrowserActivity activity = launch(LINK + "&ukey=" + StubServer.memberKey("melonuser")
                + "&cid=300001,300002&drm=0,0&bitrate=320,320");
        // the download manager screen, as the download notification opens it
        activity.onNewIntent(new Intent("com.brametro.melon.MELON_DOWNLOAD"));
        // Advances the main looper by 600 ms so the download manager fragment and its list are in
        // place before they are looked up.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView list = activity.getFragmentManager().findFragmentById(R.id.fragment_contents).getView().findViewById(R.id.downloadlist);
        // the service's job thread is held before the first song and again after it
        Handler jobThread = new Handler(((DownloadService.ServiceStub) DownloadUtils.sService).mService.get().mServiceLooper);
        // Posted before any job starts, this blocks the job thread ahead of the first song.
        CountDownLatch first = hold(jobThread);
        // the jobs are listed on the task thread before their start is posted to the held thread
        await(() -> DownloadUtils.getJobList().size() == 2 && !jobThread.getLooper().getQueue().isIdle());
        CountDownLatch second = hold(jobThread);
        first.countDown();
        // With the first hold released, the first song runs to completion and then the second hold
        // blocks the thread, leaving one job listed.
        await(() -> DownloadUtils.getJobList().size() == 1);
        // Runs pending main-thread work so the adapter reflects the finished first song.
        ShadowLooper.idleMainLooper();

        // rows: failed section's header, downloading section's header, the running song
        View running = list.getAdapter().getView(2, null, list);
        assertEquals("Aurora Lane - Morning Comes Slow.mp3", text(running, R.id.title));
        // The first song's row reads 100% while the second job is still held.
        assertEquals("100%", text(running, R.id.percentText));
        second.countDown();
        // Two rows left are the two section headers with no songs under them.
        await(() -> DownloadUtils.getJobList().isEmpty() && list.getAdapter().getCount() == 2);

        // Each pair is a content id and its song title; saved files are named by the artist, a
        // dash and the title.
        for (String[] f : new String[][] {{"300001", "Morning Comes Slow"}, {"300002", "Paper Boats"}}) {
            File song = new File(Constants.DATA_DIR_PATH, "Aurora Lane - " + f[1] + ".mp3");
            // With drm 0, the saved file equals the served file byte for byte.
            assertArrayEquals(served("/media/" + f[0] + ".mp3"), Files.readAllBytes(song.toPath()));
            // its lyric file beside it, and the song in the library
            assertArrayEquals(served("/lyrics/" + f[0] + ".slf"),
                    Files.readAllBytes(new File(Constants.DATA_DIR_PATH, "Aurora Lane - " + f[1] + ".slf").toPath()));
            // The library row comes from a media scan that finishes later, so the test polls for
            // it first.
            await(() -> titleInLibrary(song.getPath()) != null);
            assertEquals(f[1], titleInLibrary(song.getPath()));
        }
        assertTrue(DownloadUtils.getFailedJobList().isEmpty());
        // the batch's path and each job's path were asked; the server logged (and deducted) each song once
        List<String> log = StubServer.downloads("melonuser");
        assertEquals(1, Collections.frequency(log, "300001"));
        assertEquals(1, Collections.frequency(log, "300002"));
    }

    @Test
    public void songsRefusedOnMobileDataAreCountedAndRetriedFromTheManager() throws Exception {
        // on the mobile network with its use turned off in the settings
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile connection, which the setting below then
        // forbids.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MelonSettingInfo.setUse3g(false);
        assertTrue(MelOnLoginManager.getInstace().requestMelonLogin("melonuser", "melon1234", false));
        MelonBrowserActivity activity = launch(LINK + "&ukey=" + StubServer.memberKey("melonuser")
                + "&cid=300001,300002,300003&drm=0,0,0&bitrate=320,320,320");
        activity.onNewIntent(new Intent("com.brametro.melon.MELON_DOWNLOAD"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView list = activity.getFragmentManager().findFragmentById(R.id.fragment_contents).getView().findViewById(R.id.downloadlist);

        // refused at the first song, all three fail: failed section: header, the songs; downloading section: header
        await(() -> DownloadUtils.getFailedJobList().size() == 3 && list.getAdapter().getCount() == 5);
        Start.run(200);
        // More time passes and the count stays at three, so failed songs are not retried on their
        // own.
        assertEquals(3, DownloadUtils.getFailedJobList().size());
        // The completion toast carries the failure count in parentheses.
        await(() -> (app.getString(R.string.melon_download_complete) + " (3 failed)").equals(ShadowToast.getTextOfLatestToast()));
        for (int row = 1; row <= 3; row++) {
            // Rows 1 to 3 are the failed songs, none showing a standby text.
            assertEquals("", text(list.getAdapter().getView(row, null, list), R.id.standbyText));
        }
        // Row 3 is the third song of the link, content id 300003.
        View failed = list.getAdapter().getView(3, null, list);
        assertEquals("Aurora Lane - Harbour Lights.mp3", text(failed, R.id.title));

        // Mobile use is turned back on first, or the retry would be refused again.
        MelonSettingInfo.setUse3g(true);
        failed.findViewById(R.id.retrybtnImg).performClick();
        File song = new File(Constants.DATA_DIR_PATH, "Aurora Lane - Harbour Lights.mp3");
        // Four rows are the two headers and the two songs still failed.
        await(() -> song.exists() && DownloadUtils.getJobList().isEmpty() && list.getAdapter().getCount() == 4);
        assertArrayEquals(served("/media/300003.mp3"), Files.readAllBytes(song.toPath()));
        assertEquals(2, DownloadUtils.getFailedJobList().size());
    }

    @Test
    public void cutOffDownloadResumesWithRange() throws Exception {
        assertTrue(MelOnLoginManager.getInstace().requestMelonLogin("melonuser", "melon1234", false));
        // half a file left by a download cut off midway; a marked first half shows it was kept
        byte[] whole = served("/media/300002.mp3");
        File tmp = new File(Constants.DATA_DIR_PATH, "Aurora Lane - Paper Boats.mp3.tmp");
        // The music folder may not exist yet, since setUp only empties it.
        tmp.getParentFile().mkdirs();
        // For a served file of 10 bytes, half holds 5 'x' bytes; a resumed download keeps them and
        // appends bytes 5 to 9 from the server.
        byte[] half = new byte[whole.length / 2];
        Arrays.fill(half, (byte) 'x');
        Files.write(tmp.toPath(), half);

        launch(LINK + "&ukey=" + StubServer.memberKey("melonuser") + "&cid=300002&drm=0&bitrate=320");
        File song = new File(Constants.DATA_DIR_PATH, "Aurora Lane - Paper Boats.mp3");
        // No hold is needed here; the test only waits for the finished file to appear.
        await(() -> song.exists());

        byte[] expected = whole.clone();
        // The expected file is the served one with its first half replaced by the marker bytes,
        // which only a ranged resume produces.
        System.arraycopy(half, 0, expected, 0, half.length);
        assertArrayEquals(expected, Files.readAllBytes(song.toPath()));
        // The partial file is gone once the finished song exists.
        assertFalse(tmp.exists());
    }

    @Test
    public void signedOutRequestIsRefusedWithTheLoginAlert() throws Exception {
        // The log size before the request, to show that nothing is added when signed out.
        int given = StubServer.downloads("melonuser").size();
        MelonBrowserActivity activity = launch(LINK + "&ukey=" + StubServer.memberKey("melonuser")
                + "&cid=300001&drm=0&bitrate=320");
        // Gives the app 500 ms to process the link and show its alert.
        Start.run(500);

        MelonTextPopupDialog alert = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // If several alert dialogs are shown, the last one in the fragment list is the one
            // checked.
            if (f instanceof MelonTextPopupDialog) alert = (MelonTextPopupDialog) f;
        }
        assertNotNull(alert);
        assertEquals(activity.getString(R.string.retry_after_login),
                ((TextView) alert.getView().findViewById(R.id.popup_dialog_body_multi_text)).getText().toString());
        // The unchanged log shows the server handed out no song.
        assertEquals(given, StubServer.downloads("melonuser").size());
        assertTrue(DownloadUtils.getJobList().isEmpty());
    }

    /**
     * Posts a task that blocks the handler's thread until the returned latch is counted down, or
     * 20 s pass. Since it joins the end of the queue, work already posted runs before it.
     * Re-setting the interrupt flag keeps an interrupt visible to the thread's later code.
     */
    private static CountDownLatch hold(Handler thread) {
        CountDownLatch latch = new CountDownLatch(1);
        thread.post(() -> {
            try {
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /**
     * Text of the TextView with the given id inside an adapter row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's path and returns its title.
     * It returns null when the cursor is null or has no row, and try-with-resources closes the
     * cursor.
     */
    private String titleInLibrary(String path) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media.DATA + " = ?", new String[] {path}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The link goes in as the data of an ACTION_VIEW intent; setup runs the activity through
     * create, start and resume, and idling the main looper then runs what those steps posted.
     */
    private MelonBrowserActivity launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MelonBrowserActivity.class);
        MelonBrowserActivity activity = Robolectric.buildActivity(MelonBrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the whole body the server returns for path, for exact comparison with saved files.
     */
    private static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(StubServer.base() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Calls Start.run(50) up to 200 times (t runs from 0 to 9950 in steps of 50), stopping as soon
     * as the condition holds. The final assertTrue fails the test if it never held.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int t = 0; t < 10000 && !done.getAsBoolean(); t += 50) {
            Start.run(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
