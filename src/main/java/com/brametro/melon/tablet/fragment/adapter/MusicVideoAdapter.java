/*
 * Binds MediaStore video rows to grid cells: thumbnail, title and artist. Column indices are
 * looked up once per cursor, in the constructor and in changeCursor, and reused in every bindView.
 * newView stores each cell's views in a ViewHolder tag so binding avoids findViewById. Check marks
 * come from the base class's cache, looked up by the row's file path. The section methods report a
 * single empty section.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicGridFragment;
import com.brametro.melon.utils.image.ImageLoader;

/**
 * Grid of the device's music videos (Video.Media cursor): thumbnail, title, artist. In edit mode
 * each cell shows a check mark, keyed by the cache key column (the file path).
 */
public class MusicVideoAdapter extends CheckedListAdapter {

	/**
	 * Indices are valid only for the cursor last passed in. With a null cursor they keep their
	 * previous values (0 at first).
	 */
	private int mIdIdx;
	private int mDataIdx;
	private int mTitleIdx;
	private int mArtistIdx;

	public MusicVideoAdapter(Context context, MyMusicGridFragment curFragment, int layout, Cursor cursor,
			String[] from, int[] to, boolean bEdit, String cacheKey, boolean bCheckImgDraw) {
		super(context, curFragment, layout, cursor, from, to, bEdit, cacheKey, bCheckImgDraw);
		getColumnIndices(cursor);
	}

	private void getColumnIndices(Cursor cursor) {
		if (cursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
			// query must include _id, _data, title and artist.
			mIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			mDataIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			mTitleIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
			mArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Indices are read again after the swap because the new cursor may order its columns
		// differently.
		getColumnIndices(cursor);
	}

	static class ViewHolder {
		ImageView iv_image;
		ImageView iv_checkbg;
		ImageView iv_check;
		TextView tv_title;
		TextView tv_artist;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		ViewHolder vh = new ViewHolder();
		vh.iv_image = (ImageView) v.findViewById(R.id.iv_mv_image);
		vh.iv_checkbg = (ImageView) v.findViewById(R.id.iv_mv_checkbg);
		vh.iv_check = (ImageView) v.findViewById(R.id.iv_mv_check);
		vh.tv_title = (TextView) v.findViewById(R.id.tv_mv_title);
		vh.tv_artist = (TextView) v.findViewById(R.id.tv_mv_artist);
		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) view.getTag();
		final String data = cursor.getString(mDataIdx);

		Bitmap defaultImage = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_160x120);
		// Thumbnail address built from the video id and path. The default bitmap is passed for the
		// loader to use in place of a thumbnail.
		Uri uri = ImageLoader.getBestVideoThumbnailUri(cursor.getLong(mIdIdx), data);
		ImageLoader.getInstance().loadThumbnail(uri, vh.iv_image, defaultImage);

		String temp = cursor.getString(mTitleIdx);
		// A null title or artist becomes empty text so a recycled cell does not keep the previous
		// row's text.
		vh.tv_title.setText(temp == null ? "" : temp);
		temp = cursor.getString(mArtistIdx);
		vh.tv_artist.setText(temp == null ? "" : temp);

		// Both check views are set on every bind because cells are recycled between checked,
		// unchecked and non-edit rows.
		if (getEditMode()) {
			vh.iv_checkbg.setVisibility(View.VISIBLE);
			vh.iv_checkbg.setImageResource(R.drawable.checkbtnbg);
			if (isCachedCheckId(data)) {
				vh.iv_check.setVisibility(View.VISIBLE);
				vh.iv_check.setImageResource(R.drawable.checkbtncheck);
			} else {
				vh.iv_check.setVisibility(View.GONE);
			}
		} else {
			vh.iv_check.setVisibility(View.GONE);
			vh.iv_checkbg.setVisibility(View.GONE);
		}
	}

	@Override
	public void setEditMode(boolean bEdit) {
		super.setEditMode(bEdit);
		// Rebinds every visible cell so the check views appear or vanish at once.
		notifyDataSetChanged();
	}

	/**
	 * Section stubs: every position maps to section 0, and there is no section array.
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
