/*
 * Shows the media store's audio genres in a list, opens a genre's tracks on tap, and deletes
 * chosen or all genres in an edit mode. getCursor queries the genres sorted by name, and
 * onCursorChanged binds that cursor to a GenreAdapter, creating the adapter the first time. The
 * top edit button toggles the adapter's edit mode. The bottom buttons set mDelType and open a
 * confirmation popup. The popup's OK calls Remove, which collects genre IDs through
 * checkedListString and passes them to an AsyncRemover, whose RemoveComplete callback resets the
 * state and shows a toast. mDelType is the state shared by the button handlers, the dialog
 * callbacks and checkedListString.
 */
package com.brametro.melon.tablet.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.GenreAdapter;
import com.brametro.melon.tablet.utils.FragmentStackInfo;
import com.brametro.melon.tablet.utils.FragmentStackManager;
import com.brametro.melon.utils.AsyncRemover;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

import java.util.ArrayList;

public class GenreFragment extends MyMusicListFragment {
    private static final String TAG = GenreFragment.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy; getCursor returns null whenever this is null.
     */
    protected String[] mCursorCols;
    protected Class[] mCursorColsType;
    /**
     * ID of the genre most recently tapped while in edit mode, as read from the cursor's _ID
     * column.
     */
    protected String mgenreid;
    /**
     * Genre IDs from the last Remove call, handed to the AsyncRemover.
     */
    protected String[] strList = null;
    /**
     * 0 means no pending delete, 1 means the checked genres and 2 means every genre in the cursor.
     * It is set before the confirmation popup opens, read by the OK handler and checkedListString,
     * and reset on cancel and on completion.
     */
    protected int mDelType = 0;
    /**
     * Row to scroll to when the adapter is first attached, taken from the "position" argument that
     * setUndoInfo saves.
     */
    protected int mFirstSelectedIndex = 0;

