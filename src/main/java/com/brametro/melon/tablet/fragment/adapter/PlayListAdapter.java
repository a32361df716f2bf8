/*
 * Binds playlist rows from a cursor with _id and name columns into the playlist dialog's list, and
 * switches each row between a normal layout and an edit layout. newView finds the row's views once
 * and stores them in a ViewHolder tag. bindView reuses those views, fills both name fields and
 * picks the layout from the shared edit flag. setEditMode flips that flag and asks the list to
 * rebind its rows. The edit row's buttons call back into the owning PlayListDialogFragment: rename
 * goes through showDialog, and delete goes through MusicUtils.removePlayList followed by
 * updateFragment.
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
import com.brametro.melon.tablet.fragment.PlayListDialogFragment;
import com.brametro.melon.utils.MusicUtils;

/**
 * Rows of the playlist dialog (_id, name). Normal mode shows the name and an arrow; edit mode
 * shows the name with a rename button (opens the dialog's rename popup) and a delete button
 * (removes that playlist from MelonMediaStore).
 */
public class PlayListAdapter extends SimpleCursorAdapter {

	private Context mContext;
	private PlayListDialogFragment mDialog;
	private boolean bEditMode;

	public PlayListAdapter(Context context, PlayListDialogFragment dlg, int layout, Cursor c, String[] from, int[] to,
			boolean bEdit) {
		super(context, layout, c, from, to);
		mContext = context;
		mDialog = dlg;
		bEditMode = bEdit;
	}

	/**
	 * A row changes layout only when it is bound again, so notifyDataSetChanged is what makes the
	 * new mode appear on rows already on screen.
	 */
	public void setEditMode(boolean bEdit) {
		bEditMode = bEdit;
		notifyDataSetChanged();
	}

	public boolean getEditMode() {
		return bEditMode;
	}

	static class ViewHolder {
		LinearLayout ll_normal;
		LinearLayout ll_edit;
		TextView tv_name;
		TextView tv_modify_name;
		View bt_edit;
		View bt_del;
		View iv_arrow;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		ViewHolder vh = new ViewHolder();
		vh.ll_normal = (LinearLayout) v.findViewById(R.id.ll_playlist_normal);
		vh.ll_edit = (LinearLayout) v.findViewById(R.id.ll_playlist_edit);
		vh.tv_name = (TextView) v.findViewById(R.id.tx_playlist_name);
		vh.tv_modify_name = (TextView) v.findViewById(R.id.tx_playlist_modify_name);
		vh.bt_edit = v.findViewById(R.id.bt_playlist_row_edit);
		vh.bt_del = v.findViewById(R.id.bt_playlist_row_del);
		vh.iv_arrow = v.findViewById(R.id.iv_playlist_arrow);
		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) view.getTag();
		final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
		String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
		// A null name shows as an empty string, and the empty string is also what the rename popup
		// receives.
		final String playlistName = (name == null) ? "" : name;

		vh.tv_name.setText(playlistName);
		vh.tv_modify_name.setText(playlistName);

		// Every bind sets both layouts and the arrow, because a recycled row view keeps whatever
		// visibility its previous binding left.
		if (bEditMode) {
			vh.ll_normal.setVisibility(View.GONE);
			vh.ll_edit.setVisibility(View.VISIBLE);
			vh.iv_arrow.setVisibility(View.GONE);
		} else {
			vh.ll_edit.setVisibility(View.GONE);
			vh.ll_normal.setVisibility(View.VISIBLE);
			vh.iv_arrow.setVisibility(View.VISIBLE);
		}

		// The listeners are replaced on every bind, so a recycled row acts on the id and name of
		// the playlist it now shows; both are captured as finals above.
		vh.bt_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.showDialog(id, playlistName, false);
			}
		});
		vh.bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicUtils.removePlayList(mContext, String.valueOf(id));
				// a track list showing this playlist goes back to all songs
				mDialog.updateFragment(String.valueOf(id), false);
			}
		});
	}
}
