/*
 * Tests the playlist and stack home-screen widgets against a real queue. setUp binds to the play
 * service and starts a two-song queue built from a cursor of generated MP3 files. Tests then
 * create widgets through the shadow widget manager, click their buttons, read the stack service's
 * factory, and run each configuration activity twice to see the first id accepted and a second
 * refused. The nested shadow adds the provider-wide update, which Robolectric lacks.
 */
package com.brametro.melon.tablet.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.brametro.melon.Start;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widgets: the song playing and the list, their buttons, one instance each. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.WidgetHost.class)
public class WidgetsTest {

    /** The host's part Robolectric lacks: an update for all of a provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array form so an update addressed to a provider reaches each
            // widget created under it.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.host();
        // Binding is finished by idling the main looper before the queue is opened.
        MusicUtils.bindToService(app, null);
        ShadowLooper.idleMainLooper();
        // Row i holds id i+1, "Song i", "Artist i", album "Album" with album id 7, the path of a
        // generated MP3 named "w" + i + ".mp3", and duration 10000.
        MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "album_id", "_data", "duration" });
        for (int i = 0; i < 2; i++) {
            c.addRow(new Object[] { i + 1, "Song " + i, "Artist " + i, "Album", 7, Start.mp3("w" + i + ".mp3", 10).getPath(), 10000 });
        }
        // Queues cursor positions 0 and 1 and starts playback at the first, so widgets show "Song
        // 0".
        MusicUtils.openMediaAndPlay(c, new ArrayList<Integer>(Arrays.asList(0, 1)), true, false);
        ShadowLooper.idleMainLooper();
        // Through @Config this is the WidgetHost shadow, so provider-wide updates land on created
        // widgets.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        MusicUtils.pause(false, false);
        MusicUtils.unbindFromService(app);
    }

    @Test
    public void playlistWidgetShowsTheSongPlayingAndItsButtonsControlThePlayer() throws Exception {
        // createWidget inflates the layout for a new id; idling lets the update with the current
        // song arrive.
        int id = widgets.createWidget(PlayListWidgetProvider.class, R.layout.widget_playlist_layout);
        ShadowLooper.idleMainLooper();
        assertEquals("Song 0", text(id, R.id.widget_song_name));
        assertEquals("Artist 0", text(id, R.id.widget_artist_name));

        // next: the play service moves on and updates the widget
        widgets.getViewFor(id).findViewById(R.id.widget_control_next_button).performClick();
        // Start.run gives the play service time to handle the click and push new views; the song
        // name then reads "Song 1".
        Start.run(200);
        assertEquals(1, MusicUtils.getPlayPosition());
        assertEquals("Song 1", text(id, R.id.widget_song_name));
        // Play toggles: playback was running, so this click pauses it.
        widgets.getViewFor(id).findViewById(R.id.widget_control_play_button).performClick();
        Start.run(200);
        assertFalse(MusicUtils.isPlaying());

        // one instance: the configuration takes the first and refuses a second
        assertEquals(Activity.RESULT_OK, configure(PlayListWidgetConfigurationActivity.class, id));
        assertEquals(Activity.RESULT_CANCELED, configure(PlayListWidgetConfigurationActivity.class, id + 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.already_install_widget_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stackWidgetShowsTheListAndOneInstance() throws Exception {
        int id = widgets.createWidget(StackWidgetProvider.class, R.layout.widget_stack_layout);
        ShadowLooper.idleMainLooper();
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.widget_stack_view));

        // The service is built directly and its factory taken from onGetViewFactory, with no
        // widget host involved.
        RemoteViewsService.RemoteViewsFactory covers = Robolectric.buildService(StackWidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, StackWidgetService.class));
        covers.onCreate();
        // onDataSetChanged loads the queue; getCount reads 2, one item per queued song.
        covers.onDataSetChanged();
        assertEquals(2, covers.getCount());
        RemoteViews cover = covers.getViewAt(1);
        // apply inflates the RemoteViews into real views; position 1 is the second cursor row,
        // "Song 1".
        View v = cover.apply(app, new FrameLayout(app));
        assertEquals("Song 1", ((TextView) v.findViewById(R.id.widget_item)).getText().toString());

        assertEquals(Activity.RESULT_OK, configure(StackWidgetConfigurationActivity.class, id));
        assertEquals(Activity.RESULT_CANCELED, configure(StackWidgetConfigurationActivity.class, id + 1));
    }

    private String text(int id, int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    /**
     * Runs only onCreate and requires the activity to finish there; the result code it set tells
     * whether the widget id was accepted.
     */
    private int configure(Class<? extends Activity> c, int id) {
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, c)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity a = Robolectric.buildActivity(c, i).create().get();
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultCode();
    }
}
