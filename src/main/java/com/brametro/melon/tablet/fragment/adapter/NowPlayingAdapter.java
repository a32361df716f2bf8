/*
 * Shows the now-playing queue cursor as rows with title and artist. newView caches each row's
 * views in a tag, and bindView fills both the normal and edit layouts, so edit mode only changes
 * which one is visible. setEditMode rebinds the visible rows. The queue mark shows on the row
 * whose cursor position equals MusicUtils.getPlayPosition.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.NowPlayingDialogFragment;
import com.brametro.melon.utils.MusicUtils;

/**
 * Rows of the now-playing dialog: title and artist of each queued song, with the queue mark on
 * the song at the play position. Edit mode switches each row to its edit layout.
 */
public class NowPlayingAdapter extends SimpleCursorAdapter {

	private NowPlayingDialogFragment mDialog;
	private boolean bEditMode;

	public NowPlayingAdapter(Context context, NowPlayingDialogFragment dlg, int layout, Cursor c, String[] from,
			int[] to, boolean bEdit) {
		super(context, layout, c, from, to);
		mDialog = dlg;
		bEditMode = bEdit;
	}

	public void setEditMode(boolean bEdit) {
		bEditMode = bEdit;
		// Rebinds visible rows so they switch layout right away.
		notifyDataSetChanged();
	}

	public boolean getEditMode() {
		return bEditMode;
	}

	static class ViewHolder {
		LinearLayout ll_normal;
		LinearLayout ll_edit;
		TextView tv_title;
		TextView tv_artist;
		TextView tv_edit_title;
		TextView tv_edit_artist;
		View iv_queue;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		ViewHolder vh = new ViewHolder();
		vh.ll_normal = (LinearLayout) v.findViewById(R.id.ll_nowplaying_normal);
		vh.ll_edit = (LinearLayout) v.findViewById(R.id.ll_nowplaying_edit);
		vh.tv_title = (TextView) v.findViewById(R.id.tx_nowplaying_song_title);
		vh.tv_artist = (TextView) v.findViewById(R.id.tx_nowplaying_song_artist);
		vh.tv_edit_title = (TextView) v.findViewById(R.id.tx_nowplaying_edit_song_title);
		vh.tv_edit_artist = (TextView) v.findViewById(R.id.tx_nowplaying_edit_song_artist);
		vh.iv_queue = v.findViewById(R.id.iv_nowplaying_queue);
		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) view.getTag();
		// Column indices are looked up on every bind. A cursor without title or artist columns
		// throws here.
		String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
		// Null or empty values fall back to the unknown-song and unknown-artist strings.
		if (title == null || title.length() == 0) {
			title = context.getString(R.string.unknown_song_name);
		}
		if (artist == null || artist.length() == 0) {
			artist = context.getString(R.string.unknown_artist_name);
		}
		vh.tv_title.setText(title);
		vh.tv_artist.setText(artist);
		// Both layouts get the same text, so toggling edit mode needs no new values.
		vh.tv_edit_title.setText(title);
		vh.tv_edit_artist.setText(artist);

		if (bEditMode) {
			vh.ll_normal.setVisibility(View.GONE);
			vh.ll_edit.setVisibility(View.VISIBLE);
		} else {
			vh.ll_edit.setVisibility(View.GONE);
			vh.ll_normal.setVisibility(View.VISIBLE);
		}
		// INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned. The match
		// assumes cursor row order equals queue order.
		vh.iv_queue.setVisibility(cursor.getPosition() == MusicUtils.getPlayPosition() ? View.VISIBLE : View.INVISIBLE);
	}
}
