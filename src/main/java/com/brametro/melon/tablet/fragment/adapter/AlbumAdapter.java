/*
 * Binds rows of an album cursor to a thumbnail, an album title, an artist and, in edit mode, a
 * check overlay. The album and artist column indices are looked up once per cursor, in the
 * constructor and again in changeCursor, and bindView then reads them. newView stores the child
 * views in an AlbumViewHolder on the row, so bindView skips repeated lookups. Check state lives in
 * the base adapter's cache, keyed by album id; tapping the check background updates that cache and
 * redraws the list.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MyMusicGridFragment;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.image.ImageLoader;

public class AlbumAdapter extends CheckedListAdapter implements SectionIndexer
{
    private static String TAG = AlbumAdapter.class.getSimpleName();

    /**
     * Column positions for the current cursor; a null cursor leaves them unchanged, so they stay 0
     * until the first non-null cursor arrives.
     */
    int mAlbumIdx;
    int mArtistIdx;

    public AlbumAdapter(Context context, MyMusicGridFragment mCurFragment, int layout, Cursor cursor, String[] from,
            int[] to, String _cacheKey, boolean _bCheckImgDraw)
    {
        super(context, mCurFragment, layout, cursor, from, to, false, _cacheKey, _bCheckImgDraw);
        getColumnIndices(cursor);
    }

    private void getColumnIndices(Cursor cursor)
    {
        if ( cursor != null )
        {
            mAlbumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
            mArtistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
        }
    }


    public void changeCursor(Cursor cursor)
    {
        super.changeCursor(cursor);
        // Runs after the base swap, so the indices match the cursor now bound; a cursor with a
        // different column order would otherwise be read from the wrong columns.
        getColumnIndices(cursor);
    }

    static class AlbumViewHolder
    {
        ImageView iv_AlbumImage;
        ImageView iv_checkbg;
        ImageView iv_check;
        TextView tv_albumtitle;
        TextView tv_albumartist;
    }

    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup parent)
    {
        View v = super.newView(context, cursor, parent);

        AlbumViewHolder vh = new AlbumViewHolder();
        vh.iv_AlbumImage = (ImageView)v.findViewById(R.id.iv_album_image);
        LogU.i(TAG, "newview " + vh.iv_AlbumImage);
        vh.iv_AlbumImage.setPadding(0, 0, 1, 0);
        vh.tv_albumtitle = (TextView)v.findViewById(R.id.tv_album_title);
        vh.tv_albumartist = (TextView)v.findViewById(R.id.tv_album_artist);
        vh.iv_check = (ImageView)v.findViewById(R.id.iv_album_check);
        vh.iv_checkbg = (ImageView)v.findViewById(R.id.iv_album_checkbg);
        v.setTag(vh);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        LogU.v(TAG, "bindView(+)");

        AlbumViewHolder vh = (AlbumViewHolder)view.getTag();
        Bitmap defaultImage = MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_123);
        ImageView iv = vh.iv_AlbumImage;
        // The _ID index is looked up on every bind, unlike the cached title and artist indices;
        // this id keys both the thumbnail request and the check cache.
        final String albumid = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));

        LogU.v(TAG + "2", "request image " + iv + ", " + albumid);

        Uri uri = ImageLoader.getAlbumSmallUri(ImageLoader.ImageSource.INTERNAL, albumid);
        // The Uri is built from this row's album id, so a recycled row requests the image for the
        // album it now shows.
        ImageLoader.getInstance().loadThumbnail(uri, iv, defaultImage);

        String temp = cursor.getString(mAlbumIdx);

        // A null title becomes empty text, so a recycled row does not keep the previous album's
        // title; the artist below is handled the same way.
        if ( temp == null )
        {
            vh.tv_albumtitle.setText("");
        }
        else
        {
            vh.tv_albumtitle.setText(temp);
        }
        temp = cursor.getString(mArtistIdx);
        if ( temp == null )
        {
            vh.tv_albumartist.setText("");
        }
        else
        {
            vh.tv_albumartist.setText(temp);

        }

        if ( getEditMode() )
        {
            vh.iv_checkbg.setVisibility(View.VISIBLE);
            vh.iv_checkbg.setImageResource(R.drawable.checkbtnbg);

            if ( isCachedCheckId(albumid) )
            {
                vh.iv_check.setVisibility(View.VISIBLE);
                vh.iv_check.setImageResource(R.drawable.checkbtncheck);
            }
            else
            {
                vh.iv_check.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that it captures this row's album id and not
            // the id the recycled view showed before.
            vh.iv_checkbg.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    cachedCheckIdSet(albumid);
                    // Redraws every row so the check marks follow the updated cache.
                    notifyDataSetChanged();
                }
            });
        }
        else
        {
            vh.iv_check.setVisibility(View.GONE);
            vh.iv_checkbg.setVisibility(View.GONE);
        }

    }

    /**
     * No sections are provided: every section maps to position 0 and getSections returns null.
     */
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


    /**
     * Rebinds every row so the check views appear or disappear at once.
     */
    public void setEditMode(boolean bEdit)
    {
        super.setEditMode(bEdit);
        notifyDataSetChanged();
    }

}
