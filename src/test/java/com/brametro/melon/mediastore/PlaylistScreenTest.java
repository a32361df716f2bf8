/*
 * Drives the tablet browser's playlist screens in a landscape 1280×800 configuration: a playlist
 * is created, filled with both songs, renamed, opened, stripped of one track and then deleted, all
 * by clicking the real views. Each step clicks a view, confirms any MelonPopupDialogFragment by
 * its first button, then waits with await until the list's adapter shows the expected rows. rows()
 * strips header and footer wrappers, so counts and row indexes are the adapter's own while
 * performItemClick positions still count a header row.
 */
package com.brametro.melon.mediastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.database.Cursor;
import android.os.Environment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brametro.melon.Start;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MelonPopupDialogFragment;
import com.brametro.melon.tablet.fragment.TrackFragment;
import com.brametro.melon.tablet.utils.ReplaceFragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Playlists, through the playlist dialogs and the song lists of the my-music tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PlaylistScreenTest {
    private ActivityController<MelonBrowserActivity> controller;
    private FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        LocalLibraryTest.song(music, "a.mp3", "Alpha", "Ann", "First", "Rock");
        LocalLibraryTest.song(music, "b.mp3", "Beta", "Bob", "Second", "Jazz");
        Start.host();
        controller = Robolectric.buildActivity(MelonBrowserActivity.class).setup();
        fm = controller.get().getFragmentManager();
        // Tab index 1 is chosen and the looper idled so its fragment sits in fragment_contents
        // before the test looks it up.
        controller.get().getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy so each test starts from a fresh one.
        controller.pause().stop().destroy();
    }

    @Test
    public void createAddRenameOpenDeleteATrackAndDeleteAPlaylist() throws Exception {
        final ListView songs = list(fm.findFragmentById(R.id.fragment_contents).getView());
        await(() -> rows(songs).getCount() == 2);

        final ListView lists = openPlaylists();
        fm.findFragmentByTag("PlayListDialog").getView().findViewById(R.id.bt_PlayList_Add).performClick();
        popup("PlaylistModifyPopup", "Drive");
        await(() -> rows(lists).getCount() == 1);

        // both songs checked in the songs list, then "add" and the playlist picked
        songs.performItemClick(null, 1, 0);
        // Positions 1 and 2 are the two songs after the list's header row.
        songs.performItemClick(null, 2, 0);
        fm.findFragmentById(R.id.fragment_contents).getView().findViewById(R.id.mymusic_bottom_bt2).performClick();
        ShadowLooper.idleMainLooper();
        final ListView add = list(fm.findFragmentByTag("PlayListAddSongDialog").getView());
        // The picker's adapter may not be set yet, hence the null check before counting the one
        // playlist.
        await(() -> rows(add) != null && rows(add).getCount() == 1);
        add.performItemClick(null, 1, 0);

        // the row's edit button renames it
        rows(lists).getView(0, null, lists).findViewById(R.id.bt_playlist_row_edit).performClick();
        // The edit button opens the same PlaylistModifyPopup used for creation; its text becomes
        // the new name.
        popup("PlaylistModifyPopup", "Road");
        await(() -> "Road".equals(name(lists)));

        // The row's id is passed so the click handler receives the playlist id; position 0 is the
        // first playlist row.
        lists.performItemClick(null, 0, rows(lists).getItemId(0));
        ShadowLooper.idleMainLooper();
        TrackFragment playlist = (TrackFragment) fm.findFragmentById(R.id.fragment_contents);
        final ListView tracks = list(playlist.getView());
        await(() -> rows(tracks) != null && rows(tracks).getCount() == 2);
        assertEquals("Alpha", title(tracks, 0));

        // edit mode: check the first song, delete, confirm
        playlist.getView().findViewById(R.id.ib_btnEdit).performClick();
        // Position 1 is adapter row 0, Alpha; after the deletion Beta is the only row left, as the
        // next assertion checks.
        tracks.performItemClick(null, 1, 0);
        playlist.getView().findViewById(R.id.mymusic_bottom_bt1).performClick();
        popup("TrackDeletePopup", null);
        await(() -> rows(tracks).getCount() == 1);
        assertEquals("Beta", title(tracks, 0));

        // Opened again to reach the delete-all button; the returned list is read from the dialog
        // now attached.
        final ListView again = openPlaylists();
        fm.findFragmentByTag("PlayListDialog").getView().findViewById(R.id.bt_PlayList_Delete_All).performClick();
        popup("playlistDeletePopup", null);
        await(() -> rows(again).getCount() == 0);
    }

    private ListView openPlaylists() throws Exception {
        new ReplaceFragmentManager(fm).replace(controller.get(), 1, 1);
        ShadowLooper.idleMainLooper();
        // The dialog's adapter can arrive after the idle, so the caller gets the list only once
        // rows() is non-null.
        final ListView lists = list(fm.findFragmentByTag("PlayListDialog").getView());
        await(() -> rows(lists) != null);
        return lists;
    }

    private void popup(String tag, String text) {
        // Idling first lets the popup shown by the previous click be attached, so
        // findFragmentByTag finds it.
        ShadowLooper.idleMainLooper();
        MelonPopupDialogFragment popup = (MelonPopupDialogFragment) fm.findFragmentByTag(tag);
        // null for confirmation popups that have no text to enter.
        if (text != null) {
            popup.getEtEdit().setText(text);
        }
        popup.getView().findViewById(R.id.popup_dialog_bt1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView list(android.view.View root) {
        return (ListView) root.findViewById(android.R.id.list);
    }

    /** The list's own rows, without header and footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping is needed because a ListView with headers or footers wraps its adapter.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String name(ListView lists) {
        Cursor c = (Cursor) rows(lists).getItem(0);
        return c.getString(c.getColumnIndexOrThrow("name"));
    }

    private static String title(ListView tracks, int row) {
        Cursor c = (Cursor) rows(tracks).getItem(row);
        return c.getString(c.getColumnIndexOrThrow("title"));
    }

    /** Lets the main looper and the worker threads run until cond holds (at most 5 s). */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checked once more after the loop so a timeout fails with the condition still false.
        assertTrue(cond.getAsBoolean());
    }
}
