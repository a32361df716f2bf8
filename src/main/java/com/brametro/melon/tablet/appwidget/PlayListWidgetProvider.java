/*
 * Drives the playlist home-screen widget. On each performUpdate, it rebuilds RemoteViews for every
 * placed widget with click actions, current song text, control button images, album art and the
 * scrolling playlist collection. Widget-update broadcasts and the two playlist play-state
 * broadcasts also make the collection reload through notifyAppWidgetViewDataChanged. Shared static
 * state from the base provider, sIsCurrentSongPlaying and sCurrentPlayPosition, picks the play or
 * pause image and the scroll position. In the synchronous branches of updateAlbumImage, pushUpdate
 * sends the finished views once art is set.
 */
package com.brametro.melon.tablet.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.brametro.melon.appwidget.MelOnBaseAppWidgetProvider;
import com.brametro.melon.service.MelOnPlayService;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.tablet.MelonBrowserActivity;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MelonSettingInfo;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.ScreenUtils;
import com.brametro.melon.utils.StringUtils;
import com.brametro.melon.utils.image.ImageLoader;

public class PlayListWidgetProvider extends MelOnBaseAppWidgetProvider {
    protected static PlayListWidgetProvider sInstance;
    /**
     * Synchronized so concurrent first callers get one shared instance; the system still creates
     * its own receiver instances through the public constructor.
     */
    static public synchronized PlayListWidgetProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PlayListWidgetProvider();
        }
        return sInstance;
    }
    
    /**
     * Identifies this widget type: the constructor stores it as mCurrentWidgetType, and the
     * configuration activity uses it for the install record.
     */
    public static String WIDGET_PLAYLIST_TYPE_KEY = "widget_playlist_key";
    
    public PlayListWidgetProvider() {
        mCurrentWidgetType = WIDGET_PLAYLIST_TYPE_KEY;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogU.d(TAG, "onReceive()");

        String action = intent.getAction();
        LogU.d(TAG, "-action : " + action);

        // The base class handles every broadcast first; the list reload below runs after it.
        super.onReceive(context, intent);

        // Only widget updates and the two playlist play-state actions reload the list; all other
        // actions are left to the base class.
        if(action != null && (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || action.equals("com.brametro.melon.intent.action.playstatechangedplaylist")
                || action.equals("com.brametro.melon.intent.action.playstatechangedplaylistupdatenowplaying"))) {
            dataListViewChange(context);
        }
    }
    
    @Override
    protected void performUpdate(Context context, boolean playing, int position) {
        super.performUpdate(context, playing, position);
        
        // Skips all work when no playlist widget is placed.
        if(hasInstances(context)) {
            ComponentName thisWidget = new ComponentName(context, PlayListWidgetProvider.class);

            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = mgr.getAppWidgetIds(thisWidget);
            
            // Prefers the live song info and falls back to looking up the song at
            // sCurrentPlayPosition; info may still be null, which the update methods handle.
            MelonPlayInfo info = MusicUtils.getSongInfo();
            if (info == null) {
                info = MusicUtils.getSongInfo(context, sCurrentPlayPosition);
            }

            for (int i = 0; i < appWidgetIds.length; ++i) {
                // Each widget gets a fresh RemoteViews so that its remote adapter is bound to its
                // own ID.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_playlist_layout);
                int widgetID = appWidgetIds[i];                
                
                linkButtons(context, views, widgetID);
                updatePlayInfoView(context, views, info);
                updateAlbumImage(context, views, info);
            }
        }
    }

    protected void linkButtons(Context context, RemoteViews remoteViews, int widgetID) {
        Intent appWidgetBodyintent = new Intent(context, MelonBrowserActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appWidgetBodyintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_body, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.widget_album_image, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.widget_album_info, pendingIntent);

        Intent playmodeIntent = new Intent("com.brametro.melon.save_repeat_mode");
        // FLAG_UPDATE_CURRENT reuses one PendingIntent per action string and refreshes it on each
        // rebuild.
        PendingIntent playModePendingIntent = PendingIntent.getBroadcast(context, 0, playmodeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_playmode_button, playModePendingIntent);

        Intent shfflemodeIntent = new Intent("com.brametro.melon.save_shuffle_mode");
        PendingIntent shflemodePendingIntent = PendingIntent.getBroadcast(context, 0, shfflemodeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_sufflemode_button, shflemodePendingIntent);

        // Play, next and previous go to MelOnPlayService directly through an explicit component,
        // not through broadcasts.
        ComponentName serviceName = new ComponentName(context, MelOnPlayService.class);
        Intent playButtonIntent = new Intent("com.brametro.melon.intent.action.playserviceplay");
        playButtonIntent.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.widget_control_play_button,
                PendingIntent.getService(context, 0, playButtonIntent, 0));

        Intent nextButtonIntent = new Intent("com.brametro.melon.intent.action.playservicenext");
        nextButtonIntent.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.widget_control_next_button,
                PendingIntent.getService(context, 0, nextButtonIntent, 0));

        Intent previousButtonIntent = new Intent("com.brametro.melon.intent.action.playserviceprev");
        previousButtonIntent.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.widget_control_pre_button,
                PendingIntent.getService(context, 0, previousButtonIntent, 0));
        
        Intent intent = new Intent(context, PlayListWidgetService.class);
        // Setting the intent's own URI form as its data gives the adapter intent a distinct
        // identity, since intent equality ignores extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(widgetID, R.id.widget_playlist, intent);
        // The scroll position is set only while a song is playing.
        if (sIsCurrentSongPlaying) {
            // Scroll to the now playing song.
            remoteViews.setScrollPosition(R.id.widget_playlist, sCurrentPlayPosition);
        }
        // The empty view is displayed when the collection has no items. It
        // should be a sibling of the collection view.
        remoteViews.setEmptyView(R.id.widget_playlist, R.id.empty_view);
        
        // Template for row clicks: each row's fill-in intent adds its position extra. The URI data
        // makes this PendingIntent differ from the play button's, which has the same action,
        // component and request code 0 and would otherwise be returned instead.
        Intent onClickIntent = new Intent("com.brametro.melon.intent.action.playserviceplay");
        onClickIntent.setComponent(serviceName);
        onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setPendingIntentTemplate(R.id.widget_playlist, PendingIntent.getService(context, 0, onClickIntent, 0));
    }
    
    private void updatePlayInfoView(Context context, RemoteViews remoteViews, MelonPlayInfo info) {
        String song_name;
        // A null info clears both text fields to empty strings.
        if (info != null)
            song_name = StringUtils.getTitle(info);
        else
            song_name = "";

        String artist_name;
        if (info != null)
            artist_name = info.getArtist();
        else
            artist_name = "";

        // update song info
        remoteViews.setTextViewText(R.id.widget_song_name, song_name);
        remoteViews.setTextViewText(R.id.widget_artist_name, artist_name);

        // update play,puase button image
        if (sIsCurrentSongPlaying) {
            remoteViews.setImageViewResource(R.id.widget_control_play_button, R.drawable.widget_control_pause);
        } else {
            remoteViews.setImageViewResource(R.id.widget_control_play_button, R.drawable.widget_control_play);
        }

        // update shuffle and repeat mode button images
        if(MelonSettingInfo.getShffleMode()) {
            remoteViews.setImageViewResource(R.id.widget_sufflemode_button, R.drawable.widget_control_shuffle_on);
        } else {
            remoteViews.setImageViewResource(R.id.widget_sufflemode_button, R.drawable.widget_control_shuffle);
        }

        int repeatmode = MelonSettingInfo.getRepeatMode();
        // Mode 0 shows widget_control_repeat, 1 widget_control_repeat_on and 2
        // widget_control_repeat_1on; any other value falls back to widget_control_repeat.
        switch (repeatmode) {
            case 0:
                remoteViews.setImageViewResource(R.id.widget_playmode_button, R.drawable.widget_control_repeat);
                break;
            case 1:
                remoteViews.setImageViewResource(R.id.widget_playmode_button, R.drawable.widget_control_repeat_on);
                break;
            case 2:
                remoteViews.setImageViewResource(R.id.widget_playmode_button, R.drawable.widget_control_repeat_1on);
                break;
            default:
                remoteViews.setImageViewResource(R.id.widget_playmode_button, R.drawable.widget_control_repeat);
                break;
        }
    }

    /**
     * AppWidget Album Image Setting 
     */
    protected void updateAlbumImage(Context context, RemoteViews remoteViews, MelonPlayInfo info) {
        if (info != null) {
            // The two-argument loader is tried first. For local contents the single-argument
            // loader is tried next, and for other contents the image is fetched by
            // WidgetUpdateAsynTask.
            Uri albumArtUri = ImageLoader.getAlbumSmallUri(info);
            Bitmap bm = ImageLoader.getInstance().loadScreennail(albumArtUri, null);
            
            if (bm != null) {
                remoteViews.setImageViewBitmap(R.id.widget_album_image, bm);
                pushUpdate(context, null, remoteViews);
            } else if (info != null && MusicUtils.isLocalContents(info.getData())) { // 로컬 파일
                Bitmap localbm = ImageLoader.getInstance().loadScreennail(albumArtUri);
                if (localbm != null) {
                    remoteViews.setImageViewBitmap(R.id.widget_album_image, localbm);
                    pushUpdate(context, null, remoteViews);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_album_image, R.drawable.main_default_123);
                    pushUpdate(context, null, remoteViews);
                }
            } else {
                // load the remote album image in the background
                new WidgetUpdateAsynTask(remoteViews, R.id.widget_album_image, ScreenUtils.dipToPixel(context, 80.0F), R.drawable.main_default_123).execute(new Uri[] { albumArtUri });
            }
        } else { /* 이미지 정보가 없을 경우 default thumbnail 로 설정한다. */
            // With no song info, the default thumbnail is shown and pushed immediately.
            remoteViews.setImageViewResource(R.id.widget_album_image, R.drawable.main_default_123);
            pushUpdate(context, null, remoteViews);
        }
        
    }

    private void dataListViewChange(Context context) {
        if (hasInstances(context)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, PlayListWidgetProvider.class);

            int[] appWidgetIds = mgr.getAppWidgetIds(thisWidget);

            // Marks the playlist collection of every placed widget as changed, so each
            // collection's factory runs onDataSetChanged and reloads its cursor.
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_playlist);
        }
    }
}
