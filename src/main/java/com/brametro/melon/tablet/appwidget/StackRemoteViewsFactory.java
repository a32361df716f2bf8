/*
 * Supplies the item views for the stack widget from the current play queue. onDataSetChanged swaps
 * in a fresh cursor, trying the live now-playing list first and the stored copy second. getCount
 * then reports that cursor's row count and also publishes it in a static field. getViewAt reads
 * title, album id and file path from a row to build an item with cover art and a click fill-in
 * carrying the row position. The factory owns the cursor: it closes it before each reload and in
 * onDestroy, where the context is also cleared.
 */
package com.brametro.melon.tablet.appwidget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context mContext;
	/**
	 * Current play queue; stays null until onDataSetChanged first succeeds, and getCount then
	 * reports 0.
	 */
	private Cursor mCursor;

	public final String TAG = getClass().getSimpleName();
	/**
	 * Last value returned by getCount, shared statically so other code can read it through
	 * getStackSize; it is 0 before any count and is overwritten by whichever factory instance
	 * counted last.
	 */
	public static int mStackSize = 0;

	public StackRemoteViewsFactory(Context context) {
		LogU.d(TAG, "StackRemoteViewsFactory()");
		mContext = context;
	}
	
	public static int getStackSize(){
		return mStackSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#onCreate()
	 */
	@Override
	public void onCreate() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#onDestroy()
	 */
	@Override
	public void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		mContext = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getCount()
	 */
	@Override
	public int getCount() {
		int nCount = 0;
		if (mCursor != null) {
			nCount = mCursor.getCount();
		}
		mStackSize = nCount;
		return nCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewAt(int)
	 */
	@Override
	public RemoteViews getViewAt(int position) {

		String title = null;
		String albumId = null;
		String path = null;
		// When the row cannot be reached, such as a position past the end, title, albumId and path
		// stay null, so the item shows a null title and the default cover.
		if (mCursor.moveToPosition(position)) {

			title = mCursor.getString(mCursor.getColumnIndexOrThrow("title"));
			// A null or empty title is replaced by the localized unknown-song string.
			if (TextUtils.isEmpty(title)) {
				title = mContext.getResources().getString(R.string.unknown_song_name);
			}

			albumId = mCursor.getString(mCursor.getColumnIndexOrThrow("album_id"));
			path = mCursor.getString(mCursor
					.getColumnIndexOrThrow("_data"));
			LogU.d(TAG, "title : " + title);
			LogU.d(TAG, "albumId : " + albumId);
			LogU.d(TAG, "path : " + path);

		}

		RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_stack_item);
		Bitmap albumImage = null;
		// Cover art is looked up only when an album id exists; the track path decides the image
		// source used to build the URI, and a skipped lookup or null bitmap falls back to the
		// default drawable.
		if (TextUtils.isEmpty(albumId) == false) {
			ImageLoader.ImageSource source = getImageSource(path);
			Uri uri = ImageLoader.getAlbumMediumUri(source, albumId);
			LogU.d(TAG, "uri : " + uri);
			albumImage = ImageLoader.getInstance().loadScreennail(uri);
		}

		updateRemoteViews(rv, title, albumImage, position);

		return rv;
	}

	/**
	 * Sets the title and either the cover bitmap or default_178, then attaches a fill-in intent
	 * whose extra is the row position; the host merges it into the pending intent template set in
	 * StackWidgetProvider, so tapping a cover sends the play action with that position to the play
	 * service.
	 */
	private void updateRemoteViews(RemoteViews rv, String title, Bitmap albumImage,
			int position) {

		rv.setTextViewText(R.id.widget_item, title);

		if (albumImage == null) {
			rv.setImageViewResource(R.id.widget_album_item,
					R.drawable.default_178);
		} else {
			rv.setImageViewBitmap(R.id.widget_album_item, albumImage);
		}

		Intent fillInIntent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("com.brametro.melon.intent.action.playserviceplayposition", position);
		fillInIntent.putExtras(extras);
		// Make it possible to distinguish the individual on-click
		// action of a given item
		rv.setOnClickFillInIntent(R.id.widget_album_item, fillInIntent);

	}

	/**
	 * Non-local paths map to NETWORK; local paths map to MELONDCF when MusicUtils flags them as
	 * that content type, and to INTERNAL otherwise.
	 */
	private ImageLoader.ImageSource getImageSource(final String path) {
		ImageLoader.ImageSource source = ImageLoader.ImageSource.NETWORK;
		if (MusicUtils.isLocalContents(path)) {
			if (MusicUtils.isMelonDCFContents(path)) {
				source = ImageLoader.ImageSource.MELONDCF;
			} else {
				source = ImageLoader.ImageSource.INTERNAL;
			}
		}
		return source;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getLoadingView()
	 */
	@Override
	public RemoteViews getLoadingView() {
		// Shown by the host while getViewAt is still running; only the text is set, so the cover
		// view keeps its layout default.
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_stack_item);
		rv.setTextViewText(R.id.widget_item, "Loading...");
		return rv;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewTypeCount
	 * ()
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are row positions, so with hasStableIds true an id follows the slot rather than the
		// track across reloads.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RemoteViewsService.RemoteViewsFactory#onDataSetChanged()
	 */
	@Override
	public void onDataSetChanged() {

		// The old cursor is closed before it is replaced so each reload does not leave it open.
		if (mCursor != null) {
			mCursor.close();
		}

		// Fall back to the stored playlist when the current one is unavailable
		mCursor = MusicUtils.getNowPlaylist(mContext);
		// If both lookups return null, mCursor stays null and getCount reports an empty stack.
		if (mCursor == null) {
			mCursor = MusicUtils.getNowPlaylistFromDB(mContext);
		}

	}

}
