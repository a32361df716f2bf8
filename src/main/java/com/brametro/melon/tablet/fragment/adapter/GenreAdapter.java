/*
 * Binds genre rows to list items showing the genre name, a song count, and either a navigation
 * arrow or a check icon depending on edit mode. Column indices are found at construction and on
 * each changeCursor. For every bound row it runs a separate MediaStore query over that genre's
 * members to count songs, then closes that cursor. Check state is kept in the parent's map, keyed
 * by the genre _ID value.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicListFragment;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

public class GenreAdapter extends CheckedListAdapter implements SectionIndexer {

	int t_genreCount;
	int tv_genre;
	int _id;
	private int mGenreIdx1;

	public GenreAdapter(Context context, MyMusicListFragment mCurFragment, int layout, Cursor cursor,
			String[] from, int[] to, String _cacheKey, boolean _bCheckImgDraw) {
		super(context, mCurFragment, layout, cursor, from, to, false, _cacheKey, _bCheckImgDraw);
		getColumnIndices(cursor);
	}

	private void getColumnIndices(Cursor cursor) {
		if (cursor != null) {
			// The genre id used for the member query is read from column 0 of the cursor, not from
			// the _ID index set below.
			mGenreIdx1 = 0;
			this._id = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
			this.tv_genre = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		getColumnIndices(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);

		ViewGenreHolder vh = new ViewGenreHolder();

		vh.il_genreLinearLayout = ((LinearLayout) v.findViewById(R.id.genre_linearLayout));
		vh.im_genreicon = ((ImageView) v.findViewById(R.id.im_genreicon));
		vh.t_genreType = ((TextView) v.findViewById(R.id.genre_title));
		vh.t_genreCount = ((TextView) v.findViewById(R.id.genre_title_count));
		vh.iv_genreArrow = ((ImageView) v.findViewById(R.id.genre_arrow_deepgray));
		vh.iv_genreCheck = ((ImageView) v.findViewById(R.id.genre_image_check));

		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		LogU.v("a", "bindView(+)");

		ViewGenreHolder vh = (ViewGenreHolder) view.getTag();

		final String genreid = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres._ID));
		
		String temp = cursor.getString(tv_genre);
		if (temp != null) {
			// The name "Pop" is shown as "POP"; any other name is shown as stored, and null as
			// blank.
			if (temp.equals("Pop")) {
				vh.t_genreType.setText("POP");
			} else {
				vh.t_genreType.setText(temp);
			}
		} else {
			vh.t_genreType.setText("");
		}
		
		long id = cursor.getLong(mGenreIdx1);
		int count = 0;

		String[] proj2 = { MediaStore.Audio.Media._ID };
		// Counts only members whose TITLE is not empty; if the query returns null, the count stays
		// 0.
		if (id >= 0) {
			// count the songs that belong to this genre
			String where2 = MediaStore.Audio.Media.TITLE + " != ''";
			Cursor cursor2 = MusicUtils.query(mFragment.getActivity().getApplicationContext(),
					MediaStore.Audio.Genres.Members.getContentUri("external", id), proj2, where2,
					null, MediaStore.Audio.Media.TITLE_KEY);
			if (cursor2 != null) {
				count = cursor2.getCount();
				cursor2.close();
			}
		}

		// The count is shown followed by the Korean word for songs, for example 12곡.
		vh.t_genreCount.setText(count + "곡");

		if (isCachedCheckId(genreid)) {
			vh.il_genreLinearLayout.setSelected(true);
			vh.iv_genreCheck.setImageResource(R.drawable.listcheck_on);
		} else {
			vh.il_genreLinearLayout.setSelected(false);
			vh.iv_genreCheck.setImageResource(R.drawable.listcheck_off);
		}

		vh.iv_genreCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles this genre's key in the shared map and rebinds visible rows to redraw
				// the icons.
				cachedCheckIdSet(genreid);
				notifyDataSetChanged();
			}
		});
		
		// Edit mode shows the check icon in place of the arrow; outside edit mode the check icon
		// is hidden, but the selected state above is still applied.
		if(getEditMode() == true){
			vh.iv_genreArrow.setVisibility(View.GONE);
			vh.iv_genreCheck.setVisibility(View.VISIBLE);
		}else {
			vh.iv_genreArrow.setVisibility(View.VISIBLE);
			vh.iv_genreCheck.setVisibility(View.GONE);
		}

	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewGenreHolder {
		TextView t_genreType;
		TextView t_genreCount;
		ImageView iv_genreCheck;
		ImageView iv_genreArrow;
		LinearLayout il_genreLinearLayout;
		ImageView im_genreicon;

	}

}
