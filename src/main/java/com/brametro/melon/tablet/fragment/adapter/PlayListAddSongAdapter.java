/*
 * Binds the playlists offered when songs are added, showing each row's name. When check drawing is
 * on, it also shows a check image that reflects whether the row's key is among the checked ids
 * that CheckedListAdapter holds. newView stores the row's two views in a ViewHolder tag for
 * bindView to reuse. The key column is the one named by the cache key passed to the constructor.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;

/**
 * Playlists offered by the add-songs dialog (_id, name). Checks are keyed like every
 * CheckedListAdapter; the check image is drawn only when the adapter draws checks.
 */
public class PlayListAddSongAdapter extends CheckedListAdapter {

	public PlayListAddSongAdapter(Context context, MyMusicBaseFragment curFragment, int layout, Cursor c,
			String[] from, int[] to, String cacheKey, boolean bCheckImgDraw) {
		super(context, curFragment, layout, c, from, to, false, cacheKey, bCheckImgDraw);
	}

	static class ViewHolder {
		TextView tv_name;
		ImageView iv_check;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		ViewHolder vh = new ViewHolder();
		vh.tv_name = (TextView) v.findViewById(R.id.tx_playlist_addsong_name);
		vh.iv_check = (ImageView) v.findViewById(R.id.iv_playlist_addsong_check);
		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) view.getTag();
		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		vh.tv_name.setText(name == null ? "" : name);

		if (bCheckImgDraw) {
			// The key is read from the column named by mcacheKey, so the cursor must contain that
			// column or getColumnIndexOrThrow throws.
			String key = cursor.getString(cursor.getColumnIndexOrThrow(mcacheKey));
			vh.iv_check.setVisibility(View.VISIBLE);
			vh.iv_check.setImageResource(isCachedCheckId(key) ? R.drawable.listcheck_on : R.drawable.listcheck_off);
		} else {
			vh.iv_check.setVisibility(View.GONE);
		}
	}

	/**
	 * Section lookups always give section 0 and no section list, so the whole list behaves as a
	 * single section.
	 */
	public int getPositionForSection(int section) {
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}
}
