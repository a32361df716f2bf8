/*
 * Binds artist rows: a thumbnail, the artist name, a line with album and track counts, and either
 * a navigation arrow or a check mark depending on edit mode. The column indices for id, name and
 * the two counts are cached per cursor in the constructor and in changeCursor. newView builds a
 * ViewHolder, and bindView fills it, keying both the image request and the check cache by the
 * artist _ID. Tapping the check image updates the base adapter's cache and redraws the list.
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
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.constants.MelonConstants;
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.image.ImageLoader;

public class ArtistAdapter extends CheckedListAdapter implements SectionIndexer {
	private static String TAG = ArtistAdapter.class.getSimpleName();

	private int mArtistIdIdx;
	private int mArtistIdx;
	private int mAlbumCountIdx;
	private int mTrackCountIdx;

	public ArtistAdapter(Context context, MyMusicBaseFragment mCurFragment, int layout, Cursor c, String[] from,
			int[] to, String _cacheKey, boolean _bCheckImgDraw) {
		super(context, mCurFragment, layout, c, from, to, false, _cacheKey, _bCheckImgDraw);
		LogU.d(TAG, "ArtistAlbumListFragmentAdapter()");
		getColumnIndices(c);
	}

	private void getColumnIndices(Cursor cursor) {
		LogU.d(TAG, "getColumnIndices");

		// A null cursor leaves the indices as they were, which is 0 before the first non-null
		// cursor.
		if (cursor != null) {
			mArtistIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
			mArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
			mAlbumCountIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
			mTrackCountIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
		}
	}

	static class ViewHolder {

		LinearLayout il_artistLinearLayout;
		ImageView albumImage;
		TextView artistName;
		TextView artistInfo;
		ImageView iv_artistArrow;
		ImageView iv_artistCheck;
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LogU.d(TAG, "newView");

		View v = super.newView(context, cursor, parent);
		ViewHolder vh = new ViewHolder();
		vh.il_artistLinearLayout = (LinearLayout)v.findViewById(R.id.artist_linearLayout);

		vh.albumImage = (ImageView)v.findViewById(R.id.artist_album_image);

		// The frame behind the thumbnail is set once, when the row is created, because bindView
		// never changes it.
		vh.albumImage.setBackgroundResource(R.drawable.songflame);

		vh.artistName = (TextView)v.findViewById(R.id.artist_name);
		vh.artistInfo = (TextView)v.findViewById(R.id.artist_info);
		vh.iv_artistArrow = (ImageView)v.findViewById(R.id.artistArrowImage);
		vh.iv_artistCheck = (ImageView)v.findViewById(R.id.artist_image_check);
		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LogU.d(TAG, "bindView");

		ViewHolder vh = (ViewHolder)view.getTag();
		final long artistId = cursor.getLong(mArtistIdIdx);
		// The same _ID column read as text, the form in which the check cache is keyed.
		final String martistId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));

		Bitmap defaultImage = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_64);
		Uri uri = ImageLoader.getArtistSmallUri(String.valueOf(artistId));
		ImageLoader.getInstance().loadThumbnail(uri, vh.albumImage, defaultImage);


		String artistName = cursor.getString(mArtistIdx);

		// A missing name and MediaStore's unknown marker both show the app's unknown-artist text.
		if (artistName == null || artistName.equals(MediaStore.UNKNOWN_STRING)) {
			artistName = MelonConstants.RES_STRING_UNKNOWNARTIST;
		}

		LogU.d(TAG, "artist : " + artistName);
		vh.artistName.setText(artistName);

		int numalbums = cursor.getInt(mAlbumCountIdx);
		int numTrack = cursor.getInt(mTrackCountIdx);
		// For 3 albums and 12 tracks this builds "3" plus the album label, then ", 12" plus the
		// track label.
		StringBuffer artistInfoSB = new StringBuffer();
		artistInfoSB.append(numalbums);
		artistInfoSB.append(MelonConstants.RES_STRING_ALBUM);
		artistInfoSB.append(", ");
		artistInfoSB.append(numTrack);
		artistInfoSB.append(MelonConstants.RES_STRING_TRACK);
		String artistInfo  = artistInfoSB.toString();

		LogU.d(TAG, "artistInfo : " + artistInfo);
		vh.artistInfo.setText(artistInfo);

		if (isCachedCheckId(martistId)) {
			vh.il_artistLinearLayout.setSelected(true);
			vh.iv_artistCheck.setImageResource(R.drawable.listcheck_on);
		} else {
			vh.il_artistLinearLayout.setSelected(false);
			vh.iv_artistCheck.setImageResource(R.drawable.listcheck_off);
		}
		// The listener is attached even outside edit mode, but there the check view is GONE and so
		// receives no taps.
		vh.iv_artistCheck.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cachedCheckIdSet(martistId);
				notifyDataSetChanged();
			}
		});

		// Edit mode swaps the arrow for the check mark; both visibilities are set on each bind
		// because views are recycled.
		if (getEditMode()) {
			vh.iv_artistArrow.setVisibility(View.GONE);
			vh.iv_artistCheck.setVisibility(View.VISIBLE);

		} else {
			vh.iv_artistArrow.setVisibility(View.VISIBLE);
			vh.iv_artistCheck.setVisibility(View.GONE);
		}

	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Refreshes the indices once the base adapter holds the new cursor.
		getColumnIndices(cursor);
	}

	/**
	 * No sections are provided: each section maps to position 0 and getSections returns null.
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
