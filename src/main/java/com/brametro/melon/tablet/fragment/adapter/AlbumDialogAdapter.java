/*
 * Binds track rows for a dialog list: a numbered title, an artist, a play time and a check mark.
 * The title, artist and duration indices are cached per cursor by the constructor and by
 * changeCursor; bindView reads them through a ViewHolder built in newView. The check cache is
 * keyed by the track's file path from the DATA column, and tapping the check image updates it and
 * redraws the list. bindView never consults edit mode, so the check is drawn on every row.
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
import com.brametro.melon.tablet.fragment.MyMusicBaseFragment;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

public class AlbumDialogAdapter extends CheckedListAdapter implements SectionIndexer
{
    private static String TAG = AlbumDialogAdapter.class.getSimpleName();

    int mTitleIdx;
    int mArtistIdx;
    int mDurationIdx;

    public AlbumDialogAdapter(Context context, MyMusicBaseFragment mCurFragment, int layout, Cursor cursor,
            String[] from, int[] to, String _cacheKey, boolean _bCheckImgDraw)
    {
        super(context, mCurFragment, layout, cursor, from, to, false, _cacheKey, _bCheckImgDraw);
        getColumnIndices(cursor);
    }

    private void getColumnIndices(Cursor cursor)
    {

        if ( cursor != null )
        {
            mTitleIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
            mArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST);
            mDurationIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
        }
    }


    public void changeCursor(Cursor cursor)
    {
        super.changeCursor(cursor);
        // Refreshes the indices once the base adapter holds the new cursor.
        getColumnIndices(cursor);
    }

    static class ViewHolder
    {
        LinearLayout ll_trackLinearLayout;
        TextView tv_songtitle;
        TextView tv_artist;
        TextView tv_playTime;
        ImageView iv_check;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View v = super.newView(context, cursor, parent);
        ViewHolder vh = new ViewHolder();
        vh.ll_trackLinearLayout = (LinearLayout)v.findViewById(R.id.ll_album_track);
        vh.tv_songtitle = (TextView)v.findViewById(R.id.tv_album_track_title);
        vh.tv_artist = (TextView)v.findViewById(R.id.tv_album_track_artist);
        vh.tv_playTime = (TextView)v.findViewById(R.id.tv_album_track_playtime);
        vh.iv_check = (ImageView)v.findViewById(R.id.tv_album_track_image_check);

        v.setTag(vh);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        LogU.v(TAG, "bindView(+)");

        ViewHolder vh = (ViewHolder)view.getTag();
        // The file path is the check key, so two rows with the same path share one check state.
        final String checkValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        String temp;
        // MediaStore stores the disc number in the thousands place of TRACK, so % 1000 keeps only
        // the track: 2005 (disc 2, track 5) gives 5.
        long tracknum = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)) % 1000;
        String tempTitle = "";
        temp = cursor.getString(mTitleIdx);
        if ( temp == null )
        {
            vh.tv_songtitle.setText("");
        }
        else
        {
            // Track 0 means there is no number, so the title shows bare; otherwise track 5 with
            // "Intro" gives "5. Intro".
            if ( tracknum != 0 )
            {
                tempTitle = tracknum + ". " + temp;
            }
            else
            {
                tempTitle = temp;
            }
            vh.tv_songtitle.setText(tempTitle);
        }
        temp = cursor.getString(mArtistIdx);
        if ( temp == null )
        {
            vh.tv_artist.setText("");

        }
        else
        {
            vh.tv_artist.setText(temp);
        }

        // DURATION is in milliseconds: 215000 becomes 215 seconds, while anything under 1000 ms
        // gives 0, which leaves the time blank.
        int secs = cursor.getInt(mDurationIdx) / 1000;
        if ( secs == 0 )
        {
            vh.tv_playTime.setText("");
        }
        else
        {
            vh.tv_playTime.setText(MusicUtils.makeTimeString(context, secs));
        }

        if ( isCachedCheckId(checkValue) )
        {
            // Both the row's selected state and the check image follow the cache, and both
            // branches set them, which undoes a recycled row's earlier state.
            vh.ll_trackLinearLayout.setSelected(true);
            vh.iv_check.setImageResource(R.drawable.pop_listcheck_on);

        }
        else
        {
            vh.ll_trackLinearLayout.setSelected(false);
            vh.iv_check.setImageResource(R.drawable.pop_listcheck_off);
        }

        // A fresh listener on each bind captures this row's path.
        vh.iv_check.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                cachedCheckIdSet(checkValue);
                notifyDataSetChanged();
            }
        });

    }

    public int getPositionForSection(int section)
    {
        return 0;
    }

    public int getSectionForPosition(int position)
    {
        return 0;
    }


    public Object[] getSections()
    {
        return null;
    }

    @Override
    public void DestoryAdapter()
    {
        super.DestoryAdapter();
    }

}
