/*
 * Binds rows of an audio-media cursor into track list items for two kinds of list: all songs and
 * playlist contents. Column positions are looked up from the cursor when the adapter is built and
 * again whenever the cursor is swapped, and bindView reads each row through those cached indices.
 * newView inflates the row through the parent adapter and keeps its child views in a ViewHolder
 * tag. bindView reads that tag back to fill title, artist, album, duration, thumbnail and
 * file-type icon. Each row's checked look comes from the parent's cached check ids, keyed by list
 * position in playlist mode and by file path otherwise.
 */
package com.brametro.melon.tablet.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.image.ImageLoader;

public class TrackAdapter extends CheckedListAdapter implements SectionIndexer {
    private static String TAG = TrackAdapter.class.getSimpleName();


    /**
     * Adapter type values passed to the constructor; PLAYLIST changes which columns are looked up
     * and how a row's check key is formed.
     */
    public static final int ALL_SONG = 0;
    public static final int PLAYLIST = 1;
    private int mAdapterType = ALL_SONG;

    int mTitleIdx;
    int mArtistIdx;
    int mDurationIdx;
    int mAlbumIdx;
    int mAlbumIDIdx;
    int mDataIdx;
    int mIDIdx; //original id
    int mAudioID1Idx; //playlist id

    public TrackAdapter(Context context, MyMusicBaseFragment currentFragment,
            int layout, Cursor c, String[] from, int[] to, String cacheKey, int adapterType, boolean imgDraw) {
        super(context, currentFragment, layout, c, from, to, false, cacheKey, imgDraw);

        // Must be set before getColumnIndices runs, because that method picks its mode-specific
        // columns by this type.
        mAdapterType = adapterType;

        getColumnIndices(c);
    }

    /**
     * Required columns use getColumnIndexOrThrow, so a cursor lacking title, artist, duration,
     * album or album id fails here with IllegalArgumentException. The mode-specific columns use
     * getColumnIndex, which yields -1 when the column is absent. A null cursor leaves every index
     * at its previous value.
     */
    private void getColumnIndices(Cursor cursor) {

        LogU.v(TAG, "getColumnIndices(+)");

        if (cursor != null) {
            mTitleIdx = cursor.getColumnIndexOrThrow(Media.TITLE);
            mArtistIdx = cursor.getColumnIndexOrThrow(Media.ARTIST);
            mDurationIdx = cursor.getColumnIndexOrThrow(Media.DURATION);

            mAlbumIdx = cursor.getColumnIndexOrThrow(Media.ALBUM);
            mAlbumIDIdx = cursor.getColumnIndexOrThrow(Media.ALBUM_ID);

            if (mAdapterType == PLAYLIST) {
                mAudioID1Idx = cursor.getColumnIndex("audio_id1");
            } else {
                mIDIdx = cursor.getColumnIndex(Media._ID);
                mDataIdx = cursor.getColumnIndex(Media.DATA);
            }
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);

        // The new cursor may carry a different column order, so indices are recomputed after the
        // parent has swapped it in.
        getColumnIndices(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);

        ViewHolder holder = new ViewHolder();

        holder.ll_trackLinearLayout = (LinearLayout) v.findViewById(R.id.track_linearLayout);

        holder.iv_trackSongMoveImage = (ImageView) v.findViewById(R.id.iv_track_edit_move);

        holder.iv_trackAlbumImage = (ImageView) v.findViewById(R.id.track_album_image);
        holder.iv_trackAlbumImage.setBackgroundResource(R.drawable.songflame);
        holder.iv_trackAlbumImage.setPadding(0, 0, 1, 0);

        holder.iv_trackSongType = (ImageView) v.findViewById(R.id.track_song_type);

        holder.tv_songtitle = (TextView) v.findViewById(R.id.track_song_title);
        holder.tv_artist = (TextView) v.findViewById(R.id.track_artist);
        holder.tv_album = (TextView) v.findViewById(R.id.track_album);
        holder.tv_playTime = (TextView) v.findViewById(R.id.track_playtime);

        holder.iv_check = (ImageView) v.findViewById(R.id.track_image_check);

        // The holder saves repeated findViewById lookups; bindView assumes every row view it
        // receives was made here and carries this tag.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LogU.v(TAG, "bindView(+)");
        ViewHolder holder = (ViewHolder) view.getTag();

        ImageView iv = holder.iv_trackAlbumImage;

        String data = "";

        long albumId = 0;

        if (mAdapterType == PLAYLIST) {
            // Playlist rows are keyed by their position as a string, so row 3 becomes "3", rather
            // than by file path; the drag handle below is shown only in edit mode.
            data = "" + cursor.getPosition();

            albumId = cursor.getLong(mAlbumIDIdx);

            if (getEditMode()) {
                holder.iv_trackSongMoveImage.setVisibility(View.VISIBLE);
            } else {
                holder.iv_trackSongMoveImage.setVisibility(View.GONE);
            }

        } else {
            // Other lists key each row by its file path from the DATA column.
            data = cursor.getString(mDataIdx);

            albumId = cursor.getLong(mAlbumIDIdx);
        }

        // Load album image
        Bitmap bmDefault = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_64);
        // The thumbnail URI is built from the album id, and the default bitmap is handed to the
        // loader as the fallback image.
        final Uri uri = ImageLoader.getAlbumSmallUri(ImageLoader.ImageSource.INTERNAL,
                String.valueOf(albumId));
        ImageLoader.getInstance().loadThumbnail(uri, iv, bmDefault);

        if (MusicUtils.isDCF(cursor)) {
            holder.iv_trackSongType.setImageResource(R.drawable.bullet_dcf);
        } else {
            holder.iv_trackSongType.setImageResource(R.drawable.bullet_mp3);
        }

        String temp = cursor.getString(mTitleIdx);
        if (temp == null) {
            holder.tv_songtitle.setText("");
        } else {
            holder.tv_songtitle.setText(temp);
        }

        temp = cursor.getString(mArtistIdx);
        if (temp == null) {
            holder.tv_artist.setText("");
        } else {
            holder.tv_artist.setText(temp);
        }

        temp = cursor.getString(mAlbumIdx);
        if (temp == null) {
            holder.tv_album.setText("");
        } else {
            holder.tv_album.setText(temp);
        }

        // Duration is stored in milliseconds, and integer division gives whole seconds: 215400
        // becomes 215. Anything under 1000 ms gives 0, which shows as a blank play time.
        int secs = cursor.getInt(mDurationIdx) / 1000;
        if (secs == 0) {
            holder.tv_playTime.setText("");
        } else {
            holder.tv_playTime.setText(MusicUtils.makeTimeString(context, secs));
        }

        // CheckBox
        if (isCachedCheckId(data)) {
            // Selection state and check icon are set in both branches because row views are
            // recycled and would otherwise keep a previous row's state.
            holder.ll_trackLinearLayout.setSelected(true);
            holder.iv_check.setImageResource(R.drawable.listcheck_on);
        } else {
            holder.ll_trackLinearLayout.setSelected(false);
            holder.iv_check.setImageResource(R.drawable.listcheck_off);
        }
    }

    static class ViewHolder {
        LinearLayout ll_trackLinearLayout;
        ImageView iv_trackSongMoveImage;

        ImageView iv_trackAlbumImage;
        ImageView iv_trackSongType;
        TextView tv_songtitle;
        TextView tv_artist;
        TextView tv_album;
        TextView tv_playTime;

        ImageView iv_check;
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

    @Override
    public void DestoryAdapter() {
        super.DestoryAdapter();
    }


}
