/*
 * Drives the tablet browser activity through whole tasks under Robolectric, against a stub server,
 * on a landscape 1280x800 dp screen. Each test launches the activity through launch, either
 * plainly or with an outside intent. It then acts through views, StreamingUtils or MusicUtils, and
 * waits with await until the play service, background threads and main looper have caught up.
 * setUp resets the stub server and logs out, and tearDown pauses playback and logs out again, so
 * player and login state reached through static calls does not carry from one test into the next.
 * The small helpers read back the current song, the queue, the content fragment and the URLs of
 * web pages.
 */
package com.brametro.melon.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brametro.melon.Start;
import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.streaming.StreamingUtils;
import com.brametro.melon.tablet.fragment.MelonWebViewDialogFragment;
import com.brametro.melon.tablet.fragment.MelonWebViewFragment;
import com.brametro.melon.tablet.fragment.SNSListDialogFragment;
import com.brametro.melon.tablet.fragment.SettingAllFragment;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melonstub.StubServer;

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
import org.robolectric.shadows.ShadowPopupMenu;

/** From their start: search, streaming from outside, the now-playing panel, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class JobsTest {
    /**
     * Prefix of the extra keys that the streaming action carries. SONGID, CTYPE and MENUID are
     * appended to it when the test builds that intent.
     */
    private static final String EXTRA = "com.brametro.melon.MELON_START_STREAMING_ACTION_EXTRA_";

    private MelOnLoginManager login;
    /**
     * Set by launch and replaced on each call. newIntent on this controller hands later intents to
     * the same activity instance.
     */
    private ActivityController<MelonBrowserActivity> controller;
    private MelonBrowserActivity activity;

    @Before
    public void setUp() {
        Start.host();
        StubServer.reset();
        login = MelOnLoginManager.getInstace();
        // Every test starts logged out. The tests that need an account log in themselves before
        // they launch.
        login.logout(true);
    }

    @After
    public void tearDown() {
        // MusicUtils is reached through static calls, so a song left playing would carry into the
        // next test's isPlaying checks.
        MusicUtils.pause(false, false);
        login.logout(true);
    }

    @Test
    public void searchFromTheTitleBarOpensTheSearchPage() throws Exception {
        // A null intent makes launch build the activity with its default intent.
        launch(null);
        EditText search = activity.findViewById(R.id.search_text);
        search.setText("paper boats");
        // Only the ACTION_DOWN of Enter is dispatched. The idle below lets the content fragment
        // switch to the search page before the URL is read.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        // The query is URL-encoded, so the space in "paper boats" becomes a plus.
        assertTrue(page(), page().endsWith("/cds/search/androidtab/searchsong_list.htm?q=paper+boats"));
        assertEquals("paper boats", search.getText().toString());   // the words stay in the box
    }

    @Test
    public void songStreamsFromOutsideByUriAndByAction() throws Exception {
        // Login comes before launch because playback of the VIEW intent is awaited straight after
        // the activity is set up.
        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        // A browsable VIEW intent using the app's own scheme. cid 300003 is the song that must end
        // up playing.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("melonapp://play?cid=300003&ctype=1&menuid=19010101"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        await(() -> MusicUtils.isPlaying() && "300003".equals(songId()));
        assertEquals("Harbour Lights", MusicUtils.getSongInfo().getTitle());
        // The stream is served from the stub server's address, not from a local file.
        assertTrue(MusicUtils.getCurrentPlayPath().startsWith(StubServer.base()));
        // The 100 ms delta allows for rounding of the reported length.
        assertEquals(241000, MusicUtils.getTotalDuration(), 100);   // entitled: the whole song
        // Sixty-two seconds of looper time pass with the song playing. Only after that is the play
        // expected in the server's log for this user.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        await(() -> StubServer.playLog("melonuser").contains("300003"));

        // The running activity receives the streaming action through newIntent. Song id, type and
        // menu id travel as string extras under the EXTRA prefix.
        controller.newIntent(new Intent("com.brametro.melon.MELON_START_STREAMING_ACTION")
                .putExtra(EXTRA + "SONGID", "300002").putExtra(EXTRA + "CTYPE", "1").putExtra(EXTRA + "MENUID", "19010101"));
        await(() -> MusicUtils.isPlaying() && "300002".equals(songId()));
        assertEquals("Paper Boats", MusicUtils.getSongInfo().getTitle());

        // the action with no extras at all names no song: nothing changes
        controller.newIntent(new Intent("com.brametro.melon.MELON_START_STREAMING_ACTION"));
        ShadowLooper.idleMainLooper();
        // This is checked right after an idle, without await, because nothing new is expected to
        // start.
        assertTrue(MusicUtils.isPlaying() && "300002".equals(songId()));
    }

    @Test
    public void albumAndPlaylistStreamFromOutside() throws Exception {
        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        // ctype alb names an album. Its three songs are queued in track order and the first of
        // them plays.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("melonapp://play?cid=100001&ctype=alb&menuid=19010101")));
        await(() -> MusicUtils.getNowPlaylistCount() == 3 && MusicUtils.isPlaying());
        assertEquals(Arrays.asList("300001", "300002", "300003"), queued());
        assertEquals("300001", songId());

        // A playlist (ply) that carries mkey. Its three songs are appended after the album's, so
        // 300001 appears twice in the queue, at index 0 and index 3, instead of being merged.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("melonapp://play?cid=700001&ctype=ply&menuid=19010101&mkey=10001")));
        // Index 3 is the first slot after the three album songs, so the playlist's first song is
        // the one playing.
        await(() -> MusicUtils.getNowPlaylistCount() == 6 && MusicUtils.getPlayPosition() == 3);   // added last, its first song plays
        assertEquals(Arrays.asList("300001", "300002", "300003", "300001", "300004", "300006"), queued());
        assertTrue(MusicUtils.isPlaying());
    }

    @Test
    public void nowPlayingPanelShowsTheSongAndOpensAlbumShareAndBuy() throws Exception {
        assertTrue(login.requestMelonLogin("melonuser", "melon1234", false));
        launch(null);
        // The song is played directly through StreamingUtils, with no intent, so the panel is
        // filled only from what the player reports.
        StreamingUtils.playSong(Start.song("300001"));
        await(() -> MusicUtils.isPlaying() && "300001".equals(songId()));
        // Title and album art are awaited one by one because the panel can fill in after playback
        // has started. The artist is read once the title is there.
        await(() -> "Morning Comes Slow".equals(text(R.id.nowSongTitle)));
        assertEquals("Aurora Lane", text(R.id.nowArtistName));
        await(() -> ((ImageView) activity.findViewById(R.id.nowAlbumImage)).getDrawable() != null);   // the album art

        // The song-info button opens the album's detail page in the dialog tagged WebViewDialog.
        activity.findViewById(R.id.ib_view_songInfo).performClick();
        await(() -> dialogPage().contains("/cds/album/androidtab/albumdetail_list.htm?albumId=100001"));
        ((MelonWebViewDialogFragment) activity.getFragmentManager().findFragmentByTag("WebViewDialog")).dismiss();
        // After the dismiss, the idle removes the dialog, so the next dialogPage call reads the
        // new dialog under the same tag.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.ib_view_streamingdown).performClick();   // buy: the song's download page
        await(() -> dialogPage().contains("songdown_listView.htm") && dialogPage().contains("songid=300001"));

        // Share shows a dialog fragment tagged with the simple class name of
        // SNSListDialogFragment.
        activity.findViewById(R.id.sns_share_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(SNSListDialogFragment.class.getSimpleName()));
    }

    @Test
    public void settingsAreKeptAndUsed() throws Exception {
        launch(null);
        // Navigation item 6 is the settings tab, which puts SettingAllFragment in the content
        // area.
        activity.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper();
        assertTrue(content() instanceof SettingAllFragment);

        // Each choose opens the button's popup, clicks the item with that exact title and checks
        // that the button now shows it. The values are then read back from MelonSettingInfo.
        choose(R.id.streamming_button, "AAC+");
        choose(R.id.download_bitrate_button, "192K");
        choose(R.id.musicvideo_bitrate_wifi_button, "500K");
        choose(R.id.musicvideo_bitrate_3g_button, "700K");
        // These titles come from string resources, so the test follows the app's own strings
        // rather than fixed text.
        choose(R.id.use_3g_button, activity.getString(R.string.use_no_use));
        choose(R.id.playlist_add_position_button, activity.getString(R.string.playlist_postion_front));
        assertEquals("AAC+", MelonSettingInfo.getStreamingFile());
        assertEquals("192K", MelonSettingInfo.getDownloadBitrate());
        assertEquals("700K", MelonSettingInfo.getMusicVideoBitrate3G());
        assertEquals("500K", MelonSettingInfo.getMusicVideoBitrateWifi());
        assertFalse(MelonSettingInfo.isUse3g());
        // The front position is stored as the key add_first, while the button shows its localized
        // title.
        assertEquals("add_first", MelonSettingInfo.getPlayListAddPosition());
        assertEquals(activity.getString(R.string.playlist_postion_front),
                ((Button) activity.findViewById(R.id.playlist_add_position_button)).getText().toString());

        // the play service adds songs where the setting says: in front
        MusicUtils.openMediaAndPlay(songs("One", "Two"), new ArrayList<>(Arrays.asList(0, 1)), false, false);
        MusicUtils.openMediaAndPlay(songs("Three"), new ArrayList<>(Arrays.asList(0)), false, false);
        ShadowLooper.idleMainLooper();
        assertEquals("Three", MusicUtils.getSongInfo(activity, 0).getTitle());
        assertEquals("One", MusicUtils.getSongInfo(activity, 1).getTitle());
    }

    // ---- helpers ----

    private void launch(Intent intent) {
        // setClass makes the outside intent explicit so that Robolectric builds
        // MelonBrowserActivity with it. Action, data and category stay as they were given.
        if (intent != null) intent.setClass(RuntimeEnvironment.getApplication(), MelonBrowserActivity.class);
        controller = intent == null ? Robolectric.buildActivity(MelonBrowserActivity.class)
                : Robolectric.buildActivity(MelonBrowserActivity.class, intent);
        // setup runs the activity through create, start, resume and visible. The idle then runs
        // anything those steps posted.
        activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item of the button's popup menu with that title. */
    private void choose(int button, String title) {
        activity.findViewById(button).performClick();
        // getLatestPopupMenu returns the popup that this click has just shown.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                // The item's listener is called directly through the shadow, the same way a tap on
                // the item would call it.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                assertEquals(title, ((Button) activity.findViewById(button)).getText().toString());
                return;
            }
        }
        // Reached only when no item's title matches, so an option that is missing or misspelled
        // fails the test.
        throw new AssertionError("no item " + title);
    }

    private MatrixCursor songs(String... titles) throws Exception {
        // The same column set as the media-store query in ScreensTest.queue. Each row gets id i+1,
        // album_id 7, a 3-second MP3 from Start.mp3 and a duration of 3000 ms.
        MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "album_id", "_data", "duration" });
        for (int i = 0; i < titles.length; i++) {
            c.addRow(new Object[] { i + 1, titles[i], "Artist", "Album", 7, Start.mp3(titles[i] + ".mp3", 3).getPath(), 3000 });
        }
        return c;
    }

    private static String songId() {
        // Returns null when no song is loaded, so await conditions can call it before playback
        // starts.
        return MusicUtils.getSongInfo() == null ? null : MusicUtils.getSongInfo().getSongid();
    }

    private ArrayList<String> queued() {
        ArrayList<String> ids = new ArrayList<>();
        // Reads each queue slot in order through the activity. An id repeats when the same song is
        // queued twice.
        for (int i = 0; i < MusicUtils.getNowPlaylistCount(); i++) ids.add(MusicUtils.getSongInfo(activity, i).getSongid());
        return ids;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment content() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_contents);
    }

    private String page() {
        // Returns an empty string when the content is not a web page. A URL that has not loaded
        // yet becomes "null" through String.valueOf, so endsWith checks fail instead of throwing.
        return content() instanceof MelonWebViewFragment ? String.valueOf(((MelonWebViewFragment) content()).getWebView().getUrl()) : "";
    }

    private String dialogPage() {
        Fragment f = activity.getFragmentManager().findFragmentByTag("WebViewDialog");
        // Returns an empty string while the dialog or its WebView is not there yet, so await can
        // keep polling without a NullPointerException.
        return f instanceof MelonWebViewDialogFragment && ((MelonWebViewDialogFragment) f).getWebView() != null
                ? String.valueOf(((MelonWebViewDialogFragment) f).getWebView().getUrl()) : "";
    }

    /** Lets the main looper, the started services and the background threads run until cond holds. */
    private static void await(BooleanSupplier cond) throws Exception {
        // Runs at most 100 rounds, each with 50 ms of looper time plus Start.run(50), which comes
        // to about 5 s. The loop stops as soon as cond holds.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Start.run(50);
        }
        // A last idle runs whatever the final round posted. cond is then checked once more, so a
        // timeout fails as an assertion.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }
}
