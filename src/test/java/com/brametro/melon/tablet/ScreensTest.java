/*
 * Exercises the browser activity's screens through their own views and callbacks: web tabs and the
 * second-level list, the page's script bridge and confirm popup, the songs list, the now-playing
 * dialog's drag and pull-aside, the playing bar's hold-to-seek and the playlist widget's rows.
 * setUp builds and resumes a fresh activity for every test, and tearDown destroys it. Songs go
 * into the media store through addSong and onto the now-playing list through queue. Then await
 * lets the app run until a condition holds.
 */
package com.brametro.melon.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.tablet.appwidget.PlayListWidgetService;
import com.brametro.melon.tablet.fragment.MelonWebViewFragment;
import com.brametro.melon.tablet.fragment.NowPlayingDialogFragment;
import com.brametro.melon.tablet.fragment.TouchInterceptor;
import com.brametro.melon.tablet.fragment.TrackFragment;
import com.brametro.melon.utils.MusicUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Through the screens' own views: web pages of the tabs, the web
 * toolbar and the page's confirm popup, the songs list, the now-playing dialog, the playing bar's
 * hold-to-seek, the widget list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScreensTest {
    /**
     * The application context. Queue reads through MusicUtils and the media-store inserts use it.
     */
    private Application app;
    private ActivityController<MelonBrowserActivity> controller;
    private MelonBrowserActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Start.host();
        controller = Robolectric.buildActivity(MelonBrowserActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void webTabAndSecondLevelItemLoadTheirPages() {
        // Right after setup, tab 0 shows the main page.
        assertTrue(webView().getUrl().endsWith("/cds/main/androidtab/main_list.htm"));

        ViewGroup titles = activity.findViewById(R.id.vertical_listview);
        // Child 1 of the title list is the second entry, and it loads the real-time chart page.
        titles.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(webView().getUrl(), webView().getUrl().endsWith("/cds/chart/androidtab/chartrealtime_list.htm"));
    }

    @Test
    public void webToolbarListenPlaysTheSelectedSongs() throws Exception {
        WebView web = webView();
        // the page reports its checked songs through its script object
        Object page = shadowOf(web).getJavascriptInterface("MelonWeb");
        // The object registered as MelonWeb is reached by reflection. setAccessible lets the call
        // through even if its class is not public.
        Method select = page.getClass().getMethod("setSelection", String.class, String.class, String.class);
        select.setAccessible(true);
        // Type song, two comma-separated ids and a menu id. Such a selection makes the bottom bar
        // visible.
        select.invoke(page, "song", "300001,300002", "19010101");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listbottombar).getVisibility());

        // Bottom button 1 queues both selected songs in selection order: 300001 at index 0 and
        // Paper Boats at index 1.
        activity.findViewById(R.id.mymusic_bottom_bt1).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> MusicUtils.getNowPlaylistCount() == 2);
        assertEquals("300001", MusicUtils.getSongInfo(app, 0).getSongid());
        assertEquals("Paper Boats", MusicUtils.getSongInfo(app, 1).getTitle());
    }

    @Test
    public void pageConfirmIsAnsweredByTheActivityPopup() {
        WebView web = webView();
        // A JsResult with an empty reply callback. Its shadow records whether it was confirmed or
        // cancelled.
        JsResult result = new JsResult(r -> { });
        // The chrome client is called directly, as a confirm() on the page would call it.
        shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "Delete the list?", result);
        ShadowLooper.idleMainLooper();

        DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("MelonAlert");
        assertEquals("Delete the list?", ((TextView) popup.getView().findViewById(R.id.popup_dialog_body_multi_text)).getText().toString());
        // Button 2 of the popup answers the page with cancel.
        popup.getView().findViewById(R.id.popup_dialog_bt2).performClick();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void songsListPlaysTheTappedSong() throws Exception {
        addSong("Alpha", 4);
        addSong("Beta", 4);
        openSongsList();
        TrackFragment songs = (TrackFragment) content();
        ListView list = songs.getView().findViewById(android.R.id.list);
        // The count includes the header row, so two songs need a count of at least 3.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

        // row 2 is "Beta" (the header is position 0); a tap checks it, listen plays it
        list.performItemClick(list.getChildAt(2), 2, 0);
        ShadowLooper.idleMainLooper();
        songs.getView().findViewById(R.id.mymusic_bottom_bt1).performClick();
        await(() -> MusicUtils.isPlaying());
        assertEquals("Beta", MusicUtils.getSongInfo().getTitle());
    }

    @Test
    public void nowPlayingDialogReordersByDragAndRemovesARowPulledAside() throws Exception {
        queue("One", "Two", "Three");
        NowPlayingDialogFragment dialog = NowPlayingDialogFragment.newInstance(2);
        dialog.show(activity.getFragmentManager(), "NowPlaying");
        ShadowLooper.idleMainLooper();
        TouchInterceptor list = dialog.getView().findViewById(android.R.id.list);
        // Three rows must be laid out before the touches below can aim at their positions.
        await(() -> list.getChildCount() == 3);
        // Edit mode turns on dragging and pulling rows aside in the TouchInterceptor.
        dialog.getView().findViewById(R.id.bt_Nowplaying_Edit).performClick();
        ShadowLooper.idleMainLooper();

        // drag the first row onto the last
        View first = list.getChildAt(0), last = list.getChildAt(2);
        // Each touch lands at the row's vertical middle and the list's horizontal middle, and the
        // looper is idled after it.
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + first.getHeight() / 2);
        touch(list, MotionEvent.ACTION_MOVE, last.getTop() + last.getHeight() / 2);
        touch(list, MotionEvent.ACTION_UP, last.getTop() + last.getHeight() / 2);
        // After the drop, One is at index 2 and Two has moved up to index 0.
        await(() -> "One".equals(MusicUtils.getSongInfo(app, 2).getTitle()));
        assertEquals("Two", MusicUtils.getSongInfo(app, 0).getTitle());
        await(() -> "Two".equals(((TextView) list.getChildAt(0).findViewById(R.id.tx_nowplaying_song_title))
                .getText().toString()));

        // with "Two" playing, pull the second row ("Three") aside: it leaves the list, the provider and the dialog
        MusicUtils.openMediaAndPlay(null, 0, true, false);
        await(() -> MusicUtils.isPlaying());
        View second = list.getChildAt(1);
        int y = second.getTop() + second.getHeight() / 2;
        // The pull starts at x 1 and ends at the right edge, so the row travels almost the list's
        // full width.
        touch(list, MotionEvent.ACTION_DOWN, 1, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 1, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 1, y);
        await(() -> MusicUtils.getNowPlaylistCount() == 2 && list.getChildCount() == 2);
        // The provider's now-playing rows also drop to 2. try-with-resources closes the cursor.
        try (android.database.Cursor rows = MusicUtils.getNowPlaylistFromDB(app)) {
            assertEquals(2, rows.getCount());
        }
        assertEquals("One", MusicUtils.getSongInfo(app, 1).getTitle());
        // Removing a row other than the playing one leaves Two playing.
        assertEquals("Two", MusicUtils.getSongInfo().getTitle());
        assertTrue(MusicUtils.isPlaying());
    }

    @Test
    public void holdingNextSeeksForward() throws Exception {
        queue("Long Song");
        MusicUtils.openMediaAndPlay(null, 0, true, false);
        await(() -> MusicUtils.isPlaying());
        // getCurrentDuration serves here as the play position in ms, compared before and after the
        // hold.
        long before = MusicUtils.getCurrentDuration();

        View next = activity.findViewById(R.id.bar_btn_next);
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent at first, so the button stays pressed while 2000 ms of looper
        // time pass.
        next.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);   // long press, then repeats every 250 ms
        assertTrue(MusicUtils.getCurrentDuration() - before >= 5000);   // well past 2 s of playing, while held
        // The UP event keeps the same down time, so it ends the same gesture.
        next.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        assertEquals("Long Song", MusicUtils.getSongInfo().getTitle());   // held, not skipped
    }

    @Test
    public void playlistWidgetListShowsTheNowPlayingSongs() throws Exception {
        queue("Red", "Green");
        // The widget service is created directly, and onGetViewFactory returns the factory that
        // builds the list's rows.
        PlayListWidgetService service = Robolectric.buildService(PlayListWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(app, PlayListWidgetService.class));
        // onCreate and then onDataSetChanged load the rows before count and views are read.
        rows.onCreate();
        rows.onDataSetChanged();

        assertEquals(2, rows.getCount());
        // Row 1 is the second queued song, Green. apply inflates the RemoteViews into a real view
        // so its title can be read.
        RemoteViews row = rows.getViewAt(1);
        View v = row.apply(app, new FrameLayout(app));
        assertEquals("Green", ((TextView) v.findViewById(R.id.title_name)).getText().toString());
    }

    // ---- helpers ----

    private Fragment content() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_contents);
    }

    private WebView webView() {
        // The cast fails when the content area does not hold a web page.
        return ((MelonWebViewFragment) content()).getWebView();
    }

    private void openSongsList() {
        activity.getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(content() instanceof TrackFragment);
    }

    /** A silent MP3 (MPEG-1 layer III, 32 kbps, 44.1 kHz) of secs seconds, in the device's media store. */
    private void addSong(String title, int secs) throws IOException {
        File f = Start.mp3(title + ".mp3", secs);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("title", title);
        v.put("artist", "Artist");
        v.put("album", "Album");
        // Duration in ms: secs 4 gives 4000.
        v.put("duration", secs * 1000);
        v.put("mime_type", "audio/mpeg");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Puts the songs (added to the media store) on the now-playing list without playing. */
    private void queue(String... titles) throws Exception {
        List<String> all = new ArrayList<>();
        for (String t : titles) {
            addSong(t, 60);
            all.add(t);
        }
        // Every audio row in _id order. The cursor positions of rows whose titles were just added,
        // not their ids, are passed to openMediaAndPlay.
        android.database.Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_id", "title", "artist", "album", "album_id", "_data", "duration" }, null, null, "_id");
        ArrayList<Integer> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // Matching is by title, so a song with the same title added earlier in the test would
            // be queued as well.
            if (all.contains(c.getString(1))) rows.add(c.getPosition());
        }
        // The cursor is closed only after openMediaAndPlay has returned true.
        assertTrue(MusicUtils.openMediaAndPlay(c, rows, false, false));
        c.close();
        // Waits until the queue length equals the number of titles given.
        await(() -> MusicUtils.getNowPlaylistCount() == titles.length);
    }

    private static void touch(View v, int action, int y) {
        // x is the view's horizontal middle.
        touch(v, action, v.getWidth() / 2, y);
    }

    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // recycle returns the event to the pool after dispatch. The idle then runs whatever the
        // touch posted.
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app (main looper, started services, worker threads) run until cond holds (at most 5 s). */
    private static void await(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            // At most 100 rounds of Start.run(50), stopping as soon as cond holds. Unlike
            // JobsTest, there is no extra idle of the main looper.
            Start.run(50);
        }
        assertTrue(cond.getAsBoolean());
    }
}
