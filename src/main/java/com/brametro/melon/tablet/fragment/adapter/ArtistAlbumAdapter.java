/*
 * Binds MediaStore audio rows to list items grouped by album. A row whose album differs from the
 * row before it shows a header with album art, album name and year, and the rows after it with the
 * same album hide that header. Column indices are resolved from the cursor at construction and on
 * every changeCursor, and bindView reuses them. newView stores child views in a ViewHolder tag so
 * bindView does not search for them again. Check state lives in the parent's map, keyed by each
 * row's DATA column, and tapping the check icon toggles that key and rebinds.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;

public class ArtistAlbumAdapter extends CheckedListAdapter {
	/**
	 * Column indices into the current cursor, refreshed by getColumnIndices; when a null cursor is
	 * given they keep their previous values.
	 */
	int mTitleIdx;
	int mArtistIdx;
	int mDurationIdx;
	int mAlbumIdx;
	int mTrackNumIdx;
	int mYearIdx;

	/**
	 * Row kinds computed in bindView: a group start draws the album header, and a continuation
	 * hides it.
	 */
	private static final int ITEM_GROUP_START = 0;
	private static final int ITEM_GROUP_CONT = 1;

	public ArtistAlbumAdapter(Context context, MyMusicBaseFragment mCurFragment, int layout,
			Cursor cursor, String[] from, int[] to, String _cacheKey, boolean _bCheckImgDraw) {
		super(context, mCurFragment, layout, cursor, from, to, false, _cacheKey, _bCheckImgDraw);
		getColumnIndices(cursor);
	}

	/**
	 * Uses getColumnIndexOrThrow, so a cursor lacking any of these six columns fails here rather
	 * than at bind time.
	 */
	private void getColumnIndices(Cursor cursor) {
		if (cursor != null) {
			mTitleIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
			mArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
			mDurationIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
			mAlbumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
			mTrackNumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
			mYearIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Runs after the superclass swap so the indices match the new cursor's projection.
		getColumnIndices(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View v = super.newView(context, cursor, parent);

		ViewHolder vh = new ViewHolder();

		vh.il_trackLinearLayout = ((LinearLayout) v.findViewById(R.id.track_linearLayout));
		vh.il_list_header = ((LinearLayout) v.findViewById(R.id.list_header));
		vh.il_trackRegion = ((LinearLayout) v.findViewById(R.id.track_region));
		vh.iv_trackAlbumImage = ((ImageView) v.findViewById(R.id.track_album_image));
		vh.iv_trackAlbumImage.setBackgroundDrawable(MelonApp.getBitmapDrawable(MelonApp.DEFAULT_THUMBNAIL_108));
		vh.tv_year = ((TextView) v.findViewById(R.id.track_year));
		vh.tv_album = ((TextView) v.findViewById(R.id.track_album));
		vh.il_trackleftRegion = ((LinearLayout) v.findViewById(R.id.track_leftmargeinregion));
		// Keeps the left region's original background so bindView can restore it on a recycled
		// view after a continuation row painted it white.
		vh.d_leftRegionBg = vh.il_trackleftRegion.getBackground();
		vh.tv_songtitle = ((TextView) v.findViewById(R.id.track_song_title));
		vh.tv_playTime = ((TextView) v.findViewById(R.id.track_playtime));

		vh.iv_check = ((ImageView) v.findViewById(R.id.track_image_check));

		v.setTag(vh);

		return v;
	}

	/**
	 * Compares the album of the current row with the row before it, then moves back to position so
	 * that bindView's later reads come from the right row. Callers must pass a position greater
	 * than zero, as bindView does.
	 */
	private boolean isNewGroup(Cursor cursor, int position) {
		String curDate = cursor.getString(mAlbumIdx);
		cursor.moveToPosition(position - 1);
		String preDate = cursor.getString(mAlbumIdx);
		cursor.moveToPosition(position);

		return !(curDate.equals(preDate));
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {

		LogU.v("a", "bindView(+)");
		final ViewHolder vh = (ViewHolder) view.getTag();

		ImageView iv = vh.iv_trackAlbumImage;
		String temp;

		final String checkValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

		final long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

		// Position zero has no previous row, so it always starts a group; for example, albums A,
		// A, B give start, continue, start.
		final int position = cursor.getPosition();

		int itemType = 0;
		if (position == 0) {
			itemType = ITEM_GROUP_START;
		} else if (isNewGroup(cursor, position)) {
			itemType = ITEM_GROUP_START;
		} else {
			itemType = ITEM_GROUP_CONT;
		}

		if (itemType == ITEM_GROUP_START) {
			vh.il_list_header.setVisibility(View.VISIBLE);
			vh.il_trackleftRegion.setBackgroundDrawable(vh.d_leftRegionBg);
			Bitmap bmDefault = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_108);
			Uri uri = ImageLoader.getAlbumSmallUri(ImageLoader.ImageSource.INTERNAL, String.valueOf(albumId));
			ImageLoader.getInstance().loadThumbnail(uri, iv, bmDefault);
			temp = cursor.getString(mAlbumIdx);
			if (temp == null) {
				vh.tv_album.setText("");
			} else {
				vh.tv_album.setText(temp);
			}
			temp = cursor.getString(mYearIdx);
			if (temp == null) {
				vh.tv_year.setText("");
			} else {
				// An eight-digit value such as 20120315 becomes 2012.03.15, and eight characters
				// that do not parse as an int are shown unchanged.
				if (temp.length() == 8) { // yyyymmdd 대비
					try {
						Integer.parseInt(temp);
						temp = temp.substring(0, 4) + "." + temp.substring(4, 6) + "."
									+ temp.substring(6, 8);
						vh.tv_year.setText(temp);
					} catch (Exception e) {
						vh.tv_year.setText(temp);
					}
				} else {
					vh.tv_year.setText(temp);
				}
			}
		} else {
			vh.il_list_header.setVisibility(View.GONE);
			// Continuation rows paint the left region white in place of the saved background, so
			// the rows of one album read as a block under its header.
			vh.il_trackleftRegion.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.white));
		}
		temp = cursor.getString(mTitleIdx);

		if (temp == null) {
			vh.tv_songtitle.setText("");
		} else {
			vh.tv_songtitle.setText(temp);
		}

		// Duration is in milliseconds and integer division drops the remainder, so anything under
		// 1000 ms gives 0 and shows as blank.
		int secs = cursor.getInt(mDurationIdx) / 1000;

		if (secs == 0) {
			vh.tv_playTime.setText("");
		} else {
			vh.tv_playTime.setText(MusicUtils.makeTimeString(context, secs));
		}

		// Selection is looked up by the file path from the DATA column, which was read before
		// isNewGroup moved the cursor.
		if (isCachedCheckId(checkValue)) {
			vh.il_trackRegion.setSelected(true);
			vh.iv_check.setImageResource(R.drawable.listcheck_on);
		} else {
			vh.il_trackRegion.setSelected(false);
			vh.iv_check.setImageResource(R.drawable.listcheck_off);
		}

		vh.iv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles this row's key in the shared map; notifyDataSetChanged then rebinds
				// visible rows so the icon and selected state redraw.
				cachedCheckIdSet(checkValue);
				notifyDataSetChanged();
			}
		});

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

	/**
	 * Child views found once in newView and kept as the view's tag for reuse across binds.
	 */
	static class ViewHolder {
		TextView tv_album;
		TextView tv_songtitle;
		TextView tv_year;
		TextView tv_playTime;
		ImageView iv_trackAlbumImage;
		ImageView iv_check;
		LinearLayout il_trackRegion;
		LinearLayout il_trackLinearLayout;
		LinearLayout il_list_header;
		LinearLayout il_trackleftRegion;
		Drawable d_leftRegionBg;
	}
}
