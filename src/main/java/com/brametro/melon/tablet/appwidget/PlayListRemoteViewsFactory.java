/*
 * Supplies the rows of the playlist app widget's collection view from a cursor over the
 * now-playing list. onDataSetChanged closes any previous cursor and loads a new one, trying
 * MusicUtils.getNowPlaylist first and the database query second; getCount and getViewAt then read
 * from that cursor. Each row shows title and artist, with localized placeholders for missing
 * values. Each row also carries its position as a fill-in extra, so that one click template can
 * serve every row. onDestroy closes the cursor and drops the context.
 */
package com.brametro.melon.tablet.appwidget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

class PlayListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final String TAG = getClass().getSimpleName();

    private Context mContext;

    /**
     * Stays null until onDataSetChanged runs, and remains null if both loaders return null;
     * getCount then reports 0.
     */
    private Cursor mCursor;

    public PlayListRemoteViewsFactory(Context context, Intent intent) {
        LogU.d(TAG, "PlayListRemoteViewsFactory()");
        mContext = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int getCount() {
        // With no cursor the list is empty, so the framework requests no rows from getViewAt.
        if (mCursor != null)
            return mCursor.getCount();
        else
            return 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        String track_name = null;
        String artist_name = null;
        
        // A failed move leaves both names null, so the row still renders with the placeholders.
        if(mCursor.moveToPosition(position)) {
            try {
                track_name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                artist_name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            } catch (Exception  e) {
                LogU.e(TAG, "getViewAt : " + e.toString());
                e.printStackTrace();
            }
        }

        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_playlist_listview_item);
        rv.setViewVisibility(R.id.nowplaying_icon, View.INVISIBLE);
        
        if (track_name == null || track_name.equals("")) {
            track_name = mContext.getResources().getString(R.string.unknown_song_name);
        }
        if (artist_name == null || artist_name.equals("")) {
            artist_name = mContext.getResources().getString(R.string.unknown_artist_name);
        }
        rv.setTextViewText(R.id.title_name, track_name);
        rv.setTextViewText(R.id.artist_name, artist_name);

        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        // This extra is merged into the provider's pending-intent template; for example, tapping
        // the third row sends position 2 with the play action.
        extras.putInt("com.brametro.melon.intent.action.playserviceplayposition", position);
        fillInIntent.putExtras(extras);

        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.playlist_item, fillInIntent);

        return rv;
    }

    public RemoteViews getLoadingView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_playlist_listview_item);
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The row position doubles as the item ID.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // The old cursor is closed before being replaced, so each reload holds one open cursor.
        if (mCursor != null) 
            mCursor.close();
        
        mCursor = MusicUtils.getNowPlaylist(mContext);
        if (mCursor == null) {
            mCursor = MusicUtils.getNowPlaylistFromDB(mContext);
        }
    }

    @Override
    public void onDestroy() {
        if (mCursor != null)
            mCursor.close();
        mContext = null;
    }
}