    public GenreFragment() {
        setmCheckId(R.id.genre);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogU.v(TAG, "onActivityCreated");

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        LogU.v(TAG, "onContextItemSelected");

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cursor columns
        final String[] cols = new String[] {
                MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME
        };

        final Class<?>[] types = new Class[] {
                Integer.class, String.class
        };

        mCursorCols = cols;
        // The two arrays line up by index: _ID is an Integer and NAME is a String.
        mCursorColsType = (Class[]) types;

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {
        // Once this is null, any later getCursor call returns null instead of querying again.
        mCursorCols = null;
        if (mAdapter != null) {

            // The adapter's cursor is closed before the adapter is torn down and dropped, so that
            // it does not stay open after the fragment is gone.
            if (mAdapter.getCursor() != null) {
                mAdapter.getCursor().close();
            }
            mAdapter.DestoryAdapter();
            mAdapter = null;
        }
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogU.v(TAG, "onPause");
    }

    @Override
    public void onCursorChanged() {
        // On the first cursor the adapter is built, the list is attached and its scroll position
        // restored. Later cursors only replace the adapter's cursor, which keeps the list and its
        // scroll state.
        if (mAdapter == null) {
            // When the fragment is detached nothing is built, mAdapter stays null, and the next
            // cursor change tries again.
            if (getActivity() != null) {
                // The from and to arrays are empty, so no columns are mapped automatically; row
                // binding is left to GenreAdapter.
                mAdapter = new GenreAdapter(getActivity().getApplicationContext(), this,
                        R.layout.f_mymusic_genre_content_row, mCursor, new String[] {},
                        new int[] {}, MediaStore.Audio.Genres._ID, true);
                mListView.setAdapter(mAdapter);
                mListView.setSelection(mFirstSelectedIndex);
            }
        } else {
            mAdapter.changeCursor(mCursor);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        LogU.v(TAG, "onStop");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View nView = super.onCreateView(inflater, container, savedInstanceState);

        setCurrentTopMenu(R.id.genre);
        // This needs an arguments bundle. Bundle.getInt gives 0 when "position" is missing, which
        // means the top row.
        mFirstSelectedIndex = this.getArguments().getInt("position");

        final ImageButton mEditBt = (ImageButton) nView.findViewById(R.id.ib_btnEdit);
        mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);
        // Leaving edit mode clears the cached checks, so selections do not carry over to the next
        // edit session. Both branches set the same bottom button backgrounds; only the edit
        // button's image changes.
        mEditBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mAdapter == null)
                    return;

                if (mAdapter.getEditMode()) {
                    mAdapter.setEditMode(false);
                    mEditBt.setBackgroundResource(R.drawable.selector_btn_edit_musiccontext_topbar);

                    if (mBottomBt1 != null) {
                        mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
                    }
                    if (mBottomBt2 != null) {
                        mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
                    }
                    mAdapter.clearCheckIdCache();
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setCachedCheckIcon();
                } else {
                    mEditBt.setBackgroundResource(R.drawable.selector_btn_editok_musiccontext_topbar);

                    if (mBottomBt1 != null) {
                        mBottomBt1.setBackgroundResource(R.drawable.selector_mymusic_bottom_selectdel);
                    }
                    if (mBottomBt2 != null) {
                        mBottomBt2.setBackgroundResource(R.drawable.selector_mymusic_bottom_alldel);
                    }
                    mAdapter.setEditMode(true);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setCachedCheckIcon();
                }
            }

        });

        if (mBottomBt1 != null) {
            mBottomBt1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (mAdapter == null)
                        return;

                    // Outside edit mode the delete buttons do nothing.
                    if (mAdapter.getEditMode()) {
                        if (mCursor == null || mCursor.getCount() == 0) {
                            HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(
                                    R.string.genre_empty, 1);
                            return;
                        }

                        int nSongCount = 0;
                        ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
                        String strBodyText = null;

                        // A null or empty selection opens an error popup. mDelType stays
                        // unchanged, so that popup's OK deletes nothing unless a type is still
                        // pending.
                        if (null == mCheckSongPosList) {
                            createPopUp("TrackDeleteErrPopup", 2, 4,
                                    R.string.dialog_title_delete_genre_select_confirm,
                                    R.string.dialog_body_delete_genre_select_content, R.drawable.text_ok_nor,
                                    R.drawable.text_cancel_nor, false, strBodyText);
                            return;
                        }
                        nSongCount = mCheckSongPosList.size();

                        if (nSongCount == 0) {
                            createPopUp("TrackDeleteErrPopup", 2, 4,
                                    R.string.dialog_title_delete_genre_select_confirm,
                                    R.string.dialog_body_delete_genre_select_content, R.drawable.text_ok_nor,
                                    R.drawable.text_cancel_nor, false, strBodyText);
                        } else {
                            // The body text is built as the first string, a space, the count, then
                            // the second string. For example, 3 checked genres give "<content_1>
                            // 3<genre>".
                            strBodyText = getResources().getString(R.string.dialog_body_delete_sel_download_content_1);
                            strBodyText += " " + nSongCount;
                            strBodyText += getResources().getString(R.string.dialog_body_delete_sel_download_genre);

                            // This marks the pending delete as the checked genres only, which
                            // checkedListString reads once OK is pressed.
                            mDelType = 1;
                            createPopUp("GenreSelectDeletePopup", 2, 1,
                                    R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_sel_download_genre,
                                    R.drawable.text_del_nor, R.drawable.text_cancel_nor, false, strBodyText);
                        }
                    }
                }
            });
        }

        if (mBottomBt2 != null) {
            mBottomBt2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (mAdapter == null)
                        return;

                    if (mAdapter.getEditMode()) {
                        if (mCursor == null || mCursor.getCount() == 0) {
                            HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(
                                    R.string.genre_empty, 1);
                            return;
                        }
                        // Type 2 makes checkedListString take every row of the current cursor,
                        // whatever is checked.
                        mDelType = 2;
                        createPopUp("GenreAllDeletePopup", 2, 1,
                                R.string.dialog_title_delete_confirm, R.string.dialog_body_delete_download_genre,
                                R.drawable.text_del_nor, R.drawable.text_cancel_nor, false, null);
                    }
                }
            });
        }

        return nView;
    }

    @Override
    public Cursor getCursor() {
        // Returns null if the fragment is detached or onCreate has not set the columns yet.
        Cursor mCursor_ = null;
        if (getActivity() != null) {
            // Called before the query, so the list reflects its effect.
            MusicUtils.deleteEmptyGenre(getActivity());
        }
        if (null != mCursorCols) {

            if (getActivity() != null) {
                mCursor_ = MusicUtils
                        .query(getActivity().getApplicationContext(), MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                                mCursorCols, null, null, MediaStore.Audio.Genres.NAME);
            }
        }
        return mCursor_;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {

            // With a footer shown, the footer's position equals the row count. For example, with 5
            // genres the footer is at position 5, which is not a cursor row, so the click is
            // ignored.
            mCursor.moveToPosition(position);
            if (isVisibleFooterView()) {
                int nCount = mCursor.getCount();
                if (position >= nCount) {
                    return;
                }
            }
            // In edit mode a tap records the row's genre ID in the adapter's check cache and
            // redraws the list instead of navigating.
            if (mAdapter.getEditMode()) {

                mgenreid = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Genres._ID));

                mAdapter.cachedCheckIdSet(mgenreid);
                mAdapter.notifyDataSetChanged();
            } else {
                final String genreid = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Genres._ID));
                final String genreName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
                // The undo entry must be saved before the fragment is replaced, so that going back
                // reopens this list near the same scroll position.
                setUndoInfo();

                final Bundle bundle = new Bundle();
                bundle.putString("genreid", genreid);
                bundle.putString("genrename", genreName);
                FragmentStackManager.changeFragment(this, TrackFragment.class, R.id.fragment_contents, bundle);
            }
        } catch (Exception e) {
            LogU.d(TAG, "onListItemClick position=" + position + " " + e.toString());
        }
    }

    @Override
    public void setUndoInfo() {
        Bundle mBundle = getArguments();
        mMyMusicFragmentInfo = new FragmentStackInfo(getClass(), mBundle);
        // onCreateView reads this "position" back into mFirstSelectedIndex when the fragment is
        // shown again.
        mBundle.putInt("position", mListView.getFirstVisiblePosition());
        FragmentStackManager.pushUndo(mMyMusicFragmentInfo);
    }

    @Override
    public void onClickMelonDialogBt1(MelonPopupDialogFragment v) {
        // Ok
        if (mDelType != 0) {
            // Delete
            Remove();

        }
    }

    @Override
    public void onClickMelonDialogBt2(MelonPopupDialogFragment v) {
        // Cancelling clears the pending type so a later OK cannot trigger a delete.
        mDelType = 0;
    }

    /**
     * Returns genre IDs in selection order. With mDelType 1 and checked positions [4, 1], it
     * returns the IDs at rows 4 and 1. With mDelType 2 and 3 rows, it returns the IDs of rows 0 to
     * 2. It moves mCursor's position and needs mAdapter to be non-null.
     */
    public String[] checkedListString() {
        ArrayList<Integer> mCheckSongPosList = mAdapter.getCheckIdCachePosValue();
        String mAlbumId;
        int nSongCount;
        if (2 == mDelType) {
            nSongCount = mCursor.getCount();
        } else {
            nSongCount = mCheckSongPosList.size();
        }
        String[] value = new String[nSongCount];
        for (int i = 0; i < nSongCount; i++) {
            if (2 == mDelType) {
                mCursor.moveToPosition(i);
            } else {
                mCursor.moveToPosition(mCheckSongPosList.get(i));
            }
            mAlbumId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Genres._ID));
            value[i] = mAlbumId;
            LogU.d(TAG, "selList=" + value[i]);

        }
        return value;
    }

    private void Remove() {
        // The progress indicator stays up until RemoveComplete turns it off.
        showProgress(true);
        strList = checkedListString();
        AsyncRemover remover = new AsyncRemover(getActivity().getApplicationContext(), this);
        remover.setDeleteType(5);
        remover.doWorker(strList, null);
    }

    @Override
    public void RemoveComplete(int nResult, Object clientData) {
        // The pending type and checks are reset before the activity check, so the fragment's state
        // is cleared even if it is now detached.
        mDelType = 0;
        if (mAdapter != null) {
            mAdapter.clearCheckIdCache();
            mAdapter.notifyDataSetChanged();
            mAdapter.setCachedCheckIcon();
        }

        if (getActivity() == null) {
            LogU.d(TAG, "getActivity() null return ..");
            return;
        }

        // Result 2 and result 1 each show their own failure message. Any other value shows the
        // selected-items-deleted message. No toast is shown while the activity is finishing.
        if (nResult == 2) {
            if (!getActivity().isFinishing()) {
                HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(
                        R.string.delete_now_multi_failed_for_genre, 1);
            }
        } else if (nResult == 1) {
            if (!getActivity().isFinishing()) {
                HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(
                        R.string.delete_now_playlist_failed_for_genre, 1);
            }
        } else {
            if (!getActivity().isFinishing()) {
                HerbToastManager.getInstance(getActivity().getApplicationContext()).Show(
                        R.string.delete_selected_item_for_genre, 1);
            }
        }

        showProgress(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are only logged; the list and adapter are left as they are.
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_PORTRAIT:

            LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
            break;
        default:
            break;
        }
    }

}
